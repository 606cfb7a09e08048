/*
 * Holds one device control command as plain strings. Vendor, device id and scene number say where
 * it goes. The order, four values and group data are its payload. Instances are filled through
 * setters, or through setCtrlCmd when only the payload should change.
 */
package com.garrafen.jdsmart.common.entity;

/*
 设备控制命令
 */
public class JdSmartCtrlCmd {
    private String vendor;
    private String deviceId;
    /**
     * Spelled sceneNO here, while JdSmartScene and JdSmartSceneBind spell it sceneNo; each class's
     * accessors follow its own spelling.
     */
    private String sceneNO;
    private String order;
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String groupData;

    /**
     * Takes the order, values and group data of the given command; vendor, device id and scene
     * number stay.
     */
    public void setCtrlCmd(JdSmartCtrlCmd cmd) {
        // The fields are read straight from cmd, so a null cmd throws NullPointerException here.
        // JdSmartDevice.setJdSmartDevice checks for null instead.
        order = cmd.order;
        value1 = cmd.value1;
        value2 = cmd.value2;
        value3 = cmd.value3;
        value4 = cmd.value4;
        groupData = cmd.groupData;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSceneNO() {
        return sceneNO;
    }

    public void setSceneNO(String sceneNO) {
        this.sceneNO = sceneNO;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public String getGroupData() {
        return groupData;
    }

    public void setGroupData(String groupData) {
        this.groupData = groupData;
    }
}
