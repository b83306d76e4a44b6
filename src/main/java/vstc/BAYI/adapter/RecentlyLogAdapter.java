/*
 * Builds the rows of an expandable list of recent log entries: each group is a RecentlyBean
 * labelled with a day taken from its date, and each child is cast to a MsgCenterDeatilsBean.
 * Children whose type is not "D1" get a camera row with the camera name, a snapshot loaded through
 * ImageLoader, an event label from getDZ and an icon from getBG. Tapping that row opens the play
 * screen for the matching camera in LocalCameraData.listItems. "D1" children instead look up a
 * stored picture path in the D1PicDbBean table by their tfcard key, and show that picture or a
 * default icon. getDZ and getBG turn the same numeric event codes into a label and a drawable, and
 * both read the static mContext set by the constructor.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import elle.home.database.HelperBenond;

import java.util.List;
import java.util.Map;

import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.activity.tools.PicDetailsActivity;
import vstc.BAYI.anim.AnimateFirstDisplayListener;
import vstc.BAYI.bean.db.D1PicDbBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.RecentlyBean;
import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.net.okhttp.FinalConstants;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.CircularImage;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

/**
 * Recently(日志adapter)
 */

public class RecentlyLogAdapter extends BaseExpandableListAdapter{

    private LayoutInflater inflater = null;
    /**
     * Static because the static getDZ reads it, so getDZ uses the application context of the most
     * recently constructed adapter.
     */
    private static Context mContext;
    /**
     * Activity-level context used to call startActivity, while the intents themselves are built
     * with the application context in mContext.
     */
    private Context context;
    /**
     * Only used by the D1 branch of getChildView to find stored pictures by tfcard key.
     */
    private MyDBUtils dbUtils;
    private List<RecentlyBean> nRecentlyBean;
    /**
     * Shared by every snapshot request in getChildView.
     */
    DisplayImageOptions	options;
    /**
     * Passed with every displayImage call so it sees each snapshot load.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public RecentlyLogAdapter(Context context, List<RecentlyBean> nRecentlyBean) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, so every count and lookup below reads the caller's
        // current contents.
        this.nRecentlyBean=nRecentlyBean;//二级列表的数据
        mContext = context.getApplicationContext();
        this.context = context;
        dbUtils = MyDBUtils.getDbUtils(context);

        // snapshot_default is shown while loading, for an empty URI and on failure. Results are
        // cached in memory and on disk, subsampled by a power of two (IN_SAMPLE_INT) and decoded
        // as RGB_565 at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.snapshot_default)
                .showImageForEmptyUri(R.drawable.snapshot_default)
                .showImageOnFail(R.drawable.snapshot_default)
                .cacheInMemory()
                .cacheOnDisc()//缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getGroupCount() {
        return nRecentlyBean.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every entry of the group's list, including null ones, which getChildView renders
        // as an empty View.
        return nRecentlyBean.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return nRecentlyBean.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return nRecentlyBean.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_recently_parent, null);
            holder = new GroupViewHolder();

            holder.tv_day = (TextView) convertView
                    .findViewById(R.id.tv_day);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String s = nRecentlyBean.get(groupPosition).getDate();
        // Keeps only the last two characters of the group date; a date shorter than two characters
        // makes substring throw.
        String a = s.substring(s.length() - 2, s.length());

        // All three branches produce the same text: the localized day label, a space and those two
        // characters.
        if(LanguageUtil.isLunarSetting()){
            holder.tv_day.setText(mContext.getResources().getString(R.string.cameraplay_text_day)+" "+a);
        }else if(LanguageUtil.isEnLanguage()){
            holder.tv_day.setText(mContext.getResources().getString(R.string.cameraplay_text_day)+" "+a);
        }else {
            holder.tv_day.setText(mContext.getResources().getString(R.string.cameraplay_text_day)+" "+a);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {

        if(nRecentlyBean.get(groupPosition).getList().get(childPosition)!=null){
            final MsgCenterDeatilsBean msgCenterDeatilsBean=(MsgCenterDeatilsBean) nRecentlyBean.get(groupPosition).getList().get(childPosition);
           // Only the exact string "D1" takes the picture-row branch; any other type, including
           // "d1", gets the camera row.
           if(!msgCenterDeatilsBean.getType().equals("D1")){
                ChildViewHolder holder;
                holder = new ChildViewHolder();
                // A new layout is inflated on every call and convertView is not reused, so each
                // child gets the layout that matches its own type.
                convertView = inflater.inflate(R.layout.fragment_recently_child, null);
                holder.iv_recently_icon = (ImageView) convertView
                        .findViewById(R.id.iv_recently_icon);

                holder.iv_alarminfo_log = (CircularImage) convertView.findViewById(R.id.iv_alarminfo_log);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_content = (EditText) convertView.findViewById(R.id.tv_content);
                holder.tv_recently_data = (TextView) convertView.findViewById(R.id.tv_recently_data);
                holder.ll_recently_all = (LinearLayout) convertView.findViewById(R.id.ll_recently_all);
                convertView.setTag(holder);

                // The name is looked up from LocalCameraData by uid rather than stored in the
                // bean.
                final String titleName = LocalCameraData.getCameraName(msgCenterDeatilsBean.getUid());
                holder.tv_title.setText(titleName);

                // The snapshot path is ContentCommon.BASE_SDCARD_IMAGES plus the uid plus ".jpg";
                // a missing file falls back to snapshot_default through options.
                String imageUrl = ContentCommon.BASE_SDCARD_IMAGES + msgCenterDeatilsBean.getUid() + ".jpg";
                // 设置图片
                ImageLoader.getInstance().displayImage(imageUrl, holder.iv_alarminfo_log, options, animateFirstListener);
                String as = msgCenterDeatilsBean.getDz();
                // getDZ converts the numeric event code to a label, e.g. dz "18" is read as hex
                // "12" and gives the motion-alarm text.
                String dz = getDZ(as);
                holder.tv_content.setText(dz);
                String date = msgCenterDeatilsBean.getDate();
                // The date must contain a space; only the second token is shown, and a date with
                // no space makes datas[1] throw ArrayIndexOutOfBoundsException.
                String [] datas  = date.split(" ");
                holder.tv_recently_data.setText(datas[1]);
                // Here the icon comes from the event code dz, while the D1 branch passes the type
                // instead.
                holder.iv_recently_icon.setBackground(getBG(msgCenterDeatilsBean.getDz()));

                holder.ll_recently_all.setOnClickListener(new View.OnClickListener() {

                // Captured when the listener is created, so a click always refers to the camera of
                // the row it was bound to.
                final String uid=msgCenterDeatilsBean.getUid();
                    @Override
                    public void onClick(View view) {

                        // Every entry whose "cameraid" equals uid starts a play screen, so
                        // duplicate ids launch one per match, and no match does nothing.
                        for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                            Map<String, Object> map = LocalCameraData.listItems.get(i);
                            String  cameraId = (String) map.get("cameraid");
                            if(uid.equals(cameraId)){
                                // Cast and unboxed directly, so the map must hold an Integer under
                                // "pppp_status" for the click to succeed.
                                final int pppp_status = (Integer) map.get("pppp_status");
                                String camerName  = (String) map.get("camera_name");
                                String camera_user = (String) map.get("camera_user");
                                String camera_pwd = (String) map.get("camera_pwd");
                                String camera_type_link = (String) map.get("camera_type_link");


                                Intent localIntent = new Intent(mContext, ICameraPlayActivity.class);
                                localIntent.putExtra("camera_name", camerName);
                                localIntent.putExtra("pppp_status", pppp_status);
                                localIntent.putExtra("cameraid", cameraId);
                                localIntent.putExtra("camera_pwd", camera_pwd);
                                localIntent.putExtra("camera_user", camera_user);
                                // The whole camera list travels with the intent as "listobj", next
                                // to the selected camera's own fields.
                                localIntent.putExtra("listobj", LocalCameraData.listItems);
                                // The flag is cleared before the play screen starts.
                                FinalConstants.doSdFlag = false;
                                context.startActivity(localIntent);
                            }

                        }

                    }
                });

           }else{
               final DChildViewHolder holder;
               holder = new DChildViewHolder();
               convertView = inflater.inflate(R.layout.fragment_d1_log, null);
               holder.iv_d1_icon = (ImageView) convertView
                       .findViewById(R.id.iv_d1_icon);

               holder.iv_d1_image = (ImageView) convertView.findViewById(R.id.iv_d1_image);
               holder.tv_d1_title = (TextView) convertView.findViewById(R.id.tv_d1_title);
               holder.tv_d1_time = (TextView) convertView.findViewById(R.id.tv_d1_time);
               holder.ll_d1_content = (LinearLayout) convertView.findViewById(R.id.ll_d1_content);
               holder.ll_default_icon = (LinearLayout) convertView.findViewById(R.id.ll_default_icon);
               convertView.setTag(holder);

               // With no tfcard key only a log line is written; the row keeps the layout's default
               // visibility and gets no icon.
               if(msgCenterDeatilsBean.getTfcard() != null) {
                   // Finds the stored picture whose "Key" column equals tfcard; its value is used
                   // as a file path.
                   D1PicDbBean Vbean = dbUtils.findSingleBean(D1PicDbBean.class,"Key",msgCenterDeatilsBean.getTfcard());
                   if(Vbean != null && Vbean.getValue() != null){
                       // Decoded directly from that path with BitmapFactory, so it gets none of
                       // the caching or subsampling set in options.
                       holder.iv_d1_image.setImageBitmap(BitmapFactory.decodeFile(Vbean.getValue()));
                       holder.ll_d1_content.setVisibility(View.VISIBLE);
                       holder.ll_default_icon.setVisibility(View.GONE);
                       // The D1 title takes the camera name from HelperBenond, not from
                       // LocalCameraData as the camera row does, and appends the event label.
                       String cameraName = new HelperBenond(mContext).getDataName(msgCenterDeatilsBean.getUid());
                       String as = msgCenterDeatilsBean.getDz();
                       String dz = getDZ(as);
                       holder.tv_d1_title.setText(cameraName + " " + dz);
                       holder.tv_d1_time.setText(msgCenterDeatilsBean.getDate().split(" ")[1]);
                       // The type is "D1" on this path, so getBG returns d1_log.
                       holder.iv_d1_icon.setBackground(getBG(msgCenterDeatilsBean.getType()));
                       holder.iv_d1_image.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               // Vbean is captured, so the click opens the same file that is shown
                               // in the row.
                               context.startActivity(new Intent(mContext, PicDetailsActivity.class)
                                       .putExtra("file",Vbean.getValue()));
                           }
                       });
                   }else{
                       LogTools.print("显示默认图片=");
                       // When there is no stored picture, only the D1 icon and the default-icon
                       // layout are shown.
                       holder.iv_d1_icon.setBackground(getBG(msgCenterDeatilsBean.getType()));
                       holder.ll_d1_content.setVisibility(View.GONE);
                       holder.ll_default_icon.setVisibility(View.VISIBLE);
                   }
               }else{
                   LogTools.print("imgUrl=null--------"+ msgCenterDeatilsBean.getTfcard());
               }
           }

        }else{
            // A null child still needs a view to return, so an empty View is used.
            convertView = new View(mContext);
        }

        return convertView;
    }

    /**
     * Maps an event code string to a localized label. Codes "21", "22", "23", "4001" and "4002"
     * are matched as written. Any other code is parsed as decimal and rewritten in lowercase hex
     * before matching, e.g. "10" becomes "a" (doorbell) and "100" becomes "64". An unmatched code
     * returns the string "0", and a non-numeric one makes parseInt throw NumberFormatException.
     * Reads the static mContext, so an adapter must have been constructed first.
     */
    public static String getDZ(String s){
        String a="0";
        if(s.equals("21")){
            a=mContext.getResources().getString(R.string.c_device_hyperthermia);
        }
        else if(s.equals("22")){
            a=mContext.getResources().getString(R.string.c_device_lowtemperature);
        }
        else if(s.equals("23")){
            a=mContext.getResources().getString(R.string.c_device_lowvoltage);
        }else if(s.equals("4001")){
            a=mContext.getResources().getString(R.string.visit);
        }else if(s.equals("4002")){
            a=mContext.getResources().getString(R.string.be_pryed);
        }else{
            // From here s holds hex text, so decimal 20 arrives as "14" and decimal 24 as "18".
            s=Integer.toHexString(Integer.parseInt(s));
            if (s.equals("0")) {
                a= mContext.getResources().getString(R.string.m0);
            } else if (s.equals("1")) {
                a= mContext.getResources().getString(R.string.sensor_Alarm);
            } else if (s.equals("2")) {
                a= mContext.getResources().getString(R.string.sensor_Lowbattery);
            } else if (s.equals("5")) {
                a= mContext.getResources().getString(R.string.sensor_list_Arming);
            } else if (s.equals("6")) {
                a= mContext.getResources().getString(R.string.sensor_list_disArming);
            } else if (s.equals("7")) {
                a= mContext.getResources().getString(R.string.sensor_sos);
            } else if (s.equals("8")) {
                a= mContext.getResources().getString(R.string.sensor_code);
            } else if (s.equals("10")) {
                a= mContext.getResources().getString(R.string.sensor_Delete_all_sensors);
            } else if (s.equals("11")) {
                a= mContext.getResources().getString(R.string.sensor_stop_code);
            } else if (s.equals("12")) {
                a= mContext.getResources().getString(R.string.alerm_motion_alarm);
            } else if (s.equals("13")) {
                a= mContext.getResources().getString(R.string.sdcard_video_gpio);
            } else if (s.equals("a")) {
                a= mContext.getResources().getString(R.string.sensor_Doorbell);
            } else if (s.equals("b")) {
                a= mContext.getResources().getString(R.string.sensor_open);
            } else if (s.equals("c")) {
                a= mContext.getResources().getString(R.string.sensor_close);
            } else if (s.equals("d")) {
                a= mContext.getResources().getString(R.string.sensor_CameraGroups);
            } else if (s.equals("e")) {
                a= mContext.getResources().getString(R.string.sensor_cancel_alarm);
            }else if(s.equals("14")){
                a= mContext.getResources().getString(R.string.sensor_Doorbell);
            }else if(s.equals("18")){
                a= mContext.getResources().getString(R.string.sensor_babycry);
            }else if(s.equals("64")){//定时提示
                a= mContext.getResources().getString(R.string.camera_defense_title);
            }else if(s.equals("65")){//定时提示
                // The label is two localized strings joined with no separator.
                a= mContext.getResources().getString(R.string.smartlife_plug_timing)+mContext.getResources().getString(R.string.sensor_list_disArming);
            }
        }
        return a;
    }

    /**
     * The test is true for every input except "D1", which gets d1_log. Other inputs are parsed as
     * decimal and converted to hex as in getDZ. Codes with no branch here, such as "21" (hex
     * "15"), "4001" (hex "fa1") and "101" (hex "65"), fall through to sos_log. A non-numeric input
     * other than "D1" makes parseInt throw.
     */
    public Drawable getBG(String s){
        if(s.equals("21")||s.equals("22")||s.equals("23")||!s.equals("D1")){
            s = Integer.toHexString(Integer.parseInt(s));
            if (s.equals("0")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("1")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("2")) {
                return mContext.getResources().getDrawable( R.drawable.low_log);
            } else if (s.equals("5")) {
                return mContext.getResources().getDrawable( R.drawable.deployment_log);
            } else if (s.equals("6")) {
                return mContext.getResources().getDrawable( R.drawable.disarming_log);
            } else if (s.equals("7")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("8")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("10")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("11")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("12")) {
                return mContext.getResources().getDrawable( R.drawable.move_log);
            } else if (s.equals("13")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("a")) {
                return mContext.getResources().getDrawable( R.drawable.visible_log);
            } else if (s.equals("b")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("c")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("d")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("e")) {
                return mContext.getResources().getDrawable( R.drawable.sos_log);
            } else if (s.equals("14")) {
                return mContext.getResources().getDrawable( R.drawable.visible_log);
            }else if (s.equals("18")) {
                return mContext.getResources().getDrawable( R.drawable.baby_log);
            }else if (s.equals("64")) {
                return mContext.getResources().getDrawable( R.drawable.timing_log);
            }else if (s.equals("65")) {
            }
        }else{
            return mContext.getResources().getDrawable(R.drawable.d1_log);
        }
        // The fallback icon for any converted code that no branch above returned for.
        return mContext.getResources().getDrawable(R.drawable.sos_log);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group only, so ids repeat across groups; hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the click listeners set inside each
        // row.
        return false;
    }

    /**
     * Parent ViewHolder
     */
    private  class GroupViewHolder{
        TextView tv_day;
    }

    /**
     * Child ViewHolder
     */
    private class ChildViewHolder{
        ImageView iv_recently_icon;
        CircularImage iv_alarminfo_log;
        TextView tv_title;
        /**
         * An EditText used here to display the event label.
         */
        EditText tv_content;
        TextView tv_recently_data;
        LinearLayout ll_recently_all;
    }

    /**
     * Holds the views of the D1 picture row. After a stored-picture lookup, exactly one of
     * ll_d1_content and ll_default_icon is visible.
     */
    private class DChildViewHolder{
        ImageView iv_d1_icon;
        ImageView iv_d1_image;
        TextView tv_d1_title;
        TextView tv_d1_time;
        LinearLayout ll_d1_content;
        LinearLayout ll_default_icon;
    }

    public String timestamp2StrTime(String timestamp){

    return "";

   }
}
