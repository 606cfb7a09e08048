/*
 * Orders scenes by ascending id through the raw Comparator interface; both arguments must be
 * SceneData or the cast throws ClassCastException.
 */
package com.melrinor.jdplay.fragment.scene.sort;

import com.melrinor.jdplay.fragment.scene.data.SceneData;

import java.util.Comparator;

public class SceneIdComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareById((SceneData) lhs, (SceneData) rhs);
    }

    public int compareById(SceneData data1, SceneData data2) {
        return data1.getId() - data2.getId();
    }
}
