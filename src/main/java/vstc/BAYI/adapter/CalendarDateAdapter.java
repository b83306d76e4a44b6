/*
 * Lists one camera's recorded playback files, one row per file. Each row shows the clock time
 * parsed from the start of the file name and an icon picked from flag characters between the first
 * underscore and first dot. A tap opens ISDVideoPlayActivity with the file's details, the whole
 * list, the tapped position and the camera credentials. Names must start with 14 digits laid out
 * as year, month, day, hour, minute and second.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.activity.ISDVideoPlayActivity;
import vstc.BAYI.bean.PlayBackBean;
import vstc.BAYI.client.R;

public class CalendarDateAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PlayBackBean> mListData;
    private String cameraUser;
    private String cameraPwd;
    private String cameraName;

    public CalendarDateAdapter(Context context, ArrayList<PlayBackBean> list, String cUser, String cPwd, String cName) {
        mContext = context;
        mListData = list;
        cameraUser = cUser;
        cameraPwd = cPwd;
        cameraName = cName;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never asked for a position.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public PlayBackBean getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calendardate, null);
            viewHolder.icd_linear = (LinearLayout) convertView.findViewById(R.id.icd_linear);
            viewHolder.icd_type_iv = (ImageView) convertView.findViewById(R.id.icd_type_iv);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.ic_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PlayBackBean bean = mListData.get(position);
        String filepath = bean.getPath();
        String time = getTime(filepath);
        viewHolder.tv.setText(time);

        String tip = getTip(filepath);
        // Model 2 gets the motion icon; models 3, 4 and any other value all get the play icon.
        int model = getModel(tip);
        if (model == 2) {
            viewHolder.icd_type_iv.setBackgroundResource(R.drawable.ic_calendardate_move);
        } else if (model == 3) {
            viewHolder.icd_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
        } else if (model == 4) {
            viewHolder.icd_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
        } else {
            viewHolder.icd_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
        }

        // The first 14 characters are passed to the player as the video time; a name shorter than
        // 14 characters throws StringIndexOutOfBoundsException here or earlier in getTime.
        final String mess = filepath.substring(0, 14);
        final int size = bean.getSize();

        viewHolder.icd_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ISDVideoPlayActivity.class);
                intent.putExtra("did", bean.getDid());
                intent.putExtra("filepath", bean.getPath());
                intent.putExtra("videotime", mess);
                intent.putExtra("size", size);
                intent.putExtra("arrayList", mListData);
                intent.putExtra("position", position);
                intent.putExtra("camera_user", cameraUser);
                intent.putExtra("camera_pwd", cameraPwd);
                intent.putExtra("camera_name", cameraName);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Returns only the time part of the 14-digit prefix. For example, a prefix "00000000123456"
     * yields hour "12", minute "34", second "56", giving "12:34:56".
     */
    public String getTime(String path) {
        String year = null;
        String month = null;
        String day = null;
        String hour = null;
        String minute = null;
        String second = null;

        String filetime = path.substring(0, 14);
        year = filetime.substring(0, 4);
        month = filetime.substring(4, 6);
        day = filetime.substring(6, 8) + " ";
        hour = filetime.substring(8, 10);
        minute = filetime.substring(10, 12);
        second = filetime.substring(12, 14);
        return hour + ":" + minute + ":" + second;
    }

    /**
     * Reads tip characters 1 (video) and 2 (alarm), plus 3 (plan) if present. Video 1 with alarm 1
     * gives 3, video 1 with alarm 0 gives 2, and everything else gives 1; a plan flag of 1
     * overrides the result with 4. For example, tip "0101" gives 2, then 4. Tips shorter than
     * three characters throw.
     */
    public int getModel(String string) {
        String type = null;
        String video = string.substring(1, 2);
        String alarm = string.substring(2, 3);
        String planRec = "0";
        if (string.length() > 3) {
            planRec = string.substring(3, 4);
        }
        if (video.equals("1")) {
            if (alarm.equals("1")) {
                type = "1_1_x";
            } else if (alarm.equals("0")) {
                type = "1_0_x";
            }
        } else {
            if (alarm.equals("1")) {
                type = "0_1_x";
            } else if (alarm.equals("0")) {
                type = "0_0_x";
            }
        }


        int model = 1;

        if ("1_1_x".equals(type)) {
            model = 3;
        } else if ("1_0_x".equals(type)) {
            model = 2;
        }

        if (planRec.equals("1")) {
            model = 4;
        }
        return model;
    }

    /**
     * Takes the text between the first underscore and the first dot, so "x_0110.y" gives "0110".
     * With no underscore, indexOf returns -1 and the tip starts at index 0; a dot before the
     * underscore makes substring throw.
     */
    public String getTip(String path) {
        String tip = path.substring(path.indexOf("_") + 1, path.indexOf("."));
        return tip;
    }

    private class ViewHolder {
        ImageView icd_type_iv;
        LinearLayout icd_linear;
        TextView tv;
    }
}
