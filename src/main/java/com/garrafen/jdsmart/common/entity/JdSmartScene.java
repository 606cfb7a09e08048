/*
 * Describes one scene by a scene number and a separate scene id, plus its name, room and vendor.
 * JdSmartSceneBind carries a field of the same name, sceneNo, next to its command list.
 */
package com.garrafen.jdsmart.common.entity;

/*
 情景
 */
public class JdSmartScene {
    private String sceneNo;
    private String sceneId;
    private String sceneName;
    private String roomId;
    private String vendor;

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
