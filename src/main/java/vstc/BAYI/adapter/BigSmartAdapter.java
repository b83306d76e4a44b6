/*
 * Draws each smart-home device as a large grid tile and wires the tile's tap handlers. setData
 * replaces the tile maps and the parallel OneDev list, then redraws. getView reads each map and
 * picks icon, background and offline layer by device type and state. It then attaches handlers
 * through setSmartControl, setCurtainControl and setMoreControl. Tiles index oneDevs by the same
 * position as gridDevItems, so the two lists must line up entry for entry, and curtainState is one
 * flag shared by every curtain tile.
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

import vstc.BAYI.client.R;
import vstc.BAYI.smart.CurtainSelectActivity;
import vstc.BAYI.smart.LightCloseActivity;
import vstc.BAYI.smart.PlugSettingActivity;
import vstc.BAYI.smart.TakePicDoorBellSettingActivity;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.SmartHomeUtils;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.LogTools;

public class BigSmartAdapter extends BaseAdapter {

    /**
     * setData copies entries into this list rather than keeping the caller's list; getView reads
     * the keys devname, state, type, mac, remoteip, remoteport and isRemote from each map.
     */
    private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Held by reference and read by tile position for isOpen, type and ver, so toggleStatus in a
     * click handler changes the caller's objects.
     */
    private List<OneDev> oneDevs;
    private Context mContext;
    private static final String TAG = "BigSmartAdapter";

    /**
     * Reassigned on every bind by setCurtainControl; the curtain click handlers read it when
     * clicked, not when bound.
     */
    InetAddress remoteIpControl;

    /**
     * A single flag for all curtain tiles, not one per device: open sets it true, close sets it
     * false, and every online curtain tile draws from it.
     */
    private boolean curtainState = true;

    public BigSmartAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null devs leaves the previous tiles in place while aOneDevs is stored as given;
     * notifyDataSetChanged makes the grid call getView again for visible positions.
     */
    public void setData(ArrayList<HashMap<String, Object>> devs, List<OneDev> aOneDevs) {
        if (devs != null) {
            gridDevItems.clear();
            gridDevItems.addAll(devs);
        }
        this.oneDevs = aOneDevs;
        LogTools.d(TAG, "gridDevItems:" + gridDevItems.toString() + ",oneDevs:" + oneDevs.toString());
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and child lookups run once per new view; a recycled view brings its holder
        // back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_big, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.img = ((ImageView) convertView.findViewById(R.id.smartlife_scene_item_img));
            holder.itemName = ((TextView) convertView.findViewById(R.id.smartlife_scene_item_text));
            holder.itemIcon = ((ImageView) convertView.findViewById(R.id.smartlife_scene_item_iv));
            holder.more = ((RelativeLayout) convertView.findViewById(R.id.smartlife_scene_more_relative));
            holder.layout = ((FrameLayout) convertView.findViewById(R.id.smartlife_scene_layout));
            holder.slsi_outline_linear = ((LinearLayout) convertView.findViewById(R.id.slsi_outline_linear));
            holder.isb_curtain_linear = ((LinearLayout) convertView.findViewById(R.id.isb_curtain_linear));
            holder.isb_curtain_open = ((ImageView) convertView.findViewById(R.id.isb_curtain_open));
            holder.isb_curtain_pause = ((ImageView) convertView.findViewById(R.id.isb_curtain_pause));
            holder.isb_curtain_close = ((ImageView) convertView.findViewById(R.id.isb_curtain_close));


            holder.isb_upper_linear = ((LinearLayout) convertView.findViewById(R.id.isb_upper_linear));
            holder.isb_message_liner = ((LinearLayout) convertView.findViewById(R.id.isb_message_liner));
            holder.isb_setting_liner = ((LinearLayout) convertView.findViewById(R.id.isb_setting_liner));

            convertView.setTag(holder);
        }


        final ViewHolder holder = (ViewHolder) convertView.getTag();


        // The casts unbox the map values, so a missing type, mac, remoteport or isRemote key
        // throws NullPointerException; a missing state defaults to 2, which counts as online.
        final String name = (String) gridDevItems.get(position).get("devname");
        int state = 2;
        if (gridDevItems.get(position).containsKey("state")) {
            state = (int) gridDevItems.get(position).get("state");
        }
        final byte type = (byte) gridDevItems.get(position).get("type");
        final long mac = (long) gridDevItems.get(position).get("mac");
        InetAddress ip = (InetAddress) gridDevItems.get(position).get("remoteip");
        int port = (int) gridDevItems.get(position).get("remoteport");
        final boolean isRemote = (boolean) gridDevItems.get(position).get("isRemote");


        holder.itemName.setText(name);
        // A recycled view may still carry the previous device's tap handler and pending doorbell
        // image, so both are cleared before this position is drawn.
        holder.layout.setOnClickListener(null);
        ImageLoader.getInstance().cancelDisplayTask(holder.img);
        holder.img.setImageDrawable(null);

        // Device types: 16 plug, 32 bulb, 80 curtain, 67 doorbell; states 1 and 2 count as online
        if (type == 16) {
            holder.itemIcon.setImageResource(R.drawable.smartlife_main_plug_icon);
            holder.isb_curtain_linear.setVisibility(View.GONE);
            LogTools.d(TAG, "插座状态" + state);
            // Any state other than 1 or 2 shows the offline layer, and the tile gets no tap toggle
            // because its listener was cleared above.
            if (state != 1 && state != 2) {
                holder.img.setBackgroundResource(R.drawable.smartlife_main_plug_outline);
                holder.slsi_outline_linear.setVisibility(View.VISIBLE);
            } else {
                holder.slsi_outline_linear.setVisibility(View.GONE);
                // The background follows the OneDev at the same position; with an empty or null
                // oneDevs the background is left as the recycled view had it.
                if (oneDevs != null && oneDevs.size() > 0) {
                    if (oneDevs.get(position).isOpen) {
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_plug_online);
                    } else {
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_plug_outline);
                    }
                }
                // The row's remoteip and remoteport are replaced here by a fixed address and port
                // 30002, and remote mode is passed as true.
                try {
                    ip = InetAddress.getByName("203.0.113.10");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                setSmartControl(holder, mac, type, ip, 30002, true, position);
            }
        } else if (type == 32) {
            LogTools.d(TAG, "灯泡状态" + state);
            holder.itemIcon.setImageResource(R.drawable.smartlife_main_light_icon);
            holder.isb_curtain_linear.setVisibility(View.GONE);
            if (state != 1 && state != 2) {
                holder.img.setBackgroundResource(R.drawable.smartlife_main_light_outline);
                holder.slsi_outline_linear.setVisibility(View.VISIBLE);
            } else {
                holder.slsi_outline_linear.setVisibility(View.GONE);
                if (oneDevs != null && oneDevs.size() > 0) {
                    if (oneDevs.get(position).isOpen) {
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_light_online);
                    } else {
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_light_outline);
                    }
                }
                try {
                    ip = InetAddress.getByName("203.0.113.10");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                setSmartControl(holder, mac, type, ip, 30002, true, position);
            }
        } else if (type == 80) {
            holder.itemIcon.setImageResource(R.drawable.smartlife_main_curtain_icon);
            holder.isb_curtain_linear.setVisibility(View.VISIBLE);
            if (state != 1 && state != 2) {
                holder.img.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
                holder.slsi_outline_linear.setVisibility(View.VISIBLE);
            } else {
                holder.slsi_outline_linear.setVisibility(View.GONE);
                // Because curtainState is shared, an online curtain tile shows the last open or
                // close sent to any curtain, not its own.
                if (curtainState) {
                    holder.img.setBackgroundResource(R.drawable.smartlife_main_curtain_online);
                } else {
                    holder.img.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
                }
            }
        } else if (type == 67) {
            holder.itemIcon.setImageResource(R.drawable.smartlife_main_takepic_icon);
            holder.isb_curtain_linear.setVisibility(View.GONE);
            holder.img.setBackgroundResource(R.drawable.smartlife_main_bell_big);
            // The doorbell snapshot path is stored in shared preferences under the mac as a
            // decimal string, for example mac 1234 uses key "1234"; an empty result keeps the
            // default bell image.
            String path = MySharedPreferenceUtil.getString(mContext, mac + "", "");
            if (!StringUtils.isEmpty(path)) {
                try {
                    // The load is asynchronous, so it can be cancelled by cancelDisplayTask if
                    // this view is rebound before it completes.
                    ImageViewAware imageViewAware = new ImageViewAware(holder.img, false);
                    ImageLoader.getInstance().displayImage(path, imageViewAware);
                } catch (Exception e) {
                    holder.img.setBackgroundResource(R.drawable.smartlife_main_bell_big);
                    e.printStackTrace();
                }
            } else {
                holder.img.setBackgroundResource(R.drawable.smartlife_main_bell_big);
            }
            // Doorbell tiles never show the offline layer, whatever their state.
            holder.slsi_outline_linear.setVisibility(View.GONE);
        }

        // Curtain button handlers are attached for every type, but the curtain row is visible only
        // on type 80 tiles.
        setMoreControl(holder, type, state, mac, name);
        setCurtainControl(holder, mac, position);
        // For doorbells this replaces the more listener set by setMoreControl just above, opening
        // the doorbell settings screen with type and ver taken from the OneDev at this position.
        if (type == 67) {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TakePicDoorBellSettingActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("mac", mac);
                    intent.putExtra("type", oneDevs.get(position).type);
                    intent.putExtra("ver", oneDevs.get(position).ver);
                    LogTools.d("name", "跳转 -- name:" + name + ",mac:" + mac + ",type:" + oneDevs.get(position).type + ",ver:" + oneDevs.get(position).ver);
                    // The extra state is 1 whenever the row has any state value, whatever that
                    // value is.
                    if (gridDevItems != null && gridDevItems.get(position) != null && gridDevItems.get(position).get("state") != null) {
                        intent.putExtra("state", 1);
                    }
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * On tap, the handler reads isOpen at click time, sends the opposite value, swaps the
     * background without waiting for a reply, then flips the local OneDev so the next tap sends
     * the reverse. For example, isOpen true sends false, shows the outline image, and leaves
     * isOpen false. Types other than 16 and 32 do nothing.
     */
    private void setSmartControl(final ViewHolder holder, final long mac, final byte type, final InetAddress ip, final int port,
                                 final boolean isRemote, final int position) {
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = oneDevs.get(position).isOpen;
                if (32 == type) {
                    if (isOpen) {
                        SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, ip, port, isRemote, mac);
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_light_outline);
                    } else {
                        SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, ip, port, isRemote, mac);
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_light_online);
                    }
                    oneDevs.get(position).toggleStatus();
                } else if (16 == type) {
                    if (isOpen) {
                        SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, ip, port, isRemote, mac);
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_plug_outline);
                    } else {
                        SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, ip, port, isRemote, mac);
                        holder.img.setBackgroundResource(R.drawable.smartlife_main_plug_online);
                    }
                    oneDevs.get(position).toggleStatus();
                }
            }
        });
    }

    /**
     * The open button sends 1 and the close button sends 2, each updating the background and
     * curtainState; pause sends 3 and leaves both unchanged. All three go to the fixed address on
     * port 30002 in remote mode.
     */
    private void setCurtainControl(final ViewHolder holder, final long mac, final int position) {
        try {
            remoteIpControl = InetAddress.getByName("203.0.113.20");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        holder.isb_curtain_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true, mac);
                holder.img.setBackgroundResource(R.drawable.smartlife_main_curtain_online);
                curtainState = true;
            }
        });

        holder.isb_curtain_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true, mac);
                holder.img.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
                curtainState = false;
            }
        });

        holder.isb_curtain_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true, mac);
            }
        });
    }

    /**
     * The settings screen is chosen by type, and each launch carries the tile's mac, name and type
     * plus back set to 2.
     */
    private void setMoreControl(final ViewHolder holder, final byte type, final int state, final long mac, final String name) {
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (type == 32) {
                    intent.setClass(mContext, LightCloseActivity.class);
                } else if (type == 16) {
                    intent.setClass(mContext, PlugSettingActivity.class);
                } else if (type == 80) {
                    intent.setClass(mContext, CurtainSelectActivity.class);
                }
                intent.putExtra("mac", mac);
                intent.putExtra("devname", name);
                intent.putExtra("back", 2);
                intent.putExtra("type", type);
                LogTools.d("smart", "BigSmartAdapter -- type:" + type);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Caches child views found once at inflation, so rebinding a recycled tile avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        public ImageView img;
        public TextView itemName;
        public ImageView itemIcon;
        public RelativeLayout more;
        public FrameLayout layout;
        public LinearLayout slsi_outline_linear;

        public LinearLayout isb_curtain_linear;
        public ImageView isb_curtain_open;
        public ImageView isb_curtain_pause;
        public ImageView isb_curtain_close;

        public LinearLayout isb_upper_linear;
        public LinearLayout isb_message_liner;
        public LinearLayout isb_setting_liner;

    }
}
