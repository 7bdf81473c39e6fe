/*
 * Binding callback that links the capture service to a ScreenCaptureController. On connect it
 * stores the service in the controller, gives the service the controller's frameSource as its
 * notification factory, and marks the controller bound.
 */
package app.capture;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miderex.gamebooster.windowtools.service.MediaProjectionService;

public class CaptureServiceConnection implements ServiceConnection {

    public final ScreenCaptureController controller;

    public CaptureServiceConnection(ScreenCaptureController controller) {

        this.controller = controller;
    }

    /**
     * Only a MediaProjectionService.LocalBinder is accepted; any other binder, or null, leaves the
     * controller unchanged.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // 对象类型判断 null=false
        if (service instanceof MediaProjectionService.LocalBinder) {
            this.controller.service = ((MediaProjectionService.LocalBinder) service).getService();
            this.controller.service.notificationFactory = this.controller.frameSource;
            this.controller.bound = true;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        // Only service is cleared here; bound keeps its last value.
        this.controller.service = null;
    }
}
