/*
 * Orders scene triggers with type 17 first, then by the low byte of the hexadecimal Mac, then by
 * type; unparsable Macs give 1.
 */
package com.melrinor.jdplay.fragment.scene.sort;

import com.melrinor.jdplay.fragment.scene.data.SceneTriggreData;

import java.util.Comparator;

public class SceneTriggerComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTrigger((SceneTriggreData) lhs, (SceneTriggreData) rhs);
    }

    public int compareByTrigger(SceneTriggreData data1, SceneTriggreData data2) {
        // 类型17的触发排在最前
        if(data1.getType() == 17 || data2.getType() == 17){
            // Boolean.compare(false, true) is -1, so when only data1 has type 17 it sorts first;
            // two type-17 triggers compare equal.
            return Boolean.compare(data2.getType() == 17, data1.getType() == 17);
        }
        int code = 1;
        try {
            int Mac1 = Integer.parseInt(data1.Mac, 16)&0x00FF;
            int Mac2 = Integer.parseInt(data2.Mac, 16)&0x00FF;
            code = Mac1 == Mac2 ? data1.getType() - data2.getType() : Mac1 - Mac2;
        } catch (NumberFormatException ex) {
        }
        return code;
    }
}
