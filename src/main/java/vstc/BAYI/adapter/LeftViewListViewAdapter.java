/*
 * Builds a fixed four-row side menu, giving each position its own title and icon and hiding the
 * switch image in every row. Helper methods read and write a list-type setting in
 * SharedPreferences. swtichOnclick flips that setting between small and big, swaps the switch
 * image and broadcasts a change intent.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.BAYI.client.R;
import vstc.BAYI.utilss.LogTools;

public class LeftViewListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private static final String TAG = "ListViewAdapter";

	public LeftViewListViewAdapter(Context c) {
		mInflater = LayoutInflater.from(c);
		this.mContext = c;
	}

	@Override
	public int getCount() {
		// Fixed count; positions 0 to 3 each have their own case in getView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.leftview_listview_item,
					null);
			ViewHolder holder = new ViewHolder();

			holder.picIcon = (ImageView) convertView
					.findViewById(R.id.iconImage);
			holder.title = (TextView) convertView.findViewById(R.id.itemText);

			holder.picSwitch = (ImageView) convertView
					.findViewById(R.id.list_switch);

			convertView.setTag(holder);
		}
		// New and recycled views both have a holder in their tag by this point.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		switch (position) {
		case 0:
			holder.title.setText(R.string.leftview_list_device);
			holder.picSwitch.setVisibility(View.GONE);
			holder.picIcon
					.setBackgroundResource(R.drawable.leftview_listview_item_1);
			break;
		case 1:
			holder.title.setText(R.string.leftview_list_message);
			holder.picSwitch.setVisibility(View.GONE);
			holder.picIcon
					.setBackgroundResource(R.drawable.leftview_listview_item_2);
			break;
		case 2:
			holder.title.setText(R.string.safety_center);
			holder.picSwitch.setVisibility(View.GONE);
			holder.picIcon
					.setBackgroundResource(R.drawable.leftview_listview_item_4);
			break;
		case 3:
			holder.title.setText(R.string.main_more);
			holder.picSwitch.setVisibility(View.GONE);
			holder.picIcon
					.setBackgroundResource(R.drawable.leftview_listview_item_9);
			break;

		default:
			break;
		}

		return convertView;

	}

	static class ViewHolder {

		public ImageView picIcon, picSwitch;
		public TextView title;

	}

	/**
	 * Reads the type key from the private listtype preferences, giving big when it has never been
	 * written.
	 */
	private String getListType() {
		return mContext.getSharedPreferences("listtype", 0).getString("type",
				"big");
	}

	private void setListType(String type) {
		LogTools.LogWe("setListType" + type);
		// commit writes synchronously, so the new value is stored before swtichOnclick sends its
		// broadcast.
		mContext.getSharedPreferences("listtype", 0).edit()
				.putString("type", type).commit();
	}

	class swtichOnclick implements View.OnClickListener {
		private ImageView picswitch;

		public swtichOnclick(ImageView picswitch) {
			this.picswitch = picswitch;

		}

		@Override
		public void onClick(View v) {

			// Small switches to big and shows the open image; anything else, including the default
			// big, switches to small and shows the closed image.
			if (getListType().equals("small")) {

				picswitch
						.setBackgroundResource(R.drawable.leftview_switch_open);
				setListType("big");
			} else {
				picswitch
						.setBackgroundResource(R.drawable.leftview_switch_colsed);
				setListType("small");

			}
			// The action string carries no data; a receiver must read the new type from the same
			// preferences.
			Intent intent = new Intent("com.intent.listtype.change");
			mContext.sendBroadcast(intent);

		}

	}

}
