/*
 * Renders a grid of smart-home devices, each described by a map of fields, and chooses per device
 * type which controls, icons and online text to show. setData copies the map list in, but keeps a
 * parallel OneDev list by reference and reads it by position for on/off state, so both lists must
 * share one order. getView binds the row, then passes the holder to setSmartControl,
 * setMoreControl and setCurtainControl. These attach click listeners that send switch commands
 * through SmartHomeUtils or open a settings activity. Power clicks flip the OneDev state
 * themselves, which keeps the icon and the next command in step.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import elle.home.database.OneDev;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc.BAYI.client.InfraAirActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.smart.CurtainSelectActivity;
import vstc.BAYI.smart.LightCloseActivity;
import vstc.BAYI.smart.PlugSettingActivity;
import vstc.BAYI.smart.TakePicDoorBellSettingActivity;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.SmartHomeUtils;
import vstc.BAYI.utils.StringUtils;

public class SmallSmartAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned copy of the rows. Each map must hold "mac" (long), "remoteip" (InetAddress),
     * "remoteport" (int), "devname" (String) and "type" (byte), and may hold "state" (int),
     * because getView reads these with casts.
     */
    private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Not copied: toggles made in the click listeners change the caller's OneDev objects directly.
     */
    private List<OneDev> oneDevs;

    public SmallSmartAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<HashMap<String, Object>> gridDevItems, List<OneDev> oneDevs) {
        // A null map list keeps the current rows, but oneDevs is replaced either way, so
        // setData(null, null) keeps the grid and drops all on/off state.
        if (gridDevItems != null) {
            this.gridDevItems.clear();
            this.gridDevItems.addAll(gridDevItems);
        }

        this.oneDevs = oneDevs;
        // Makes the list call getView for visible rows so they pick up the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridDevItems.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return gridDevItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_small, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iss_icon_iv = (ImageView) convertView.findViewById(R.id.iss_icon_iv);//产品图标
            viewHolder.iss_type_tv = (TextView) convertView.findViewById(R.id.iss_type_tv);
            viewHolder.iss_name_tv = (TextView) convertView.findViewById(R.id.iss_name_tv);
            viewHolder.iss_more_iv = (ImageView) convertView.findViewById(R.id.iss_more_iv);
            viewHolder.iss_status_tv = (TextView) convertView.findViewById(R.id.iss_status_tv);
            viewHolder.iss_power_iv = (ImageView) convertView.findViewById(R.id.iss_power_iv);
            viewHolder.iss_pause_iv = (ImageView) convertView.findViewById(R.id.iss_pause_iv); // 窗帘暂停
            viewHolder.iss_stop_iv = (ImageView) convertView.findViewById(R.id.iss_stop_iv); // 窗帘关闭
            viewHolder.iss_start_iv = (ImageView) convertView.findViewById(R.id.iss_start_iv); // 窗帘开启
            viewHolder.iss_outline_iv = (ImageView) convertView.findViewById(R.id.iss_outline_iv); // 设备是否离线
            viewHolder.iss_power_relative = (RelativeLayout) convertView.findViewById(R.id.iss_power_relative);

            viewHolder.iss_bell_linear = (LinearLayout) convertView.findViewById(R.id.iss_bell_linear); // 门铃的Linear，现已不用
            viewHolder.iss_bell_frame = (FrameLayout) convertView.findViewById(R.id.iss_bell_frame);
            viewHolder.iss_bg_bell = (ImageView) convertView.findViewById(R.id.iss_bg_bell);
            viewHolder.iss_typename_tv = (TextView) convertView.findViewById(R.id.iss_typename_tv);
            viewHolder.iss_bellname_tv = (TextView) convertView.findViewById(R.id.iss_bellname_tv);
            viewHolder.iss_status_bell_tv = (TextView) convertView.findViewById(R.id.iss_status_bell_tv);
            viewHolder.iss_outline_bell_iv = (ImageView) convertView.findViewById(R.id.iss_outline_bell_iv);
            viewHolder.iss_bell_more_relative = (RelativeLayout) convertView.findViewById(R.id.iss_bell_more_relative);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The casts unbox straight to primitives, so a row missing "mac", "remoteport" or "type"
        // throws NullPointerException here instead of showing an empty row.
        long smartDevMac = (long) gridDevItems.get(position).get("mac");
        InetAddress devRemoteIp = (InetAddress) gridDevItems.get(position).get("remoteip");
        int devRemotePort = (int) gridDevItems.get(position).get("remoteport");
        final String name = (String) gridDevItems.get(position).get("devname"); // 设备名称
        viewHolder.iss_type_tv.setText(name); // 设备名称

        byte type = (byte) gridDevItems.get(position).get("type");
        // The default of 2 counts as online below, so a row without "state" is drawn online; for
        // example, a light with no "state" key gets the online text and a live power button.
        int smartDevStatus = 2;
        if (gridDevItems.get(position).containsKey("state")) {
            smartDevStatus = (int) gridDevItems.get(position).get("state");
        }

        // Each type branch sets the visibilities it relies on, because the row view may be
        // recycled from another device type; for instance, a curtain row reused for a light must
        // hide the three curtain buttons again.
        if ((byte) 0x20 == type) {  // 智能灯（控制型产品）
            viewHolder.iss_bell_frame.setVisibility(View.GONE);
            viewHolder.iss_icon_iv.setImageResource(R.drawable.ic_ssmart_light);
            viewHolder.iss_power_iv.setVisibility(View.VISIBLE);
            viewHolder.iss_pause_iv.setVisibility(View.GONE);
            viewHolder.iss_start_iv.setVisibility(View.GONE);
            viewHolder.iss_stop_iv.setVisibility(View.GONE);

            // Status 1 and status 2 both count as online; any other value, such as 0, takes the
            // offline branch.
            if (0x1 == smartDevStatus || 0x2 == smartDevStatus) {
                viewHolder.iss_name_tv.setText(R.string.pppp_status_online);
                viewHolder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                viewHolder.iss_outline_iv.setVisibility(View.GONE);


                // 获取设备开关状态，根据状态更改背景图片
                if (oneDevs != null && oneDevs.size() > 0) {
                    boolean isOpen = oneDevs.get(position).isOpen;
                    if (isOpen) {
                        viewHolder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                    } else {
                        viewHolder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                    }
                }
                //执行灯的开关控制
                InetAddress remoteIp = null;
                try {
                    // The light command goes to this fixed address on port 30002 rather than to
                    // the row's "remoteip" and "remoteport". A literal address is parsed without a
                    // network lookup, and if parsing fails remoteIp stays null and is still passed
                    // on.
                    remoteIp = InetAddress.getByName("203.0.113.10");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                // The toggle listener is attached only while the device is online; the offline
                // branch clears it, so a recycled row cannot send commands for a device shown as
                // offline.
                setSmartControl(viewHolder, smartDevMac, type, remoteIp, 30002, true, position);
            } else {
                viewHolder.iss_name_tv.setText(R.string.device_not_on_line);
                viewHolder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                viewHolder.iss_outline_iv.setVisibility(View.VISIBLE);
                viewHolder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                // Clearing the listener is needed because a recycled online row would otherwise
                // keep its old listener, still bound to the previous device's MAC.
                viewHolder.iss_power_relative.setOnClickListener(null);
            }
            // 窗帘的开，暂停，关闭
        } else if ((byte) 0x50 == type) {  // 智能窗帘（控制型产品）
            viewHolder.iss_bell_frame.setVisibility(View.GONE);
            viewHolder.iss_icon_iv.setImageResource(R.drawable.ic_ssmart_curtain);
            viewHolder.iss_power_iv.setVisibility(View.GONE);
            viewHolder.iss_pause_iv.setVisibility(View.VISIBLE);
            viewHolder.iss_start_iv.setVisibility(View.VISIBLE);
            viewHolder.iss_stop_iv.setVisibility(View.VISIBLE);

            if (0x1 == smartDevStatus || 0x2 == smartDevStatus) {
                viewHolder.iss_name_tv.setText(R.string.pppp_status_online);
                viewHolder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                viewHolder.iss_outline_iv.setVisibility(View.GONE);

            } else {
                viewHolder.iss_name_tv.setText(R.string.device_not_on_line);
                viewHolder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                viewHolder.iss_outline_iv.setVisibility(View.VISIBLE);
            }

            // 智能插座
        } else if ((byte) 0x10 == type) {  // 智能插座（控制型产品）
            viewHolder.iss_bell_frame.setVisibility(View.GONE);
            viewHolder.iss_icon_iv.setImageResource(R.drawable.ic_ssmart_plug);
            viewHolder.iss_power_iv.setVisibility(View.VISIBLE);
            viewHolder.iss_pause_iv.setVisibility(View.GONE);
            viewHolder.iss_start_iv.setVisibility(View.GONE);
            viewHolder.iss_stop_iv.setVisibility(View.GONE);

            if (0x1 == smartDevStatus || 0x2 == smartDevStatus) {
                viewHolder.iss_name_tv.setText(R.string.pppp_status_online);
                viewHolder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                viewHolder.iss_outline_iv.setVisibility(View.GONE);


                // 获取设备开关状态，根据状态更改背景图片
                if (oneDevs != null && oneDevs.size() > 0) {
                    boolean isOpen = oneDevs.get(position).isOpen;
                    if (isOpen) {
                        viewHolder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                    } else {
                        viewHolder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                    }
                }
                //执行插座的开关控制
                InetAddress remoteIp = null;
                try {
                    remoteIp = InetAddress.getByName("203.0.113.10");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                // Unlike the light branch, the plug command uses the row's own "remoteport"
                // together with the fixed address.
                setSmartControl(viewHolder, smartDevMac, type, remoteIp, devRemotePort, true, position);
            } else {
                viewHolder.iss_name_tv.setText(R.string.device_not_on_line);
                viewHolder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                viewHolder.iss_outline_iv.setVisibility(View.VISIBLE);
                viewHolder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                viewHolder.iss_power_relative.setOnClickListener(null);
            }

            // 门铃
        } else if ((byte) 0x43 == type) {  //门铃（控制型产品）
            // The doorbell uses its own frame, which every other branch hides again.
            viewHolder.iss_bell_frame.setVisibility(View.VISIBLE);
            viewHolder.iss_typename_tv.setText(name); // 设备名称
            // The background image path is stored in shared preferences under the MAC written as a
            // decimal string, for example key "123456" for mac 123456L; the empty default means no
            // custom image.
            String bg_path = MySharedPreferenceUtil.getString(mContext, smartDevMac + "", "");
            if (!StringUtils.isEmpty(bg_path)) {
                try {
                    // The catch only covers exceptions thrown by this call, and in that case the
                    // default background is used.
                    ImageViewAware imageViewAware = new ImageViewAware(viewHolder.iss_bg_bell, false);
                    ImageLoader.getInstance().displayImage(bg_path, imageViewAware);
                } catch (Exception e) {
                    viewHolder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
                    e.printStackTrace();
                }
            } else {
                // Cancelling any pending load first stops an image requested for the row's
                // previous device from landing on this recycled view after the default is set.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.iss_bg_bell);
                viewHolder.iss_bg_bell.setImageDrawable(null);
                viewHolder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
            }

            viewHolder.iss_bellname_tv.setText(R.string.pppp_status_online);
            viewHolder.iss_bellname_tv.setVisibility(View.GONE);
            viewHolder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
            viewHolder.iss_outline_bell_iv.setVisibility(View.GONE);
            // From here on, doorbells are always treated as online, whatever "state" held.
            smartDevStatus = 1;
        }

        // setMoreControl and setCurtainControl run for every type, so every row gets these
        // listeners even where the buttons are hidden.
        setMoreControl(viewHolder, type, smartDevStatus, smartDevMac, name);

        // 窗帘的控制
        setCurtainControl(viewHolder, smartDevMac, position);

        // The listener reads oneDevs when clicked, not when bound, so it sees whatever list
        // setData stored last; it adds "state" to the intent only when the row has one.
        viewHolder.iss_bell_more_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 进入门铃的设置界面
                Intent intent = new Intent(mContext, TakePicDoorBellSettingActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("mac", smartDevMac);
                intent.putExtra("type", oneDevs.get(position).type);
                intent.putExtra("ver", oneDevs.get(position).ver);

                if (gridDevItems != null && gridDevItems.get(position) != null && gridDevItems.get(position).get("state") != null) {
                    int state_bell = (int) gridDevItems.get(position).get("state");
                    intent.putExtra("state", state_bell);
                }

                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Shared by all rows: each setCurtainControl call overwrites it, and the curtain listeners
     * read it when clicked.
     */
    private InetAddress remoteIpControl;

    // 窗帘的控制（包含：开启、暂停、关闭）
    private void setCurtainControl(ViewHolder mV, final long smartDevMac, final int position) {
        // Resolved again on every bind; on failure the field keeps its previous value, which is
        // null before any success.
        try {
            remoteIpControl = InetAddress.getByName("203.0.113.20");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        mV.iss_start_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 开启窗帘
                // Command codes sent per button: 1 from the start button, 2 from the stop button
                // and 3 from the pause button, each to port 30002 for this row's MAC.
                SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true, smartDevMac);
            }
        });

        mV.iss_stop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 关闭窗帘
                SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true, smartDevMac);
            }
        });

        mV.iss_pause_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 暂停窗帘
                SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true, smartDevMac);
            }
        });
    }

    // 点击更多icon
    private void setMoreControl(ViewHolder mV, final byte type, final int status, final long smartMac, final String name) {
        // Picks the target screen from the type when clicked: 0x20 opens LightCloseActivity, 0x10
        // PlugSettingActivity, 0x50 CurtainSelectActivity and 0x31 InfraAirActivity; every target
        // receives mac, devname, type and back=2.
        mV.iss_more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (type == (byte) 0x20) {
                    intent.setClass(mContext, LightCloseActivity.class);
                } else if (type == (byte) 0x10) {
                    intent.setClass(mContext, PlugSettingActivity.class);
                } else if (type == (byte) 0x50) {
                    intent.setClass(mContext, CurtainSelectActivity.class);
                } else if (type == (byte) 0x31) {
                    intent.setClass(mContext, InfraAirActivity.class);
                }

                intent.putExtra("mac", smartMac);
                intent.putExtra("devname", name);
                intent.putExtra("back", 2);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });
    }

    // 控制灯和插座的开关
    private void setSmartControl(final ViewHolder mV, final long smartDevMac, final byte type, final InetAddress remoteIp, final int remotePort, final boolean isDev, final int position) {
        // Replaces any listener left on a recycled row, binding this row's MAC, address, port and
        // position.
        mV.iss_power_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (oneDevs != null && oneDevs.size() > 0) {
                    // The state is read when clicked and the opposite is sent; for example, isOpen
                    // true sends false and shows the closed icon, then toggleStatus flips the
                    // stored flag so the next click sends true.
                    boolean isOpen = oneDevs.get(position).isOpen;
                    if (0x20 == type) { // 智能灯
                        if (isOpen) {
                            SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteIp, remotePort, isDev, smartDevMac);
                            // The icon changes right after the command is sent, without waiting
                            // for any reply from the device.
                            mV.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                        } else {
                            SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteIp, remotePort, isDev, smartDevMac);
                            mV.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                        }

                        // Without this flip, the next click would read the old state and send the
                        // same command again.
                        oneDevs.get(position).toggleStatus();  // 更改设备的当前状态

                    } else if (0x10 == type) {
                        if (isOpen) {
                            SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, remoteIp, remotePort, isDev, smartDevMac);
                            mV.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                        } else {
                            SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, remoteIp, remotePort, isDev, smartDevMac);
                            mV.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                        }

                        oneDevs.get(position).toggleStatus();
                    }
                }
            }
        });
    }

    /**
     * Built once per inflated row and kept in the view tag, so findViewById runs only when a new
     * row is inflated.
     */
    class ViewHolder {
        public ImageView iss_icon_iv;
        public TextView iss_type_tv;
        public TextView iss_name_tv;
        public ImageView iss_more_iv;
        public TextView iss_status_tv;
        public ImageView iss_power_iv;
        public ImageView iss_pause_iv;
        public ImageView iss_stop_iv;
        public ImageView iss_start_iv;
        public ImageView iss_outline_iv;
        public RelativeLayout iss_power_relative;


        public LinearLayout iss_bell_linear;
        public FrameLayout iss_bell_frame;
        public ImageView iss_bg_bell;
        public TextView iss_typename_tv;
        public TextView iss_bellname_tv;
        public TextView iss_status_bell_tv;
        public ImageView iss_outline_bell_iv;
        public RelativeLayout iss_bell_more_relative;
    }
}
