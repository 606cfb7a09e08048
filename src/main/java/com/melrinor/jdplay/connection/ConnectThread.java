/*
 * Runs one MINA TCP connection to the server on a background thread. run builds a connector with
 * the packet codec and MinaClientHandler, resolves the host (falling back to a fixed address),
 * tries to connect twice, hands the session to ConnectionManager, writes a first packet tagged 16,
 * then blocks until the session closes and calls releaseConnection. The state field moves 0, 1, 2,
 * 3 and back to 0 and is copied into ApiUrls.Counter.count; ConnectionManager.sendPayload reads it
 * to decide whether to write directly or start a new thread.
 */
package com.melrinor.jdplay.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.network.ApiUrls;
import com.melrinor.jdplay.network.NetworkRequest;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 后台MINA连接线程
 * 
 */
public class ConnectThread extends Thread {
    
    private final static String tag = ConnectThread.class.getSimpleName();
    
    /** 用于存放连接后台信息 */
    private WeakReference<ConnectionManager> manager;
    
    /** 全局应用程序上下文 */
    private Context context;
    
    /** 用于存放用户配置信息 */
    private SettingPreference settings;
    
    /** 待处理的包数据 */
    private OutgoingPacket pendingPacket;
    
    /** 连接状态：0 未连接，1 正在连接，2 已建立会话，3 已发送首包 */
    private volatile int state;
    
    private boolean autoConnect = false;
    
    /**
     * 初始化线程信息
     * @param manager
     * @param context
     * @param pendingPacket
     */
    public ConnectThread(ConnectionManager manager, Context context, OutgoingPacket pendingPacket) {
        this.manager = new WeakReference<ConnectionManager>(manager);
        this.context = context;
        this.settings = SettingPreference.getInstance(this.context);
        this.state = 0;
        this.pendingPacket = pendingPacket;
    }
    
    /**
     * Used by ConnectionManager.sendPayload; it starts with no pending packet, so the first frame
     * on the new session comes from the manager's last payload or from a freshly built login
     * packet.
     */
    public ConnectThread(ConnectionManager manager, Context context, boolean autoConnect) {
        this.manager = new WeakReference<ConnectionManager>(manager);
        this.context = context;
        this.settings = SettingPreference.getInstance(this.context);
        this.state = 0;
        this.pendingPacket = null;
        this.autoConnect = autoConnect;
    }
    
    /**
     * Read from other threads, which is why the field is volatile; ConnectionManager.sendPayload
     * writes directly for 2 or 3, broadcasts 261 for 1, and replaces the thread for any other
     * value.
     */
    public int getConnectionState() {
        return state;
    }
    
    private IoConnector connector = null;
    private OutgoingPacket pendingFrame;
    private boolean usePendingFrame;
    
    public void run() {
        
        state = 1;
        ApiUrls.Counter.count = state;
        
        // Each connect attempt gives up after 5000 ms, so two failed attempts block this thread
        // for roughly ten seconds before the error broadcast.
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(5000L);
        
        ProtocolCodecFilter filter = new ProtocolCodecFilter(new PacketCodecFactory(new PacketDecoder(Charset.forName("utf-8")),
                new PacketEncoder(Charset.forName("utf-8"))));
        connector.getFilterChain().addLast("codec", filter);
        connector.setHandler(new MinaClientHandler(context));
        // MINA counts idle time in seconds, so the handler is told about a session with no reads
        // or writes after 50 s.
        connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 50);
        connector.getSessionConfig().setReadBufferSize(1048576);
 
        String address;
        try 
        {
            // If the name cannot be resolved, a fixed fallback address is used instead;
            // ConnectionManager.getServerType later returns 2 for sessions to that address.
            InetAddress inet = InetAddress.getByName("server.example");
            address = inet.getHostAddress();
        } 
        catch (UnknownHostException e) 
        {
            e.printStackTrace();
            address = "203.0.113.10";
        }            
        InetSocketAddress connectSockAddress = new InetSocketAddress(address, 6001);
        ConnectFuture future = connector.connect(connectSockAddress);
        future.awaitUninterruptibly();
        
        //如果网络连接不成功，则开始第2次重新连接
        if (!future.isConnected()) 
        {
            future = connector.connect(connectSockAddress);
            future.awaitUninterruptibly();
            
            //如果再次连接不成功，放弃连接释放连接线程
            if (!future.isConnected()) 
            {
                // After the second failure the thread reports status 262 with text error, frees
                // the connector and clears the manager's session and thread, so the next send
                // starts a new ConnectThread.
                broadcastStatus(262, "error");
                connector.dispose();
                manager.get().releaseConnection();
                return;
            }
        }
        //MINA 连接成功，发送登录认证
        IoSession session = future.getSession();
        // The session is published before the first write so that ConnectionManager.isConnected
        // and sendPacket can use it while this thread is still inside run.
        manager.get().setSession(session);
        state = 2;
        byte[] payload;
        
        if (usePendingFrame) 
        {
            session.write(pendingFrame);
        } 
        else 
        {
            // The manager's last payload (the copy made by sendPayload) becomes the first frame;
            // only when it is null or empty is a login packet built from the stored serial and
            // token, and cached back in the manager for the next reconnect.
            payload = manager.get().getLastPayload();
            if ((payload == null) || (payload.length == 0)) 
            {
               String token = settings.getPreferenceToken();
               payload = PacketBuilder.buildLoginPacket(settings.getPreferenceSerialNumber(), token);
               manager.get().setLastPayload(payload);
            }
            OutgoingPacket packet = new OutgoingPacket();
            packet.setTag((byte) 16); 
            packet.setPayload(payload);
            session.write(packet);
        }
        state = 3;
        ApiUrls.Counter.count = state;
        
        // 等待连接断开
        session.getCloseFuture().awaitUninterruptibly();
        // Reached only after the session's close future completes; releasing clears the manager so
        // that a later send creates a new thread.
        connector.dispose();
        manager.get().releaseConnection();
        state = 0;
        ApiUrls.Counter.count = state;
    }
    
    /**
     * 返回未连接成功的包。<br/>
     * 连接成功后，如果不为空，需要重新发送一次。<br/>
     * @return
     */
    public OutgoingPacket getPendingPacket() 
    {
        // Not written by run; ConnectionManager.resendPending sends it once a session exists and
        // then clears it, and releaseConnection clears it as well.
        return pendingPacket;
    }
    
    /**
     * 设置待发送的包信息。<br/>
     * @param pendingPacket
     */
    public void setPendingPacket(OutgoingPacket pendingPacket) {
        this.pendingPacket = pendingPacket;
    }
    
    //广播发送信息
    private void broadcastStatus(int type,String text)
    {
        // Wraps the type and text in a NetworkRequest and starts the app's network service with it
        // as the serializable request_data extra, the same intent shape ServiceStarter.sendRequest
        // builds.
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
