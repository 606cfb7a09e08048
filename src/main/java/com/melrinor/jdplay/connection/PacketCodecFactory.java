/*
 * Plugs PacketDecoder in for all received data and PacketEncoder for Packet and its subclasses
 * into MINA's demultiplexing codec; ConnectThread installs it as the codec filter, so sessions
 * read IncomingPacket objects and accept any Packet for writing.
 */
package com.melrinor.jdplay.connection;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

/**
 * MINA多路数据包解析基类
 * 
 * @see [DemuxingProtocolCodecFactory](org.apache.mina.filter.codec.demux)
 * 
 */
public class PacketCodecFactory extends DemuxingProtocolCodecFactory {
    /** 收发数据包编解码 */
    private PacketDecoder decoder;
    private PacketEncoder encoder;
    
    /**
     * 编码/解码数据包
     * @param decoder
     * @param encoder
     * 
     * @see [addMessageDecoder(),addMessageEncoder]
     */
    public PacketCodecFactory(PacketDecoder decoder, PacketEncoder encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
        this.addMessageDecoder(this.decoder);
        this.addMessageEncoder(Packet.class, this.encoder);
    }
}
