/*
 * Runs a listener once after a delay on the thread that called schedule: a java.util.Timer task
 * posts message 999999 to a Handler created in schedule, whose handleMessage calls onTimeout and
 * then cancels the timer.
 */
package com.melrinor.jdplay.icon;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一个指定等待时间后执行自定义动作的计时器
 * 
 * @see [TimerTask](java.util)
 * @see [TimeoutListener](com.melrinor.jdplay.icon.DelayTimer)
 * 
 */
@SuppressLint("HandlerLeak") 
public class DelayTimer {
    
    /** Java提供的用于计时的工具 */
    private Timer timer;
    
    /** 用于接收超时消息的处理器 */
    private Handler handler;
    
    /** 计时范围外需要执行的对象 */
    private TimeoutListener listener;
    
    /**
     * 计时策略初始化
     */
	public DelayTimer() {
		handler = null;
		timer = null;
		listener = null;  
		timer = new Timer();
	}
	
	/**
	 * 计时并设定到点后要执行的策略
	 * 
	 * @param listener 策略对象
	 * @param millis 需要执行等待的时间长度
	 * 
	 * @see [TimeoutListener]
	 */
	public void schedule(TimeoutListener listener, long millis) {
		this.listener = listener;
		// A Handler made without a Looper argument binds to the calling thread's Looper, so
		// schedule must run on a thread that has one, such as the main thread.
		handler = new TimeoutHandler();
		timer.schedule(new TimerTask() {  
            public void run() {  
                Message message = new Message();  
                message.what = 999999;  
                handler.sendMessage(message);
            }  
        }, millis);
	}
	
	/**
	 * 取消设定的计时<br/>
	 */
	public void cancel() {
		// The null check makes repeated cancel calls harmless, including the one handleMessage
		// makes after the timeout.
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 用于接收超时消息的处理器
	 */
	class TimeoutHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 999998 would call the listener without cancelling; schedule itself only sends
			// 999999.
			case 999998:
				listener.onTimeout();
				break;
			case 999999:
				listener.onTimeout();
				cancel();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 计时范围外需要执行的对象的策略
	 *
	 */
	public interface TimeoutListener {
		/**
		 * 定义计时范围外需要执行的动作<br/>
		 */
		public void onTimeout();
	}
}
