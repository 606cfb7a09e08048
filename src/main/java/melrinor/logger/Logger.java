package melrinor.logger;

import android.util.Log;

/**
 * Every method logs under the "Melrinor" tag. warn and warning do the same thing.
 */
public class Logger {

	public static void warn(String message)
	{
		Log.w("Melrinor", message);
	}

	public static void info(String info)
	{
		Log.i("Melrinor", info);
	}

	public static void error(String message)
	{
		Log.e("Melrinor", message);
	}

	public static void warning(String message)
	{
		Log.w("Melrinor", message);
	}

	public static void error(String message, Throwable e)
	{
		Log.e("Melrinor", message, e);
	}
}
