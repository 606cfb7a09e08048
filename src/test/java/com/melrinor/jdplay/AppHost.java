package com.melrinor.jdplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.service.MelrinorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import gateway.GatewayServer;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.node.Node;
import standin.ApiStandIn;
import standin.YaokanStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Test-side host: does the part of Android that Robolectric records but does not deliver. It binds
 * MelrinorService, hands started services their intents, creates the activities the app starts and
 * runs the main looper in real time, so socket threads and local broadcasts get through.
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public AppHost() {
		// a new process: the singletons that hold an earlier test's application go
		for (Class<?> c : new Class<?>[] {SettingPreference.class, LocalBroadcastManager.class}) {
			try {
				Field instance = c.getDeclaredField("mInstance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		ServiceController<? extends Service> melrinor = service(MelrinorService.class.getName());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelrinorService.class),
				melrinor.get().onBind(new Intent(app, MelrinorService.class)));
	}

	/** Starts the relay, HTTP API and Yaokan stand-ins, once per JVM. */
	public static void startStandIns() throws IOException {
		if (System.getProperty("standin.gateway") == null) {
			System.setProperty("standin.gateway", "started");
			GatewayServer.start(6001);
		}
		ApiStandIn.start(new File("stubs"));
		YaokanStandIn.start(new File("stubs"));
	}

	/** Stores a login as the login page would, with the token the stand-ins hold for the home. */
	public AppHost loggedIn(boolean expired) throws IOException {
		Properties tokens = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("gateway.tokens"))) {
			tokens.load(in);
		}
		SettingPreference settings = SettingPreference.getInstance(app);
		settings.setPreferenceSerialNumber(SERIAL);
		settings.setPreferenceAccount("13800000000");
		settings.setPreferenceToken(tokens.getProperty(expired ? SERIAL + ".expired" : SERIAL));
		// logged in today, as HttpJsonData stores it, so no token refresh is due
		Calendar now = Calendar.getInstance();
		settings.setPreferenceTokenUpDay(now.get(Calendar.MONTH) * 30 + now.get(Calendar.DAY_OF_MONTH));
		return this;
	}

	public static final String SERIAL = "1234567890AB";

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> service(String name) {
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		return controller;
	}

	/** Starts an activity as the launcher would and runs the app for the given time. */
	public Activity launch(Class<? extends Activity> cls, long millis) {
		start(new Intent(app, cls).setAction(Intent.ACTION_MAIN));
		return run(millis);
	}

	private void start(Intent intent) {
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity on top. */
	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and delivers what the app starts, for about the given time. */
	public Activity run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				ComponentName c = i.getComponent();
				if (c == null) {
					ResolveInfo info = app.getPackageManager().resolveService(i, 0);
					c = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
				}
				service(c.getClassName()).withIntent(i).startCommand(0, 0);
			}
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				start(i);
			}
			for (int k = stack.size() - 1; k >= 0; k--) {
				ActivityController<? extends Activity> a = stack.get(k);
				if (a.get().isFinishing() && !a.get().isDestroyed()) {
					a.pause().stop().destroy();
					stack.remove(k);
					if (k == stack.size() && k > 0) {
						stack.get(k - 1).restart().resume();
					}
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		return stack.isEmpty() ? null : top();
	}

	/**
	 * Taps the main screen's grid cell of the node or IR device of that name and runs the page it
	 * opens for the given time.
	 */
	public Activity open(Activity main, String name, long millis) {
		GridView grid = (GridView) main.findViewById(R.id.id_device_grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object o = grid.getAdapter().getItem(i);
			if (o instanceof Node && name.equals(((Node) o).getName())
					|| o instanceof InfraredDeviceData && name.equals(((InfraredDeviceData) o).getName())) {
				grid.performItemClick(null, i, i);
				return run(millis);
			}
		}
		throw new AssertionError(name + " not in the grid");
	}

	/** The texts of the visible views under the given one. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(k)));
			}
		}
		return out;
	}
}
