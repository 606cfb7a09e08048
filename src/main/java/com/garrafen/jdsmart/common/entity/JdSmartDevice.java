/*
 * Describes one device: identity, type and subtype, an online flag, room and zone, plus an
 * optional control command. setJdSmartDevice refreshes the descriptive fields from another
 * instance but leaves the attached command object in place. A command set earlier therefore
 * survives a refresh of the device's details.
 */
package com.garrafen.jdsmart.common.entity;

/*
 设备
 */
public class JdSmartDevice {
    private String vendor;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String deviceSubType;
    /**
     * Kept as an int, not a boolean. The class puts no range on it, and it stays 0 until set.
     */
    private int online;
    private String roomId;
    private String zoneId;
    /**
     * Starts null and is changed only through setJdSmartCtrlCmd; setJdSmartDevice never touches
     * it.
     */
    private JdSmartCtrlCmd jdSmartCtrlCmd;

    /**
     * Takes the given device's fields except its command; a null device leaves this one unchanged.
     */
    public void setJdSmartDevice(JdSmartDevice device) {
        if (device != null) {
            vendor = device.vendor;
            deviceId = device.deviceId;
            deviceName = device.deviceName;
            deviceType = device.deviceType;
            deviceSubType = device.deviceSubType;
            online = device.online;
            roomId = device.roomId;
            zoneId = device.zoneId;
        }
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public JdSmartCtrlCmd getJdSmartCtrlCmd() {
        return jdSmartCtrlCmd;
    }

    public void setJdSmartCtrlCmd(JdSmartCtrlCmd jdSmartCtrlCmd) {
        this.jdSmartCtrlCmd = jdSmartCtrlCmd;
    }
}
