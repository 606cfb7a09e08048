/*
 * Pairs a scene number with a list of control commands.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.List;

/*
 情景绑定的设备命令
 */
public class JdSmartSceneBind {
    private String sceneNo;
    /**
     * Starts null rather than empty, unlike the lists in JdSmartDevices and JdSmartScenes. The
     * setter keeps the caller's list reference.
     */
    private List<JdSmartCtrlCmd> cmdList;

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public List<JdSmartCtrlCmd> getCmdList() {
        return cmdList;
    }

    public void setCmdList(List<JdSmartCtrlCmd> cmdList) {
        this.cmdList = cmdList;
    }
}
