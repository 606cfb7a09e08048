/*
 * Runs the gateway connection as a service. A local broadcast receiver takes replies from the
 * network service, drives the login state and passes other packets on to whichever listeners are
 * set. requestLogin sends a login packet and arms a 10-second timeout. handleLoginResponse then
 * either marks the connection up, clears cached data and requests a full status sync, or reports
 * the failure and stops the network service. Disconnects and connect failures post one delayed
 * message that retries through reconnectIfNeeded 30 seconds later.
 */
package com.melrinor.jdplay.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.control.TokenRefresher;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.area.data.AreaDatas;
import com.melrinor.jdplay.fragment.scene.data.SceneDatas;
import com.melrinor.jdplay.fragment.security.mode.SecurityModes;
import com.melrinor.jdplay.icon.DelayTimer;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;
import com.melrinor.jdplay.network.ApiUrls;
import com.melrinor.jdplay.network.NetworkRequest;
import com.melrinor.jdplay.network.NetworkResponse;
import com.tencent.bugly.beta.Beta;

import melrinor.logger.Logger;
import melrinor.node.NodeManager;

public final class MelrinorService extends Service {
	private Context context;
	private ResponseReceiver responseReceiver;
	private SettingPreference preferences;
	/**
	 * True only from a successful login reply until the next disconnect or connect-failure event;
	 * reconnectIfNeeded and the type 258 case both skip login while it is set.
	 */
	private boolean connected = false;
	private StatusListener statusListener;
	private DataListener dataListener;
	private ErrorListener errorListener;
	private PacketListener packetListener;
	/**
	 * Non-null while a login attempt is in flight, so requestLogin skips while it is set; a login
	 * reply, disconnect, connect failure or timeout cancels and clears it.
	 */
	private DelayTimer loginTimer;
	private ServiceBinder binder;

	@Override
	public IBinder onBind(Intent intent) {
		if (binder == null)
			binder = new ServiceBinder();
		ensureReceiverRegistered();
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		preferences = SettingPreference.getInstance(context);
		ensureReceiverRegistered();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ensureReceiverRegistered();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Called from onCreate, onBind, onStartCommand and getService; the null check makes the
	 * receiver register only once.
	 */
	public void ensureReceiverRegistered() {
		if (responseReceiver == null) {
			responseReceiver = new ResponseReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			LocalBroadcastManager.getInstance(this.context).registerReceiver(responseReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this.context).unregisterReceiver(responseReceiver);
		// Drops any pending 30-second reconnect so it cannot fire after the service is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}
	}

	private class ResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkResponse res = (NetworkResponse) intent.getSerializableExtra("broadcast_data");
				int type = res.getType();
				switch(type) {
					// Carries the login reply; payloads shorter than two bytes are ignored and
					// leave any login timer running.
					case 128:
						if (res.getBytes().length >= 2)
							handleLoginResponse(res.getBytes());
						break;

					case 257:
					case 260:
						if (loginTimer != null) {
							loginTimer.cancel();
							loginTimer = null;
						}
						// Only the first disconnect event after a login reports status 8 and
						// schedules a retry. Repeats while already disconnected only cancel the
						// timer, and the hasMessages check keeps retries from stacking.
						if (connected) {
							connected = false;
							Logger.error("连接断开");
							if (!handler.hasMessages(2)) {
								handler.sendEmptyMessageDelayed(2, 30000L);
							}
							if (statusListener != null)
								statusListener.onStatus(8, "连接断开");
						}
						break;
					case 258:
						if (!connected && res.getText().equals("0"))
							requestLogin();
						break;
					case 262:
						// Unlike 257/260, a connect failure reports status 7 and schedules a retry
						// even when the service was already disconnected.
						connected = false;
						if (loginTimer != null) {
							loginTimer.cancel();
							loginTimer = null;
						}
						Logger.error("连接失败");
						if (!handler.hasMessages(2)) {
							handler.sendEmptyMessageDelayed(2, 30000L);
						}
						if (statusListener != null) {
							statusListener.onStatus(7,context.getString(R.string.str_connect_fail));
						}
						break;
					case 518:
						// Code and text come from the intent extras rather than from the response
						// object; the code defaults to -1 when absent.
						int errorCode = intent.getIntExtra("errorCode", -1);
						String errorString = intent.getStringExtra("errorString");
						Logger.error("errprCode : " + errorCode + ";errorString : " + errorString);
						if (errorListener != null)
							errorListener.onError(errorCode,errorString);
						break;
					default:
						// Every other type goes to the data listener and then the packet listener,
						// with the same byte array.
						if (dataListener != null)
							dataListener.onData(type, res.getBytes());
						if (packetListener != null)
							packetListener.onPacket(type, res.getBytes());
						break;
				}
			}
		}
	}

	public void setPacketListener(PacketListener l) {
		packetListener = l;
	}

	public void setStatusListener(StatusListener l) {
		statusListener = l;
	}

	public void setDataListener(DataListener l) {
		dataListener = l;
	}

	public void setErrorListener(ErrorListener l) {
		errorListener = l;
	}

	private void handleLoginResponse(byte[] bytes) {
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}
		// Any login reply cancels a queued reconnect, whatever its result.
		handler.removeCallbacksAndMessages(null);
		if (bytes == null) {
			if (statusListener != null) {
				statusListener.onStatus(15, getString(R.string.str_error_no_login_information));
			}
		} else if (bytes[0] == 0 && bytes.length > 7) {
			connected = true;
			String sn = preferences.getPreferenceSerialNumber();
			// Cached nodes, scenes, areas and security modes are cleared before the full status
			// request (type 49, argument 255) is sent.
			NodeManager.getInstance().reset(true);
			SceneDatas.getInstance().clear();
			AreaDatas.getInstance().clear();
			SecurityModes.getInstance().clear();
			ServiceStarter.sendRequest(49, PacketBuilder.buildStatusRequest(255),context);
			if (statusListener != null) {
				statusListener.onLoggedIn(sn);
			}
			new TokenRefresher(context).start();
			//检测版本更新
			Beta.checkUpgrade();
		} else {
			// the first byte carries the login result code
			if (bytes[0] > 0 && bytes[0] < 6) {
				if (statusListener != null)
					statusListener.onStatus(bytes[0], ApiUrls.LoginErrorMessages.messages[bytes[0]]);
			}else if (bytes[0] == 0x10) {
				Logger.error("errprCode : TCP ; errorString : 登录过期，请重新登录");
				if (errorListener != null)
					errorListener.onError(10003,"登录过期，请重新登录");
			}else if (statusListener != null) {
				statusListener.onStatus(-1, "未知错误");
			}

			// Every failed login, including the expired-login case, ends by stopping the network
			// service.
			sendStopRequest();
		}
	}

	public void requestLogin() {
		// The timer doubles as an in-flight guard: a call during a running attempt does nothing,
		// not even onConnecting.
		if (loginTimer == null) {
			if (statusListener != null)
				statusListener.onConnecting();

			Intent broadcast = new Intent();
			broadcast.setAction("com.melrinor.jdplay.network.networkservice.start");
			broadcast.setPackage(context.getPackageName());
			broadcast.putExtra("use", "netmode");
			String token = preferences.getPreferenceToken();
			// The login payload is built from the stored serial number and token and sent as
			// request type 16.
			byte[] data = PacketBuilder.buildLoginPacket(preferences.getPreferenceSerialNumber(), token);
			NetworkRequest request = new NetworkRequest();
			request.setType(16);
			request.setBytes(data);
			Bundle bundle = new Bundle();
			bundle.putSerializable("request_data", request);
			broadcast.putExtras(bundle);
			context.startService(broadcast);

			if (loginTimer == null) {
				loginTimer = new DelayTimer();
				// With no reply within 10 seconds, status 1 is reported, the guard is cleared so a
				// new attempt can start, and the network service is stopped.
				loginTimer.schedule(new DelayTimer.TimeoutListener() {
					@Override
					public void onTimeout() {
						if (statusListener != null)
							statusListener.onStatus(1, getString(R.string.str_error_connect_timeout));
						loginTimer = null;
						sendStopRequest();
					}
				}, 10000L);
			}
		}

	}

	/**
	 * Sends request type 257 with no payload through the same start action used for login.
	 */
	private void sendStopRequest() {
		Intent broadcast = new Intent("com.melrinor.jdplay.network.networkservice.start");
		broadcast.setPackage(context.getPackageName());
		NetworkRequest request = new NetworkRequest();
		request.setType(257);
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", request);
		broadcast.putExtras(bundle);
		context.startService(broadcast);
	}

	/** 向网关请求全部数据，同登录成功后的状态请求 0xFF。 */
	public void requestSync() {
		ServiceStarter.sendRequest(49, PacketBuilder.buildStatusRequest(255), context);
	}

	public boolean isConnected() {
		return connected;
	}

	public interface StatusListener {
		void onStatus(int code, String message);

		void onConnecting();

		void onLoggedIn(String serialNumber);
	}

	public interface DataListener {
		void onData(int type, byte[] data);
	}

	public interface PacketListener {
		void onPacket(int type, byte[] data);
	}

	public interface ErrorListener {
		void onError(int errorCode,String errorString);
	}

	public class ServiceBinder extends Binder {
		public MelrinorService getService() {
			ensureReceiverRegistered();
			return MelrinorService.this;
		}
	}

	/**
	 * Retries only when token, account and serial number are all stored and no connection is up;
	 * requestLogin still ignores the call while an attempt is running.
	 */
	public void reconnectIfNeeded() {
		if (!"".equals(preferences.getPreferenceToken()) && !"".equals(preferences.getPreferenceAccount()) && !"".equals(preferences.getPreferenceSerialNumber()) && !isConnected()) {
			this.requestLogin();
		}

	}

	/**
	 * Message 2 is the delayed reconnect posted after a disconnect or connect failure; all other
	 * messages are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2)
				reconnectIfNeeded();
		}
	};
}
