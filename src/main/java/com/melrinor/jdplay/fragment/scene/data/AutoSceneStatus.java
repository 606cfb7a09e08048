/*
 * Both values are fixed by the constructor and exposed only through getters. Recording a new
 * cooldown therefore means creating a new instance.
 */
package com.melrinor.jdplay.fragment.scene.data;

/**
 * 自动场景的冷却状态：冷却时间（分钟）及记下它时的系统时间（毫秒）。
 */
public class AutoSceneStatus {

	private int CDTime;

	private long sysTime;

	public AutoSceneStatus(int CDTime, long sysTime) {
		this.CDTime = CDTime;
		this.sysTime = sysTime;
	}

	public int getCDTime() {
		return CDTime;
	}

	public long getSysTime() {
		return sysTime;
	}
}
