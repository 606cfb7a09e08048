/*
 * Serializable record that ties one node, given by Mac and id, to a linked target given by type,
 * Mac and id, with an action code and raw parameter bytes.
 */
package melrinor.node;

import java.io.Serializable;

public class Linkage implements Serializable{

	
	private String Mac;		
	private int _id;
	private int LinkType;
	private String LinkMac;
	private int LinkID;
	/**
	 * The setter stores the caller's array and the getter hands that same array back, so edits
	 * through either show in this linkage.
	 */
	private byte[] Params;
	private int Action;

		
	public int getId() {
		return _id;
	}


	public String GetMac()
	{
		return Mac;
	}
	
	/**
	 * Mac and id have no setters; Node.getLinkageByID and RemoveLinkageByID match on this id.
	 */
	public Linkage(String Mac,int _id)
	{
		this.Mac=Mac;
		this._id=_id;
	}

	public int getLinkType() {
		return LinkType;
	}

	public void setLinkType(int linkType) {
		LinkType = linkType;
	}

	public String getLinkMac() {
		return LinkMac;
	}

	public void setLinkMac(String linkMac) {
		LinkMac = linkMac;
	}

	public int getLinkID() {
		return LinkID;
	}

	public void setLinkID(int linkID) {
		LinkID = linkID;
	}

	public byte[] getParams() {
		return Params;
	}

	public void setParams(byte[] params) {
		Params = params;
	}

	public int getAction() {
		return Action;
	}

	public void setAction(int action) {
		Action = action;
	}
	
}
