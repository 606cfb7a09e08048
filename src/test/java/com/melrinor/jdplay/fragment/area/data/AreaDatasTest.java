/*
 * Checks the AreaDatas singleton: sorting by id, deleting and finding by id, and clone giving the
 * new id and key.
 */
package com.melrinor.jdplay.fragment.area.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AreaDatasTest {

	@Test
	public void sortsByIdAndFindsByKey() {
		AreaDatas areas = AreaDatas.getInstance();
		areas.clear();
		areas.add(new AreaData(0));
		// One add after clear gives five areas, so clear leaves four; id 0 sorts first.
		assertEquals(5, areas.size());
		assertEquals(0, areas.getByPosition(0).getId());
		areas.delete(3);
		assertFalse(areas.contains(3));
		assertNull(areas.getByID(3));
		assertEquals(4, areas.getByID(4).getId());
		AreaData copy = areas.getByID(4).clone(7);
		assertEquals(7, copy.getId());
		assertEquals("7", copy.key);
	}
}
