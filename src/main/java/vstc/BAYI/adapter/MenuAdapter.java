/*
 * Pages through a fixed list of fragments, where page i is fragments.get(i) and the page count is
 * the list size. The pager calls getItem only when the FragmentManager does not already hold the
 * fragment for that position.
 */
package vstc.BAYI.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The home's pages: one fragment per drawer entry, in list order. */
public class MenuAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public MenuAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
