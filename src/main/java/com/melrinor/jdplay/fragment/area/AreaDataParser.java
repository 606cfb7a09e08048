/*
 * Decodes one area record from a byte array into an AreaData, keeping only switches whose node
 * NodeManager knows. It then stores the area in AreaDatas in place of any area with the same id
 * and saves the whole collection. A record is a 6-byte header, then a run of 8-byte switch
 * entries, then a name length byte followed by the name bytes. findAreaId maps a bind MAC and bind
 * id back to the id of the area that holds them.
 */
package com.melrinor.jdplay.fragment.area;

import android.content.Context;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.area.data.AreaData;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.fragment.area.data.AreaDevice;
import com.melrinor.jdplay.fragment.area.comparator.AreaMacComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melrinor.common.ByteUtils;
import melrinor.node.Node;
import melrinor.node.NodeManager;

public class AreaDataParser {

  private Context context;

  public AreaDataParser(Context context) {
    this.context = context;
  }

  /**
   * offset is where the record starts. The header is the id, a 2-byte bind MAC, the bind id
   * and 2 skipped bytes. It returns false only when the input is null or too short for the header.
   */
  public boolean parseAreaData(byte[] bytes, int offset) {
    if (bytes == null || offset < 0 || bytes.length - offset < 4) {
      return false;
    }
    AreaData areaData;
    List<AreaDevice> devices = new ArrayList<>();
    int index = offset;
    offset++;
    byte type = bytes[index];
    int id = ByteUtils.unsignedValue(type);

    byte[] bindMac = new byte[2];

    index = offset;
    offset++;
    bindMac[0] = bytes[index];

    index = offset;
    offset++;
    bindMac[1] = bytes[index];
    String bindMacHex = ByteUtils.bytesToHex(bindMac);

    index = offset;
    offset++;
    int bindMacId = ByteUtils.unsignedValue(bytes[index]);

    // The header is the id, two MAC bytes, the bind id and these two bytes, so the switch entries
    // start 6 bytes after the starting offset.
    offset = offset + 2; // 跳过2个字节
    areaData = new AreaData(id);
    areaData.setBindMac(bindMacHex);
    areaData.setBindMacID(bindMacId);
    // After the header the body must be 18 bytes plus a whole number of 8-byte entries. With
    // offset 0 and a 40-byte array, 40-6-18 = 16 gives 2 entries. When the length does not fit,
    // devices and name stay unset, yet the area is still stored and true is returned.
    if ((bytes.length - offset - 18) >= 0 && ((bytes.length - offset - 18) % 8) == 0) {
      int count = (bytes.length - offset - 18) / 8;
      for (int i = 0; i < count; i++) {
        index = offset;
        offset++;
        type = bytes[index];
        int swType = ByteUtils.unsignedValue(type);
        byte[] macBytes = new byte[2];

        index = offset;
        offset++;
        macBytes[0] = bytes[index];

        index = offset;
        offset++;
        macBytes[1] = bytes[index];

        String mac = ByteUtils.bytesToHex(macBytes);
        index = offset;
        offset++;
        int lightOnOff = ByteUtils.unsignedValue(bytes[index]);

        index = offset;
        offset++;
        int swsOpen = ByteUtils.unsignedValue(bytes[index]);

        Node node = NodeManager.getInstance().getNodeByMac(mac);
        // Advanced before the null check, so a skipped entry still moves offset by its full 8
        // bytes and the next entry stays aligned.
        offset = offset + 3; // 跳过3个字节
        if (node == null) {
          continue;
        }
        switch (swType) {
          case 1:
          case 2:
          case 3:
          case 33:
            // swsOpen holds 2 bits per switch, and a switch is kept only when its pair is 0; bit
            // j*2 of lightOnOff gives its on state. With getSm() of 2 and swsOpen 4, switch 0
            // (pair 0) becomes sn 5 and switch 1 (pair 1) is dropped.
            for (int j = 0; j < node.getSm(); j++) {
              boolean isOpen = (((swsOpen >> (j * 2)) & 0x3) == 0);
              if (isOpen) {
                AreaDevice areaDevice = new AreaDevice(mac, j + 5);
                areaDevice.isOpen = ((lightOnOff >> (j * 2)) & 1) == 1;
                devices.add(areaDevice);
              }
            }
            break;
          // This type yields a single device with sn 1 whose state is bit 0 of lightOnOff. Entries
          // of any type not listed add no device.
          case 49:
            AreaDevice areaDevice1 = new AreaDevice(mac, 1);
            areaDevice1.isOpen = (lightOnOff & 1) == 1;
            devices.add(areaDevice1);
            break;
        }
      }

      Collections.sort(devices, new AreaMacComparator());

      areaData.setDevices(devices);
      index = offset;
      offset++;
      int nameLen = ByteUtils.unsignedValue(bytes[index]);
      String name = null;
      // The name is read only when it ends strictly before the array end. Otherwise, or when
      // nameLen is 0, the str_area text followed by the id is used; id 3 gives that text plus "3".
      if ((offset + nameLen) < bytes.length) { // 如果当前包的长度已经大于等于总的包长度，则说明后来已经没有指定的名称长度数据。
        byte[] nameBytes = new byte[nameLen];
        for (int i = 0; i < nameBytes.length; i++) {
          nameBytes[i] = bytes[offset];
          offset++;
        }
        name = ByteUtils.bytesToUtf8(nameBytes);
      }
      if (name == null || nameLen == 0) {
        name = context.getString(R.string.str_area) + id;
      }
      areaData.setName(name);
    }

    // Delete then add replaces an existing area with this id instead of adding a duplicate; save
    // then persists the whole collection.
    AreaDatas.getInstance().delete(id);
    AreaDatas.getInstance().add(areaData);
    AreaDatas.getInstance().save(context);
    return true;
  }

  /**
   * Returns the id of the first area bound to this MAC and bind id. With no match it returns the
   * passed id unchanged.
   */
  public int findAreaId(String mac, int id) {
    int areaid = id;
    List<AreaData> areaData = AreaDatas.getInstance().get();
    for (AreaData data : areaData) {
      if (data.getBindMac().equals(mac) && data.getBindMacID() == id) {
        areaid = data.getId();
        break;
      }
    }
    return areaid;
  }

}
