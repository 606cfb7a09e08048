/*
 * Keeps the process-wide list of SecurityMode objects, finds and removes them by id, and saves or
 * loads the whole list as one JSON array. The array goes to an internal file named after a device
 * serial number with the suffix ".Security". getInstance creates the single instance lazily under
 * a class lock. The other methods lock on that instance, so lookups, deletes, saves and loads
 * through this class do not interleave.
 */
package com.melrinor.jdplay.fragment.security.mode;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrinor.jdplay.data.SettingPreference;

import java.util.List;

import melrinor.base.FileUtil;
import melrinor.node.store.KeyedDataList;

public class SecurityModes extends KeyedDataList<SecurityMode> {

    private static SecurityModes Instance;

    public static SecurityModes getInstance() {
        synchronized (SecurityModes.class) {
            if (Instance == null)
                Instance = new SecurityModes();

            return Instance;
        }

    }

    /**
     * Matches the id by its decimal text, the same form SecurityMode keeps in key; for id 7 the
     * lookup value is "7".
     */
    public SecurityMode getByID(int id) {

        synchronized (SecurityModes.this) {

            return get("key", "" + id);

        }

    }

    public void delete(int id) {
        synchronized (SecurityModes.this) {
            SecurityMode query = get("key", "" + id);
            if (query != null)
                remove(query);
        }
    }

    public void saveSecurity(Context context) {
        synchronized (SecurityModes.this) {
            if (data != null) {
                String serialNumber = SettingPreference.getInstance(context).getPreferenceSerialNumber();
                // Raises the remote-update preference flag on every save, before the file is
                // written.
                SettingPreference.getInstance(context).setPreferenceRemoteUpdate(true);
                String resultMode = new Gson().toJson(data);
                FileUtil.writeInternalFile(context, serialNumber + ".Security", resultMode, 0);
            }
        }

    }

    /**
     * Replaces the whole list only when the file exists and parses to a non-null list; otherwise
     * the current list stays as it is.
     */
    public void releaseSecurity(Context context) {
        synchronized (SecurityModes.this) {
            Gson gson = new Gson();
            String serialNumber = SettingPreference.getInstance(context).getPreferenceSerialNumber();
            String modeString = FileUtil.readInternalFile(context, serialNumber + ".Security");
            if (modeString != null) {
                List<SecurityMode> modes = gson.fromJson(modeString, new TypeToken<List<SecurityMode>>() {
                }.getType());
                if (modes != null) {
                    data = modes;
                }
            }
        }

    }

    /**
     * Same as the other overload, but the file name comes from the given serial number instead of
     * the stored one.
     */
    public void releaseSecurity(Context context, String serialNumber) {
        synchronized (SecurityModes.this) {
            Gson gson = new Gson();
            String modeString = FileUtil.readInternalFile(context, serialNumber + ".Security");
            if (modeString != null) {
                List<SecurityMode> modes = gson.fromJson(modeString, new TypeToken<List<SecurityMode>>() {
                }.getType());
                if (modes != null) {
                    data = modes;
                }
            }


        }

    }
}
