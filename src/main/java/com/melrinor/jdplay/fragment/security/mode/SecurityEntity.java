/*
 * Plain data holder for one security condition or mission: an int type code, a parameter byte
 * array, a Mac string that SecurityMode reads as hexadecimal, and a data string.
 */
package com.melrinor.jdplay.fragment.security.mode;

public class SecurityEntity {
	
	private int Type;
	
	private byte[] params = new byte[5];
	
	private String Mac;

	private String data;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public byte[] getParams() {
		return params;
	}

	public void setParams(byte[] params) {
		this.params = params;
	}

	public String getMac() {
		return Mac;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	

}
