/*
 * Runs the screen that shows newly found smart devices of one type as swipeable cards and lets the
 * user add one to the local device database. onCreate filters the passed list into devAdapter,
 * binds AutoService for packet sending and builds one index dot per card. Tapping a card's button
 * stores the device, returns its details as the activity result and may push saved Wi-Fi settings
 * by broadcast packet. The reply listeners and the Handler then send a restart packet and
 * reconnect the phone to the saved network. The shared onedev object carries the selected device's
 * fields between the adapter, the packet builders and the listeners.
 */
package vstc.BAYI.smart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlife.util.ConnectAp;

import elle.home.database.AllDevInfo;
import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;
import elle.home.utils.ShowToast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc.BAYI.adapter.SonicAdapter;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.MyGallery;

public class ShowCheckNewDevActivity extends Activity implements AdapterView.OnItemSelectedListener
{

	protected static final String TAG = "ShowCheckNewDevActivity";

	/**
	 * Holder of the card most recently bound by getView; it is reassigned on every call and is not
	 * tied to one card.
	 */
	private ViewHolder holder;

	private devAdapter mAdapter;

	/**
	 * Scratch device reused for every packet. getView overwrites its mac, type and devname with
	 * each card it draws, and a button tap copies the tapped card into it again before any packet
	 * is built.
	 */
	private OneDev onedev;

	private AllDevInfo info;

	private ArrayList<OneDev> oneDevs;

	private AutoService.AutoBinder autoBinder;

	private ListView mListview;

	private Context mContext;

	private FrameLayout mFrameLayout;

	private MyGallery mGallery;

	private LinearLayout mImageIndex;

	private SonicAdapter mThumbAdapter;

	private String userName, password;

	/**
	 * Device type code to show; only devices in the passed list with this exact type become cards.
	 */
	private int type;

	private String ssid;

	private String ssidPassword;

	private String ssidType;

	/**
	 * Raw saved value of the form "ssid:type", split in getSSidAndPassWord.
	 */
	private String data;

	/**
	 * SSID the phone was on when the screen opened, compared with the saved SSID to decide whether
	 * to send Wi-Fi settings.
	 */
	private String conssid;

	private ConnectAp connectAp;

	/**
	 * Once set true by a duplicate-device tap, it stays true for the life of the activity.
	 */
	private boolean isDeviceAdded = false;

	/**
	 * Suggested name from the latest getView call, shared by all cards and read by the button
	 * handler.
	 */
	private String	name	= "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcaremathumb);
		mContext = ShowCheckNewDevActivity.this;
		// Read before anything else so the comparison in getSSidAndPassWord uses the network
		// active at launch; if Wi-Fi is off this also turns it on and yields "".
		conssid = getCurrentSSID();
		// The bind is asynchronous, so autoBinder stays null until onServiceConnected runs; packet
		// sending depends on that having happened.
		userBindService();
		info = new AllDevInfo(this);
		oneDevs = new ArrayList<OneDev>();
		onedev = new OneDev();
		Intent intent = getIntent();
		isDeviceAdded = false;
		setUserPwd();
		ArrayList<OneDev> mList = (ArrayList<OneDev>) intent.getSerializableExtra("Listview");
		LogTools.d("smart", "传递过来的的单品个数 -- mList：" + mList.size() + "==== " + mList);
		// A missing extra falls back to 0x20.
		type = intent.getIntExtra("type", 0x20);

		connectAp = new ConnectAp(this);

		mFrameLayout = (FrameLayout) findViewById(R.id.card_fl);
		mFrameLayout.setBackgroundColor(getResources().getColor(R.color.color_sonic_bg));
		mAdapter = new devAdapter(ShowCheckNewDevActivity.this);

		oneDevs.clear();
		LogTools.d("smart", "清除后 -- oneDevs：" + oneDevs.size());
		for (int i = 0; i < mList.size(); i++)
		{
			if (mList.get(i).type == type)
			{
				oneDevs.add(mList.get(i));
			}
		}
		LogTools.d("smart", "重新添加 -- oneDevs：" + oneDevs.size() + "==== " + oneDevs);
		// finish() only schedules closing, so the rest of onCreate still runs and the gallery gets
		// an empty adapter.
		if (oneDevs.size() == 0)
		{
			finish();
		}
		mAdapter.setData(oneDevs);
		mGallery = (MyGallery) findViewById(R.id.thumb_gallery);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnCreateContextMenuListener(this);

		mImageIndex = (LinearLayout) findViewById(R.id.index_container);
		mImageIndex.removeAllViews();

		// One dot per card, with only the first selected so it matches the gallery's initial
		// position.
		for (int i = 0; i < oneDevs.size(); i++)
		{
			ImageView imageView = new ImageView(ShowCheckNewDevActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(8, 8, 8, 8);
			imageView.setImageResource(R.drawable.shelf_circle_selector);
			imageView.setSelected(i == 0);
			mImageIndex.addView(imageView);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the bind in onCreate.
		userUnbindService();
	}

	/**
	 * Fills userName by a fallback chain. A missing login name falls to the stored qq name
	 * (default "qq"), a value of "qq" falls to the stored sina name (default "sina"), and "sina"
	 * becomes "test". Example: no login name and no qq or sina name stored gives "test".
	 */
	public void setUserPwd()
	{
		userName = LoginData.getUserInfoPwdShare(this, "username");
		password = LoginData.getUserInfoPwdShare(this, "userpwd");
		if (userName == null)
		{
			userName = MySharedPreferenceUtil.getString(this, "qq_name", "qq");
		}
		if (userName.equals("qq"))
		{
			userName = MySharedPreferenceUtil.getString(this, "sina_name", "sina");
		}
		if (userName.equals("sina"))
		{
			userName = "test";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Clears the add flag so callers can tell the user left without adding a device.
			MySharedPreferenceUtil.putBoolean(ShowCheckNewDevActivity.this, "add_smart", false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		final int count = mImageIndex.getChildCount();
		// Selects only the dot at the gallery's new position and deselects the rest.
		for (int i = 0; i < count; i++)
		{
			mImageIndex.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * Loads the saved network and its password, then sends them to the device only when a saved
	 * SSID exists and differs from conssid. Example: saved "Home:wpa" while the phone is on
	 * another network gives ssid "Home", ssidType "wpa" and a send.
	 */
	public void getSSidAndPassWord()
	{
		data = SaveDataPreferences.getString(this, "key");
		if (data != null && data.length() > 0)
		{
			// Assumes at least one colon; the second field is the security type later matched
			// against "no", "wep" and "wpa".
			String[] deviceInfo = data.split(":"); // 分隔字符串
			ssid = deviceInfo[0];
			String typeStr = deviceInfo[1];
			ssidType = typeStr;
			ssidPassword = SaveDataPreferences.getString(this, ssid);
		}

		if (ssid != null && ssid.length() > 0 && !conssid.equals(ssid))
		{
			onDoneClick(ssid, ssidPassword);
		}
	}

	public String getCurrentSSID()
	{
		String wifiSSID = "";
		WifiAdmin mWifiAdmin = new WifiAdmin(this);
		boolean isWifiConnectNetWork = PublicDefine.isWiFiConnect(this);
		if (isWifiConnectNetWork)
		{
			wifiSSID = mWifiAdmin.getWifiInfo().getSSID();
			// Android reports SSIDs wrapped in quotes, so "\"Home\"" becomes Home.
			if (wifiSSID != null && wifiSSID.contains("\""))
			{
				wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
			}

			LogTools.e("______getCurrentSSID_______" + wifiSSID);
		}
		else
		{
			LogTools.e("wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(this, true);
		}
		return wifiSSID;
	}

	/**
	 * Requires a non-empty SSID and a non-empty password, except that an open network ("no") may
	 * have an empty password. Each failed check shows its own toast, and a null password is
	 * treated as empty.
	 */
	public void onDoneClick(String SSID, String PWD)
	{

		if (PWD == null)
		{
			PWD = "";
		}
		if (SSID.length() > 0)
		{
			if (PWD.length() > 0 || "no".equals(ssidType))
			{
				try
				{
					// Broadcast to all hosts on the local network, as a local (non-remote) packet.
					// The config reply is handled by configRecvListener.
					BasicPacket basicPacket = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
					basicPacket.setImportance(2);
					basicPacket.setPacketRemote(false);
					basicPacket.setListener(configRecvListener);
					basicPacket.packWifiConfigSet(onedev, SSID, PWD);
					// Throws if the service has not connected yet, since autoBinder is still null.
					autoBinder.addPacketToSend(basicPacket);
				}
				catch (UnknownHostException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				ShowToast.show(this, R.string.password);
			}
		}
		else
		{
			ShowToast.show(this, R.string.user_name);
		}
	}

	/** 用来绑定service的 */

	private void userBindService()
	{
		Intent binderIntent = new Intent(this, AutoService.class);
		bindService(binderIntent, connection, BIND_AUTO_CREATE);
	}

	/** 用来解绑定service的 */

	private void userUnbindService()
	{
		unbindService(connection);
	}

	private ServiceConnection connection = new ServiceConnection()
	{

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			autoBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			autoBinder = (AutoService.AutoBinder) service;
		}
	};

	/**
	 * Per-card view references, created once per inflated card and kept in its tag so recycled
	 * views skip findViewById.
	 */
	private class ViewHolder
	{
		Button			sure;
		TextView		name;
		TextView		numview;
		ImageView		pic_thumb;
		RelativeLayout	bind_llt;
		RelativeLayout	pic_llt;
		TextView		editName;
		ImageView		card_back;
	}

	class devAdapter extends BaseAdapter
	{

		private ArrayList<OneDev>	data	= new ArrayList<OneDev>();
		private LayoutInflater		inflater;
		HashMap<Integer, String>	hashMap	= new HashMap<Integer, String>();
		private String				mac;

		public devAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Appends rather than replaces, so calling it twice duplicates cards.
		 */
		public void setData(List<OneDev> mList)
		{
			data.addAll(mList);
		}

		public void setString(String mac)
		{
			this.mac = mac;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public OneDev getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.card_listitem, null);
				holder = new ViewHolder();
				holder.numview = (TextView) convertView.findViewById(R.id.tip_1);
				holder.name = (TextView) convertView.findViewById(R.id.tip_3);
				holder.sure = (Button) convertView.findViewById(R.id.bind_button);
				holder.pic_thumb = (ImageView) convertView.findViewById(R.id.pic_themb);
				holder.bind_llt = (RelativeLayout) convertView.findViewById(R.id.bind_llt);
				holder.pic_llt = (RelativeLayout) convertView.findViewById(R.id.pic_llt);
				holder.editName = (TextView) convertView.findViewById(R.id.edit_tip_3);
				holder.card_back = (ImageView) convertView.findViewById(R.id.card_back);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding a card also overwrites the shared onedev with this card's mac, type and
			// devname.
			holder.editName.setVisibility(View.VISIBLE);

			onedev.mac = data.get(position).mac;
			onedev.type = data.get(position).type;
			onedev.devname = data.get(position).devname;
			// Default title; each known type below replaces it with its own count string, image
			// and name prefix.
			holder.numview.setText(String.format(parent.getContext().getString(R.string.find_carema), data.size()));
			holder.name.setVisibility(View.GONE);
			holder.pic_thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (data.get(position).type == 0x20)
			{
				holder.pic_thumb.setImageResource(R.drawable.add_new_light);
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_light), data.size()));

				// Picks the first free name from prefix+1 to prefix+14, checked with
				// checkSameName. Example: if prefix1 and prefix2 exist, the name is prefix3. If
				// all 14 are taken, name keeps its previous value.
				for (int i = 1; i < 15; i++)
				{
					if (!data.get(position).checkSameName(mContext, getString(R.string.zigbee_light) + i))
					{
						name = getString(R.string.zigbee_light) + i;
						break;
					}
				}
				holder.editName.setText(name);

			}
			else if (data.get(position).type == 0x10)
			{
				holder.pic_thumb.setImageResource(R.drawable.add_new_plug);
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_plug), data.size()));

				for (int i = 1; i < 15; i++)
				{
					if (!data.get(position).checkSameName(mContext, getString(R.string.smartlife_sit) + i))
					{
						name = getString(R.string.smartlife_sit) + i;
						break;
					}
				}
				holder.editName.setText(name);

			}
			else if (data.get(position).type == 0x50)
			{
				holder.pic_thumb.setImageResource(R.drawable.add_new_curtain);
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_curtain), data.size()));

				for (int i = 1; i < 15; i++)
				{
					if (!data.get(position).checkSameName(mContext, getString(R.string.smartlife_curtain) + i))
					{
						name = getString(R.string.smartlife_curtain) + i;
						break;
					}
				}
				holder.editName.setText(name);

			}
			else if (data.get(position).type == 0x43)
			{

				holder.pic_thumb.setImageResource(R.drawable.add_new_takepic);
				holder.numview.setText(String.format(parent.getContext().getString(R.string.find_takepic), data.size()));
				for (int i = 1; i < 15; i++)
				{
					if (!data.get(position).checkSameName(mContext, getString(R.string.sensor_Doorbell) + i))
					{
						name = getString(R.string.sensor_Doorbell) + i;
						break;
					}
				}
				holder.editName.setText(name);

			}

			holder.bind_llt.setVisibility(View.GONE);

			/** 给用户名和密码默认个值 */

			data.get(position).setCameraUserName(userName);
			data.get(position).setCameraPassWord(password);

			holder.sure.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads the card by its captured position, so the listener of a recycled view
					// always refers to the card it was last bound to.
					OneDev tapped = data.get(position);
					onedev.mac = tapped.mac;
					onedev.type = tapped.type;
					onedev.devname = tapped.devname;
					onedev.ver = tapped.ver;
					// The match is by MAC string; a known device only shows a toast and leads to
					// the else branch below.
					if (OneDev.checkSameDevice(ShowCheckNewDevActivity.this, onedev.mac + ""))
					{
						ToastUtils.showToast(ShowCheckNewDevActivity.this, getResources().getString(R.string.device_exists));
						isDeviceAdded = true;
					}
					// Assigns the shared name, which holds the suggestion from the most recent
					// getView call.
					data.get(position).devname = name;
					if (!isDeviceAdded)
					{
						if (data.get(position).addToDatabase(ShowCheckNewDevActivity.this))
						{
							Toast.makeText(ShowCheckNewDevActivity.this, getResources().getString(R.string.sensor_add_sucess), Toast.LENGTH_SHORT).show();
							// Removing the saved card and refreshing keeps the gallery limited to
							// devices not yet added.
							data.remove(position);
							notifyDataSetChanged();
						}
						LogTools.d(TAG, "mac:" + onedev.mac + ",name:" + name + ",type:" + onedev.type + ",ver:" + onedev.ver);
						LogTools.d("smart", "ShowCheckNewDevActivity -- 2");
						MySharedPreferenceUtil.putBoolean(ShowCheckNewDevActivity.this, "add_smart", true);
						Intent data = new Intent();
						data.putExtra("deviceName", name);
						LogTools.d(TAG, "带数据返回 -- 名称：" + name);
						data.putExtra("mac", onedev.mac);
						data.putExtra("type", onedev.type);
						data.putExtra("ver", onedev.ver);
						// The result gives the caller the name, mac, type and ver of the added
						// device, and the add flag is set true just before.
						setResult(RESULT_OK, data);
						finish();
					}
					else
					{
						MySharedPreferenceUtil.putBoolean(ShowCheckNewDevActivity.this, "add_smart", false);
						finish();
					}
					// Runs after either branch because finish() does not return early, so saved
					// Wi-Fi settings may still be sent.
					getSSidAndPassWord();
				}
			});
			holder.card_back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MySharedPreferenceUtil.putBoolean(ShowCheckNewDevActivity.this, "add_smart", false);
					finish();
				}
			});
			return convertView;
		}
	}

	/**
	 * Handles the reply to the Wi-Fi config packet. A first payload byte of 4 triggers a restart
	 * packet for onedev and posts message 3 so the Handler reconnects the phone, then the activity
	 * closes.
	 */
	OnRecvListener	configRecvListener	= new OnRecvListener()
										{
											@Override
											public void OnRecvData(PacketCheck pp)
											{
												if (pp == null || pp.xdata == null || pp.xdata.length < 1)
												{
													return;
												}

												if (pp.xdata[0] == 4)
												{
													try
													{
														BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
														packet.setImportance(2);
														// Unlike the config packet, the remote flag here
														// comes from the device itself.
														packet.setPacketRemote(onedev.getDevRemote());
														packet.setListener(recvListener);
														packet.packWifiConfigRestart(onedev);
														autoBinder.addPacketToSend(packet);
													}
													catch (UnknownHostException e)
													{
														e.printStackTrace();
													}
													Message msg = new Message();
													msg.what = 3;
													Bundle bundle = new Bundle();
													bundle.putString("text", getResources().getString(R.string.sensor_add_sucess));
													msg.setData(bundle);
													handler.sendMessage(msg);
													Log.d(TAG, "添加成功--->mac:" + onedev.mac + " type:" + onedev.type + " ver:" + onedev.ver + " locatname:" + onedev.locateNmae
															+ " shownum:" + onedev.shownum);
													finish();
												}
											}
										};

	/**
	 * Parses a reply whose first byte is 2 and whose layout is [2, ssidLen, ssid..., ?, pwdLen,
	 * pwd...]. Example: ssidLen 4 puts the SSID at indexes 2 to 5, the password length at 6 and
	 * the password from 7. Each length is checked before the copy that uses it, and only a
	 * non-empty SSID posts message 1.
	 */
	OnRecvListener	recvListener	= new OnRecvListener()
									{

										@Override
										public void OnRecvData(PacketCheck pp)
										{
											if (pp == null || pp.xdata == null || pp.xdata.length < 1)
											{
												return;
											}
											if (pp.xdata[0] == 2)
											{
												if (pp.xdata.length < 2)
												{
													return;
												}
												// Masking with 0xFF reads the length byte as 0 to
												// 255 rather than a negative number.
												int ssidlen = pp.xdata[1] & 0xFF;
												if (pp.xdata.length < 1 + ssidlen + 2)
												{
													return;
												}
												int passwordlen = pp.xdata[1 + ssidlen + 1] & 0xFF;
												if (pp.xdata.length < 1 + ssidlen + 2 + passwordlen)
												{
													return;
												}
												byte ssid[] = new byte[ssidlen];
												byte password[] = new byte[passwordlen];
												System.arraycopy(pp.xdata, 2, ssid, 0, ssidlen);
												System.arraycopy(pp.xdata, 1 + ssidlen + 2, password, 0, passwordlen);

												if (ssidlen > 0)
												{
													Message msg = new Message();
													msg.what = 1;
													handler.sendMessage(msg);
												}
											}
										}
									};

	/**
	 * Runs on the thread that created the activity. Case 3 reconnects to the saved SSID using the
	 * security type stored in ssidType, and case 2 has no break, so after its toast it also runs
	 * the reconnect.
	 */
	Handler			handler				= new Handler()
										{

											@Override
											public void handleMessage(Message msg)
											{
												super.handleMessage(msg);
												switch (msg.what)
												{
												case 2:
													Toast.makeText(ShowCheckNewDevActivity.this, (msg.getData().getString("text")), Toast.LENGTH_SHORT).show();
												case 3:
													// Needs getSSidAndPassWord to have set ssidType
													// first. Any type other than "no", "wep" or "wpa"
													// leaves the phone's connection unchanged.
													if (ssidType.equals("no"))
													{
														connectAp.ConnectionHot(ssid, ssidPassword, ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
													}
													else if (ssidType.equals("wep"))
													{
														connectAp.ConnectionHot(ssid, ssidPassword, ConnectAp.WifiCipherType.WIFICIPHER_WEP);
													}
													else if (ssidType.equals("wpa"))
													{
														connectAp.ConnectionHot(ssid, ssidPassword, ConnectAp.WifiCipherType.WIFICIPHER_WPA);
													}
													break;
												}
											}
										};

}
