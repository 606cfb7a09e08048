/*
 * One task node of a scene: the node type, Mac and action type are fixed at construction, while
 * the payload, serial and delay fields are public and set directly. lenght() reports the data
 * length the node needs from its node type and action type.
 */
package com.melrinor.jdplay.fragment.scene.data;

/**
 *  场景执行节点
 */
public class SceneTaskData {
	/** 主控类型 */
	private int NodeType;
	/** 主控 Mac 地址  */
	private String Mac;
	/** 动作类型  */
	private int EditType;
	
	public int data1;
	public int data2;
	public String data;
	public String Sn;//保存Mac序列号
	
	public int delay_data1;
	public int delay_data2;
	public int delay;//延时时间
	
	public SceneTaskData(int nodeType, String mac, int editType) {
		this.NodeType = nodeType;
		this.Mac = mac;
		this.EditType = editType;
	}

	public int getNodeType() {
		return NodeType;
	}

	public String getMac() {
		return Mac;
	}

	public int getEditType() {
		return EditType;
	}	
	
	// 按节点类型和动作类型计算数据长度
	public int lenght(){
		// Node types other than 15 always give 10. For type 15, actions 1 and 4 give 5, action 3
		// gives 30, action 2 gives 5 + 2 * data1 (data1 = 3 gives 11), and any other action gives
		// 0.
		int lenght = 10;
		switch (NodeType) {
		case 15:
			switch (EditType) {
			case 1:
			case 4:
				lenght = 5;
				break;
			case 2:
				lenght = 5 + data1*2;
				break;
			case 3:
				lenght = 30;
				break;
			default:
				lenght = 0;
				break;
			}
			break;
		}
		return lenght;
	}
}
