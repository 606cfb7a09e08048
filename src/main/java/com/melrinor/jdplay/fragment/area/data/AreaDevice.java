/*
 * One switch of one node placed in an area, named by the node Mac and the switch number.
 */
package com.melrinor.jdplay.fragment.area.data;

public class AreaDevice {
	public String Mac;

	public int sn;

	public boolean isOpen;

	public AreaDevice(String mac,int sn){
		Mac=mac;
		this.sn=sn;
	}
}
