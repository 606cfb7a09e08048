/*
 * Holds one area: its id, that id as a string key (which AreaDatas lookups match on), a display
 * name, a bound Mac with a bind id, and a device list that is created lazily. clone(newID) copies
 * the area under a new id and key.
 */
package com.melrinor.jdplay.fragment.area.data;

import java.util.ArrayList;
import java.util.List;

public class AreaData implements Cloneable {
	public String key;
	
	private int id = 0;

	private String Name = "";

	private String BindMac = "0000";
	
	private int BindMacID =0;

	private List<AreaDevice> mData;

	public AreaData(int id) {
		super();
		this.id = id;
		this.key = String.valueOf(id);
		this.Name = "区域"+id;
	}

	public int getId() {
		return id;
	}

	/**
	 * The key is not updated here, so key-based lookups in AreaDatas still find the area under its
	 * old id.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getBindMac() {
		return BindMac;
	}

	public void setBindMac(String bindMac) {
		BindMac = bindMac;
	}

	public int getBindMacID() {
		return BindMacID;
	}

	public void setBindMacID(int bindMacID) {
		BindMacID = bindMacID;
	}

	/**
	 * Created on first access, so callers never get null, even after setDevices(null).
	 */
	public List<AreaDevice> getDevices() {
		if (mData==null) 
			mData=new ArrayList<AreaDevice>();
		return mData;
	}

	public void setDevices(List<AreaDevice> mData) {
		this.mData = mData;
	}
	
	public AreaData clone(int newID) {
		// If cloning fails, this fresh area with default fields and an empty device list is what
		// gets returned.
		AreaData copy = new AreaData(newID);
		try {
			// super.clone() is a shallow copy, so the clone shares this area's device list. It
			// takes the new id and key.
			copy = (AreaData) super.clone();
			copy.id = newID;
			copy.key = String.valueOf(newID);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}	
}
