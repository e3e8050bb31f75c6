/*
 * Serves fixed fragment and title arrays to a ViewPager, with the page count passed in. count must
 * not exceed either array's length, or getItem and getPageTitle throw. Only the fragment of the
 * page shown is resumed.
 */
package br.com.dalvelio.realbass.slidingtab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/** The pages of a tabbed ViewPager: the given fragments, titled by the given titles. */
public class SlidingTabPageAdapter extends FragmentStatePagerAdapter {
	private final CharSequence[] titles;
	private final Fragment[] tabs;
	private final int count;

	public SlidingTabPageAdapter(FragmentManager fragmentManager, CharSequence[] titles, Fragment[] tabs, int count) {
		super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.titles = titles;
		this.tabs = tabs;
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		return tabs[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return count;
	}
}
