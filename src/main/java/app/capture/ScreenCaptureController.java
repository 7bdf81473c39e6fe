/*
 * Coordinates screen capture with the bound projection service. A shared controller instance holds
 * the service, display metrics and notification source; other code assigns these fields, and
 * CaptureServiceConnection fills in service and bound once binding completes. onActivityResult
 * then takes the screen-capture permission result, copies the settings onto the service and
 * obtains a MediaProjection, starting capture at once only when paused is true. captureFrame later
 * pulls the newest frame the service has flagged and hands it out as a Bitmap.
 */
package app.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

import app.floatwindow.callback.BitmapCallback;
import app.floatwindow.callback.NotificationFactory;

import com.miderex.gamebooster.windowtools.service.MediaProjectionService;

import java.nio.ByteBuffer;

/**
 * 屏幕捕获 控制器
 */
public class ScreenCaptureController {

    /**
     * 单例
     */
    public static class ControllerHolder {
        /**
         * The holder class loads only on first access to INSTANCE, so the shared controller is
         * created lazily, once.
         */
        public final static ScreenCaptureController INSTANCE = new ScreenCaptureController(null);
    }

    public ScreenCaptureController(CaptureServiceConnection captureServiceConnection) {

    }

    public Activity activity;
    public MediaProjectionService service;
    public MediaProjectionManager projectionManager;
    public DisplayMetrics metrics;
    public NotificationFactory frameSource;
    public ServiceConnection serviceConnection;
    /**
     * Set true by CaptureServiceConnection on connect, and reset to false by each early exit of
     * onActivityResult.
     */
    public boolean bound = false;


    /**
     * 截屏
     */
    public void captureFrame(final BitmapCallback callback) {
        // Returns without calling the callback when the service is not connected, paused is false,
        // no reader exists, no frame is flagged or no image is ready; callers cannot tell these
        // cases apart.
        if (this.service == null) {
            return;
        }

        if (this.service.paused) {

            if (this.service.imageReader != null && this.service.frameAvailable) {
                Image frameImage = this.service.imageReader.acquireLatestImage(); // 最新视频帧的图像
                if (frameImage != null) {
                    // 获取视频帧宽高
                    int width = frameImage.getWidth();
                    int height = frameImage.getHeight();
                    Image.Plane plane = frameImage.getPlanes()[0];

                    ByteBuffer buffer = plane.getBuffer();
                    int pixelStride = plane.getPixelStride(); // 返回两个像素点之间的距离，比如RGBA中像素距离为4
                    int rowStride = plane.getRowStride(); // 返回两行之间的距离

                    // Example: width 1080, pixelStride 4 and rowStride 4352 give rowPadding 4352 -
                    // 4320 = 32 bytes and bitmapWidth 1080 + 8 = 1088, so each buffer row fills
                    // exactly one bitmap row.
                    int rowPadding = rowStride - pixelStride * width; // 每行末尾的填充字节数
                    int bitmapWidth = width + rowPadding / pixelStride; // bitmap的宽加上rowPadding距离

                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    frameImage.close(); //使用完后一定要close视频帧

                    // Cropping back to width x height drops the padding columns. The padded bitmap
                    // is then recycled, and only the cropped copy reaches the callback, which runs
                    // on the calling thread.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    bitmap.recycle(); // 不再使用，回收该bitmap

                    // Clearing the flag means further calls return nothing until the service marks
                    // a new frame available.
                    service.frameAvailable = false;
                    callback.onCaptured(newBitmap);
                }
            }
        }
    }

    /**
     * The request code must be 10086 and the result code RESULT_OK; otherwise bound is set to
     * false and nothing else happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent permissionData, boolean paused, boolean running) {
        if (this.service == null) {
            this.bound = false;
            return;
        }
        // 请求录制屏幕
        if (requestCode != 10086) {
            this.bound = false;
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            this.bound = false;
            return;
        }
        this.service.displayMetrics = this.metrics;
        this.service.paused = paused;
        this.service.running = running;

        // With a null permission intent the service stops itself instead of projecting.
        if (permissionData == null) { // 系统未将授权码返回
            this.service.stopSelf();
        } else {
            // 设置通知
            if (this.service.notificationFactory != null) {
                // The service enters the foreground before getMediaProjection is called, because
                // recent Android versions refuse a projection to a service that is not already in
                // the foreground. Without a notification factory this step is skipped.
                this.service.startForeground(10086, this.service.notificationFactory.buildNotification());
            }

            this.service.projectionManager = (MediaProjectionManager) this.service.getSystemService(Context.MEDIA_PROJECTION_SERVICE); // 获取MediaProjectionManager
            if (this.service.projectionManager == null) {
                this.service.stopSelf();
            } else if ((this.service.mediaProjection = this.service.projectionManager.getMediaProjection(resultCode, permissionData)) == null) { // 获取MediaProjection对象
                this.service.stopSelf();
            } else if (paused) { // true 直接开始录制屏幕
                try {
                    this.service.startScreenCapture();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The service is only bound, so stopSelf would not end it: what it took is released.
                    this.service.stopScreenCapture();
                    this.service.mediaProjection.stop();
                    this.service.mediaProjection = null;
                    this.service.stopForeground(true);
                }
            }
        }
    }
}
