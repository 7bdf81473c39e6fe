package app.capture;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.os.Build;

/**
 * Whether the system lets this app show its floating windows over other apps, as the overlay
 * app-op tells it (some systems deny the op while the app is in the background even when the
 * overlay setting is on).
 */
public class CaptureSupport {
    public static boolean isBackgroundSupported(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return true;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
        return mode != AppOpsManager.MODE_ERRORED && mode != AppOpsManager.MODE_IGNORED;
    }
}
