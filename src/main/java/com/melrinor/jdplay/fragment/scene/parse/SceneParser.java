/*
 * Turns scene records received as byte arrays into SceneData objects kept in the SceneDatas
 * singleton, and renders auto-scene triggers as text. parseManualScene stores scenes of kind 0 and
 * parseAutoScene stores kind 1. Each removes any stored scene with the same id and kind, then
 * reads a fixed header starting at a caller-given index. It then walks variable-length task
 * records, picking SimpleTaskParser or ExtendedTaskParser from each record's type byte, and
 * finally reads a length-prefixed name from a fixed 18-byte tail whose last byte is the logo.
 * describeTriggers and describeTrigger build text from trigger fields, using node names from
 * NodeManager and string resources from the Context.
 */
package com.melrinor.jdplay.fragment.scene.parse;

import android.content.Context;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.scene.data.SceneData;
import com.melrinor.jdplay.fragment.scene.data.SceneDatas;
import com.melrinor.jdplay.fragment.scene.data.SceneTaskData;
import com.melrinor.jdplay.fragment.scene.data.SceneTriggreData;
import com.melrinor.jdplay.fragment.scene.sort.SceneIdComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melrinor.common.ByteUtils;
import melrinor.logger.Logger;
import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.node.Switch;

public class SceneParser {
    /**
     * Used only to fetch string resources for fallback names and trigger text.
     */
    private Context context;

    public SceneParser(Context context) {
        this.context = context;
    }

    /**
     * Builds a new list filtered by kind (0 manual, 1 auto, as the parse methods store them) and
     * sorts it with SceneIdComparator; the store's own order is left alone.
     */
    public List<SceneData> getScenesByType(int type) {
        List<SceneData> list = new ArrayList<>();
        for (SceneData data : SceneDatas.getInstance().get()) {
            if (data.getType() == type) {
                list.add(data);
            }
        }
        Collections.sort(list, new SceneIdComparator());
        return list;
    }

    /**
     * Searches manual scenes in comparator order and returns the id of the first one bound to both
     * this MAC and this key; returns 0 when none matches.
     */
    public int findSceneId(String mac, int key) {
        for (SceneData sceneData : getScenesByType(0)) {
            if (sceneData.getBindMac().equals(mac) && sceneData.getBindMacID() == key) {
                return sceneData.getId();
            }
        }
        return 0;
    }

    /**
     * Layout starting at index: the scene id, a two-byte bind MAC, a bind key byte, two bytes this
     * method does not read, then task records up to content.length - 18. At that position comes
     * the name length byte, then the name bytes, with the logo in the last byte.
     */
    public void parseManualScene(byte[] content, int index) {
        int macPos = index + 1;
        int id = ByteUtils.unsignedValue(content[index]);
        if (SceneDatas.getInstance().getByIDType(id, 0) != null) {
            SceneDatas.getInstance().delete(id, 0);
        }
        int macLowPos = macPos + 1;
        byte b = content[macPos];
        int bindIdPos = macLowPos + 1;
        String mac = ByteUtils.bytesToHex(new byte[]{b, content[macLowPos]});
        int bindmacId = ByteUtils.unsignedValue(content[bindIdPos]);
        // The + 1 moves past the bind key byte and the + 2 skips the two unread bytes.
        int taskPos = bindIdPos + 1 + 2;
        // The tail is fixed at 18 bytes: one length byte, room for up to 16 name bytes, and the
        // logo byte.
        int tasksEnd = content.length - 18;
        List<SceneTaskData> taskList = new ArrayList<>();
        TaskParser parser = null;
        // Task records must end exactly on tasksEnd. An overshoot is logged, and an index error
        // while copying stops the loop; in both cases the tasks read so far are kept.
        while (true) {
            if (taskPos == tasksEnd) {
                break;
            } else if (taskPos > tasksEnd) {
                Logger.error("=====================手动场景解释出错" + " pos = " + taskPos);
                break;
            } else {
                try {
                    int nextPos = taskPos + 1;
                    int type = ByteUtils.unsignedValue(content[taskPos]);
                    byte[] task = null;
                    // Records of any type other than 15 are a fixed 10 bytes copied from taskPos;
                    // nextPos - 1 equals taskPos.
                    if (type != 15) {
                        parser = new SimpleTaskParser();
                        task = new byte[10];
                        System.arraycopy(content, nextPos - 1, task, 0, 10);
                        nextPos += 9;
                    } else {
                        parser = new ExtendedTaskParser();
                        // For type 15 the sub-index is at taskPos + 3, the byte after the two MAC
                        // bytes.
                        int subType = ByteUtils.unsignedValue(content[nextPos + 2]);
                        int taskLen;
                        if (subType != 2) {
                            if (subType != 4) {
                                // unknown task: stop reading the task list
                                taskPos = content.length;
                                // Setting taskPos past tasksEnd sends the next pass into the
                                // overshoot branch, which logs and leaves the loop.
                                continue;
                            } else {
                                taskLen = 5;
                            }
                        } else {
                            // Five header bytes plus two per listed MAC; a count of 3 gives 3 * 2
                            // + 5 = 11 bytes.
                            taskLen = (ByteUtils.unsignedValue(content[nextPos + 3]) * 2) + 5;
                        }
                        task = new byte[taskLen];
                        System.arraycopy(content, nextPos - 1, task, 0, taskLen);
                        // nextPos began one past taskPos, so adding taskLen - 1 lands on the first
                        // byte after this record.
                        nextPos += taskLen - 1;
                    }
                    // If a decoder returns null, the record is skipped but the position still
                    // advances past it.
                    SceneTaskData data = parser.parseBasic(task);
                    if (data != null) {
                        taskList.add(data);
                    }
                    taskPos = nextPos;
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        int namePos = tasksEnd + 1;
        int nameLen = ByteUtils.unsignedValue(content[tasksEnd]);
        String name = null;
        // The name is taken only if it ends before the logo byte. Since namePos is content.length
        // - 17, this allows lengths up to 16; a length of 16 ends at content.length - 2.
        if (namePos + nameLen < content.length) {
            byte[] nameBytes = new byte[nameLen];
            for (int i = 0; i < nameLen; i++) {
                nameBytes[i] = content[namePos];
                namePos++;
            }
            name = ByteUtils.bytesToUtf8(nameBytes);
        }
        // A missing or zero-length name falls back to the localized scene word plus the id; for
        // example, id 5 gives that word followed by 5.
        if (name == null || nameLen == 0) {
            name = this.context.getString(R.string.str_scene) + id;
        }
        int logo = ByteUtils.unsignedValue(content[content.length - 1]);
        SceneData sceneData = new SceneData(id, 0);
        sceneData.setLogo(logo);
        sceneData.setName(name);
        sceneData.setBindMac(mac);
        sceneData.setBindMacID(bindmacId);
        sceneData.setSceneTaskDatas(taskList);
        SceneDatas.getInstance().add(sceneData);
    }

    /**
     * Layout starting at index: id, enable flag, action flag, a big-endian two-byte cool-down, six
     * unread bytes, trigger mode, five time-limit bytes, and a byte giving the trigger area's
     * length. Then come the 6-byte triggers, two unread bytes, the task records, and the same
     * 18-byte name and logo tail as manual scenes. The enable and action flags are true only when
     * their byte equals 1.
     */
    public void parseAutoScene(byte[] content, int index) {
        int enablePos = index + 1;
        int id = ByteUtils.unsignedValue(content[index]);
        if (SceneDatas.getInstance().getByIDType(id, 1) != null) {
            SceneDatas.getInstance().delete(id, 1);
        }
        int actionPos = enablePos + 1;
        boolean enable = ByteUtils.unsignedValue(content[enablePos]) == 1;
        int cdTimePos = actionPos + 1;
        boolean action = ByteUtils.unsignedValue(content[actionPos]) == 1;
        int cdTimeLowPos = cdTimePos + 1;
        // High byte first: bytes 0x01 and 0x2C give 1 * 256 + 44 = 300.
        int cdTime = (ByteUtils.unsignedValue(content[cdTimePos]) * 256) + ByteUtils.unsignedValue(content[cdTimeLowPos]);
        // The + 1 passes the low cool-down byte and the + 6 skips six bytes that are not decoded.
        int triggerModePos = cdTimeLowPos + 1 + 6;
        int limit0Pos = triggerModePos + 1;
        int triggle_mode = ByteUtils.unsignedValue(content[triggerModePos]);
        byte[] time_limit = new byte[5];
        int limit1Pos = limit0Pos + 1;
        time_limit[0] = content[limit0Pos];
        int limit2Pos = limit1Pos + 1;
        time_limit[1] = content[limit1Pos];
        int limit3Pos = limit2Pos + 1;
        time_limit[2] = content[limit2Pos];
        int limit4Pos = limit3Pos + 1;
        time_limit[3] = content[limit3Pos];
        int triggerLenPos = limit4Pos + 1;
        time_limit[4] = content[limit4Pos];
        // pos12 first holds the trigger area's length in bytes, not a trigger count. After the
        // loop it is reused as the position where that area ends.
        int pos12 = ByteUtils.unsignedValue(content[triggerLenPos]);
        int triggersStart = triggerLenPos + 1;
        List<SceneTriggreData> triggleList = new ArrayList<>();
        // A length of 12 spans two 6-byte triggers; a length that is not a multiple of 6 makes the
        // loop overshoot, which is logged.
        int triggersEnd = pos12 + triggersStart;
        int triggerPos = triggersStart;
        while (true) {
            if (triggerPos == triggersEnd) {
                pos12 = triggerPos;
                break;
            } else if (triggerPos > triggersEnd) {
                Logger.error("====================自动场景解释出错1 pos = " + triggerPos);
                pos12 = triggersEnd;
                break;
            } else if (!inRange(content, triggerPos, 6)) {
                Logger.error("====================自动场景解释出错1 pos = " + triggerPos);
                pos12 = triggersEnd;
                break;
            } else {
                // Each trigger is a type byte, a two-byte MAC, then data1, data2 and data3, one
                // byte each.
                int macPos = triggerPos + 1;
                int type = ByteUtils.unsignedValue(content[triggerPos]);
                int macLowPos = macPos + 1;
                byte b = content[macPos];
                int data1Pos = macLowPos + 1;
                String Mac = ByteUtils.bytesToHex(new byte[]{b, content[macLowPos]});
                int data1 = ByteUtils.unsignedValue(content[data1Pos]);
                int data2Pos = data1Pos + 1;
                int data2 = ByteUtils.unsignedValue(content[data2Pos]);
                int data3Pos = data2Pos + 1;
                int data3 = ByteUtils.unsignedValue(content[data3Pos]);
                triggerPos = data3Pos + 1;
                SceneTriggreData triggle = new SceneTriggreData(type);
                triggle.Mac = Mac;
                triggle.data1 = data1;
                triggle.data2 = data2;
                triggle.data3 = data3;
                triggleList.add(triggle);
            }
        }
        // Task records start two bytes after the trigger area; those two bytes are not read.
        int taskPos = pos12 + 2;
        int tasksEnd = content.length - 18;
        List<SceneTaskData> taskList = new ArrayList<>();
        TaskParser parser = null;
        while (true) {
            if (taskPos == tasksEnd) {
                break;
            } else if (taskPos > tasksEnd) {
                Logger.error("====================自动场景解释出错2 pos = " + taskPos);
                taskPos = tasksEnd;
                break;
            } else {
                int nextPos = taskPos + 1;
                // Unlike the manual path, each copy is bounds-checked before it is made, and a
                // failed check stops the loop.
                int taskType = ByteUtils.unsignedValue(content[taskPos]);
                byte[] task = null;
                int taskLen;
                int copyLen;
                if (taskType != 15) {
                    parser = new SimpleTaskParser();
                    taskLen = 10;
                    copyLen = 10;
                } else {
                    parser = new ExtendedTaskParser();
                    // For type 15 the sub-index is at taskPos + 3. Sub-index 1 gets a 10-byte
                    // buffer with only 5 bytes copied, so the rest stays zero; parseFull reads
                    // only byte 4 for it.
                    int subType = ByteUtils.unsignedValue(content[nextPos + 2]);
                    if (subType == 1) {
                        taskLen = 10;
                        copyLen = 5;
                    } else if (subType == 2) {
                        // Same rule as the manual path: a count of 3 gives 11 bytes.
                        taskLen = (ByteUtils.unsignedValue(content[nextPos + 3]) * 2) + 5;
                        copyLen = taskLen;
                    } else if (subType != 3) {
                        // unknown task: stop reading the task list
                        taskPos = content.length;
                        continue;
                    } else {
                        // Sub-index 3 is the fixed 30-byte record that parseFull decodes, with its
                        // delay in the last byte.
                        taskLen = 30;
                        copyLen = 30;
                    }
                }
                if (!inRange(content, taskPos, copyLen)) {
                    Logger.error("====================自动场景解释出错2 pos = " + taskPos);
                    taskPos = tasksEnd;
                    break;
                }
                task = new byte[taskLen];
                System.arraycopy(content, nextPos - 1, task, 0, copyLen);
                // Advances by copyLen, not taskLen, so a sub-index 1 record takes 5 bytes of the
                // stream even though its buffer is 10 long.
                nextPos += copyLen - 1;
                SceneTaskData data = parser.parseFull(task);
                if (data != null) {
                    taskList.add(data);
                }
                taskPos = nextPos;
            }
        }
        // Each normal exit of the task loop leaves taskPos at tasksEnd, so this reads the same
        // length byte as the manual path. As there, names of up to 16 bytes are accepted.
        int namePos = taskPos + 1;
        int nameLen = ByteUtils.unsignedValue(content[taskPos]);
        String name = null;
        if (namePos + nameLen < content.length) {
            byte[] nameBytes = new byte[nameLen];
            for (int i = 0; i < nameLen; i++) {
                nameBytes[i] = content[namePos];
                namePos++;
            }
            name = ByteUtils.bytesToUtf8(nameBytes);
        }
        if (name == null || nameLen == 0) {
            name = this.context.getString(R.string.str_scene) + id;
        }
        // The logo is always the last byte of the array.
        int logo = ByteUtils.unsignedValue(content[content.length - 1]);
        SceneData sceneData = new SceneData(id, 1);
        sceneData.setLogo(logo);
        sceneData.setName(name);
        sceneData.setEneble(enable);
        sceneData.setAcition(action);
        sceneData.setCDTime(cdTime);
        sceneData.setLimitations(time_limit);
        sceneData.setTriggreMode(triggle_mode);
        sceneData.setTriggreDatas(triggleList);
        sceneData.setSceneTaskDatas(taskList);
        SceneDatas.getInstance().add(sceneData);
    }

    /**
     * Starts with a heading chosen by trigger mode (0 versus any other value) and adds one clause
     * per trigger, each ending in a full-width comma. It then appends a fixed suffix. A trigger
     * adds nothing if its node lookup fails, if its switch lookup fails (type 1), or if its type
     * is not listed.
     */
    public String describeTriggers(SceneData data) {
        String describe = data.getTriggreMode() == 0 ? "满足任一条件：" : "满足全部条件：";
        for (SceneTriggreData triggreData : data.getTriggreDatas()) {
            switch (triggreData.getType()) {
                case 1:
                    Node node = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node != null) {
                        // The low seven bits of data1 select the switch, and the top bit picks the
                        // open or close word in describeTrigger. For example, 0x83 selects switch
                        // 3 with the open word.
                        Switch aSwitch = node.getSwitchBySn(triggreData.data1 & 127);
                        if (aSwitch != null) {
                            describe = describe + node.getName() + "的" + aSwitch.getName() + describeTrigger(triggreData) + "，";
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                case 6:
                    Node node2 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node2 != null) {
                        describe = describe + node2.getName() + "的温度" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 7:
                    Node node3 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node3 != null) {
                        describe = describe + node3.getName() + "检测到" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 8:
                    Node node4 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node4 != null) {
                        describe = describe + node4.getName() + "的光线" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 9:
                    Node node5 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node5 != null) {
                        describe = describe + node5.getName() + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 17:
                    // Type 17 needs no node lookup; its clause is the schedule text from
                    // describeTrigger.
                    describe = describe + "在" + describeTrigger(triggreData) + "，";
                    break;
                case 18:
                    Node node6 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node6 != null) {
                        describe = describe + node6.getName() + "的湿度" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 81:
                    Node node7 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node7 != null) {
                        describe = describe + node7.getName() + "的门磁" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 82:
                    Node node8 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node8 != null) {
                        describe = describe + node8.getName() + "的水浸传感器" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 84:
                    Node node9 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node9 != null) {
                        describe = describe + node9.getName() + "的烟雾传感器" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 85:
                    Node node10 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node10 != null) {
                        describe = describe + node10.getName() + "的雨雪传感器" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 86:
                    Node node11 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node11 != null) {
                        describe = describe + node11.getName() + "的燃气传感器" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
                case 87:
                    Node node12 = NodeManager.getInstance().getNodeByMac(triggreData.Mac);
                    if (node12 != null) {
                        describe = describe + node12.getName() + "的风速传感器" + describeTrigger(triggreData) + "，";
                        break;
                    } else {
                        break;
                    }
            }
        }
        return describe + "则执行该场景";
    }

    /**
     * Renders one trigger's condition from its data fields; unlisted types return an empty string.
     */
    public String describeTrigger(SceneTriggreData data) {
        String describe = "";
        switch (data.getType()) {
            case 1:
                // data2 and data3 form a big-endian delay in seconds. Bytes 0x01 and 0x2C give
                // 300, which formatDelay shows as 5 with the minute word.
                describe = ((data.data1 & 128) == 128 ? this.context.getString(R.string.str_open) : this.context.getString(R.string.str_close)) + formatDelay((data.data2 << 8) | data.data3);
                break;
            case 6:
                // Temperature is stored offset by 20, so a data2 of 45 prints 25℃. A data1 of 1
                // picks the above word, and any other value picks the under word.
                describe = (data.data2 - 20) + "℃" + (data.data1 == 1 ? this.context.getString(R.string.str_scenes_above) : this.context.getString(R.string.str_scenes_under));
                break;
            case 7:
                describe = (data.data1 == 1 ? this.context.getString(R.string.str_scenes_trigger_body) : this.context.getString(R.string.str_scenes_trigger_nobody)) + formatDelay((data.data2 << 8) | data.data3);
                break;
            case 8:
                // Brightness is stored in 10 percent steps from a base of 1, so a data2 of 6
                // prints 50%.
                describe = "亮度" + ((data.data2 - 1) * 10) + "%" + (data.data1 == 1 ? this.context.getString(R.string.str_scenes_above) : this.context.getString(R.string.str_scenes_under));
                break;
            case 9:
                describe = "发生震动";
                break;
            case 17:
                String cycle = "";
                int weekBits = 0;
                try {
                    // The Mac field carries hex text whose first byte is a weekday bitmask. A
                    // NullPointerException during the conversion leaves the mask at 0, which gives
                    // empty text.
                    weekBits = ByteUtils.hexToBytes(data.Mac)[0] & 255;
                } catch (NullPointerException e) {
                }
                if (weekBits != 0) {
                    // Bit 0 is Sunday and bit 6 is Saturday. A mask of 127 sets all seven bits and
                    // prints the every-day word instead; 0x3E sets bits 1 to 5 and lists Monday to
                    // Friday.
                    if (weekBits == 127) {
                        cycle = "每天";
                    } else {
                        String days = "";
                        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
                        for (int i = 0; i < 7; i++) {
                            if (((weekBits >> i) & 1) == 1) {
                                days = days + week[i];
                            }
                        }
                        cycle = "星期" + days;
                    }
                    // data1 and data2 print as a zero-padded hour and minute, so 7 and 5 give
                    // 07:05.
                    describe = cycle + "的" + String.format("%02d:%02d", data.data1, data.data2);
                    break;
                } else {
                    describe = "";
                    break;
                }
            case 18:
                // Humidity is printed as the raw data2 value with no offset.
                describe = data.data2 + "%RH" + (data.data1 == 1 ? this.context.getString(R.string.str_scenes_above) : this.context.getString(R.string.str_scenes_under));
                break;
            case 81:
                describe = (data.data1 == 1 ? this.context.getString(R.string.str_open) : this.context.getString(R.string.str_close)) + formatDelay((data.data2 << 8) | data.data3);
                break;
            case 82:
                describe = data.data1 == 1 ? this.context.getString(R.string.str_had_water) : this.context.getString(R.string.str_had_no_water);
                break;
            case 84:
                describe = data.data1 == 1 ? "检测到烟雾" : "正常状态";
                break;
            case 85:
                describe = data.data1 == 1 ? "检测到雨雪" : "正常状态";
                break;
            case 86:
                describe = data.data1 == 1 ? "检测到燃气异常" : "正常状态";
                break;
            case 87:
                describe = data.data1 == 1 ? "检测到有风" : "正常状态";
                break;
        }
        return describe;
    }

    /**
     * Checks whether length bytes starting at from fit in content. Comparing from with
     * content.length - length avoids the overflow that from + length could cause.
     */
    private static boolean inRange(byte[] content, int from, int length) {
        return from >= 0 && length >= 0 && from <= content.length - length;
    }

    /**
     * Chooses a single unit and truncates toward zero: 0 gives empty text, 45 gives 45 seconds,
     * 150 gives 2 minutes, and 7200 gives 2 hours.
     */
    private String formatDelay(int delay) {
        return delay == 0 ? "" : delay < 60 ? delay + this.context.getString(R.string.str_second) : delay < 3600 ? (delay / 60) + this.context.getString(R.string.str_time_min) : (delay / 3600) + this.context.getString(R.string.str_time_hour);
    }
}
