/*
 * A process-wide singleton list of areas, looked up by the "key" field (the id as a string) and
 * kept sorted by id on every add. save writes the list as JSON to an internal file named after the
 * device serial number, and releaseArea reads it back. save, clear and a missing file all make
 * sure default areas 1–4 exist. Most methods lock on the instance.
 */
package com.melrinor.jdplay.fragment.area.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.area.comparator.AreaIdComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melrinor.base.FileUtil;
import melrinor.node.store.KeyedDataList;

public class AreaDatas extends KeyedDataList<AreaData> {
	private static AreaDatas Instance=null;
	/**
	 * Created lazily under the class lock, so concurrent first calls still share a single
	 * instance.
	 */
	public static AreaDatas getInstance(){
		synchronized (AreaDatas.class) {
			if (Instance==null)
				Instance=new AreaDatas();
			return Instance;
		}

	}

    @Override
    public void add(AreaData object) {
        synchronized (this){
            super.add(object);
            // Sorting after each add means a position passed to getByPosition follows id order.
            Collections.sort(data, new AreaIdComparator());
        }
    }

    public boolean contains(int id){
		synchronized (this){
			return contains("key", String.valueOf(id));
		}
    }

    public AreaData getByPosition(int position){
		synchronized (this){
			return get(position);
		}

	}

    public AreaData getByID(int id){
		synchronized (this){
			return get("key", String.valueOf(id));
        }
    }

    /**
     * Returns the first area whose bind Mac equals bindMac and whose bind id equals BindID, or
     * null. bindMac itself must not be null.
     */
    public AreaData getByBindMacID(String bindMac,int BindID){
		synchronized (this){
			AreaData result=null;
			for (AreaData area :get()){
				if (area.getBindMac()!=null && bindMac.equals(area.getBindMac()))
					if(BindID == area.getBindMacID()){
						result=area;
						break;
					}
			}
			return result;
        }
    }


    public void delete(int id){
		synchronized (this){
			AreaData areaData=get("key", String.valueOf(id));
			if (areaData!=null)
				remove(areaData);
		}
	}

    public void save(Context context){
		synchronized (this){
			// Defaults are re-added before writing, so the saved file always holds ids 1 to 4.
			BuildDefualtArea();
			SettingPreference mSettingPreference =SettingPreference.getInstance(context);
			String sn=mSettingPreference.getPreferenceSerialNumber();
			String file=sn+".Area";
			Gson gson=new Gson();
			String areaJson=gson.toJson(data);
			FileUtil.writeInternalFile(context, file, areaJson, Context.MODE_PRIVATE);
		}
    }

    @Override
    public void clear() {
        // Clearing still leaves the four default areas.
        super.clear();
        BuildDefualtArea();
    }

    public void releaseArea(Context context,String sn){
		synchronized (this){
			String file=sn+".Area";
			Gson gson=new Gson();
			String areaJson=FileUtil.readInternalFile(context, file);
			if(areaJson!=null){
				List<AreaData> datas = gson.fromJson(areaJson, new TypeToken<List<AreaData>>() {}.getType());
				if(datas!=null){
					// The list from the file replaces the data as it is, with no defaults added
					// and no re-sort.
					data=datas;
					return;
				}
			}
			// A missing file, or JSON that parses to null, resets the list to just the four
			// defaults.
			data=new ArrayList<>();
			BuildDefualtArea();
        }
	}

	// makes sure the four default areas (ids 1..4) exist
	private void BuildDefualtArea(){
		boolean[] present=new boolean[4];
		present[0]=present[1]=present[2]=present[3]=false;
		for (AreaData item :get()) {
			// Ids outside 1 to 4 don't mark any slot; for example, an area with id 3 sets
			// present[2].
			if (item.getId() > 0 && item.getId() < 5) {
				int index = item.getId() - 1;
				present[index] = true;
			}
		}
		for (int i = 0; i < 4; i++) {
			if (!present[i]) {
				AreaData areaData = new AreaData(i+1);
				// Each default gets bind Mac "ffff" and a bind id equal to its own id. So
				// getByBindMacID("ffff", 3) finds area 3.
				areaData.setBindMac("ffff");
				areaData.setBindMacID(i+1);
				// add takes the instance lock again; this is reentrant when called from save, and
				// it re-sorts the list.
				add(areaData);
			}
		}
	}
}
