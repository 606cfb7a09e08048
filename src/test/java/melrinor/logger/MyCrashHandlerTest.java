/*
 * Runs with MyCrashHandler.CatchExcep as the application, whose startup is expected to install a
 * MyCrashHandler as the default uncaught-exception handler. The test calls that handler directly
 * and checks three effects: the error file on external storage, a scheduled alarm, and a process
 * kill recorded by Robolectric.
 */
package melrinor.logger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** The crash application logs an uncaught exception, schedules the relaunch and ends the process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCrashHandler.CatchExcep.class)
public class MyCrashHandlerTest {

	@After
	public void uninstall() {
		// Clears the handler so it does not carry over into later tests in the same JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void crashIsLoggedAndRelaunchScheduled() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof MyCrashHandler);
		// Called directly instead of throwing, so the test thread keeps running.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		// A length above 0 shows the handler wrote something to the file.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "melrinor_home/error.txt").length() > 0);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// ShadowProcess records the kill rather than ending the JVM, so the test can check it.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
