/*
 * Received packet with a one-byte tag that defaults to 0xFF and a payload. setPayload stores a
 * copy and ignores null. toBytes returns the stored array itself, or null if none was set.
 */
package com.melrinor.jdplay.connection;

public class IncomingPacket extends Packet
{
    private byte tag = (byte) 0xFF;
    
    private byte[] payload = null;
    
    public byte getTag()
    {
        return tag;
    }
    
    public void setTag(byte tag)
    {
        this.tag = tag;
    }
    
    @Override
    public byte[] toBytes()
    {
        return payload;
    }
    
    
    public void setPayload(byte[] payload)
    {
        if (payload != null)
        {
            this.payload = new byte[payload.length];
            System.arraycopy(payload, 0, this.payload, 0, payload.length);
        }
    }
    
    
}
