/*
 * Reads device facts through system services from the passed Context: an identifier, the app's
 * version code, and a dp-to-pixel size.
 */
package melrinor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

public class DeviceUtils {
    public static String getUniqueId(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = manager.getDeviceId();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id;
        // If both the IMEI and the Android ID are present, they are merged into a UUID. If only
        // one is present, it is returned as is. If neither is present, a fixed placeholder text is
        // returned.
        if (imei == null && androidId == null) {
            id = "UnKnow Deivce";
        } else if (imei == null) {
            id = androidId;
        } else if (androidId == null) {
            id = imei;
        } else {
            // The Android ID hash fills the high half. The IMEI hash is shifted into the upper 32
            // bits of the low half, so the lowest 32 bits are always zero.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32));
            id = deviceUuid.toString();
        }
        return id;
    }

    public static int getVersionCode(Context context) {
        // Returns -1 when package info cannot be read, because the null from getPackageInfo
        // surfaces as the NullPointerException caught below.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            versionCode = packageInfo.versionCode;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Any exception is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static int dpToPx(Context context, float dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative sizes, e.g.
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) ((dp * displaymetrics.density) + 0.5f);
    }
}
