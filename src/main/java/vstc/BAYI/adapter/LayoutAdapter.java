/*
 * Fills a grid where each cell shows an EachIconVo's drawable and tip text. Cells are reused
 * through a static Holder kept in the view's tag.
 */
package vstc.BAYI.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.EachIconVo;
import vstc.BAYI.client.R;

public class LayoutAdapter extends BaseAdapter{
	
	/**
	 * The initial empty list is replaced by the constructor's argument, so the caller's list is
	 * what the grid shows.
	 */
	private ArrayList<EachIconVo> listEachIconVos = new ArrayList<EachIconVo>();
	private Context mContext;

	public LayoutAdapter(Context context, ArrayList<EachIconVo> listEachIconVos) {
		
		this.mContext = context;
		this.listEachIconVos = listEachIconVos;
	}

	@Override
	public int getCount() {
		
		return listEachIconVos.size();
	}

	@Override
	public EachIconVo getItem(int position) {
		
		return listEachIconVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_layout_gridview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ilg_iv);
			holder.textView = (TextView) convertView.findViewById(R.id.ilg_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		EachIconVo eiVo = getItem(position);

		// The icon is set as the view's background rather than its image source, so it stretches
		// to the view's bounds.
		holder.imageView.setBackgroundResource(eiVo.eiRes);

		holder.textView.setText(eiVo.eiTips);

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class Holder {

		ImageView imageView;
		TextView textView;
	}

}
