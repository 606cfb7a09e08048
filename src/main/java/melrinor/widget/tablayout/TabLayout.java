/*
 * Keeps tabs in the same order as mTabStrip's children, with selected pointing at one of them or
 * null. selectTab is the one path for changes: tab taps, pager page changes through pageListener
 * and setupWithViewPager all go through it. It sets each view's selected state, scrolls the tab
 * toward the middle, redraws the indicator drawn in dispatchDraw, moves the bound pager and then
 * tells the listener. A Tab owns its TabView, and a TabView calls back with its Tab when tapped.
 */
package melrinor.widget.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melrinor.common.DeviceUtils;

/**
 * A scrolling strip of text tabs with a line, in the selected text colour, under the selected one.
 * Child 0 is the LinearLayout that holds the tab views. Bound to a ViewPager, it takes its tabs
 * from the adapter's page titles, and the pager and the tabs follow each other.
 */
public class TabLayout extends HorizontalScrollView {

	private final LinearLayout mTabStrip;
	/**
	 * A tab's index here is also its page number in the bound pager.
	 */
	private final List<Tab> tabs = new ArrayList<>();
	/**
	 * Null after removeAllTabs until another tab is selected; no indicator is drawn meanwhile.
	 */
	private Tab selected;
	/**
	 * Null until setTabTextColors; each TabView made afterwards takes it in its constructor.
	 */
	private ColorStateList textColors;
	private OnTabSelectedListener listener;
	private ViewPager viewPager;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// A page with no matching tab is ignored.
			if (position < tabs.size()) {
				selectTab(tabs.get(position));
			}
		}
	};

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabStrip = new LinearLayout(context);
		// Wrap width lets the strip grow wider than this view so it can scroll.
		addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(Color.WHITE);
		indicatorHeight = DeviceUtils.dpToPx(context, 2);
	}

	public Tab newTab() {
		return new Tab();
	}

	/** The first tab added is selected. */
	public void addTab(Tab tab) {
		// tabs.isEmpty is read before the add, so only the first tab of an empty layout gets
		// selected, and that fires onTabSelected.
		addTab(tab, tabs.isEmpty());
	}

	private void addTab(Tab tab, boolean select) {
		tabs.add(tab);
		mTabStrip.addView(tab.view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		if (select) {
			selectTab(tab);
		}
	}

	public void removeAllTabs() {
		// No listener hears of the lost selection, and a bound pager stays bound.
		tabs.clear();
		mTabStrip.removeAllViews();
		selected = null;
	}

	public int getTabCount() {
		return tabs.size();
	}

	/** -1 while no tab is selected. */
	public int getSelectedTabPosition() {
		// Tab does not override equals, so this finds the selected tab by identity.
		return tabs.indexOf(selected);
	}

	public void setTabTextColors(int normalColor, int selectedColor) {
		// The first matching state set wins: a view in the selected state takes selectedColor, and
		// every other state falls through to the empty set and gets normalColor.
		textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
				new int[]{selectedColor, normalColor});
		// The indicator line shares the selected text colour.
		indicatorPaint.setColor(selectedColor);
		for (Tab tab : tabs) {
			tab.view.mTextView.setTextColor(textColors);
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager adapter's titles, selects the pager's current page and keeps
	 * the two in step from then on. null unbinds the old pager and leaves the tabs as they are.
	 */
	public void setupWithViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			// Detaching first stops the old pager from driving this strip.
			this.viewPager.removeOnPageChangeListener(pageListener);
		}
		this.viewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(pageListener);
		// Tabs added by hand are dropped too; clearing selected makes the selectTab below count as
		// a new selection.
		removeAllTabs();
		PagerAdapter adapter = viewPager.getAdapter();
		// Titles are read only here; later adapter changes show up only after another call.
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(newTab().setText(adapter.getPageTitle(i)), false);
		}
		// With an empty adapter no tab is selected.
		if (viewPager.getCurrentItem() < tabs.size()) {
			selectTab(tabs.get(viewPager.getCurrentItem()));
		}
	}

	private void selectTab(Tab tab) {
		Tab old = selected;
		if (old == tab) {
			if (listener != null) {
				listener.onTabReselected(tab);
			}
			return;
		}
		selected = tab;
		for (Tab t : tabs) {
			// ViewGroup passes setSelected on to its children, so the TextView takes its selected
			// colour from textColors.
			t.view.setSelected(t == tab);
		}
		// Centres the tab: with left 300, tab width 100 and view width 400 it scrolls to 300 - 150
		// = 150, placing the tab at 150..250 of the visible 400; scrolls below 0 are clamped by
		// the scroll view.
		smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
		invalidate();
		if (viewPager != null) {
			// selected is set before this, so the onPageSelected it may cause lands in the
			// reselect branch rather than selecting again.
			viewPager.setCurrentItem(tabs.indexOf(tab));
		}
		if (listener != null) {
			// Unselected is reported before selected, and skipped for the first selection.
			if (old != null) {
				listener.onTabUnselected(old);
			}
			listener.onTabSelected(tab);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selected != null) {
			View v = selected.view;
			// The tab's left and right in the strip match this view's content coordinates because
			// the strip sits at the content origin; the line covers the bottom indicatorHeight
			// pixels.
			canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(), getHeight(), indicatorPaint);
		}
	}

	public final class Tab {

		/**
		 * Each Tab makes its own view; newTab does not put it in the strip, addTab does.
		 */
		private final TabView view = new TabView(this);

		public Tab setText(CharSequence text) {
			view.mTextView.setText(text);
			// Returning this lets setText chain, as in addTab(newTab().setText(title)).
			return this;
		}
	}

	private class TabView extends LinearLayout implements OnClickListener {

		private final Tab tab;
		private final TextView mTextView;

		TabView(Tab tab) {
			super(TabLayout.this.getContext());
			this.tab = tab;
			setGravity(Gravity.CENTER);
			int pad = DeviceUtils.dpToPx(getContext(), 12);
			setPadding(pad, 0, pad, 0);
			mTextView = new TextView(getContext());
			// Colours given later reach this view through setTabTextColors' loop.
			if (textColors != null) {
				mTextView.setTextColor(textColors);
			}
			addView(mTextView);
			setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Tapping the already selected tab reports onTabReselected.
			selectTab(tab);
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(Tab tab);

		void onTabUnselected(Tab tab);

		void onTabReselected(Tab tab);
	}
}
