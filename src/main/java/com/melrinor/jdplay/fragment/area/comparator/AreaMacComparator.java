/*
 * Orders AreaDevice objects by the low byte of their hex Mac, then by switch number.
 */
package com.melrinor.jdplay.fragment.area.comparator;

import com.melrinor.jdplay.fragment.area.data.AreaDevice;

import java.util.Comparator;

public class AreaMacComparator implements Comparator {

	public AreaMacComparator() {
        
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByMac((AreaDevice)lhs, (AreaDevice)rhs);
	}
	
	// orders by the low byte of the hex mac, then by switch number
	public int compareByMac(AreaDevice object1,AreaDevice object2){
		int result=0;
		try {
			// Example: "1A2B" gives 0x2B=43 and "0003" gives 3, so the result is 40 and the first
			// device sorts later.
			result = (Integer.parseInt(object1.Mac, 16) & 255) - (Integer.parseInt(object2.Mac, 16) & 255);
			if (result == 0)
				result = object1.sn - object2.sn;
			return result;
		}catch (NumberFormatException ignored){
			// A Mac that does not parse as hex returns 1 whatever the order of the arguments.
			return 1;
		}
	}

}
