/*
 * Binds weak-password beans to rows showing a snapshot, the name, the device id and a status text.
 * The snapshot comes from GetSnapshotImage for the bean's did, with a default image when that
 * returns null, and its width is forced to imageWidth. The status text offers a password change
 * only when getStatu is exactly "2", and shows offline for every other value.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.WeakPassWordBean;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.GetSnapshotImage;

/**
 * Rows of CDeviceWeakPwdActivity: the camera's snapshot (imageWidth wide), name and id, and whether
 * it is online (status "2", the only rows that open the password screen).
 */
public class WeakPasswordAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WeakPassWordBean> items;
	private int imageWidth;

	public WeakPasswordAdapter(Context context, ArrayList<WeakPassWordBean> items, int imageWidth) {
		this.context = context;
		this.items = items;
		this.imageWidth = imageWidth;
	}

	@Override
	public int getCount() {
		// A null list gives no rows; getItem and getView still need a non-null list.
		return items == null ? 0 : items.size();
	}

	@Override
	public WeakPassWordBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weak_pwd, null);
		}
		WeakPassWordBean bean = items.get(position);
		ImageView snapshot = (ImageView) convertView.findViewById(R.id.iwp_snapshot_iv);
		// The width is written into the view's existing layout params on every bind, so recycled
		// rows keep the same width; the height is left to the layout.
		snapshot.getLayoutParams().width = imageWidth;
		Drawable drawable = GetSnapshotImage.getDrawableFromPath(bean.getDid());
		// When there is no drawable, the default image is set explicitly so a recycled row never
		// shows another camera's snapshot.
		if (drawable != null) {
			snapshot.setImageDrawable(drawable);
		} else {
			snapshot.setImageResource(R.drawable.snapshot_default);
		}
		((TextView) convertView.findViewById(R.id.iwp_name_tv)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.iwp_did_tv)).setText(bean.getDid());
		((TextView) convertView.findViewById(R.id.iwp_status_tv)).setText("2".equals(bean.getStatu())
				? R.string.c8_weak_pwd_change : R.string.cameraset_camera_offline);
		return convertView;
	}
}
