/*
 * Acts as the host platform driving CustomSmartHost, printing each callback it gets and collecting
 * the lines in the list that play returns. play first waits on pump until the device-change
 * listener sees code 62, then pumps five more times. It then lists devices and scenes, controls
 * devices found by type, runs the first scene, creates a scene and binds a command to it, and
 * sends a voice text. Queries hand their data back through the shared last field, which play
 * parses right after each call, so those calls must call back before they return.
 */
package com.garrafen.jdsmart.example;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrafen.jdsmart.common.entity.JdSmartCtrlCmd;
import com.garrafen.jdsmart.common.entity.JdSmartScene;
import com.garrafen.jdsmart.open.CustomSmartHost;
import com.garrafen.support.jdbase.JdbaseCallback;
import com.garrafen.support.jdbase.aidl.IAidlCallback;
import com.melrinor.jdplay.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the smart-home host platform: calls CustomSmartHost as a host would and prints every
 * callback it gets. pump runs Android's part (looper, services) for a short while.
 */
public class HostExample {

	/**
	 * Holds every printed line in arrival order; play returns this list itself.
	 */
	private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Data of the latest print callback; read at once after getAllDevices, getScenes and
	 * createScene.
	 */
	private String last;
	/**
	 * Volatile because the device-change callback sets it and the wait loop in play reads it.
	 */
	private volatile boolean synced;

	/**
	 * Builds a callback that prints and collects "call -> code data" and keeps data in last.
	 */
	private JdbaseCallback print(final String call) {
		return new JdbaseCallback() {
			@Override
			public void onResult(int code, String data, String extra) {
				String line = call + " -> " + code + " " + data;
				System.out.println(line);
				lines.add(line);
				last = data;
			}
		};
	}

	/** Runs the example under Robolectric, with the app's process and the stand-ins. */
	@RunWith(RobolectricTestRunner.class)
	public static class Play {
		@Test
		public void play() throws Exception {
			AppHost.startStandIns();
			final AppHost app = new AppHost().loggedIn(false);
			run(app.app, new Runnable() {
				@Override
				public void run() {
					app.run(300);
				}
			});
		}
	}

	/** Runs the host's part and returns the callback lines it printed. */
	public static List<String> run(Context context, Runnable pump) {
		return new HostExample().play(context, pump);
	}

	private List<String> play(Context context, Runnable pump) {
		CustomSmartHost host = new CustomSmartHost();
		host.init(context);
		host.registerDeviceChange(new JdbaseCallback() {
			@Override
			public void onResult(int code, String data, String extra) {
				String line = "deviceChange -> " + code + " " + data;
				System.out.println(line);
				lines.add(line);
				// 62: the devices are synced.
				synced |= code == 62;
			}
		});
		// Waits for the sync, then a little longer: the app's own relay login syncs once more.
		for (int i = 0; i < 100 && !synced; i++) {
			pump.run();
		}
		// Five more pumps after the sync, whether or not the sync was seen within the 100 tries.
		for (int i = 0; i < 5; i++) {
			pump.run();
		}

		host.getAllDevices(print("getAllDevices"));
		// A null last here would fail the parse, so getAllDevices has to answer synchronously.
		JSONArray devices = JSON.parseObject(last).getJSONArray("devices");
		host.getScenes(print("getScenes"));
		JSONArray scenes = JSON.parseObject(last).getJSONArray("scenes");

		// When no device has the type, find returns "none" and the command still goes out with
		// that id.
		control(host, pump, find(devices, "27"), "on", null, null);
		control(host, pump, find(devices, "2"), "move to level", "50", null);
		// Sent without control because the colour command also needs value3 and value4, which
		// control cannot set.
		JdSmartCtrlCmd rgb = cmd(find(devices, "1"), "set", "COLOR_LAMP_MODE_RGB", "#FF8000");
		rgb.setValue3("200");
		rgb.setValue4("0");
		host.controlDevice(rgb, print("controlDevice light"));
		pump.run();
		String air = find(devices, "5");
		// The first command to the air conditioner fetches its code table when none is stored.
		control(host, pump, air, "open", null, null);
		control(host, pump, air, "set", "air_condition_mode_level", "heating");
		control(host, pump, air, "move to level", "24", null);

		// The first listed scene is run only when the gateway reports at least one.
		if (!scenes.isEmpty()) {
			host.controlScene(scenes.getObject(0, JdSmartScene.class), print("controlScene"));
			pump.run();
		}
		JdSmartScene scene = new JdSmartScene();
		scene.setSceneName("回家");
		host.createScene(scene, print("createScene"));
		// Read back from last so the bind below uses the scene number createScene assigned.
		scene = JSON.parseObject(last, JdSmartScene.class);
		JdSmartCtrlCmd bind = cmd(find(devices, "27"), "off", null, null);
		bind.setSceneNO(scene.getSceneNo());
		// The single command goes in a mutable ArrayList rather than the fixed-size singletonList.
		host.createSceneBind(new ArrayList<>(Collections.singletonList(bind)), print("createSceneBind"));
		host.getSceneBind(scene, print("getSceneBind"));

		// setVoiceText takes an IAidlCallback, so this one forwards each result to a print
		// callback.
		host.setVoiceText("打开客厅灯", new IAidlCallback() {
			@Override
			public void onResult(int code, String data, String extra) {
				print("setVoiceText").onResult(code, data, extra);
			}
		});
		pump.run();
		return lines;
	}

	/**
	 * Returns the deviceId of the first device whose deviceType equals type, or "none".
	 */
	private static String find(JSONArray devices, String type) {
		for (int i = 0; i < devices.size(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (type.equals(d.getString("deviceType"))) {
				return d.getString("deviceId");
			}
		}
		return "none";
	}

	private static JdSmartCtrlCmd cmd(String deviceId, String order, String value1, String value2) {
		JdSmartCtrlCmd cmd = new JdSmartCtrlCmd();
		cmd.setDeviceId(deviceId);
		cmd.setOrder(order);
		cmd.setValue1(value1);
		cmd.setValue2(value2);
		return cmd;
	}

	/**
	 * Pumps once after each command so its replies and reports arrive before the next command.
	 */
	private void control(CustomSmartHost host, Runnable pump, String deviceId, String order, String value1, String value2) {
		host.controlDevice(cmd(deviceId, order, value1, value2), print("controlDevice " + deviceId + " " + order));
		pump.run();
	}
}
