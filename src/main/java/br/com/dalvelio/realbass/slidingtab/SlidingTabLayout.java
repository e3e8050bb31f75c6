/*
 * Keeps one LinearLayout of TextView tabs inside a horizontal scroll view. setViewPager builds a
 * tab for each page of the pager's adapter and listens for page changes. select then marks the tab
 * of the current page and scrolls to it, whether the change came from a tap or a swipe.
 */
package br.com.dalvelio.realbass.slidingtab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs over a ViewPager, one a page, titled by the pager's adapter: a tap on a tab shows
 * its page, and the tab of the page shown stands out and is scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * This is the background of the selected tab; the other tabs are transparent.
	 */
	private static final int SELECTED = Color.rgb(0x1e, 0x88, 0xe5);

	private final LinearLayout strip;
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With the tabs spread evenly, the strip fills the width.
		setFillViewport(true);
		strip = new LinearLayout(context);
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Takes effect at the next setViewPager. */
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setViewPager(final ViewPager viewPager) {
		// Tabs from an earlier call are removed first, so the strip holds one tab for each page of
		// this adapter.
		strip.removeAllViews();
		// The pager needs its adapter before this call.
		PagerAdapter adapter = viewPager.getAdapter();
		// This is 12 dp in pixels, for example 24 at density 2.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip; otherwise each
			// tab is as wide as its title.
			strip.addView(tab, distributeEvenly ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the page shown now, since no page change has come yet.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView tab = (TextView) strip.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
			tab.setBackgroundColor(i == position ? SELECTED : Color.TRANSPARENT);
		}
		View tab = strip.getChildAt(position);
		if (tab != null) {
			// Scrolls the selected tab's left edge towards the start of the view, as far as the
			// scroll range allows; a position with no tab skips this.
			smoothScrollTo(tab.getLeft(), 0);
		}
	}
}
