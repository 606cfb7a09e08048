package melrinor.logger;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import melrinor.base.FileUtil;

/**
 * Crash handler that appends the stack trace to a file, schedules a relaunch and then kills the
 * process.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler{
	
	private static MyCrashHandler instance;
	
	private CatchExcep app;
	
	public MyCrashHandler(CatchExcep app) {
		this.app = app;
		instance = this;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try{
			// Nothing is logged or restarted until a handler has been made for the application.
			if(instance != null){
				ex.printStackTrace();
				// Opened in append mode, so error.txt under melrinor_home keeps every crash; the folder
				// is made first on a crash before any file was stored. If the open or a write throws,
				// the catch below skips the restart.
				FileUtil.ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/melrinor_home");
				FileOutputStream fileOutputStream = new FileOutputStream(
						Environment.getExternalStorageDirectory().getPath() + "/melrinor_home/error.txt", true);
				PrintStream printStream = new PrintStream(fileOutputStream);
				ex.printStackTrace(printStream);
				printStream.flush();
				printStream.close();
				fileOutputStream.close();
				
				//线程睡眠2秒
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				} 
				
				//重启程序
	            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());  
	            // The "restart" extra lets the launch activity tell a relaunch from a normal
	            // start.
	            intent.putExtra("restart", true);  
	            PendingIntent restartIntent = PendingIntent.getActivity(app.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);  
	            AlarmManager mgr = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);  
	            // The alarm has to be set before exitApp, because the process is killed there. It
	            // fires 1 s after the 2 s sleep.
	            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用  
	            //退出程序  
	            app.exitApp();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static class CatchExcep extends Application{
		ArrayList<Activity> activities = new ArrayList<>();
		
		@Override
		public void onCreate() {
			super.onCreate();
			Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(this));
		}
		
		public void exitApp(){
			// Any null entries are skipped. The process is killed after the loop in any case.
			for(Activity activity:activities){
				if(activity!=null){
					activity.finish();
				}
			}			
			android.os.Process.killProcess(android.os.Process.myPid()); 
		}
	}

}
