/*
 * Node Mac and type, plus Open and Close values that both start at 0xAA.
 */
package com.melrinor.jdplay.fragment.area.data;

public class AreaNodeData {
	public String Mac;

	public int NodeType = 0;
	
	
	public int Open=0xAA;
	
	public int Close=0xAA;
}
