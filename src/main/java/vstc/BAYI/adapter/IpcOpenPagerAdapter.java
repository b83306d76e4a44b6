/*
 * Pages through a list of views, adding each page's view to the container at index 0 when created
 * and removing it by position when destroyed. The page object is the view itself, compared by
 * identity.
 */
package vstc.BAYI.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class IpcOpenPagerAdapter extends PagerAdapter {
	
	private List<View> mListViews;
	
	public IpcOpenPagerAdapter(List<View> mListViews) {
		
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		container.removeView(mListViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		container.addView(mListViews.get(position), 0);//添加页卡
		return mListViews.get(position);
	}

	@Override
	public int getCount() {
		
		return  mListViews.size();//返回页卡的数量
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		
		return arg0==arg1;
	}

}
