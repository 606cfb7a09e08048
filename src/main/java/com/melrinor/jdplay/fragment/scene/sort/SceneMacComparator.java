/*
 * Orders scene tasks by the low byte of their hexadecimal Mac, then by edit type. For example,
 * "1A2" parses to 0x1A2, and masking keeps 0xA2 = 162. If either Mac fails to parse, compare
 * returns 1.
 */
package com.melrinor.jdplay.fragment.scene.sort;

import com.melrinor.jdplay.fragment.scene.data.SceneTaskData;

import java.util.Comparator;

public class SceneMacComparator implements Comparator{
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByMacThenEditType((SceneTaskData) lhs,(SceneTaskData) rhs);
    }

    public int compareByMacThenEditType(SceneTaskData data1, SceneTaskData data2){
        int code = 1;
        try{
            int Mac1 = Integer.parseInt(data1.getMac(), 16)&0xFF;
            int Mac2 = Integer.parseInt(data2.getMac(), 16)&0xFF;
            code = Mac1 == Mac2 ? data1.getEditType() - data2.getEditType() : Mac1 -Mac2;
        }catch(NumberFormatException ex){
        }
        return code;
    }
}
