package com.melrinor.jdplay.connection;

/**
 * 数据包父类。<br/>
 */
public abstract class Packet {
    
    /**
     * 转换当前包数据为byte数组。<br/>
     * 子类应当根据不同的包标识符，用不同的方法对数据进行包装。<br/>
     * @return
     */
    public abstract byte[] toBytes();
}
