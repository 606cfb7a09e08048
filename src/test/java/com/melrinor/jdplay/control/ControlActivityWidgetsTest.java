/*
 * Robolectric tests that build ControlActivity and check how its widgets react: the security
 * switch, the area tabs and area pager, the bottom tabs, the scene page dots, service binding
 * after a pause and the device grid. setUp resets NodeManager and AreaDatas before building the
 * activity, so each test starts from what reset(true) and clear() leave behind. It then idles the
 * main looper so posted work has run before any assertion. Two tests read the started-service
 * queue, where the activity leaves a NetworkRequest under "request_data", to check the bytes it
 * would send.
 */
package com.melrinor.jdplay.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.MelrinorApplication;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.fragment.scene.wight.SceneViewPagerFragment;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.network.NetworkRequest;
import com.melrinor.jdplay.setting.gateway.GatewayBaseInfoActivity;

import java.lang.reflect.Field;
import java.time.Duration;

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

	/**
	 * Built in setUp, so each test gets a fresh activity over freshly reset singletons.
	 */
	private ControlActivity activity;

	@Before
	public void setUp() {
		// Only the constructor's effects are wanted; the instance is discarded.
		new AppHost();
		NodeManager.getInstance().reset(true);
		AreaDatas.getInstance().clear();
		activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
		// Runs tasks the activity and its fragments posted while being set up, so their views and
		// adapters exist before the tests look for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void securitySwitchOnlyShowsNoPermission() {
		SwitchButton fire = (SwitchButton) activity.findViewById(R.id.security_fire_switchbutton);
		// The expected result is that the click leaves the switch unchecked and shows only the
		// missing-permission toast.
		fire.performClick();
		assertFalse(fire.isChecked());
		assertEquals(activity.getString(R.string.str_host_missing_permission), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void areaTabsAndPagerFollowEachOther() {
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.area_tab);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.area_viewpager);
		// The tab strip shows one tab per area held by AreaDatas.
		assertEquals(AreaDatas.getInstance().size(), tabs.getTabCount());
		// AreaFragment starts on its fourth area
		assertEquals(3, tabs.getSelectedTabPosition());
		// Moving the pager must move the selected tab with it.
		pager.setCurrentItem(1);
		assertEquals(1, tabs.getSelectedTabPosition());
		((LinearLayout) tabs.getChildAt(0)).getChildAt(2).performClick();
		// The tab views sit in child 0 of the TabLayout, so the click on index 2 of that strip
		// selects the third tab, and the pager follows to page 2.
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void areaPickWithFewAreasDrivesTheAreaCommands() {
		// Areas 3 and 4 are removed before a second activity is built, so its area page sees fewer
		// areas and starts on tab 1 instead of 3.
		AreaDatas.getInstance().delete(3);
		AreaDatas.getInstance().delete(4);
		ControlActivity main = Robolectric.buildActivity(ControlActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = (TabLayout) main.findViewById(R.id.area_tab);
		assertEquals(1, tabs.getSelectedTabPosition());
		((LinearLayout) tabs.getChildAt(0)).getChildAt(0).performClick();
		// Drains every intent queued so far, so the next one read is the request from the
		// area_open click.
		while (shadowOf(main.getApplication()).getNextStartedService() != null) {
		}
		main.findViewById(R.id.area_open).performClick();
		// Takes the request the click queued for the network service.
		NetworkRequest sent = (NetworkRequest) shadowOf(main.getApplication()).getNextStartedService()
				.getSerializableExtra("request_data");
		// The expected packet is built by PacketBuilder from the arguments the area command should
		// use after tab 0 was picked.
		assertArrayEquals(PacketBuilder.buildRawPacket(1, 0, new byte[]{1, 0, 0}), sent.getBytes());
	}

	@Test
	public void bottomTabsFollowThePager() {
		((ViewPager) activity.findViewById(R.id.control_view_pager)).setCurrentItem(2);
		// Page 2 of the bottom pager selects the area tab and deselects the device tab.
		assertTrue(activity.findViewById(R.id.tab_area).isSelected());
		assertFalse(activity.findViewById(R.id.tab_device).isSelected());
	}

	@Test
	public void scenePagesRebuiltFromALaterPageKeepTheDotsInStep() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SceneViewPagerFragment pages = new SceneViewPagerFragment();
		// commitNow attaches the fragment and creates its view at once, which addPage and getView
		// below need.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commitNow();
		for (int i = 0; i < 4; i++) {
			pages.addPage(new View(host));
		}
		// Builds one dot per page; it runs again after the rebuild.
		pages.refreshIndicators();
		ViewPager pager = (ViewPager) pages.getView().findViewById(R.id.main_fragment_viewpager);
		// Jumps straight to the last of the four pages without smooth scrolling.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// After reset only two pages are added, so the old position 3 is past the end; both fields
		// must end up equal to wherever the pager now stands.
		pages.reset();
		pages.addPage(new View(host));
		pages.addPage(new View(host));
		pages.refreshIndicators();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pager.getCurrentItem(), pages.lastPage);
		assertEquals(pager.getCurrentItem(), pages.currentPage);
	}

	@Test
	public void pausedBeforeTheBindTakesNoServiceLater() throws Exception {
		// the bind that setUp's activity made is dropped, so this one resumes before its own
		Field bound = MelrinorApplication.class.getDeclaredField("service");
		// setAccessible lets reflection write the field whatever its declared access.
		bound.setAccessible(true);
		// With the application's service cleared, the next activity has to bind again instead of
		// reusing the one setUp's activity got.
		bound.set(activity.getApplication(), null);
		ControlActivity paused = Robolectric.buildActivity(ControlActivity.class).setup().pause().get();
		// Four seconds of looper time lets the pending bind finish after the pause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The paused activity must not have stored the service the late bind delivered.
		Field service = ControlActivity.class.getDeclaredField("melrinorService");
		service.setAccessible(true);
		assertNull(service.get(paused));
	}

	@Test
	public void firstCellUnderSearchHeaderIsHostAndOpensGatewayInfo() {
		GridView grid = (GridView) activity.findViewById(R.id.id_device_grid_view);
		// reset(true) leaves the node with MAC 0101 in place, and the grid is expected to show it
		// at adapter position 5.
		assertSame(NodeManager.getInstance().getNodeByMac("0101"), grid.getAdapter().getItem(5));
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		// Robolectric records the intent instead of starting the activity, so the target class can
		// be read from it.
		assertEquals(GatewayBaseInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
