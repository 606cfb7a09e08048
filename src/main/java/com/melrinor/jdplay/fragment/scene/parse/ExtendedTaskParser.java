/*
 * Decodes task records whose type byte is 15 into SceneTaskData. Both methods read the same
 * header: the type at byte 0, a two-byte MAC turned into hex at bytes 1 and 2, and a sub-index at
 * byte 3. They differ only in which sub-indexes they expand. SceneParser's auto-scene path calls
 * parseFull, which handles sub-indexes 1, 2 and 3. Its manual-scene path calls parseBasic, which
 * handles 2 and 4. Any other type byte gives null, and an unhandled sub-index gives a record with
 * only the header filled in.
 */
package com.melrinor.jdplay.fragment.scene.parse;

import com.melrinor.jdplay.fragment.scene.data.SceneTaskData;

import melrinor.common.ByteUtils;

class ExtendedTaskParser extends TaskParser {
    ExtendedTaskParser() {
    }

    /**
     * Each sub-index branch reads from byte 4 onward, so the caller must size the buffer to match
     * that sub-index's layout.
     */
    @Override
    public SceneTaskData parseFull(byte[] task) {
        if (task == null) {
            return null;
        }
        int type = ByteUtils.unsignedValue(task[0]);
        if (type != 15) {
            return null;
        }
        String mac = ByteUtils.bytesToHex(new byte[]{task[1], task[2]});
        int index = ByteUtils.unsignedValue(task[3]);
        SceneTaskData taskData = new SceneTaskData(type, mac, index);
        if (index == 1) {
            taskData.data1 = ByteUtils.unsignedValue(task[4]);
        } else if (index == 2) {
            // The count at byte 4 is followed by that many two-byte MACs, joined as hex with no
            // separator, four hex digits each. A count of 2 therefore reads bytes 5 to 8, and the
            // buffer must hold at least 5 + 2 * count bytes.
            int num = ByteUtils.unsignedValue(task[4]);
            String macs = "";
            int k = 5;
            int i = 0;
            while (i < num) {
                byte b = task[k];
                k++;
                byte b2 = task[k];
                k++;
                macs = macs + ByteUtils.bytesToHex(new byte[]{b, b2});
                i++;
            }
            taskData.data1 = num;
            taskData.data = macs;
        } else if (index == 3) {
            // Sub-index 3 is a fixed 30-byte record: a 6-byte serial at 4 to 9, then single bytes
            // at 10 (kept in data1), 11 (scene id) and 12 (name length), name bytes from 13, and
            // the delay at 29.
            byte[] snByte = new byte[6];
            System.arraycopy(task, 4, snByte, 0, 6);
            String Sn = ByteUtils.bytesToHex(snByte);
            String name;
            int supportScene = ByteUtils.unsignedValue(task[10]);
            int sceneId = ByteUtils.unsignedValue(task[11]);
            int len = ByteUtils.unsignedValue(task[12]);
            // The delay byte ends the fixed record, whatever the name's length.
            int delay = ByteUtils.unsignedValue(task[29]);
            // A length of 0 or above 16 gives a generated name built from the serial and the scene
            // id. Lengths 1 to 16 fit in bytes 13 to 28, just before the delay byte.
            if (len == 0 || len > 16) {
                name = "主机" + Sn + "的场景" + sceneId;
            } else {
                byte[] nameBytes = new byte[len];
                System.arraycopy(task, 13, nameBytes, 0, len);
                name = ByteUtils.bytesToUtf8(nameBytes);
            }
            taskData.data1 = supportScene;
            taskData.data2 = sceneId;
            taskData.delay = delay;
            taskData.data = name;
            taskData.Sn = Sn;
        }
        return taskData;
    }

    /**
     * Sub-index 2 decodes exactly as in parseFull. Sub-index 4 keeps only byte 4 in data1, which
     * matches the 5-byte record SceneParser copies for it.
     */
    @Override
    public SceneTaskData parseBasic(byte[] task) {
        if (task != null) {
            int type = ByteUtils.unsignedValue(task[0]);
            if (type == 15) {
                String mac = ByteUtils.bytesToHex(new byte[]{task[1], task[2]});
                int index = ByteUtils.unsignedValue(task[3]);
                SceneTaskData taskData = new SceneTaskData(type, mac, index);
                if (index == 2) {
                    int num = ByteUtils.unsignedValue(task[4]);
                    String macs = "";
                    int k = 5;
                    int i = 0;
                    while (i < num) {
                        byte b = task[k];
                        k++;
                        byte b2 = task[k];
                        k++;
                        macs = macs + ByteUtils.bytesToHex(new byte[]{b, b2});
                        i++;
                    }
                    taskData.data1 = num;
                    taskData.data = macs;
                } else if (index == 4) {
                    taskData.data1 = ByteUtils.unsignedValue(task[4]);
                }
                return taskData;
            }
        }
        return null;
    }
}
