/*
 * Collects scenes in insertion order. getScenes returns the live list, which starts empty and
 * accepts duplicates and nulls.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.ArrayList;
import java.util.List;

/*
 情景列表
 */
public class JdSmartScenes {
    private List<JdSmartScene> scenes = new ArrayList<>();

    public List<JdSmartScene> getScenes() {
        return scenes;
    }

    public void addScene(JdSmartScene scene) {
        scenes.add(scene);
    }
}
