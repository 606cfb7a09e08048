package melrinor.common;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the status bar colour and its light or dark icons through the window. The colour needs
 * API 21 and the icon shade API 23; older systems keep their own bar.
 */
public class StatusBarHelper {

	/**
	 * Lets the window draw the status bar background itself.
	 */
	public static void init(Activity activity) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	public static int getLightStyle(Activity activity) {
		return ContextCompat.getColor(activity, R.color.white);
	}

	public static int getDarkStyle(Activity activity) {
		return ContextCompat.getColor(activity, R.color.modstycolor);
	}

	/**
	 * A light bar: the colour with dark icons.
	 */
	public static void setStatusBarStyle(Activity activity, int color) {
		apply(activity, color, true);
	}

	/**
	 * A dark bar: the colour with light icons.
	 */
	public static void applyDarkStatusBarStyle(Activity activity, int color) {
		apply(activity, color, false);
	}

	private static void apply(Activity activity, int color, boolean darkIcons) {
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		Window window = activity.getWindow();
		window.setStatusBarColor(color);
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			if (darkIcons) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}
}
