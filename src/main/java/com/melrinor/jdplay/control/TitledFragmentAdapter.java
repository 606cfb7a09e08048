/*
 * Feeds a fixed list of fragments and their tab titles to a ViewPager, matching each page position
 * to the same index in both the fragment list and the title array. The adapter keeps the caller's
 * list and array by reference, so later edits to them show up on the next pager query.
 */
package com.melrinor.jdplay.control;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TitledFragmentAdapter extends FragmentPagerAdapter {

  // 页面列表
  private ArrayList<Fragment> fragments = null;

  // 标题内容
  private String[] titles = null;

  public TitledFragmentAdapter(FragmentManager fm,
                               ArrayList<Fragment> fragments, String[] title) {
    super(fm);
    this.fragments = fragments;
    this.titles = title;
  }

  /**
   * 根据ViewPager的当前页面位置，获取当前Item的页面对象
   */
  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  /**
   * 获取当前ViewPager的显示页面的数目
   */
  @Override
  public int getCount() {
    return fragments.size();
  }

  /**
   * 设置每一个Item的Index，使用默认实现
   *
   * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
   */
  @Override
  public int getItemPosition(Object object) {
    // The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged never replaces
    // a page that was already created.
    return super.getItemPosition(object);
  }

  /**
   * 获取指定位置的Item与Indicator关联的文字标题
   */
  @Override
  public CharSequence getPageTitle(int position) {
    // titles needs at least getCount() entries; a shorter array throws
    // ArrayIndexOutOfBoundsException for the later pages.
    return titles[position];
  }

}
