/*
 * Splits received bytes into IncomingPacket frames, each made of a tag byte, a two-byte big-endian
 * length that counts the three header bytes, and the payload. decode copies everything available,
 * emits every complete frame, and moves the buffer back to the first incomplete frame with
 * NEED_DATA so MINA keeps those bytes for the next call.
 */
package com.melrinor.jdplay.connection;

import java.nio.charset.Charset;
import java.util.Arrays;

import melrinor.common.ByteUtils;
import melrinor.logger.Logger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

/**
 * Mina数据包解码类实现
 * 
 * 
 */
public class PacketDecoder implements MessageDecoder 
{
    public PacketDecoder(Charset charset)
    {
    }
    
    @Override
    public MessageDecoderResult decodable(IoSession session, IoBuffer in) 
    {
        int remaining = in.remaining();
        // Fewer than three bytes cannot hold the tag and length, so MINA is told to wait for more.
        if (remaining < 3) 
        {
            return MessageDecoderResult.NEED_DATA;
        }
        int head = in.get() & 0xff; //取得高位字节
        int d = in.get();           //取得低位字节
        int len = (head * 256 + d) & 0xfc;
        return (remaining < len) ? MessageDecoderResult.NEED_DATA : MessageDecoderResult.OK;
    }
    
    @Override
    public MessageDecoderResult decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) 
    {    
      boolean finished = false;
      int remaining = in.remaining();
      byte[] input = new byte[remaining];
      in.get(input);
      Logger.info("Mina数据========解码数据：" + ByteUtils.bytesToHex(input));
      int length = 0;
      while (remaining - length != 0)
      {
            if (remaining - length < 3) 
            {
                break;
            }
            // For bytes 10 00 0C at offset 0 the length is 12: tag 0x10, payload from offset 3 up
            // to 12 (9 bytes), and the next frame starts at offset 12.
            int h = (input[1 + length] & 0xff) * 256;
            int d = input[2 + length] & 0xff;
            int packetLength = h + d;
            // A length below 3 cannot even cover the header and would leave length unchanged,
            // looping forever, so the data is rejected.
            if (packetLength < 3)
            {
                return MessageDecoderResult.NOT_OK;
            }
            if (remaining < (packetLength + length))
            {
                break;
            }
            else
            {
               IncomingPacket packet = new IncomingPacket();packet.setTag(input[length]);
               packetLength = (input[1 + length] & 0xff) * 256 + (input[2 + length] & 0xff);
               byte[] output = Arrays.copyOfRange(input, 3 + length, length + packetLength);
               length += packetLength;
               packet.setPayload(output); 
               out.write(packet);   
            }
       }    
       if (remaining - length == 0) 
       {
            finished = true;
       } 
       if (finished)
       {
           return MessageDecoderResult.OK;
       }
       else 
       {
           Logger.info("Mina数据========解码数据：" + "NeedData");
           // The position is set back to length, the offset of the first unfinished frame within
           // the copied bytes.
           in.position(length);
           return MessageDecoderResult.NEED_DATA;
       }       
    }
    
    @Override
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) 
    {         
    }
}
