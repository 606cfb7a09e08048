package com.melrinor.jdplay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melrinor.jdplay.AppHost;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.base.GuideActivity;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.node.activity.NodeControlActivity;
import com.melrinor.jdplay.fragment.node.activity.NodeSearchActivity;
import com.melrinor.jdplay.login.LoginModeChooseActivity;
import com.melrinor.jdplay.network.ApiUrls;
import com.melrinor.jdplay.setting.gateway.GatewayBaseInfoActivity;
import com.melrinor.jdplay.setting.gateway.SlaveGatewayBaseInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import melrinor.node.NodeManager;
import melrinor.widget.GraphicItem;
import melrinor.widget.SettingItemView;

/** The app's jobs, run as Android starts it, against the relay and API stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		host = new AppHost();
	}

	private ControlActivity main() throws Exception {
		// The cast fails when the start lands anywhere but the main screen.
		return (ControlActivity) host.loggedIn(false).launch(GuideActivity.class, 6000);
	}

	/**
	 * Joins the visible texts of the whole window, used for contains checks and as the failure
	 * message.
	 */
	private static String text(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView()).toString();
	}

	/**
	 * Reads the state of switch sn on node mac as the gateway last reported it.
	 */
	private static int data(String mac, int sn) {
		return NodeManager.getInstance().getNodeByMac(mac).getSwitchBySn(sn).getData();
	}

	@Test
	public void storedLoginConnectsAndTabsShowTheHome() throws Exception {
		ControlActivity main = main();
		String texts = text(main);
		for (String s : new String[] {"客厅面板", "卧室窗帘", "空调", "回家", "开门亮灯", "客厅"}) {
			assertTrue(s + " in " + texts, texts.contains(s));
		}
	}

	@Test
	public void switchPanelKeyTapComesBackAsNewState() throws Exception {
		Activity page = host.open(main(), "客厅面板", 1500);
		assertTrue(page instanceof NodeControlActivity);
		int before = data("0102", 5);
		// The first child of the key layout is the key for switch 5, the switch the assertion
		// reads.
		GraphicItem key = (GraphicItem) ((ViewGroup) page.findViewById(R.id.node_switch_layout)).getChildAt(0);
		key.performClick();
		host.run(1500);
		assertNotEquals(before, data("0102", 5));
	}

	@Test
	public void boxCurtainAndLightCommandsComeBack() throws Exception {
		ControlActivity main = main();
		Activity box = host.open(main, "主控盒", 1500);
		int box5 = data("0103", 5);
		((ViewGroup) box.findViewById(R.id.node_switch_layout)).getChildAt(0).performClick();
		host.run(1500);
		assertNotEquals(box5, data("0103", 5));
		// Back, then a short run, so AppHost destroys the finished page and resumes the main
		// screen before the next open.
		box.findViewById(R.id.Melrinor_Back).performClick();
		host.run(500);

		Activity curtain = host.open(main, "卧室窗帘", 1500);
		TextView percentage = (TextView) curtain.findViewById(R.id.curtain_percentage);
		curtain.findViewById(R.id.curtain_open).performClick();
		host.run(1500);
		// The percentage follows the gateway's report: 100% after open, 0% after close.
		assertEquals("100%", percentage.getText().toString());
		curtain.findViewById(R.id.curtain_close).performClick();
		host.run(1500);
		assertEquals("0%", percentage.getText().toString());
		curtain.findViewById(R.id.Melrinor_Back).performClick();
		host.run(500);

		Activity light = host.open(main, "餐厅灯", 1500);
		int on = data("0106", 1);
		((SettingItemView) light.findViewById(R.id.light_oc)).getSwitchButton().performClick();
		host.run(1500);
		assertNotEquals(on, data("0106", 1));
	}

	@Test
	public void manualSceneRunsAndAreaAllOnReachesTheGateway() throws Exception {
		ControlActivity main = main();
		GridView scenes = (GridView) main.findViewById(R.id.common_gridview);
		// 回家 turns the dining light to 100, 离家 turns it off
		int expected = data("0106", 1) == 0 ? 100 : 0;
		scenes.performItemClick(null, expected == 0 ? 1 : 0, 0);
		host.run(1500);
		assertEquals(expected, data("0106", 1));
		// the area tab starts on 卧室, whose member is the control box's first key
		main.findViewById(R.id.area_close).performClick();
		host.run(1500);
		// Closing the area sets the box's key 5 to 0, and opening it sets it back to 1.
		assertEquals(0, data("0103", 5));
		main.findViewById(R.id.area_open).performClick();
		host.run(1500);
		assertEquals(1, data("0103", 5));
	}

	@Test
	public void gatewayPagesShowInfoAndRefresh() throws Exception {
		ControlActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.id_device_grid_view);
		// Position 5 of the device grid opens the main gateway's page.
		grid.performItemClick(null, 5, 5);
		Activity gateway = host.run(1500);
		assertTrue(gateway instanceof GatewayBaseInfoActivity);
		String texts = text(gateway);
		assertTrue(texts, texts.contains("我的网关") && texts.contains(AppHost.SERIAL) && texts.contains("01.02.00.03"));
		gateway.findViewById(R.id.gateway_refresh_data).performClick();
		host.run(2000);
		// The refresh ends with the sync-finished toast.
		assertEquals(gateway.getString(R.string.str_finish_sycn), ShadowToast.getTextOfLatestToast());
		gateway.findViewById(R.id.Melrinor_Back).performClick();
		host.run(500);

		// The slave gateway is found by name, since open matches grid items by name.
		Activity slave = host.open(main, "二楼网关", 1500);
		assertTrue(slave instanceof SlaveGatewayBaseInfoActivity);
		texts = text(slave);
		assertTrue(texts, texts.contains("二楼网关") && texts.contains("A1B2C3D4E5F6") && texts.contains("01.02.00.01"));
	}

	@Test
	public void searchFindsNodeByNameAndOpensIt() throws Exception {
		ControlActivity main = main();
		main.findViewById(R.id.search_et_input).performClick();
		Activity search = host.run(1000);
		assertTrue(search instanceof NodeSearchActivity);
		((TextView) search.findViewById(R.id.search_et_input)).setText("窗帘");
		host.run(500);
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.search_lv_tips);
		list.performItemClick(null, 0, 0);
		assertEquals("卧室窗帘", ((TextView) host.run(1500).findViewById(R.id.Melrinor_Activity_Title)).getText().toString());
	}

	@Test
	public void unbindClearsLoginAndOpensLoginPage() throws Exception {
		ControlActivity main = main();
		// The avatar tap shows the unbind dialog; its positive button confirms.
		main.findViewById(R.id.usr_head).performClick();
		host.run(200);
		((AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.run(6000) instanceof LoginModeChooseActivity);
		// Unbinding leaves the stored token empty.
		assertEquals("", SettingPreference.getInstance(main).getPreferenceToken());
	}

	@Test
	public void backShowsExitPromptAndUpdateAsksBugly() throws Exception {
		ControlActivity main = main();
		// onKeyDown is called directly, so the prompt toast shows without any key dispatch.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.str_control_exit_prompt), ShadowToast.getTextOfLatestToast());
		// Cleared so only logs from the update check are searched.
		ShadowLog.clear();
		main.findViewById(R.id.check_updata).performClick();
		host.run(500);
		// Bugly's upgrade check logs the strategy it asks for
		boolean asked = false;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("CrashReport")) {
			asked |= l.msg.contains("requestGrayTactics");
		}
		assertTrue(asked);
	}

	@Test
	public void expiredTokenLeadsBackToLogin() throws Exception {
		ControlActivity main = (ControlActivity) host.loggedIn(true).launch(GuideActivity.class, 6000);
		((AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.run(1000) instanceof LoginModeChooseActivity);
	}

	@Test
	public void wrongTokenShowsTheLoginError() throws Exception {
		host.loggedIn(false);
		// Replaces only the token, keeping the serial, account and day that loggedIn stored, so
		// the login is refused with message 2.
		SettingPreference.getInstance(host.app).setPreferenceToken("not-a-token");
		ControlActivity main = (ControlActivity) host.launch(GuideActivity.class, 6000);
		assertTrue(text(main), text(main).contains(ApiUrls.LoginErrorMessages.messages[2]));
	}
}
