/*
 * Drives the window tools through their own activities under Robolectric, with the projection,
 * frame reader and recorder replaced by the PlainDevice shadows and the media store served by
 * PlainDevice.MediaProvider. setUp gives every test overlay permission and mounted external
 * storage, and empties the CaptureManager window registry and the controller's bound flag, since
 * these statics would otherwise carry one test's state into the next. Tests open
 * WindowToolActivity through openTools, then either act on its views directly or pass through
 * FloatWindowsPermissionActivity with allowCapture. Asynchronous outcomes are awaited with
 * waitFor, which advances the main looper's clock while real time passes for worker threads.
 */
package com.miderex.gamebooster.windowtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miderex.gamebooster.TryBoosterApp;
import com.miderex.gamebooster.windowtools.service.MediaProjectionService;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.capture.CaptureManager;
import app.capture.PlainDevice;
import app.capture.ScreenCaptureController;
import app.datasource.MemStore;

/** The window tools through the app's own code; the device's part is PlainDevice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TryBoosterApp.class, shadows = {PlainDevice.ShadowProjectionManager.class,
        PlainDevice.ShadowProjection.class, PlainDevice.ShadowReader.class, PlainDevice.ShadowFrame.class,
        PlainDevice.ShadowRecorder.class})
public class WindowToolsTest {
    // The Robolectric application of the running test, used for intents, permission grants and the
    // content resolver.
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes Settings.canDrawOverlays report true, so floating windows can be attached.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the media authority, so MediaStore queries and inserts in these tests reach
        // PlainDevice.MediaProvider.
        Robolectric.setupContentProvider(PlainDevice.MediaProvider.class, "media");
        // a new test is a new process: the shared registry and controller start empty
        CaptureManager.instance.windows.clear();
        ScreenCaptureController.ControllerHolder.INSTANCE.bound = false;
    }

    /** Idles the main looper (and lets background work run) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real-time deadline of 10 s; once it passes with the condition still false, the assertion
        // fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper's virtual clock 100 ms and then sleeps 20 ms of real
            // time, so both posted work and background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Removes the guide layers the screen puts over itself, as a user tapping through them. */
    private static void tapThroughGuides(Activity activity) throws InterruptedException {
        // Always runs ten rounds rather than stopping at the first gap, so guide layers that
        // appear after a delay are also removed; each round advances 200 ms.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View last = decor.getChildAt(decor.getChildCount() - 1);
            // Only the topmost decor child is checked: a clickable view without an id counts as a
            // guide layer, so views that carry an id are never clicked here.
            if (last.getId() == View.NO_ID && last.isClickable()) {
                last.performClick();
            }
        }
    }

    private ActivityController<WindowToolActivity> openTools() {
        return Robolectric.buildActivity(WindowToolActivity.class).setup();
    }

    @Test
    public void floatingSwitchShowsTheBubble() throws Exception {
        WindowToolActivity activity = openTools().get();
        SwitchCompat floating = activity.findViewById(R.id.floating_switch);
        floating.performClick();
        tapThroughGuides(activity);
        // The bubble counts as shown once its floatView is attached to a parent.
        waitFor(() -> activity.getFloatWindow().floatView.getParent() != null);
        assertTrue(MemStore.INSTANCE.getFloatWindowEnabled());
    }

    @Test
    public void permissionScreenAsksStorageThenTheCaptureConsent() {
        // Request code 12 travels as the "requestCode" extra; the tools activity is set on the
        // controller before the permission screen is built.
        Intent intent = new Intent(app, FloatWindowsPermissionActivity.class).putExtra("requestCode", 12);
        ScreenCaptureController.ControllerHolder.INSTANCE.activity = openTools().get();
        FloatWindowsPermissionActivity screen = Robolectric.buildActivity(FloatWindowsPermissionActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Storage is granted only after the screen asked for it, so the first request seen must be
        // the storage permission and only then comes the consent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        // The consent must be started for a result with code 10086 and a component in the
        // com.android.systemui package.
        assertEquals(10086, consent.requestCode);
        assertEquals("com.android.systemui", consent.intent.getComponent().getPackageName());
    }

    /** Opens the permission screen for one tool and lets the user allow the capture. */
    private void allowCapture(WindowToolActivity tools, int requestCode) {
        // Callers grant WRITE_EXTERNAL_STORAGE first; without it the next request would be the
        // storage permission, not the consent taken below.
        ScreenCaptureController.ControllerHolder.INSTANCE.activity = tools;
        Intent intent = new Intent(app, FloatWindowsPermissionActivity.class).putExtra("requestCode", requestCode);
        FloatWindowsPermissionActivity screen = Robolectric.buildActivity(FloatWindowsPermissionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        // The consent is answered with RESULT_OK and an empty data intent, after which the
        // permission screen must finish.
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenshotSavesTheFrameWithTheWatermark() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WindowToolActivity tools = openTools().get();
        // Request code 12 is the one these tests take to a screenshot; 11 is taken to recording.
        allowCapture(tools, 12);
        // BarcodeBitmap is appended straight to the path with no separator, so the folder is a
        // sibling of the files directory whose name ends in BarcodeBitmap.
        File folder = new File(tools.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1);
        byte[] jpeg = java.nio.file.Files.readAllBytes(folder.listFiles()[0].toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A pixel near the top-left corner must carry the frame colour, and one 4 pixels in from
        // the bottom-right corner the watermark colour; near() allows for JPEG's colour drift.
        int frame = shot.getPixel(5, 5);
        int mark = shot.getPixel(shot.getWidth() - 4, shot.getHeight() - 4);
        assertTrue(Integer.toHexString(frame), near(frame, PlainDevice.FRAME_COLOR));
        assertTrue(Integer.toHexString(mark), near(mark, 0xFFFFC107));
    }

    /** A frame full of detail, still over 100 KB at the lowest JPEG quality, is saved all the same. */
    @Test
    public void aDetailedFrameIsSavedToo() {
        WindowToolActivity tools = openTools().get();
        // saveScreenshot is called directly, without capture: 1200 × 1200 gives 1,440,000 pixels,
        // and the fixed seed 1 makes the noise the same on every run.
        int side = 1200;
        int[] pixels = new int[side * side];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            int v = random.nextInt(8);
            // Each bit of v turns one channel fully on: bit 0 red, bit 1 green, bit 2 blue; v = 5
            // gives 0xFFFF00FF.
            pixels[i] = 0xFF000000 | (v & 1) * 0xFF0000 | (v >> 1 & 1) * 0xFF00 | (v >> 2) * 0xFF;
        }
        Bitmap frame = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        WindowToolActivity.saveScreenshot(tools, frame);
        File folder = new File(tools.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
        assertEquals(1, folder.listFiles().length);
    }

    // Alpha is ignored and each colour channel must differ by less than 24; 0xFF101010 against
    // 0xFF000000 differs by 16 per channel and passes.
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** Records: the timer window shows, the tap stops, the video is saved to the media store. */
    @Test
    public void recordingStartsShowsItsTimerStopsAndSaves() throws Exception {
        // RECORD_AUDIO is granted too, and request code 11 takes the permission screen to
        // recording.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        WindowToolActivity tools = openTools().get();
        allowCapture(tools, 11);
        // The service is read from the controller holder after consent, and the test waits for its
        // recording flag before looking for the timer.
        MediaProjectionService service = ScreenCaptureController.ControllerHolder.INSTANCE.service;
        waitFor(() -> service.recording);
        View timer = tools.getTubeController().floatView;
        assertNotNull(timer.getParent());
        long now = SystemClock.uptimeMillis();
        // A down at (10, 10) and an up 50 ms later with the same down time form a tap; the timer
        // window must detach at once, before any idling.
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(timer.getParent());
        // The recording reaches the media store asynchronously, so the test waits until exactly
        // one video row exists and checks its display-name prefix.
        waitFor(() -> videoNames().length == 1);
        assertTrue(videoNames()[0], videoNames()[0].startsWith("JackGameJackGameMedia_"));
    }

    private String[] videoNames() {
        // Only _display_name is asked for; names come back in the cursor's order, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.getContentUri("external"),
                new String[]{"_display_name"}, null, null, null)) {
            String[] names = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                names[i] = cursor.getString(0);
            }
            return names;
        }
    }

    @Test
    public void recordingsListSelectsSharesAndDeletes() throws Exception {
        File video = new File(app.getCacheDir(), "JackGameJackGameMedia_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_display_name", video.getName());
        row.put("_data", video.getPath());
        row.put("_size", 3);
        row.put("duration", 1000);
        row.put("datetaken", 1);
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.getContentUri("external"), row);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordingVideoActivity screen = Robolectric.buildActivity(RecordingVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        screen.findViewById(R.id.ic_deit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView creates no row views until measured and laid out, so without this
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // After ic_deit is clicked, clicking the first row must mark its item checked.
        assertTrue(screen.adapter.items.get(0).getChecked());

        screen.findViewById(R.id.shareBtn).performClick();
        // The share button starts a chooser; the real ACTION_SEND intent, carrying the stream
        // extra, is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.delete).performClick();
        // Delete goes through an IntentSender request with code 10090; the test then plays the
        // system: it removes the row itself and reports RESULT_OK.
        waitFor(() -> shadowOf(screen).getLastIntentSenderRequest() != null);
        assertEquals(10090, shadowOf(screen).getLastIntentSenderRequest().requestCode);
        // the user allows the deletion: the system deletes the row and answers
        app.getContentResolver().delete(uri, null, null);
        shadowOf(screen).callOnActivityResult(10090, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the OK result and an idle, the list must have reloaded to zero rows.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theToolsKeepTheirSettingsWhileTheFloatingWindowIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // The floating window is off and the rotation lock on before the screen opens, so the
        // check shows that opening does not clear the stored lock.
        MemStore.INSTANCE.setFloatWindowEnabled(false);
        MemStore.INSTANCE.setRotateLockEnabled(true);
        openTools();
        // the screen shows the tools off, and stores the rotation lock as it was
        assertTrue(MemStore.INSTANCE.getRotateLockEnabled());
    }

    @Test
    public void rotationLockTogglesAutoRotate() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Auto-rotate starts on; getInt's default of -1 makes a missing setting fail the
        // assertions below.
        Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 1);
        MemStore.INSTANCE.setFloatWindowEnabled(true);
        MemStore.INSTANCE.setRotateLockEnabled(true);
        WindowToolActivity tools = openTools().get();
        View rotate = tools.getCleanTubeHelper().rotateView;
        // Each click on the rotate view flips accelerometer_rotation: 1 becomes 0, and a second
        // click brings it back to 1.
        rotate.performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", -1));
        rotate.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", -1));
    }
}
