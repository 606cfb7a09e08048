/*
 * Writes three profile files for one remote, then loads them in turn into a single
 * AirConditionerInfrared. Each load replaces what the previous one gave: each valid profile yields
 * its own command, and the empty file fails and leaves no current command.
 */
package melrinor.infrared.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melrinor.base.FileUtil;

/** Each profile loaded onto one remote gives that profile's codes, or fails. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionerInfraredTest {

	private static void profile(String rid, String content) throws IOException {
		// Writes the file into the external directory, named after the rid that loadProfile is
		// given.
		FileUtil.writeExternalFile("intrared/7/", rid + ".intared", content);
	}

	@Test
	public void eachLoadStandsOnItsOwnProfile() throws IOException {
		// The two profiles differ only in the key of their single command and in its src, 01 or
		// 02.
		profile("nofan", "{\"version\":3,\"zip\":0,\"rc_command\":\"{\\\"r__26_u0__p0\\\":{\\\"src\\\":\\\"01\\\"}}\"}");
		profile("fan", "{\"version\":3,\"zip\":0,\"rc_command\":\"{\\\"r_s0_26_u0__p0\\\":{\\\"src\\\":\\\"02\\\"}}\"}");
		profile("empty", "");
		AirConditionerInfrared air = new AirConditionerInfrared();
		assertTrue(air.loadProfile("nofan"));
		assertEquals("01", air.currentCommand());
		assertTrue(air.loadProfile("fan"));
		assertEquals("02", air.currentCommand());
		assertFalse(air.loadProfile("empty"));
		// The failed load also drops the 02 left by the load before it.
		assertNull(air.currentCommand());
	}
}
