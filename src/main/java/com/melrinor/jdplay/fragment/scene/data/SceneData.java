/*
 * Holds one scene: its id and type, a display name, a bound Mac with its ID, enabled and running
 * flags, a protection time, a condition byte array, and ordered lists of trigger and task nodes. A
 * lookup key is built from type and id as type * 256 + id. The constructor sets it and
 * clone(int,int) recomputes it, and SceneDatas searches by it. The lists and the condition array
 * are created empty the first time they are read. The list setters sort the given list before
 * storing it. getIcon maps the logo to a drawable through the scene infos loaded by SceneLoader.
 */
package com.melrinor.jdplay.fragment.scene.data;

import android.content.Context;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.scene.sort.SceneMacComparator;
import com.melrinor.jdplay.fragment.scene.sort.SceneTriggerComparator;
import com.melrinor.jdplay.icon.SceneInfo;
import com.melrinor.jdplay.icon.SceneLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneData implements Cloneable {
	private int logo;
	
	private int id;
	private int type;
	
	private String Name = ""; //名称
	public String key; // 便于查找
	public String Txt;
	
	private String BindMac = "0000";//绑定Mac地址
	private int BindMacID = 0;
	
	private boolean isEneble;//是否有效可用
	private boolean isAcition;//是否在运行中
	
	private int CDTime;//场景执行保护时间
	private byte[] Limitations;//执行条件
	
	private List<SceneTriggreData> mTriggreDatas;//触发节点列表
	private List<SceneTaskData> mSceneTaskDatas;//执行节点列表
	
	private int TriggreMode;//触发模式
	
	public SceneData(int id,int type) {
		this.id = id;
		this.type = type;
		// The key is unique per scene only while id stays within 0..255; for example type 1, id 5
		// gives "261", which SceneDatas rebuilds the same way when searching.
		key = String.valueOf(type * 256+ id);
	}
	
	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}
	
	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public String getName() {
		return Name;
	}
	
	public void setName(String name) {
		this.Name = name;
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
	
	public boolean isEneble() {
		return isEneble;
	}

	public void setEneble(boolean isEneble) {
		this.isEneble = isEneble;
	}

	public boolean isAcition() {
		return isAcition;
	}

	public void setAcition(boolean isAcition) {
		this.isAcition = isAcition;
	}

	public int getCDTime() {
		return CDTime;
	}
	public void setCDTime(int CDTime) {
		this.CDTime = CDTime;
	}

	public byte[] getLimitations() {
		// A missing array, including one cleared by setLimitations(null), is replaced by five zero
		// bytes on the next read, so callers always get a non-null array.
		if(Limitations == null){
			Limitations = new byte[5];
		}
		return Limitations;
	}

	public void setLimitations(byte[] limitations) {
		Limitations = limitations;
	}

	public int getTriggreMode() {
		return TriggreMode;
	}

	public void setTriggreMode(int triggreMode) {
		TriggreMode = triggreMode;
	}

	public List<SceneTriggreData> getTriggreDatas() {
		// Lazily created, so callers can add to the returned list directly and the scene keeps
		// those additions.
		if(mTriggreDatas == null){
			this.mTriggreDatas = new ArrayList<SceneTriggreData>();
		}
		return mTriggreDatas;
	}

	public void setTriggreDatas(List<SceneTriggreData> mTriggreDatas) {
		// A null argument is ignored and the previous list stays; otherwise the caller's own list
		// is sorted in place and then held by reference.
		if(mTriggreDatas != null){
			Collections.sort(mTriggreDatas,new SceneTriggerComparator());
			this.mTriggreDatas = mTriggreDatas;
		}
	}

	public List<SceneTaskData> getSceneTaskDatas() {
		if(mSceneTaskDatas == null){
			this.mSceneTaskDatas = new ArrayList<SceneTaskData>();
		}
		return mSceneTaskDatas;
	}

	public void setSceneTaskDatas(List<SceneTaskData> mSceneTaskDatas) {
		if(mSceneTaskDatas != null){
			// Task nodes are kept in the order given by SceneMacComparator, as trigger nodes are
			// by SceneTriggerComparator.
			Collections.sort(mSceneTaskDatas, new SceneMacComparator());
			this.mSceneTaskDatas = mSceneTaskDatas;
		}
	}

	public int getIcon(Context context){
		// Default used when no loaded SceneInfo has an id equal to logo.
		int resID = R.drawable.scene_icon_comehome;
		List<SceneInfo> mSceneInfos = SceneLoader.getScenes(context);
		for (int i = 0; i < mSceneInfos.size(); i++) {
			int id = mSceneInfos.get(i).getId();
			if(logo == id){
				// Type 0 scenes always use the "select" image; others use it only while enabled
				// and otherwise use "cancel". The first matching SceneInfo wins.
				if(type == 0 || isEneble){
					resID = mSceneInfos.get(i).getImages().get("select");
				}else{
					resID = mSceneInfos.get(i).getImages().get("cancel");
				}
				break;
			}
		}
		return resID;
	}

	public SceneData clone(int id,int type){
		// Returned only if super.clone throws: a fresh scene holding just the new id, type and
		// key, with every other field at its default.
		SceneData mSceneData = new SceneData(id, type);
		try {
			// Object.clone copies fields shallowly, so the trigger list, task list and Limitations
			// array are shared with this scene. The copy takes the new id, type and key.
			mSceneData = (SceneData) super.clone();
			mSceneData.id = id;
			mSceneData.type = type;
			mSceneData.key = String.valueOf(type * 256 + id);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return mSceneData;
	}
	
}
