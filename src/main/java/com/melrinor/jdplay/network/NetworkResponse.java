/*
 * Serializable result that NetworkService broadcasts: an int type code and a String payload, which
 * callers set and read either as text or, through ByteUtils, as bytes.
 */
package com.melrinor.jdplay.network;

import java.io.Serializable;

import melrinor.common.ByteUtils;

/**
 * 网络数据响应类
 */
public class NetworkResponse implements Serializable {

    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public byte[] getBytes() {
        return ByteUtils.latin1ToBytes(this.text);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Text and bytes share the one field, so whichever setter ran last decides the payload.
     */
    public void setBytes(byte[] bytes) {
        this.text = ByteUtils.bytesToLatin1(bytes);
    }

}
