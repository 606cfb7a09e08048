/*
 * Holds one scene: its position as id, its name, and a map whose select and cancel keys give the
 * drawable resource ids that SceneLoader fills in.
 */
package com.melrinor.jdplay.icon;

import java.util.Map;

/**
 * 情景数据定义<br/>
 * 
 */
public class SceneInfo {
    private int id;
    private String name;
    private Map<String, Integer> images;
    
    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Map<String, Integer> getImages() {
        return images;
    }

    public void setImages(Map<String, Integer> images) {
        this.images = images;
    }
}
