/*
 * Orders AreaData objects by ascending id; AreaDatas.add uses it to keep its list sorted.
 */
package com.melrinor.jdplay.fragment.area.comparator;

import com.melrinor.jdplay.fragment.area.data.AreaData;

import java.util.Comparator;

public class AreaIdComparator implements Comparator {

	public AreaIdComparator() {
        
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		// Any argument that is not an AreaData throws ClassCastException.
		return compareById((AreaData)lhs, (AreaData)rhs);
	}
	
	public int compareById(AreaData object1,AreaData object2){
		return object1.getId()-object2.getId();
	}

}
