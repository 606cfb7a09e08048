package com.melrinor.jdplay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.setting.gateway.GatewayBaseInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melrinor.node.NodeManager;
import melrinor.widget.SwitchButton;
import melrinor.widget.tablayout.TabLayout;

/** The main screen's tabs, with the widgets their pages are built of. */
@RunWith(RobolectricTestRunner.class)
public class ControlActivityWidgetsTest {

	private ControlActivity activity;

	@Before
	public void setUp() {
		new AppHost();
		NodeManager.getInstance().reset(true);
		AreaDatas.getInstance().clear();
		activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void securitySwitchOnlyShowsNoPermission() {
		SwitchButton fire = (SwitchButton) activity.findViewById(R.id.security_fire_switchbutton);
		fire.performClick();
		assertFalse(fire.isChecked());
		assertEquals(activity.getString(R.string.str_host_missing_permission), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void areaTabsAndPagerFollowEachOther() {
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.area_tab);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.area_viewpager);
		assertEquals(AreaDatas.getInstance().size(), tabs.getTabCount());
		// AreaFragment starts on its fourth area
		assertEquals(3, tabs.getSelectedTabPosition());
		pager.setCurrentItem(1);
		assertEquals(1, tabs.getSelectedTabPosition());
		((LinearLayout) tabs.getChildAt(0)).getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void firstCellUnderSearchHeaderIsHostAndOpensGatewayInfo() {
		GridView grid = (GridView) activity.findViewById(R.id.id_device_grid_view);
		assertSame(NodeManager.getInstance().getNodeByMac("0101"), grid.getAdapter().getItem(5));
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		assertEquals(GatewayBaseInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
