/*
 * Supplies a fixed seven-row list of text-only sensor setting choices, loaded once from string
 * resources in the constructor. getCount and getView read the ss array by position. getView
 * recycles rows through a ViewHolder kept as the view tag and gives the first and last rows their
 * corner backgrounds.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.client.R;

public class MainSettingAdapter1 extends BaseAdapter {
	private String[] ss;
	private Context context;
	private ArrayList<String> list;
	private LayoutInflater inflater;

	public MainSettingAdapter1(Context cont) {
		this.context = cont;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<String>();
		// The order is fixed: index 0 is the choice prompt, 1 is the no-set option, and 2 to 6
		// hold set1 to set5, so a position p of 2 or more stands for set number p minus 1.
		ss = new String[7];
		String choiseString = context.getResources().getString(R.string.snesor_item_set_choice);
		String noString = context.getResources().getString(R.string.snesor_item_set_noset);
		String set1 = context.getResources().getString(R.string.snesor_item_set_set1);
		String set2 = context.getResources().getString(R.string.snesor_item_set_set2);
		String set3 = context.getResources().getString(R.string.snesor_item_set_set3);
		String set4 = context.getResources().getString(R.string.snesor_item_set_set4);
		String set5 = context.getResources().getString(R.string.snesor_item_set_set5);
		ss[0] = choiseString;
		ss[1] = noString;
		ss[2] = set1;
		ss[3] = set2;
		ss[4] = set3;
		ss[5] = set4;
		ss[6] = set5;
	}

	@Override
	public int getCount() {
		return ss.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the label string.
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
			convertView = inflater.inflate(R.layout.mainsetting_listitem1, null);
			viewHolders = new ViewHolder();
			viewHolders.tv = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolders);
		} else {
			viewHolders = (ViewHolder) convertView.getTag();
		}
		// Row 0 is tested before the last row, so with seven rows position 0 gets the top corner,
		// positions 1 to 5 get the middle selector and position 6 gets the bottom-corner one.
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
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
	}

}
