/*
 * Keeps the single ConnectThread and the MINA session it opens, and routes outgoing data through
 * them. sendPayload stores a copy of the bytes as the last payload and, depending on the thread's
 * state, starts a thread (which sends that payload first), writes it at once with tag 16, or
 * reports that a connection is in progress. sendPacket sends any tag and payload, parking it as
 * the thread's pending packet while no session exists; resendPending writes that parked packet
 * later. ConnectThread calls setSession when connected and releaseConnection when the session ends
 * or cannot be opened.
 */
package com.melrinor.jdplay.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrinor.jdplay.icon.ServiceStarter;
import com.melrinor.jdplay.network.NetworkRequest;

import java.net.InetSocketAddress;

import melrinor.common.ByteUtils;
import melrinor.logger.Logger;

import org.apache.mina.core.session.IoSession;

/**
 * 负责连接服务器，并向服务器发送及接收数据包。<br/>
 * 
 */
public class ConnectionManager {
    
    private static final String tag = ConnectionManager.class.getSimpleName();
    
    /** 全局应用程序上下文 */
    private Context context;
    
    /** Mina 会话 */
    private IoSession session;
    
    /** 连接线程 */
    private ConnectThread connectThread;
    
    /**
     * Bytes last given to sendPayload; a new ConnectThread sends them as its first frame, or fills
     * this field with a login packet when it is null or empty.
     */
    private byte[] lastPayload;
    
    /**
     * Only passed to ConnectThread instances that sendPayload creates afterwards; setAutoConnect
     * does not reach a thread that is already running.
     */
    private boolean autoConnect;
    
    /**
     * 初始化连接配置信息。<br/>
     * @param context
     */
    public ConnectionManager(Context context) {
        this.context = context;
        this.connectThread = null;
        this.session = null;
    }
    
    public byte[] getLastPayload() {
        return lastPayload;
    }
    
    public byte[] setLastPayload(byte[] payload) {
        return this.lastPayload = payload;
    }
    
    /**
     * 设置 Mina 会话<br/>
     * @param value
     */
    public void setSession(IoSession value) {
        this.session = value;
    }
    
    /**
     * 检查当前连接是否可用。<br/>
     * @return
     */
    public boolean isConnected() {
        // True from the moment ConnectThread stores a session until releaseConnection runs; it
        // does not ask the session whether it is still open.
        return this.session != null;
    }
    
    /**
     * Returns 0 without a session, 2 when the remote host equals the fallback address
     * ConnectThread uses after a failed name lookup, and 1 for any other address, such as the
     * resolved server name.
     */
    public int getServerType() {
        if ( this.session == null ) 
        {
            return 0;
        } 
        else {
            if (((InetSocketAddress)session.getRemoteAddress()).getAddress().getHostAddress().equalsIgnoreCase("203.0.113.10")) 
            {
                return 2;
            } 
            else 
            {
                return 1;
            }
        }
    }
    
    /**
     * 结束连接，并完成资源释放<br/>
     */
    public void releaseConnection() {
        // Dropping the thread, its pending packet and the session means the next sendPayload or
        // sendPacket finds connectThread null and starts a fresh connection.
        if (this.connectThread != null) {
            this.connectThread.setPendingPacket(null);
        }
        this.session = null;
        this.connectThread = null;
    }
    
    /**
     * 发送MINA数据信息
     * @param payload
     */
    public void sendPayload(byte[] payload)
    {
        // A null payload is ignored without starting a connection.
        if (payload != null) 
        {
           // The copy keeps later changes to the caller's array out of what a connecting thread
           // will send.
           lastPayload = new byte[payload.length];
           System.arraycopy(payload, 0, lastPayload, 0, payload.length);
           
           if ( connectThread == null) 
           {
               connectThread = new ConnectThread(this, context, autoConnect);
               connectThread.start();
           }
           else
           {
               // State 2 or 3 means a session exists, so the payload goes out now with tag 16;
               // state 1 means a thread is still connecting and will read lastPayload after it
               // connects, so only result 261 ok is reported; any other state, such as 0, gets a
               // new thread.
               switch (connectThread.getConnectionState()) 
               {
                   default:
                   {
                        connectThread = null;
                        connectThread = new ConnectThread(this, context, autoConnect);
                        connectThread.start();
                        break;
                   }
                   case 3:
                   
                   case 2:
                   {
                       sendPacket((byte) 16, lastPayload);
                       break;
                   }
                   case 1:
                   {
                       broadcastResult(261,"ok");
                       break;
                   }
               }
           }
        }
    }

    /**
     * 关闭当前会话<br/>
     */
    public void closeSession() 
    {
        // close(true) closes at once without waiting for queued writes; ConnectThread's close
        // future then wakes and calls releaseConnection.
        if (this.session != null) 
        {
            this.session.close(true);
        }
    }
    
    public void setAutoConnect(boolean autoConnect) 
    {
        this.autoConnect = autoConnect;
    }
    
    /**
     * 发送特定标识符的数据至服务器。<br/>
     * @param tag 标识符
     * @param payload 待发送的字节数组
     * 
     */
    public void sendPacket(byte tag, byte[] payload) {    
        // 只记录长度，避免登录令牌写入日志
        Logger.info(ConnectionManager.tag + ":==========Mina数据发送" + (payload == null ? 0 : payload.length) + " bytes");
        OutgoingPacket packet = new OutgoingPacket();
        packet.setTag(tag);
        packet.setPayload(payload);
        if (this.connectThread == null) 
        {
            // With no thread the packet rides along as the new thread's pending packet; run itself
            // first sends the last payload or a login packet, and resendPending must be called to
            // write this one.
            connectThread = new ConnectThread(this, context, packet);
            connectThread.start();
        }
        else
        {
            if (this.session != null) 
            {
               this.session.write(packet);               
            } 
            else
            {
               // Kept until the session is up, when resendPending writes it.
               connectThread.setPendingPacket(packet);
               // Asks the network service to reconnect with request type 258, and when a last
               // payload exists reports status 16 with the text of a request built from those
               // bytes.
               ServiceStarter.requestConnect(context);
               NetworkRequest request = new NetworkRequest();
               request.setType(16);
               if(getLastPayload() != null)
               {
                   request.setBytes(getLastPayload());
                   broadcastStatus(16,request.getText());
               }
            } 
        }
    }
    
    /**
     * 发送发送之前的数据包
     */
    public void resendPending() 
    {
        // All three must hold: a thread, a parked packet and a session reference; the packet is
        // written once and then cleared, so a second call sends nothing.
        if ((this.connectThread != null) 
                && (connectThread.getPendingPacket() != null)
                && (this.session != null)
                ) 
            {
                Logger.warning("重发数据 = " + ByteUtils.bytesToHex(this.connectThread.getPendingPacket().toBytes()));
                this.session.write(connectThread.getPendingPacket());
                this.connectThread.setPendingPacket(null);
            } 
        }
    
    /**
     * 向后台发送服务请求广播
     * @param what
     * @param text
     */
    private void broadcastResult(int what, String text) 
    {
        // Starts the network service with a NetworkRequest of the given type and text as the
        // request_data extra; broadcastStatus below builds the same intent.
        NetworkRequest request = new NetworkRequest();
        request.setType(what);
        request.setText(text);
        Intent service = new Intent("com.melrinor.jdplay.network.networkservice.start");
        service.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", request);
        service.putExtras(bundle);
        context.startService(service);
    }
    
    private void broadcastStatus(int type,String text)
    {
        NetworkRequest request = new NetworkRequest();
        request.setType(type);
        request.setText(text);
        Intent service = new Intent("com.melrinor.jdplay.network.networkservice.start");
        service.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", request);
        service.putExtras(bundle);
        context.startService(service);
    }
}
