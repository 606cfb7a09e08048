/*
 * Keeps one process-wide AutoSceneManager holding a lazily created map from string keys to
 * AutoSceneStatus and a running flag; reset empties the map and clears the flag.
 */
package com.melrinor.jdplay.fragment.scene.parse;

import com.melrinor.jdplay.fragment.scene.data.AutoSceneStatus;

import java.util.HashMap;
import java.util.Map;

public class AutoSceneManager {
    private static AutoSceneManager instance;
    private Map<String, AutoSceneStatus> statusMap;
    public boolean running = false;

    /**
     * Creation is guarded by the class lock, so concurrent first calls still share one instance.
     */
    public static AutoSceneManager getInstance() {
        synchronized (AutoSceneManager.class) {
            if (instance == null) {
                instance = new AutoSceneManager();
            }
            return instance;
        }
    }

    /**
     * The map is created on the first call, and reset only empties this same map object.
     */
    public Map<String, AutoSceneStatus> getStatusMap() {
        if (this.statusMap == null) {
            this.statusMap = new HashMap();
        }
        return this.statusMap;
    }

    public void reset() {
        if (this.statusMap != null) {
            this.statusMap.clear();
        }
        this.running = false;
    }
}
