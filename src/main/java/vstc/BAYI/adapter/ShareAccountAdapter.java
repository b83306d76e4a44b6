/*
 * Shows the users an item is shared with, one row per user with a round avatar and a display name.
 * Rows are recycled through a holder kept in the view tag. The list is held by reference exactly
 * as passed in, and a null list gives zero rows. Avatars load through the Universal Image Loader
 * singleton, and any exception from that call is logged rather than thrown.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import vstc.BAYI.bean.D1ShareUser;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.CircleImageView;

public class ShareAccountAdapter extends BaseAdapter {
	private static final String TAG = "ShareAccountAdapter";
	private ArrayList<D1ShareUser> mListData;
	private Context mContext;

	public ShareAccountAdapter(Context context, ArrayList<D1ShareUser> listData) {
		this.mContext = context;
		// Stored by reference, so changes to the caller's list show up after notifyDataSetChanged.
		this.mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public D1ShareUser getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_account, null);
			holder.isa_circle = (CircleImageView) convertView.findViewById(R.id.isa_circle);
			holder.isa_name = (TextView) convertView.findViewById(R.id.isa_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		D1ShareUser shareUser = mListData.get(position);
		holder.isa_name.setText(shareUser.realname); // 显示分享用户的昵称

		// This runs after the name is set, so an empty realname is replaced by the no_nickname
		// text; for realname "" the row shows that string instead of a blank.
		if (StringUtils.isEmpty(shareUser.realname)) {
			holder.isa_name.setText(mContext.getString(R.string.no_nickname));
		}

		try {
			ImageLoader.getInstance().displayImage(shareUser.avatar, holder.isa_circle); // 展示分享用户的头像
		} catch (Exception e) {
			LogTools.d(TAG, "展示分享用户头像异常：" + e.toString());
		}

		return convertView;
	}

	private class ViewHolder {
		CircleImageView isa_circle;
		TextView isa_name;
	}
}
