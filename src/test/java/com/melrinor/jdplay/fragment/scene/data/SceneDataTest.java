/*
 * Checks that SceneData.setTriggreDatas reorders the list it is given, putting type-17 triggers
 * before type-81 ones. It also checks that clone(id, type) gives the new id and type and a key of
 * type*256+id.
 */
package com.melrinor.jdplay.fragment.scene.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SceneDataTest {

	/**
	 * Builds a trigger of the given type and sets its public Mac field directly.
	 */
	private static SceneTriggreData trigger(int type, String mac) {
		SceneTriggreData data = new SceneTriggreData(type);
		data.Mac = mac;
		return data;
	}

	@Test
	public void timedTriggersSortFirstAndCopiesTakeTheirSlot() {
		SceneData scene = new SceneData(5, 2);
		List<SceneTriggreData> triggers = new ArrayList<>(Arrays.asList(
				trigger(81, "0107"), trigger(17, "0109"), trigger(81, "0102"), trigger(17, "0108")));
		// The assertions read the local list, so the setter is expected to sort that same list
		// object.
		scene.setTriggreDatas(triggers);
		assertEquals(17, triggers.get(0).getType());
		assertEquals(17, triggers.get(1).getType());
		// The type-81 pair is reordered too: 0102 comes before 0107, though 0107 was given first.
		assertEquals("0102", triggers.get(2).Mac);

		SceneData copy = scene.clone(6, 3);
		assertEquals(6, copy.getId());
		assertEquals(3, copy.getType());
		// For id 6 and type 3 the key is 3*256+6 = 774.
		assertEquals(String.valueOf(3 * 256 + 6), copy.key);
	}
}
