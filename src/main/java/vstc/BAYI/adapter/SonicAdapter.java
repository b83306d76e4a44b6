/*
 * Shows found cameras as cards, one per map, each with its cameraid, a picture and an add button.
 * The picture is the JPEG named after the cameraid in ContentCommon.BASE_SDCARD_TEMP when that
 * file exists; otherwise a stock camera image is shown. Tapping add calls setBack on the
 * CardSonicActivity with the card's position.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.smart.CardSonicActivity;

/**
 * 搜索到的摄像机卡片：截图、UID，"添加" 交给 CardSonicActivity.setBack
 */
public class SonicAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CardSonicActivity activity;
    private List<Map<String, Object>> listObj;

    public SonicAdapter(Context context, CardSonicActivity activity, List<Map<String, Object>> listObj) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.listObj = listObj;
    }

    @Override
    public int getCount() {
        // A null list shows no cards; getItem and getView still need a non-null list.
        return listObj == null ? 0 : listObj.size();
    }

    @Override
    public Object getItem(int position) {
        return listObj.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sonic, null);
        }
        ImageView pic = (ImageView) convertView.findViewById(R.id.is_pic_iv);
        TextView did = (TextView) convertView.findViewById(R.id.is_did_tv);
        Button add = (Button) convertView.findViewById(R.id.is_add_btn);
        String cameraid = (String) listObj.get(position).get("cameraid");
        did.setText(cameraid);
        // The path is plain concatenation, so cameraid cam1 gives BASE_SDCARD_TEMP + "cam1.jpg",
        // and BASE_SDCARD_TEMP must end with a path separator.
        File file = new File(ContentCommon.BASE_SDCARD_TEMP + cameraid + ".jpg");
        if (file.exists()) {
            // The file is decoded at full size on every bind, on the thread that calls getView.
            pic.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            // The fallback image is set explicitly so a recycled card never keeps another camera's
            // picture.
            pic.setImageResource(R.drawable.c5_camera_pic);
        }
        // A new listener is set on every bind so a recycled card reports its current position, not
        // the one it was first drawn for.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setBack(position);
            }
        });
        return convertView;
    }
}
