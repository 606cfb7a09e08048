/*
 * Shows one swipeable page per stored area, with a tab bar of area names. Open and close buttons
 * send a command for the selected area, and a lights button appears only when the selected page
 * has an infrared device. refreshData rebuilds every page and tab from AreaDatas. It runs when the
 * view is created and on requestRefresh, and on resume or on becoming visible when the area update
 * flag is set. Otherwise those events post message 0, which refreshes each existing page and
 * copies the selected page's counts into the two counters.
 */
package com.melrinor.jdplay.fragment.area;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.fragment.node.light.LightControlActivityNew;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import melrinor.common.DeviceUtils;
import melrinor.widget.tablayout.TabLayout;

public class AreaFragment extends Fragment {
  private TabLayout tabLayout;
  private AreaDatas areaDatas;
  private ViewPager viewPager;
  private String[] titles;
  private AreaPagerAdapter pagerAdapter;
  private List<AreaPageFragment> pages = new ArrayList<>();
  private TextView openCountView, closeCountView;
  private ImageView lightsButton;
  /**
   * selectedIndex indexes both pages and areaDatas. It starts at the fourth tab and follows the tab
   * bar once all of a rebuild's tabs exist, so the first tab that a rebuild adds does not move it.
   */
  private int selectedIndex = 3;
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          refreshData();
          // 刷新数据后继续更新各页面
        case 0:
          // Every page refreshes, but only the page at selectedIndex writes the counters; when
          // selectedIndex is past the last page, the counters keep their old values.
          for (int i = 0; i < pages.size(); i++) {
            pages.get(i).refresh();
            if (i == selectedIndex) {
              openCountView.setText(String.valueOf(pages.get(i).onlineCount));
              closeCountView.setText(String.valueOf(pages.get(i).offlineCount));
            }
          }
          break;
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.area_fragment, container, false);
    initViews(view);
    return view;
  }

  private void initViews(View view) {
    this.tabLayout = (TabLayout) view.findViewById(R.id.area_tab);
    this.viewPager = (ViewPager) view.findViewById(R.id.area_viewpager);
    this.pagerAdapter = new AreaPagerAdapter(getChildFragmentManager());
    this.viewPager.setAdapter(pagerAdapter);
    this.tabLayout.setupWithViewPager(viewPager);
    this.tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.whitesmoke), ContextCompat.getColor(getContext(), R.color.white));
    this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        if (tabLayout.getTabCount() == titles.length) {
          selectedIndex = tabLayout.getSelectedTabPosition();
        }
        // Guards against a selectedIndex beyond the page list, for example when no areas are
        // stored.
        if (pages != null && pages.size() > selectedIndex) {
          AreaPageFragment page = pages.get(selectedIndex);
          openCountView.setText(String.valueOf(page.onlineCount));
          closeCountView.setText(String.valueOf(page.offlineCount));
          // The lights button's visibility changes only on tab selection, not in the handler's
          // refresh.
          lightsButton.setVisibility(pages.get(selectedIndex).hasInfraredDevice() ? View.VISIBLE : View.GONE);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    view.findViewById(R.id.area_open).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends request 99 with a raw packet for the selected area's id. The open payload {1,0,0}
        // and the close payload {0,0,0} differ only in the first byte. This needs areaDatas to
        // have an entry at selectedIndex.
        ServiceStarter.sendRequest(99, PacketBuilder.buildRawPacket(areaDatas.get(selectedIndex).getId(), 0, new byte[]{1, 0, 0}), getActivity());
      }
    });
    view.findViewById(R.id.area_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ServiceStarter.sendRequest(99, PacketBuilder.buildRawPacket(areaDatas.get(selectedIndex).getId(), 0, new byte[]{0, 0, 0}), getActivity());
      }
    });
    this.lightsButton = (ImageView) view.findViewById(R.id.area_lights_control);
    this.lightsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Opens the light control screen for the selected area, passing its id and a Type of 1.
        bundle.putInt("ID", areaDatas.get(selectedIndex).getId());
        bundle.putInt("Type", 1);
        Intent start = new Intent(getActivity(), LightControlActivityNew.class);
        start.putExtras(bundle);
        startActivity(start);
      }
    });
    this.openCountView = (TextView) view.findViewById(R.id.area_open_count);
    this.closeCountView = (TextView) view.findViewById(R.id.area_close_count);

    // Runs after the counters and the lights button are found, because reattaching the tab bar
    // inside refreshData can fire tab selection, which writes to them.
    refreshData();
  }

  /**
   * 刷新数据
   */
  private void refreshData() {
    // Pages and titles are rebuilt from scratch. The adapter's POSITION_NONE makes the pager drop
    // the old page fragments on the notify below.
    pages.clear();
    viewPager.removeAllViews();
    this.areaDatas = AreaDatas.getInstance();
    titles = new String[areaDatas.size()];
    if (tabLayout.getTabCount() > 0) {
      tabLayout.removeAllTabs();
    }
    tabLayout.setupWithViewPager(null);
    for (int i = 0; i < areaDatas.size(); i++) {
      tabLayout.addTab(tabLayout.newTab().setText(areaDatas.get(i).getName()));
      titles[i] = areaDatas.get(i).getName();
      AreaPageFragment fragment = new AreaPageFragment();
      fragment.setAreaData(areaDatas.get(i));
      pages.add(fragment);
    }
    pagerAdapter.notifyDataSetChanged();
    // The limit equals the page count, so the pager keeps every page's views instead of destroying
    // those off screen.
    viewPager.setOffscreenPageLimit(pages.size());
    // Clamps to the last tab when there are no more tabs than selectedIndex. For example, 5 tabs
    // with index 7 become 4, and 2 tabs with index 3 become 1.
    if (tabLayout.getTabCount() > 0 && tabLayout.getTabCount() <= selectedIndex) {
      selectedIndex = tabLayout.getTabCount() - 1;
    }
    viewPager.setCurrentItem(selectedIndex);
    tabLayout.setupWithViewPager(viewPager);
    // Clearing the flag makes the next resume or visibility change do a plain page refresh instead
    // of another rebuild.
    SettingPreference.getInstance(getActivity()).setPreferenceAreaUpdate(false);
    adjustTabPadding(tabLayout);
  }

  //调整Tab居中且两边的padding
  public void adjustTabPadding(final TabLayout tabLayout) {
    // Posted so it runs after the tab bar has laid out and text widths are known. A width that is
    // still 0 falls back to an unspecified measure.
    tabLayout.post(new Runnable() {
      @Override
      public void run() {
        try {
          LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
          int dp_10 = DeviceUtils.dpToPx(tabLayout.getContext(), 10.0F);
          for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            //拿到tabView,因为这是私有化的变量，所以我们只能使用反射获取
            //拿到tabView的mTextView属性
            Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
            mTextViewField.setAccessible(true);
            // 拿到mTextViewField作用的对象
            TextView mTextView = (TextView) mTextViewField.get(tabView);

            tabView.setPadding(0, 0, 0, 0);

            //设置tab左右间距为10dp
            int width = mTextView.getWidth();
            if (width == 0) {
              mTextView.measure(0, 0);
              width = mTextView.getMeasuredWidth();
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Each tab is sized to exactly its text width with 10dp on each side.
            params.width = width;
            params.leftMargin = dp_10;
            params.rightMargin = dp_10;
            tabView.setLayoutParams(params);

            tabView.invalidate();
          }

        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      // Makes the same choice as onResume: a rebuild when the area update flag is set, otherwise a
      // plain handler refresh.
      if (SettingPreference.getInstance(getActivity()).getPreferenceAreaUpdate()) {
        refreshData();
      } else {
        this.handler.sendEmptyMessage(0);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (SettingPreference.getInstance(getActivity()).getPreferenceAreaUpdate()) {
      refreshData();
    } else {
      this.handler.sendEmptyMessage(0);
    }
  }

  public void stopRefresh() {
    // Removes every pending message, including a requested rebuild.
    this.handler.removeCallbacksAndMessages(null);
  }

  public void scheduleRefresh() {
    // Coalesces bursts: while a message 0 is pending, further calls add nothing.
    if (!this.handler.hasMessages(0)) {
      this.handler.sendEmptyMessageDelayed(0, 100);
    }
  }

  public void requestRefresh() {
    // Message 1 rebuilds the pages from AreaDatas and then refreshes them.
    this.handler.sendEmptyMessage(1);
  }

  /**
   * Pages come from the outer pages list, so that list should change only through refreshData,
   * which notifies this adapter.
   */
  private class AreaPagerAdapter extends FragmentStatePagerAdapter {

    AreaPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      return pages.get(position);
    }

    @Override
    public int getCount() {
      return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE tells the pager that every current page is gone, so each
      // notifyDataSetChanged destroys the old fragments and asks getItem for the new instances.
      return POSITION_NONE;
    }
  }
}
