/*
 * Bundles the device list and floor list with a default floor and room name, inheriting the MD5
 * behaviour of its base entity. Both lists start empty, so addDevices can be called on a new
 * instance, and the getters hand back the live lists rather than copies.
 */
package com.garrafen.jdsmart.common.entity;

import com.garrafen.jdsmart.common.entity.base.BaseMd5Entity;

import java.util.ArrayList;
import java.util.List;

public class JdSmartDevicesPack extends BaseMd5Entity {

    private String defaultFloor;
    private String defaultRoom;
    private List<JdSmartDevices> devicesList = new ArrayList<JdSmartDevices>();
    private List<JdSmartFloorBase> floors = new ArrayList<>();

    public String getDefaultRoom() {
        return defaultRoom;
    }

    public String getDefaultFloor() {
        return defaultFloor;
    }

    public void setDefaultFloor(String defaultFloor) {
        this.defaultFloor = defaultFloor;
    }

    public void setDefaultRoom(String defaultRoom) {
        this.defaultRoom = defaultRoom;
    }

    public List<JdSmartDevices> getDevicesList() {
        return devicesList;
    }

    public void setFloors(List<JdSmartFloorBase> floors) {
        this.floors = floors;
    }

    public List<JdSmartFloorBase> getFloors() {
        return floors;
    }

    /**
     * This replaces the list reference; later addDevices calls append to the list passed in here,
     * and passing null makes addDevices throw NullPointerException.
     */
    public void setDevicesList(List<JdSmartDevices> devicesList) {
        this.devicesList = devicesList;
    }

    public void addDevices(JdSmartDevices devices) {
        devicesList.add(devices);
    }
}
