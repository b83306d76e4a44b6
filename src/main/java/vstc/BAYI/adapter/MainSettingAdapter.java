/*
 * Supplies the rows of a settings menu list, each pairing a localized label with an icon. The
 * constructor fills two parallel arrays once, ss for text and imgs for drawables, and their shared
 * length becomes getCount. getView reuses recycled rows through a ViewHolder kept as the view tag,
 * sets the label and icon for its position, and picks a rounded-corner background from where the
 * row sits.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.client.R;

public class MainSettingAdapter extends BaseAdapter {
	/**
	 * Row labels; index i pairs with imgs[i], so both arrays must keep the same length and order.
	 */
	private String[] ss;
	private int[] imgs;
	private Context context;
	private ArrayList<String> list;
	private LayoutInflater inflater;

	public MainSettingAdapter(Context cont, int eseNum) {
		this.context = cont;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<String>();
		Resources res = context.getResources();
		// eseNum 2 yields five rows with the remote video entry at index 3. Any other value yields
		// four rows, which moves the alarm log from index 4 to index 3, so the same click position
		// means different entries in the two layouts.
		if (eseNum == 2) {
			ss = new String[5];
			ss[0] = res.getString(R.string.setting);
			ss[1] = res.getString(R.string.check_localpic);
			ss[2] = res.getString(R.string.check_localvid);
			ss[3] = res.getString(R.string.remote_video_title);
			ss[4] = res.getString(R.string.alerm_log);
			imgs = new int[5];
			imgs[0] = R.drawable.ic_setting_camera;
			imgs[1] = R.drawable.ic_menu_album_inverse;
			imgs[2] = R.drawable.ic_menu_checkvideo;
			imgs[3] = R.drawable.remotetfcard;
			imgs[4] = R.drawable.ic_menu_event;

		} else {
			ss = new String[4];
			ss[0] = res.getString(R.string.setting);
			ss[1] = res.getString(R.string.check_localpic);
			ss[2] = res.getString(R.string.check_localvid);
			ss[3] = res.getString(R.string.alerm_log);
			imgs = new int[4];
			imgs[0] = R.drawable.ic_setting_camera;
			imgs[1] = R.drawable.ic_menu_album_inverse;
			imgs[2] = R.drawable.ic_menu_checkvideo;
			imgs[3] = R.drawable.ic_menu_event;
		}
	}

	@Override
	public int getCount() {
		return ss.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolders = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mainsetting_listitem, null);
			viewHolders = new ViewHolder();
			viewHolders.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolders.tv = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolders);
		} else {
			viewHolders = (ViewHolder) convertView.getTag();
		}
		// Row 0 is tested first and gets the top-corner selector, the last row gets the
		// bottom-corner one, and the others get the middle one; with five rows, position 4 takes
		// the bottom corner.
		if (ss.length == 0) {
			convertView.setBackgroundResource(R.drawable.listitem_one_pressed_selector);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.listitem_pressed_top_corner_selector);
		} else if (position == ss.length - 1) {
			convertView.setBackgroundResource(R.drawable.listitem_pressed_bottom_corner_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.listitem_pressed_selector);
		}

		viewHolders.tv.setText(ss[position]);
		viewHolders.img.setBackgroundResource(imgs[position]);
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
		ImageView img;
	}

}
