/*
 * Groups devices under one vendor. The list starts empty, and getDevices returns the live list, so
 * callers that add to it change this object directly.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.ArrayList;
import java.util.List;

/*
 设备列表
 */
public class JdSmartDevices {
    private String vendor;
    private List<JdSmartDevice> devices = new ArrayList<>();

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public List<JdSmartDevice> getDevices() {
        return devices;
    }

    public void addDevice(JdSmartDevice device) {
        devices.add(device);
    }
}
