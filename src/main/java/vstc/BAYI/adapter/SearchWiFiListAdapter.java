/*
 * Holds a list of scanned Wi-Fi entries and renders each one as a row that shows only its SSID.
 * Row views are recycled through a holder stored in the view tag. Callers fill the list with
 * addWifiScan or empty it with clearWifi, and must then call notifyDataSetChanged themselves,
 * since neither method does.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.SearchWifi;
import vstc.BAYI.client.R;

public class SearchWiFiListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * This list is public and getWifiScanBeans returns it directly, so outside edits change what
	 * the list shows.
	 */
	public ArrayList<SearchWifi> searchwifilist;
	public SearchWiFiListAdapter(Context context){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		searchwifilist = new ArrayList<SearchWifi>();
	}
	@Override
	public int getCount() {
		return this.searchwifilist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself; the SearchWifi entry at that index comes from
		// getWifiScan.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if( convertView == null ){
			// The row is inflated with no parent, so layout parameters from the XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.search_wifilist, null);
			holder = new ViewHolder();
			holder.tv_wifi_name = (TextView) convertView.findViewById(R.id.tv_wifi_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SearchWifi scanbean = searchwifilist.get(position);
		holder.tv_wifi_name.setText(scanbean.getSsid());
		return convertView;
	}
	public void addWifiScan(SearchWifi scanList){
		searchwifilist.add(scanList);
	}
	public void clearWifi(){
		searchwifilist.clear();
	}
	public SearchWifi getWifiScan(int position){
		return searchwifilist.get(position);
	}
	public ArrayList<SearchWifi> getWifiScanBeans(){
		return this.searchwifilist;
	}
	private class ViewHolder{
		private TextView tv_wifi_name;
	}
}
