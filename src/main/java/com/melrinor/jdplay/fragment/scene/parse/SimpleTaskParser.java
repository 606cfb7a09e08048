/*
 * Decodes fixed 10-byte task records into SceneTaskData, returning null for a null buffer or any
 * other length. Both methods read the type at byte 0, the two-byte MAC at bytes 1 and 2 as hex,
 * and the index at byte 3, then read data bytes from 4 on. parseFull reads more of the record than
 * parseBasic does.
 */
package com.melrinor.jdplay.fragment.scene.parse;

import com.melrinor.jdplay.fragment.scene.data.SceneTaskData;

import melrinor.common.ByteUtils;
import melrinor.node.Node;
import melrinor.node.NodeManager;

class SimpleTaskParser extends TaskParser {
    SimpleTaskParser() {
    }

    /**
     * Beyond data1 and data2, this reads the delay at byte 6 and two delay data bytes at 7 and 8;
     * byte 9 is copied in by the caller but never read.
     */
    @Override
    public SceneTaskData parseFull(byte[] task) {
        if (task == null || task.length != 10) {
            return null;
        }
        int type = ByteUtils.unsignedValue(task[0]);
        String mac = ByteUtils.bytesToHex(new byte[]{task[1], task[2]});
        int index = ByteUtils.unsignedValue(task[3]);
        // The wire type byte is only a fallback; if NodeManager knows the MAC, that node's own
        // type replaces it.
        Node node = NodeManager.getInstance().getNodeByMac(mac);
        if (node != null) {
            type = node.getType();
        }
        SceneTaskData taskData = new SceneTaskData(type, mac, index);
        taskData.data1 = ByteUtils.unsignedValue(task[4]);
        taskData.data2 = ByteUtils.unsignedValue(task[5]);
        taskData.delay = ByteUtils.unsignedValue(task[6]);
        taskData.delay_data1 = ByteUtils.unsignedValue(task[7]);
        taskData.delay_data2 = ByteUtils.unsignedValue(task[8]);
        return taskData;
    }

    /**
     * Stops after data1 and data2 at bytes 4 and 5, leaving the delay fields unset.
     */
    @Override
    public SceneTaskData parseBasic(byte[] task) {
        if (task == null || task.length != 10) {
            return null;
        }
        int type = ByteUtils.unsignedValue(task[0]);
        String mac = ByteUtils.bytesToHex(new byte[]{task[1], task[2]});
        int index = ByteUtils.unsignedValue(task[3]);
        Node node = NodeManager.getInstance().getNodeByMac(mac);
        if (node != null) {
            type = node.getType();
        }
        SceneTaskData taskData = new SceneTaskData(type, mac, index);
        taskData.data1 = ByteUtils.unsignedValue(task[4]);
        taskData.data2 = ByteUtils.unsignedValue(task[5]);
        return taskData;
    }
}
