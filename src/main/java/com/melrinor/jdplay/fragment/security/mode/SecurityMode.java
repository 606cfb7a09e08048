/*
 * Describes one security mode keyed by its numeric id: flags for auto security, security and
 * alarming, a five-byte effective time, a name, and five lists of SecurityEntity items. Each list
 * getter creates an empty list on first use, so callers can add to it directly. Four of the list
 * setters sort the given list in place with the inner comparator. That comparator puts type 0x11
 * first, then orders by type and, within one type, by Mac read as hex. clone(int) makes a shallow
 * copy under a new id.
 */
package com.melrinor.jdplay.fragment.security.mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SecurityMode implements Cloneable {

    private int id;

    /**
     * Always the decimal text of id, set with it in the constructor and in clone; SecurityModes
     * finds a mode by id through this string.
     */
    public String key = "";

    private boolean isAutoSecurity;

    private boolean isSecurity;

    private boolean isAlarming;

    private byte[] effective_time = new byte[5];

    private List<SecurityEntity> mProAutoArmingConditions;

    private List<SecurityEntity> mAutoArmingConditions;

    private List<SecurityEntity> mAutoDisArmingConditions;

    private List<SecurityEntity> mAlarmConditions;

    private List<SecurityEntity> mAlarmMissions;

    private String Name;

    public SecurityMode(int id) {
        this.id = id;
        this.key = "" + id;
    }

    public int getId() {
        return id;
    }

    public boolean isAutoSecurity() {
        return isAutoSecurity;
    }

    public void setAutoSecurity(boolean isAutoSecurity) {
        this.isAutoSecurity = isAutoSecurity;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity(boolean isSecurity) {
        this.isSecurity = isSecurity;
    }

    public boolean isAlarming() {
        return isAlarming;
    }

    public void setAlarming(boolean isAlarming) {
        this.isAlarming = isAlarming;
    }

    /**
     * Falls back to five zero bytes when the field is null, so callers never receive null here.
     */
    public byte[] getEffective_time() {
        if (effective_time == null) {
            effective_time = new byte[5];
        }
        return effective_time;
    }

    public void setEffective_time(byte[] effective_time) {
        this.effective_time = effective_time;
    }

    public List<SecurityEntity> getProAutoArmingConditions() {
        if (mProAutoArmingConditions == null) {
            mProAutoArmingConditions = new ArrayList<SecurityEntity>();
        }
        return mProAutoArmingConditions;
    }

    /**
     * Unlike the other list setters this one does not sort, so the list keeps whatever order the
     * caller passes.
     */
    public void setProAutoArmingConditions(List<SecurityEntity> mProAutoArmingConditions) {
        this.mProAutoArmingConditions = mProAutoArmingConditions;
    }

    public List<SecurityEntity> getAutoArmingConditions() {
        if (mAutoArmingConditions == null) {
            mAutoArmingConditions = new ArrayList<SecurityEntity>();
        }

        return mAutoArmingConditions;
    }

    public void setAutoArmingConditions(List<SecurityEntity> mAutoArmingConditions) {
        this.mAutoArmingConditions = mAutoArmingConditions;
        // Sorts the caller's own list rather than a copy, so the list must be non-null and
        // modifiable.
        Collections.sort(this.mAutoArmingConditions, new SecurityEntityComparator());
    }

    public List<SecurityEntity> getAutoDisArmingConditions() {
        if (mAutoDisArmingConditions == null) {
            mAutoDisArmingConditions = new ArrayList<SecurityEntity>();
        }

        return mAutoDisArmingConditions;
    }

    public void setAutoDisArmingConditions(List<SecurityEntity> mAutoDisArmingConditions) {
        this.mAutoDisArmingConditions = mAutoDisArmingConditions;
        Collections.sort(this.mAutoDisArmingConditions, new SecurityEntityComparator());
    }

    public List<SecurityEntity> getAlarmConditions() {
        if (mAlarmConditions == null) {
            mAlarmConditions = new ArrayList<SecurityEntity>();
        }
        return mAlarmConditions;
    }

    public void setAlarmConditions(List<SecurityEntity> mAlarmConditions) {
        this.mAlarmConditions = mAlarmConditions;
        Collections.sort(this.mAlarmConditions, new SecurityEntityComparator());
    }

    public List<SecurityEntity> getAlarmMissions() {
        if (mAlarmMissions == null) {
            mAlarmMissions = new ArrayList<SecurityEntity>();
        }
        return mAlarmMissions;
    }

    public void setAlarmMissions(List<SecurityEntity> mAlarmMissions) {
        this.mAlarmMissions = mAlarmMissions;
        Collections.sort(this.mAlarmMissions, new SecurityEntityComparator());
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * The copy shares the condition lists and the effective_time array with this mode, so a change
     * to one of them shows in both. The copy takes the new id and key.
     */
    public SecurityMode clone(int id) {

        // Returned only if super.clone throws, in which case the copy carries just the new id and
        // key.
        SecurityMode copy = new SecurityMode(id);

        try {
            copy = (SecurityMode) super.clone();
            copy.id = id;
            copy.key = "" + id;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    /**
     * Order is entries of type 0x11 first, then ascending type, then ascending Mac parsed as hex;
     * for example types 0x11, 2, 2, 5, with the two type 2 entries ordered Mac "0A" (10) before
     * "1F" (31).
     */
    private class SecurityEntityComparator implements Comparator<SecurityEntity> {

        @Override
        public int compare(SecurityEntity lhs, SecurityEntity rhs) {
            int result = 0;
            // If either side is 0x11 the result is decided here: a 0x11 entry sorts before any
            // other type, and two 0x11 entries compare equal without looking at Mac.
            if (lhs.getType() == 0x11 || rhs.getType() == 0x11)
                return Boolean.compare(rhs.getType() == 0x11, lhs.getType() == 0x11);

            if (lhs.getType() == rhs.getType()) {
                try {
                    // A null or non-hex Mac on either side leaves result at 0, so that pair counts
                    // as equal.
                    result = Integer.parseInt(lhs.getMac(), 16) - Integer.parseInt(rhs.getMac(), 16);
                } catch (NullPointerException e) {
                } catch (NumberFormatException e) {
                }

            } else
                result = lhs.getType() - rhs.getType();

            return result;
        }

    }

}
