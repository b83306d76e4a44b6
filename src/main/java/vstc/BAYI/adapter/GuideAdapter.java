/*
 * Pages through a fixed array of views, adding each page's view to the container when created and
 * removing it when destroyed. A page object is the view itself, matched by identity.
 */
package vstc.BAYI.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class GuideAdapter extends PagerAdapter {

	private View[] views = null;

	public GuideAdapter(View[] views) {

		this.views = views;
	}

	@Override
	public int getCount() {

		return views.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View v = views[position];
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}
}
