/*
 * Hosts a ViewPager of page views supplied by the caller, with a row of dot indicators beneath it.
 * views and indicators are parallel lists: addPage appends one page and one dot, refreshIndicators
 * passes the list to the adapter and rebuilds the dot row, and reset empties both. lastPage and
 * currentPage track which dot is focused, and the page listener moves focus once a scroll settles.
 * The inner adapter answers POSITION_NONE for a number of queries after each change, equal to the
 * new page count, so the pager rebuilds its pages.
 */
package com.melrinor.jdplay.fragment.scene.wight;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrinor.jdplay.R;

import java.util.ArrayList;
import java.util.List;

public class SceneViewPagerFragment extends Fragment {
    private Context context;
    private ViewPager viewPager;
    private List<View> views;
    private List<ImageView> indicators;
    private ScenePagerAdapter adapter;
    private LinearLayout indicatorlay;


    /**
     * lastPage is the dot currently drawn as focused, and currentPage is the page the pager last
     * selected.
     */
    public int lastPage = 0;
    public int currentPage = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // addPage needs this context and the lists made in initLists, so pages are added only
        // after onCreateView.
        this.context = getContext();
        View view = inflater.inflate(R.layout.scene_manual_layout, container, false);
        initLists();
        initViews(view);
        return view;
    }

    private void initLists() {
        views = new ArrayList<>();
        indicators = new ArrayList<>();
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.main_fragment_viewpager);
        indicatorlay = (LinearLayout) view.findViewById(R.id.viewpagetag);
        // The adapter holds the same list object as views, so addPage changes its contents at
        // once, but the pager is not told until setPages.
        adapter = new ScenePagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only records the page; the dots are updated when the scroll becomes idle.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dots change only once scrolling settles, moving focus from lastPage to
                // currentPage.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    indicators.get(lastPage).setImageResource(R.drawable.unfocus);
                    indicators.get(currentPage).setImageResource(R.drawable.focus);

                    // If the scroll ended on the same page, the two calls above hit one dot, and
                    // it ends focused.
                    lastPage = currentPage;
                }
            }
        });
    }

    /**
     * The page stays hidden, and its dot outside the row, until refreshIndicators runs.
     */
    public void addPage(View page) {
        views.add(page);
        indicators.add(new ImageView(context));
    }

    public void reset() {
        // With no pages nothing is done. Otherwise the pager's children are removed without a
        // layout request and the adapter is notified of zero pages. The dot row stays on screen
        // until refreshIndicators rebuilds it.
        if (views.size() > 0) {
            viewPager.removeAllViewsInLayout();
            views.clear();
            indicators.clear();
            adapter.setPages(views);
        }
    }

    public void refreshIndicators() {
        // Notify the adapter first, then rebuild every dot unfocused and focus the pager's page,
        // which the dots then follow from. Margins are in pixels.
        adapter.setPages(views);
        indicatorlay.removeAllViews();
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(R.drawable.unfocus);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            indicatorlay.addView(indicators.get(i), params);
        }
        // With no dots there is nothing to focus, and the page counters keep their values.
        if (!indicators.isEmpty()) {
            // The index is clamped to the last dot; for example, with the pager on item 4 and
            // three dots, dot 2 is focused.
            lastPage = currentPage = Math.min(viewPager.getCurrentItem(), indicators.size() - 1);
            indicators.get(lastPage).setImageResource(R.drawable.focus);
        }
    }

    private class ScenePagerAdapter extends PagerAdapter {
        /**
         * Number of upcoming getItemPosition calls that will still answer POSITION_NONE.
         */
        private int refreshCount = 0;
        private List<View> pages;

        ScenePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        void setPages(List<View> pages) {
            this.pages = pages;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page itself, since the list may already hold other pages or none.
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before the base notify, because ViewPager queries getItemPosition for its
            // current pages during that call.
            refreshCount = this.getCount();
            super.notifyDataSetChanged();
        }

        // 数据刷新后的若干次查询返回 POSITION_NONE，强制重建页面
        @Override
        public int getItemPosition(Object object) {
            // For example, after setPages with four pages the next four queries return
            // POSITION_NONE; later ones fall through to the base answer.
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

    }
}
