/*
 * Lets the user choose whether a socket in a scene is turned on or off, and saves that choice as a
 * scene entry. Constructor values go into the fragment's arguments and onCreate reads them back,
 * so they survive when the system recreates the fragment. The hosting AddSceneActivity calls
 * OnClick, which inserts a "socket" SceneBean for the checked box, or nothing when neither is
 * checked.
 */
package vstc.BAYI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.example.smartlife.dao.SceneDao;
import com.example.smartlife.dao.SceneNameDao;
import com.example.smartlife.util.SharedPreference;

import vstc.BAYI.bean.SceneBean;
import vstc.BAYI.client.R;
import vstc.BAYI.smart.AddSceneActivity;

@SuppressLint("ValidFragment")
public class SocketFragment extends Fragment implements AddSceneActivity.OnAddClickCallback {
	private static final String TAG = "SocketFragment";

	public int delayState = 0;
	public int timingState = 0;
	public int State = 0;
	public String delayTime;
	private SharedPreference shared;
	private CheckBox openSocket;
	private CheckBox closeSocket;
	private SceneDao dao;
	private SceneNameDao daoName;
	private String sceneName;

	private String mac,devname;

	/**
	 * The system recreates the fragment through this constructor; onCreate then takes the values
	 * from its arguments.
	 */
	public SocketFragment() {
	}

	/**
	 * The values are also put into arguments, because a recreated fragment comes back through the
	 * empty constructor.
	 */
	public SocketFragment(String sceneName, String mac, String devname) {
		super();
		this.sceneName = sceneName;
		this.mac = mac;
		this.devname = devname;
		Bundle args = new Bundle();
		args.putString("sceneName", sceneName);
		args.putString("mac", mac);
		args.putString("devname", devname);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			sceneName = getArguments().getString("sceneName");
			mac = getArguments().getString("mac");
			devname = getArguments().getString("devname");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.socket_fragment, container, false);

		openSocket = (CheckBox) view.findViewById(R.id.checkbox_open_socket);
		closeSocket = (CheckBox) view.findViewById(R.id.checkbox_delay_socket);

		daoName = new SceneNameDao(getActivity());

		((AddSceneActivity) getActivity()).setOnAddClickCallback(this);

		openSocket.setOnClickListener(new onClick());
		closeSocket.setOnClickListener(new onClick());
		return view;
	}

	// 保存配置
	@Override
	public void OnClick() {

		dao = new SceneDao(getActivity());
		// 设置默认值DEMO
		if (sceneName == null) {
			// Entries saved without a scene name are filed under "demo".
			sceneName = "demo";
		}

		if (openSocket.isChecked()) {
			// The new entry's order is the scene's current entry count; for example, with two
			// existing entries it gets 2 and goes last.
			dao.insertData(new SceneBean("socket", sceneName, "open", dao.queryScene(sceneName).size(), mac, devname));
		} else if (closeSocket.isChecked()) {
			dao.insertData(new SceneBean("socket", sceneName, "close", dao.queryScene(sceneName).size(), mac, devname));
		}

	}

	/**
	 * Makes the two boxes exclusive: checking one unchecks the other, though both may still end up
	 * unchecked.
	 */
	class onClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			switch (v.getId()) {
			case R.id.checkbox_open_socket:
				closeSocket.setChecked(false);
				break;

			case R.id.checkbox_delay_socket:
				openSocket.setChecked(false);
				break;
			default:
				break;
			}
		}
	}

}
