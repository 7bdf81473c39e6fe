/*
 * Records the screen to an MP4 file and mirrors it into an ImageReader, both through virtual
 * displays made from a MediaProjection that callers assign to the public fields. A client bound in
 * the same process gets the instance from LocalBinder, sets mediaProjection, displayMetrics and
 * optionally recordListener, then calls startScreenCapture or startRecording. Results go back
 * through recordListener: onProgress receives the finished file and its size when stopRecording
 * completes, and onStart is called on the error and early-exit paths. onDestroy takes both
 * pipelines down and then stops the projection.
 */
package com.miderex.gamebooster.windowtools.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.File;

import app.floatwindow.callback.FileProcessor;
import app.floatwindow.callback.NotificationFactory;
import app.capture.MediaHelper;

public class MediaProjectionService extends Service {

    public MediaProjectionManager projectionManager;

    public DisplayMetrics displayMetrics;

    public static final int DEFAULT_FLAGS = 0;

    //检测是否在录制
    public boolean recording;
    //是否使用麦克风,默认是开启
    public boolean micEnabled = true;

    //录制视频文件保存路径
    public File outputFile;

    /**
     * Read only by stopRecording, where false makes it call recordListener.onStart before the
     * other checks.
     */
    public boolean running;

    public boolean isPortrait;

    public boolean paused;

    /**
     * Set by the ImageReader listener when a frame arrives and cleared by stopScreenCapture; the
     * image itself is not acquired here.
     */
    public boolean frameAvailable;
    /**
     * Size last passed to setVideoSize, reported to recordListener.onProgress together with the
     * file.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    //进行视频录制
    public MediaRecorder mediaRecorder;

    //创建的录播信息
    public MediaProjection mediaProjection;

    public VirtualDisplay captureDisplay;

    public VirtualDisplay recordDisplay;

    public ImageReader imageReader;

    public FileProcessor recordListener;

    public NotificationFactory notificationFactory;

    /**
     * Lets a client bound in the same process call this service's methods directly; onBind returns
     * a new one for each bind.
     */
    public class LocalBinder extends Binder {
        public MediaProjectionService getService() {
            return MediaProjectionService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @SuppressLint("WrongConstant")
    public final void startScreenCapture() {
        // Dimensions come from displayMetrics, so it must be assigned before this call.
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int density = displayMetrics.densityDpi;
        isPortrait();
        isPortrait = isPortrait();
        // In landscape the width and height from the metrics are swapped for the reader and the
        // display, so 1080 by 2340 becomes 2340 by 1080.
        if (!isPortrait) {
            width = displayMetrics.heightPixels;
            height = displayMetrics.widthPixels;
        }
        // RGBA_8888 with room for two buffered images; the null handler below runs the listener on
        // the calling thread's Looper.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                frameAvailable = true;
            }
        }, null);
        // Without a projection the reader is still created, but no display feeds it.
        if (mediaProjection != null) {
            captureDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                    width, height, density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
        }
    }

    public final void startRecording() {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int density = displayMetrics.densityDpi;
        // Recordings go into a Movies folder under the app's external cache directory; mkdirs does
        // nothing when the folder already exists.
        File directory = new File(getExternalCacheDir(), Environment.DIRECTORY_MOVIES);
        directory.mkdirs();
        MediaHelper.startDate.setTime(System.currentTimeMillis());
        String time = MediaHelper.timestampFormat.format(MediaHelper.startDate);
        // The literal prefix is not empty, so the name is always that prefix, an underscore and
        // the formatted start time, ending in .mp4.
        String fileName = (!TextUtils.isEmpty("JackGameMedia") ? "JackGameMedia" + "_" + time : time) + ".mp4";
        outputFile = new File(directory, fileName);
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        // Audio is added only when the mic is enabled and RECORD_AUDIO is granted; the same test
        // gates the audio encoder below, so the audio source and encoder are set together, and the
        // source comes before setOutputFormat as MediaRecorder requires.
        if (micEnabled && ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (micEnabled && ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        // No landscape swap is applied here, unlike in startScreenCapture.
        mediaRecorder.setVideoSize(width, height);
        videoWidth = width;
        videoHeight = height;
        mediaRecorder.setVideoFrameRate(30);
        // Bit rate scales with pixel count: 1080 by 2340 gives 5 * 2,527,200 = 12,636,000 bits per
        // second.
        mediaRecorder.setVideoEncodingBitRate(5 * width * height);
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                // Errors from the recorder are reported to the listener through onStart.
                if (recordListener != null) {
                    recordListener.onStart();
                }
            }
        });
        // The sampling rate is set only above API 22.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            mediaRecorder.setAudioSamplingRate(11025);
        }
        // A failure in prepare is printed, and execution continues to the display step.
        try {
            mediaRecorder.prepare();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The record display is kept across recordings: the first call creates it, and later calls
        // point it at the new recorder's surface. mediaProjection is expected to be set by this
        // point.
        if (recordDisplay == null) {
            recordDisplay = mediaProjection.createVirtualDisplay("MediaRecorder", width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        } else {
            recordDisplay.setSurface(mediaRecorder.getSurface());
        }
    }


    /**
     * Reads the orientation from the application configuration at the moment of the call.
     */
    public boolean isPortrait() {
        return getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Each resource is nulled after release, so repeated calls skip what is already gone.
     */
    public final void stopScreenCapture() {
        frameAvailable = false;
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (captureDisplay != null) {
            captureDisplay.release();
            captureDisplay = null;
        }
    }

    //停止录制
    public void stopRecording() {
        // Reports onStart but does not return, so the checks below still run.
        if (!running) {
            if (recordListener != null) {
                recordListener.onStart();
            }
        }
        if (mediaRecorder == null) {
            if (recordListener != null) {
                recordListener.onStart();
            }
            return;
        }
        if (!recording) {
            if (recordListener != null) {
                recordListener.onStart();
            }
            return;
        }
        // Listeners are cleared first so that errors raised while stopping do not reach the error
        // handler above.
        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setOnInfoListener(null);
        mediaRecorder.setPreviewDisplay(null);
        // stop throws a RuntimeException when no valid data was recorded; it is ignored so the
        // recorder is still reset and released.
        try {
            mediaRecorder.stop();
        } catch (Exception e) {

        }
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        // The listener receives the file and size, and then the listener and file are cleared, so
        // each listener hears of at most one finished recording.
        if (recordListener != null) {
            recordListener.onProgress(outputFile, videoWidth, videoHeight);
        }
        outputFile = null;
        recording = false;
        recordListener = null;
    }

    @Override
    public void onDestroy() {
        // Recording is stopped before its display is released, and both displays are handled
        // before the projection is stopped.
        stopScreenCapture();
        stopRecording();
        if (recordDisplay != null) {
            recordDisplay.release();
            recordDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (projectionManager != null) {
            projectionManager = null;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }
}
