/*
 * Turns any Packet into bytes for MINA by writing the result of toBytes into a buffer; a packet
 * whose toBytes returns null produces no output.
 */
package com.melrinor.jdplay.connection;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * Mina数据编码类实现
 * 
 * 
 */
public class PacketEncoder implements MessageEncoder {
    
    public PacketEncoder(Charset charset) {
        
    }
    
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
        Packet packet = (Packet) message;
        encodePacket(session, packet, out);
    }
    
    public void encodePacket(IoSession session, Packet packet, ProtocolEncoderOutput out) {
        byte[] data = packet.toBytes();
        if (data != null) {
            // The buffer starts at 1024 bytes and grows for larger packets; flip limits it to the
            // bytes just written before it is handed on.
            IoBuffer buffer = IoBuffer.allocate(1024).setAutoExpand(true);
            buffer.put(data);
            buffer.flip();
            out.write(buffer);
        }
    }
}
