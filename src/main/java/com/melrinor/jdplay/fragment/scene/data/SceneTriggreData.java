/*
 * A trigger node whose type is fixed at construction, with a Mac and three integer data fields set
 * directly.
 */
package com.melrinor.jdplay.fragment.scene.data;

/**
 * 触发器节点
 */
public class SceneTriggreData {
	
	public SceneTriggreData(int type) {
		super();
		this.type = type;
	}
	public int getType() {
		return type;
	}
	/** 触发器类型 */
	private int type = 0;
	public String Mac;
	public int data1;
	public int data2;
	public int data3;
}
