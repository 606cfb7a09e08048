/*
 * Apache MINA handler for the gateway session that turns session events into typed requests sent
 * to the app's network service. Received packets other than the 0xF1 heartbeat reply go out with
 * their unsigned tag as the type, and a closed session sends type 260. Idle events drive a
 * heartbeat: the first two each send a sync request and raise idleCount. Any later idle event,
 * with no packet received in between, reports type 263.
 */
package com.melrinor.jdplay.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;
import com.melrinor.jdplay.network.NetworkRequest;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

import melrinor.logger.Logger;

public class MinaClientHandler extends IoHandlerAdapter
{
    
    private static final String TAG = MinaClientHandler.class.getSimpleName();
    
    public static boolean active = false;
    
    public static boolean reconnecting = false;
    
    private Context context = null;
    
    /**
     * Reset to 0 by any received packet, heartbeat reply or not.
     */
    private int idleCount = 0;
    
    MinaClientHandler(Context context)
    {
        super();
        this.context = context;
    }
    
    @Override
    public void messageReceived(IoSession session, Object message)
    {
        IncomingPacket pkt = (IncomingPacket) message;
        Logger.info(TAG + ":received tag: " + pkt.getTag());
        
        // 0xF1 is a heartbeat reply and is not forwarded
        if ((pkt.getTag() & 0xFF) == 0xF1)
        {
            idleCount = 0;
        }
        else
        {
            idleCount = 0;
            sendToService(pkt.getTag() & 0xFF, pkt.toBytes());
        }
    }
    
    @Override
    public void messageSent(IoSession session, Object message)
    {
        Logger.info(TAG + ":messageSent ok");
    }
    
    @Override
    public void sessionClosed(IoSession session)
    {
        Logger.info(TAG + ":sessionClosed ok");
        sendToService(260, new byte[0]);
    }
    
    @Override
    public void sessionIdle(IoSession session, IdleStatus status)
    {
        Logger.info(TAG + ":sessionIdle");
        // This branch does not raise idleCount, so every further idle event reports 263 until a
        // packet arrives and resets the counter.
        if (idleCount > 1)
        {
            sendToService(263, new byte[0]);
        }
        else
        {
            idleCount++;
            // Sends the sync packet as request type 264 through ServiceStarter.
            ServiceStarter.sendRequest(264, PacketBuilder.buildSyncPacket(), context);
        }
    }
    
    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
    {
        Logger.error("Mina数据异常===============:" + "exceptionCaught cause: " + cause.getMessage());
    }
    
    /**
     * Wraps the type and bytes in a NetworkRequest under the bundle key request_data. setPackage
     * makes the service intent explicit, which Android requires for starting services on newer
     * versions.
     */
    private void sendToService(int type, byte[] data)
    {
        NetworkRequest request = new NetworkRequest();
        request.setType(type);
        request.setBytes(data);
        Intent intent = new Intent();
        intent.setAction("com.melrinor.jdplay.network.networkservice.start");
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", request);
        intent.putExtras(bundle);
        context.startService(intent);
    }
}
