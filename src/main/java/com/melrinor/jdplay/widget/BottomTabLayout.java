/*
 * Bottom navigation bar that inflates four tab views into itself and keeps one of them marked
 * selected, optionally kept in step with a ViewPager. A tab click goes through selectTab, which
 * marks the matching tab, stores its index in selectedPosition, moves the pager to that page and
 * notifies the listener. A page change in the pager goes through PageChangeListener, which updates
 * the same state and listener without moving the pager. A tab's index in tabIds is also its page
 * index in the pager.
 */
package com.melrinor.jdplay.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.melrinor.jdplay.R;

import melrinor.widget.BootomTabView;

public class BottomTabLayout extends LinearLayout {

	/**
	 * The order of these ids fixes each tab's position, for example tab_area is position 2 and
	 * page 2 of the pager.
	 */
	private int []tabIds = {R.id.tab_scene,R.id.tab_device,R.id.tab_area,R.id.tab_security};
	private BootomTabView[] tabViews;

	/**
	 * Starts on position 1 (tab_device). init selects it from the constructor, before any listener
	 * or pager can be set, so nobody is notified of this first selection.
	 */
	private int selectedPosition = 1;

	public BottomTabLayout(Context context) {
		super(context);
		init(context);
	}

	public BottomTabLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomTabLayout(Context context, @Nullable AttributeSet attrs , int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private OnTabSelectedListener tabSelectedListener;
	public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener){
		this.tabSelectedListener = tabSelectedListener;
	}
	public int getSelectedTabPosition(){
		return selectedPosition;
	}

	/**
	 * Inflating with this as root adds the layout's children to this bar. Every id in tabIds must
	 * resolve to a BootomTabView, otherwise the cast or the click-listener call fails.
	 */
	private void init(final Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.main_bottom_layout, this);

		tabViews = new BootomTabView[tabIds.length];
		for (int i = 0; i < tabIds.length; i++) {
			tabViews[i] = (BootomTabView) rootView.findViewById(tabIds[i]);
			tabViews[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked view's id is passed on, and selectTab maps it back to an index.
					selectTab(v.getId());
				}
			});
		}
		selectTab(tabIds[selectedPosition]);
	}

	/**
	 * Scans every tab, so the previous selection is cleared in the same pass. An id that is not in
	 * tabIds deselects all tabs and leaves selectedPosition and the listener untouched.
	 */
	private void selectTab(int id){
		for (int i = 0; i < tabIds.length; i++) {
			if (id == tabIds[i]){
				tabViews[i].setSelected(true);
				selectedPosition = i;
				// The pager is moved only when its adapter has more than i pages, so pages that do
				// not exist are never requested.
				if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount()>i){
					viewPager.setCurrentItem(i);
				}
				if (tabSelectedListener != null){
					tabSelectedListener.onTabSelected(i);
				}
			}else {
				tabViews[i].setSelected(false);
			}
		}
	}

	/**
	 * Set only through setupWithViewPager, and read by selectTab and onAttachedToWindow.
	 */
	ViewPager viewPager;
	private PageChangeListener pageListener;

	/**
	 * Detaching from the previous pager first stops an old pager from still driving this bar. A
	 * single PageChangeListener instance is reused across pagers.
	 */
	public void setupWithViewPager(@Nullable ViewPager viewPager){
		if (this.viewPager != null && pageListener != null){
			this.viewPager.removeOnPageChangeListener(pageListener);
		}

		if (viewPager != null){
			this.viewPager = viewPager;
			if (pageListener == null){
				pageListener = new PageChangeListener();
			}
			viewPager.addOnPageChangeListener(pageListener);
			// Syncs the tabs to the pager's current page. If that page is past the last tab (for
			// example item 5 with four tabs), the current selection is kept.
			if (this.viewPager.getCurrentItem() < tabIds.length){
				selectTab(tabIds[this.viewPager.getCurrentItem()]);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Binds on its own when the bar sits directly inside a ViewPager and none was set before.
		if (viewPager == null){
			ViewParent vp = getParent();
			if (vp instanceof ViewPager){
				setupWithViewPager((ViewPager) vp);
			}
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Compares every tab with position, so only the tab at that index stays selected. The
			// listener is told the page index.
			selectedPosition = position;
			for (int i = 0; i < tabViews.length; i++) {
				tabViews[i].setSelected(i == position);
			}
			if (tabSelectedListener != null){
				tabSelectedListener.onTabSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	public interface OnTabSelectedListener{
		void onTabSelected(int position);
	}
}
