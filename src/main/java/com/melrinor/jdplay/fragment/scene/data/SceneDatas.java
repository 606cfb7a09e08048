/*
 * Keeps one process-wide list of SceneData, found by the "key" field that each scene derives from
 * type * 256 + id. Each lookup and delete rebuilds that key string and asks KeyedDataList for the
 * entry with a matching field. Every method except getInstance locks on the instance. save writes
 * the whole list as JSON to an internal file named after the stored serial number. releaseScene
 * loads a serial number's file back, replacing the list.
 */
package com.melrinor.jdplay.fragment.scene.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrinor.jdplay.data.SettingPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import melrinor.base.FileUtil;
import melrinor.node.store.KeyedDataList;

public class SceneDatas extends KeyedDataList<SceneData> {
	public static SceneDatas getInstance(){
		// Locking on the class means threads racing on first use still create only one instance.
		synchronized (SceneDatas.class) {
			if(Instance == null){
				Instance = new SceneDatas();
			}
			return Instance;
		}
	}
	private static SceneDatas Instance;

	@Override
	public void add(SceneData data) {
		synchronized (this) {
			super.add(data);
		}		
	}
	
	/**
	 * 查找是否 存在
	 */
	public boolean contains(int id,int type){
		synchronized (this) {
			// The string must be built exactly as SceneData builds key, or no scene will match.
			return super.contains("key",String.valueOf(type * 256+ id));
		}
	}
	
	/**
	 *  按 ID 和类型查找
	 */
	public SceneData getByIDType(int id, int type) {
		synchronized (this) {
			return super.get("key",String.valueOf(type * 256+ id));
		}
	}
	
	/**
	 * 删除；
	 */
	public void delete(int id,int type){
		synchronized (this) {		
			SceneData mSceneData = super.get("key", String.valueOf(type * 256+ id));
			// Deleting a scene that is not present does nothing.
			if(mSceneData != null){
				super.remove(mSceneData);
			}
		}
	}

	public void save(Context context) {
		synchronized (this) {		
			// The file name comes from the serial number in settings, so each serial number has
			// its own ".Scene" file.
			String serialNumber = SettingPreference.getInstance(context).getPreferenceSerialNumber();
			Gson gson = new Gson();
			String json = gson.toJson(data);
			FileUtil.writeInternalFile(context, serialNumber + ".Scene", json,
					Context.MODE_PRIVATE);
		}
	}
	
	public void releaseScene(Context context, String serialNumber) {
		synchronized (this) {
			Gson gson = new Gson();
			String json = FileUtil.readInternalFile(context, serialNumber + ".Scene");
			// A missing file, or JSON that parses to null, leaves an empty list rather than the
			// previous contents.
			if (json != null) {
				Type type = new TypeToken<List<SceneData>>() {}.getType();
				List<SceneData> ds = gson.fromJson(json, type);
				if (ds != null) {
					data = ds;
					return;
				}
			}
			data = new ArrayList<SceneData>();
		}
	}
}
