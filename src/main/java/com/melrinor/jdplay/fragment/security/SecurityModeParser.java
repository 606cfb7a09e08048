/*
 * Decodes one security mode record from a byte array into a SecurityMode and stores it in the
 * SecurityModes singleton. parseMode reads a fixed header, then five sections in a fixed order,
 * each led by a two-byte big-endian length. The first four sections hold 6-byte entries for the
 * proAutoArmingConditions, autoArmingConditions, autoDisArmingConditions and alarmConditions
 * lists, and the last holds alarmMissions entries of varying size. hasBytes guards the reads, and
 * any failed guard returns before anything is stored, so a truncated record leaves the earlier
 * mode for that id in place.
 */
package com.melrinor.jdplay.fragment.security;

import android.content.Context;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.security.mode.SecurityEntity;
import com.melrinor.jdplay.fragment.security.mode.SecurityMode;
import com.melrinor.jdplay.fragment.security.mode.SecurityModes;

import java.util.ArrayList;
import java.util.List;

import melrinor.common.ByteUtils;
import melrinor.logger.Logger;

public class SecurityModeParser {

    /**
     * Created on the first call to getInstance and shared afterwards. The parser keeps no other
     * state, so reusing it carries nothing between calls.
     */
    private static SecurityModeParser instance;

    public static SecurityModeParser getInstance() {
        if (instance == null) {
            instance = new SecurityModeParser();
        }
        return instance;
    }

    /**
     * pos is where the record starts. The advancing position stays local and is never returned, so
     * the caller cannot learn how many bytes were consumed. context is needed for the mode name
     * and for saveSecurity.
     */
    public void parseMode(byte[] data, int pos, Context context) {
        SecurityModes securityModes = SecurityModes.getInstance();
        // 21 bytes cover the header: the id, three flag bytes, 5 time bytes, 10 skipped bytes and
        // the 2-byte length of the first section (1+3+5+10+2).
        if (!hasBytes(data, pos, 21)) {
            return;
        }
        byte id = data[pos++];
        SecurityMode securityMode = new SecurityMode(id);
        List<SecurityEntity> proAutoArmingConditions = new ArrayList<SecurityEntity>();
        List<SecurityEntity> autoArmingConditions = new ArrayList<SecurityEntity>();
        List<SecurityEntity> autoDisArmingConditions = new ArrayList<SecurityEntity>();
        List<SecurityEntity> alarmConditions = new ArrayList<SecurityEntity>();
        List<SecurityEntity> alarmMissions = new ArrayList<SecurityEntity>();

        // Only the exact value 0x01 counts as true, so 0x00, 0x02 and 0xFF all give false.
        boolean isAuto = data[pos++] == 0x01;
        boolean isSecuriting = data[pos++] == 0x01;
        boolean isAlarming = data[pos++] == 0x01;
        byte[] effective_time = new byte[5];
        System.arraycopy(data, pos, effective_time, 0, 5);
        pos += 5;
        // skip the next 10 bytes
        pos += 10;
        // Unsigned big-endian 16-bit length, masked so that bytes above 0x7F do not turn negative.
        // For example, 0x00 0x0C gives 12, which is two 6-byte entries.
        int len = (data[pos++] & 0xff) * 256 + (data[pos++] & 0xff);
        int end = pos + len;
        if (!hasBytes(data, pos, len)) {
            return;
        }
        // Each entry is one type byte plus five param bytes. A length that is not a multiple of 6
        // makes pos step past end: with len 8, the second entry leaves pos at end+4, which the
        // check below catches.
        while (pos != end) {
            if (pos > end) {
                Logger.error("====================触发检测布防解释出错 pos = "
                        + pos);
                // the next section starts at the declared end
                pos = end;
                break;
            }
            if (!hasBytes(data, pos, 6)) {
                return;
            }
            byte type = data[pos++];
            byte[] params = new byte[5];
            System.arraycopy(data, pos, params, 0, 5);
            pos += 5;
            // The first two param bytes are kept as a hex string in mac, while all five bytes also
            // stay in params.
            String mac = ByteUtils.bytesToHex(new byte[]{params[0], params[1]});
            SecurityEntity securityEntity = new SecurityEntity();
            securityEntity.setType(type);
            securityEntity.setParams(params);
            securityEntity.setMac(mac);
            proAutoArmingConditions.add(securityEntity);
        }

        if (!hasBytes(data, pos, 2)) {
            return;
        }
        len = (data[pos++] & 0xff) * 256 + (data[pos++] & 0xff);
        end = pos + len;
        if (!hasBytes(data, pos, len)) {
            return;
        }
        while (pos != end) {
            if (pos > end) {
                Logger.error("====================智能布防解释出错 pos = " + pos);
                pos = end;
                break;
            }
            if (!hasBytes(data, pos, 6)) {
                return;
            }
            byte type = data[pos++];
            byte[] params = new byte[5];
            System.arraycopy(data, pos, params, 0, 5);
            pos += 5;
            SecurityEntity securityEntity = new SecurityEntity();
            securityEntity.setType(type);
            securityEntity.setParams(params);
            // Type 17 entries get no mac here or in the next section, whereas every entry in the
            // proAutoArmingConditions and alarmConditions sections gets one.
            if (17 != type) {
                String mac = ByteUtils.bytesToHex(new byte[]{params[0], params[1]});
                securityEntity.setMac(mac);
            }
            autoArmingConditions.add(securityEntity);
        }

        if (!hasBytes(data, pos, 2)) {
            return;
        }
        len = (data[pos++] & 0xff) * 256 + (data[pos++] & 0xff);
        end = pos + len;
        if (!hasBytes(data, pos, len)) {
            return;
        }
        while (pos != end) {
            if (pos > end) {
                Logger.error("====================智能撤防解释出错 pos = " + pos);
                pos = end;
                break;
            }
            if (!hasBytes(data, pos, 6)) {
                return;
            }
            byte type = data[pos++];
            byte[] params = new byte[5];
            System.arraycopy(data, pos, params, 0, 5);
            pos += 5;
            SecurityEntity securityEntity = new SecurityEntity();
            securityEntity.setType(type);
            securityEntity.setParams(params);
            if (17 != type) {
                String mac = ByteUtils.bytesToHex(new byte[]{params[0], params[1]});
                securityEntity.setMac(mac);
            }
            autoDisArmingConditions.add(securityEntity);
        }

        if (!hasBytes(data, pos, 2)) {
            return;
        }
        len = (data[pos++] & 0xff) * 256 + (data[pos++] & 0xff);
        end = pos + len;
        if (!hasBytes(data, pos, len)) {
            return;
        }
        while (pos != end) {
            if (pos > end) {
                Logger.error("====================报警条件解释出错 pos = "
                        + pos);
                pos = end;
                break;
            }
            if (!hasBytes(data, pos, 6)) {
                return;
            }
            byte type = data[pos++];
            byte[] params = new byte[5];
            System.arraycopy(data, pos, params, 0, 5);
            pos += 5;
            SecurityEntity securityEntity = new SecurityEntity();
            securityEntity.setType(type);
            securityEntity.setParams(params);
            String mac = ByteUtils.bytesToHex(new byte[]{params[0], params[1]});
            securityEntity.setMac(mac);
            alarmConditions.add(securityEntity);
        }

        if (!hasBytes(data, pos, 2)) {
            return;
        }
        len = (data[pos++] & 0xff) * 256 + (data[pos++] & 0xff);
        end = pos + len;
        if (!hasBytes(data, pos, len)) {
            return;
        }
        // Each entry here starts with one command byte. Only command 15 builds an entity, and any
        // other command consumes just that byte before the next pass.
        while (pos != end) {
            if (pos > end) {
                Logger.error("====================报警任务解释出错 pos = "
                        + pos);
                break;
            }
            if (!hasBytes(data, pos, 1)) {
                return;
            }
            byte cmd = data[pos++];
            switch (ByteUtils.unsignedValue(cmd)) {
                case 15:
                    SecurityEntity securityEntity = new SecurityEntity();

                    // Every mission entity is given this same fixed mac.
                    String mac = "0101";
                    securityEntity.setMac(mac);

                    if (!hasBytes(data, pos, 3)) {
                        return;
                    }
                    // The two bytes after the command are skipped, and then the type byte decides
                    // how much data follows.
                    pos += 2;
                    byte type = data[pos++];
                    securityEntity.setType(type);
                    switch (type) {
                        case 5:
                        case 6:
                            if (!hasBytes(data, pos, 1)) {
                                return;
                            }
                            // One unsigned length byte, 0 to 255, is followed by that many bytes
                            // decoded as UTF-8 text. For example, length 3 advances pos by 4 in
                            // all.
                            int length = data[pos++] & 0xff;
                            if (!hasBytes(data, pos, length)) {
                                return;
                            }
                            byte[] textData = new byte[length];
                            System.arraycopy(data, pos, textData, 0, length);
                            securityEntity.setData(ByteUtils.bytesToUtf8(textData));
                            pos += length;
                            break;
                        case 7:
                            // The byte after the type is stepped over without being read, and the
                            // data is left empty.
                            securityEntity.setData("");
                            pos++;
                            break;
                        case 1:
                            if (!hasBytes(data, pos, 1)) {
                                return;
                            }
                            // The byte is stored as its signed decimal text, so 0x05 becomes "5"
                            // and 0xFF becomes "-1".
                            securityEntity.setData(data[pos++] + "");
                            break;
                        default:
                            // unknown types are not kept
                            continue;
                    }

                    alarmMissions.add(securityEntity);
                    break;
            }
        }

        // The mode is filled in only after every section has parsed, so an early return above
        // leaves no half-built mode in the collection.
        securityMode.setAutoSecurity(isAuto);
        securityMode.setSecurity(isSecuriting);
        securityMode.setAlarming(isAlarming);
        securityMode.setEffective_time(effective_time);
        securityMode.setProAutoArmingConditions(proAutoArmingConditions);
        securityMode.setAutoArmingConditions(autoArmingConditions);
        securityMode.setAutoDisArmingConditions(autoDisArmingConditions);
        securityMode.setAlarmConditions(alarmConditions);
        securityMode.setAlarmMissions(alarmMissions);
        // Ids 1 and 2 get localized names from resources, and every other id gets an empty name.
        switch (id) {
            case 1:
                securityMode.setName(context.getString(R.string.str_security_outhome));
                break;
            case 2:
                securityMode.setName(context.getString(R.string.str_security_inhome));
                break;
            default:
                securityMode.setName("");
                break;
        }
        // Any mode already stored under this id is deleted before the new one is added. Only then
        // is saveSecurity called with the context.
        securityModes.delete(id);
        securityModes.add(securityMode);
        securityModes.saveSecurity(context);
    }

    /**
     * Checks that count bytes starting at pos lie inside data. Comparing pos with data.length -
     * count avoids the int overflow that pos + count could hit. For example, length 30, pos 10 and
     * count 21 give 10 <= 9, which is false, so it logs and the caller returns. A null data array
     * throws here.
     */
    private static boolean hasBytes(byte[] data, int pos, int count) {
        if (pos >= 0 && count >= 0 && pos <= data.length - count) {
            return true;
        }
        Logger.error("security mode data too short, pos = " + pos + ", need = " + count);
        return false;
    }
}
