/*
 * Static builders for the raw byte frames the server reads: each array starts with an identifier
 * byte and a two-byte length whose high byte is fixed at 0, followed by the fields. Serial numbers
 * and MACs arrive as hex strings decoded by ByteUtils.hexToBytes; login and ping copy six serial
 * bytes, while the control, scene, data and command packets copy only the first two. ConnectThread
 * hands the login result on as an OutgoingPacket payload.
 */
package com.melrinor.jdplay.icon;

import melrinor.common.ByteUtils;
import melrinor.infrared.data.InfraredShortCutData;

/**
 * 创建服务器可识别的包数据。<br/>
 * 规则：先转化为 byte 数组，然后根据包标识符对包做相应处理。
 */
public class PacketBuilder {
    
    /**
     * 创建登录认证包。<br/>
     * @param serial
     * @param token
     * @return
     */
    public static byte[] buildLoginPacket(String serial, String token) {
        // The serial must decode to at least six bytes or arraycopy throws. For a token of three
        // UTF-8 bytes the size is 13: 0x10, 0x00, 13, six serial bytes, 3, then the token bytes.
        byte[] bytes = ByteUtils.hexToBytes(serial);
        byte[] utf8 = ByteUtils.utf8ToBytes(token);
        int size = 10 + utf8.length;
        byte[] result = new byte[size];
        result[0] = (byte) 0x10;
        result[1] = (byte) 0x00;
        result[2] = ByteUtils.toByte(size);
        System.arraycopy(bytes, 0, result, 3, 6);
        result[9] = ByteUtils.toByte(utf8.length);
        System.arraycopy(utf8, 0, result, 10, utf8.length);
        return result;
    }
    
    /**
     * 创建 ping 包。<br/>
     * @param serial
     * @return
     */
    public static byte[] buildPingPacket(String serial) {
        byte[] bytes = ByteUtils.hexToBytes(serial);
        // Fixed nine bytes: identifier 0x20, length 9 and six serial bytes.
        byte[] result = new byte[9];
        result[0] = (byte) 0x20;
        result[1] = (byte) 0x00;
        result[2] = (byte) 0x09;
        System.arraycopy(bytes, 0, result, 3, 6);
        return result;
    }
    
    /**
     * 创建情景数据请求<br/>
     * @param status 请求类型
     * @return 待发送的byte数据
     */
    public static byte[] buildStatusRequest(int status) {
        // Four bytes, with the requested status in the last one.
        return new byte[] { (byte) 0x31, (byte) 0x00, (byte) 0x04, ByteUtils.toByte(status) };
    }
    
    /**
     * 创建设置快捷控制包。<br/>
     * [包标识符]->[包长度(2byte)]->[快捷控制编号(2byte)]->[MAC前2byte]<br/>
     * @param shortCut
     * @return
     * 
     * @see [InfraredShortCutData]
     */
    public static byte[] buildShortCutPacket(InfraredShortCutData shortCut) {
        byte[] data = ByteUtils.hexToBytes(shortCut.getMac());
        byte[] result = new byte[7];
        // Bytes 3 and 4 take the two bytes from shortToBytes of the id, bytes 5 and 6 the first
        // two MAC bytes, so the MAC string must decode to at least two bytes.
        byte[] id = ByteUtils.shortToBytes(shortCut.getId());
        result[0] = (byte) 0x65;
        result[1] = (byte) 0x00;
        result[2] = (byte) 0x07;
        result[3] = id[0];
        result[4] = id[1];
        result[5] = data[0];
        result[6] = data[1];
        return result;
    }
    
    /**
     * 创建控制设置包。<br/>
     * [包标识符]->[包长度(2byte)]->[序列号前2byte]->[类型]->[控制口]->[状态值]<br/>
     * @param serial
     * @param kind
     * @param port
     * @param data
     * @return
     */
    public static byte[] buildControlPacket(String serial, int kind, int port, int data) {
        // Eight bytes: identifier 0x60, length 8, two serial bytes, then kind, port and data as
        // single bytes.
        byte[] bytes = ByteUtils.hexToBytes(serial);
        return new byte[] { (byte) 0x60, (byte) 0x00, (byte) 0x08, bytes[0], bytes[1], 
                ByteUtils.toByte(kind), ByteUtils.toByte(port), ByteUtils.toByte(data)};
    }
    
    /**
     * 创建情景设置包。<br/>
     * [包标识符]->[包长度(2byte)]->[序列号前2byte]->[执行类型]->[情景序号]->[状态值]->[门1]->[门2]<br/>
     * 执行类型为1且序号在1-8之间时，状态值左移到该序号对应的两位，其余位取0xaa。
     * @param serial
     * @param type
     * @param channel
     * @param status
     * @param door1
     * @param door2
     * @return
     */
    public static byte[] buildScenePacket(String serial, int type, int channel, int status, int door1, int door2) {
        byte[] result = new byte[10];
        int values;
        // Only type 1 with channel 1 to 8 is reshaped, and channels 5 to 8 reuse positions 0 to 3.
        // For channel 6, index 1: 0xaa with bits 2 and 3 cleared is 0xa2, status 1 shifted left by
        // 2 is 0x04, so byte 7 becomes 0xa6. Any other type or channel writes status unchanged.
        if ((type == 1) && (channel > 0) && (channel < 9)) {
            int index;
            if (channel > 4) {
                index = channel - 5;
            } else {
                index = channel - 1;
            }
            values = 0xaa;
            values &= ~((1 << (index * 2)) | (1 << (index * 2 + 1)));
            status = status << (index * 2);
            status |= values;
        }
        byte[] data = ByteUtils.hexToBytes(serial);
        result[0] = (byte) 0x60;
        result[1] = (byte) 0x00;
        result[2] = (byte) 0x0a;
        result[3] = data[0];
        result[4] = data[1];
        // The casts keep only the low byte of type, channel, status and both door values.
        result[5] = (byte) type;
        result[6] = (byte) channel;
        result[7] = (byte) status;
        result[8] = (byte) door1;
        result[9] = (byte) door2;
        return result;
    }
    
    /**
     * 创建数据分包设置包。<br/>
     * [包标识符]->[包长度(2byte)]->[序列号前2byte]->[控制口]->[分包序号]->[数据内容]<br/>
     * @param serial
     * @param port
     * @param index
     * @param file
     * @return
     */
    public static byte[] buildDataPacket(String serial, int port, int index, byte[] file) {
        byte[] data = ByteUtils.hexToBytes(serial);
        // Total size is the chunk length plus the seven header and serial bytes, so a 20-byte
        // chunk gives 27.
        int size = file.length + 7;
        byte[] result = new byte[size];
        result[0] = (byte) 0x60;
        result[1] = (byte) 0x00;
        result[2] = ByteUtils.toByte(size);
        result[3] = data[0];
        result[4] = data[1];
        result[5] = ByteUtils.toByte(port);
        result[6] = ByteUtils.toByte(index);
        System.arraycopy(file, 0,result, 7, file.length);
        return result;
    }
    
    /**
     * 创建模式设置包。<br/>
     * [包标识符]->[包长度(2byte)]->[模式值]<br/>
     * @param   mode
     * @return
     */
    public static byte[] buildSetModePacket(int mode) {
        // Four bytes, with the mode in the last one.
        return  new byte[] { (byte) 0x62, (byte) 0x00, (byte) 0x04, ByteUtils.toByte(mode)};
    }

    /**
     * 创建机体操作包。<br/>
     * [包标识符]->[包长度(2byte)]->[包内容]<br/>
     * @param command   命令集合
     * @param param     命令参数
     * @return
     * 
     */
	public static byte[] buildRawPacket(int command, int param, byte[] bytes) {
		// Carries no serial: five header bytes (identifier, two length bytes, command, param) and
		// then the given bytes.
		int size = bytes.length + 5;
		byte[] result = new byte[size];
        result[0] = (byte) 0x63;
        result[1] = (byte) 0x00;
        result[2] = ByteUtils.toByte(size);
        result[3] = ByteUtils.toByte(command);
        result[4] = ByteUtils.toByte(param);
        System.arraycopy(bytes, 0, result, 5, bytes.length);
        return result;
	}

    /**
     * 创建命令控制包。<br/>
     * [包标识符]->[包长度(2byte)]->[序列号前2byte]->[控制口]->[包内容]<br/>
     * @param serial
     * @param type
     * @param control
     * @param data
     * @return
     */
    public static byte[] buildCommandPacket(String serial, int type, int control, byte[] data) {
        byte[] value = ByteUtils.hexToBytes(serial);
        int size = data.length + 6;
        byte[] result = new byte[size];
        // Type 0 selects identifier 0x58 and any other type 0x64; the rest of the layout is the
        // same, six header bytes then data.
        if (type == 0) {
            result[0] = (byte) 0x58;
        } else {
            result[0] = (byte) 0x64;
        }
        result[1] = (byte) 0x00;
        result[2] = ByteUtils.toByte(size);
        result[3] = value[0];
        result[4] = value[1];
        result[5] = ByteUtils.toByte(control);
        System.arraycopy(data, 0,result, 6, data.length);
        return result;
    }
    
    /**
     * 创建同步设置包。<br/>
     * @return
     */
    public static byte[] buildSyncPacket() {
        // Byte 3 is never set and stays 0 from array initialisation.
        byte[] result = new byte[4];
        result[0] = (byte) 0xf1;
        result[1] = (byte) 0x00;
        result[2] = ByteUtils.toByte(4);
        return result;
    }
}
