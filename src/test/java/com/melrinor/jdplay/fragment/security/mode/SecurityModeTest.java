/*
 * Checks that SecurityMode.clone(4) on a mode with id 1 gives a copy with id 4 and key "4".
 */
package com.melrinor.jdplay.fragment.security.mode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SecurityModeTest {

	@Test
	public void copyTakesTheNewIdAndKey() {
		SecurityMode copy = new SecurityMode(1).clone(4);
		assertEquals(4, copy.getId());
		assertEquals("4", copy.key);
	}
}
