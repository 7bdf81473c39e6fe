/*
 * Starts the app under Robolectric and plays the system's part around it: a test method creates
 * the application, launch opens the launcher activity, and runScript turns script lines into taps,
 * typing, swipes and system events. After each action, idle drains the main looper and carries out
 * what the app asked of the system meanwhile: services it started, activities started plainly or
 * for a result, permission requests, media delete consents and finished activities, until a round
 * does nothing. The controller stack and the requests list are the shared state and must stay
 * index-aligned: open appends to both, and finishedActivities removes from both at the same index.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.VpnService;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.startup.InitializationProvider;
import com.android.internal.policy.DecorView;
import app.capture.PlainDevice;
import app.config.writer.GameStorage;
import com.miderex.gamebooster.TryBoosterApp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import localserver.LocalServer;
import localserver.PublicHosts;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric the way Android starts it, and plays the system's part for it (the host's part
 * and no more). Run through the README's start command:
 * <ul>
 *   <li>{@code start}: the Application that the manifest names, then the launcher activity;</li>
 *   <li>{@code try}: the app behind the signature check (TryBoosterApp), then the launcher activity, then the
 *   script given in {@code -Dlaunch.script}: one action a line ({@code tap ID}, {@code type ID TEXT},
 *   {@code swipe ID [left|right]}, {@code back}, {@code wait MS}, {@code screenshot FILE.png}, {@code tree}, {@code install PACKAGE LABEL},
 *   {@code newintent [URI] [KEY=VALUE]...}, {@code gamefile PACKAGE [none]}, {@code touch} (the middle of the screen);
 *   {@code #} starts a comment).</li>
 * </ul>
 * The system's part: it idles the loopers, starts the activities and services that the app starts, binds the
 * services it binds, answers the VPN consent and hands the app its results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Folder for script screenshots, from the launch.out property or target/launch by default;
     * screenshot creates it on first use.
     */
    private final File out = new File(System.getProperty("launch.out", "target/launch"));
    /**
     * Activity controllers the launcher opened, bottom first; the last element is the top
     * activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each activity on the stack, the intent that asked it for a result (null where none did). */
    private final List<Intent> requests = new ArrayList<>();
    /**
     * Robolectric keeps returning the same last request object, so this identity check stops idle
     * from granting it again on every round.
     */
    private ShadowActivity.PermissionsRequest answeredPermissions;

    /** The stand-in for the app's servers, where remote_config_defaults.xml points the app (port: launch.server.port). */
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before either test: port from launch.server.port (default
        // 8080), with target/local-server handed to the server.
        server = new LocalServer(Integer.getInteger("launch.server.port", 8080), new File("target/local-server")).start();
        say("the local server answers on 127.0.0.1:" + server.port());
        PublicHosts.start();
        say("the public hosts the VPN code names answer on this machine (vpn.public.host: DNS :53, web :80)");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @Config(application = Application.class)
    public void start() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        String name = manifestApplication();
        say("starting " + name + " from the manifest");
        Application app;
        try {
            app = Instrumentation.newApplication(Class.forName(name), host.getBaseContext());
        } catch (ClassNotFoundException e) {
            say("the Application " + name + " is not in the build yet");
            return;
        }
        // A RuntimeException in onCreate ends the run with a message rather than a test failure;
        // so does a class missing from the build.
        try {
            app.onCreate();
        } catch (RuntimeException e) {
            say("the app stopped in onCreate: " + e);
            return;
        }
        idle();
        say("onCreate returned");
        launch();
        runScript();
    }

    @Test
    @Config(application = TryBoosterApp.class, qualifiers = "w360dp-h760dp-xhdpi", shadows = {
            PlainDevice.ShadowProjectionManager.class, PlainDevice.ShadowProjection.class,
            PlainDevice.ShadowReader.class, PlainDevice.ShadowFrame.class, PlainDevice.ShadowRecorder.class})
    public void tryIt() throws Exception {
        say("the app runs behind the signature check (TryBoosterApp)");
        // the device: 8 GB of memory, 3 GB of it free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = 3L << 30;
        // Shifts give bytes: 8L << 30 is 8 GiB, 3L << 30 is 3 GiB, and 256L << 20 is a 256 MiB
        // low-memory threshold.
        memory.threshold = 256L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The media authority is served by PlainDevice.MediaProvider, which pick and deleteConsent
        // then write to and delete from.
        Robolectric.setupContentProvider(PlainDevice.MediaProvider.class, "media");
        // the app's start-up provider, which the system creates with the process (ProcessLifecycleOwner follows the app)
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        idle();
        launch();
        runScript();
    }

    /** The application class that the manifest names (Robolectric's own application stands in until then). */
    private static String manifestApplication() throws Exception {
        // Reads the classpath's test_config.properties for the merged manifest's path and takes
        // android:name from the first application tag.
        Properties config = new Properties();
        try (InputStream in = Launcher.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String manifest = new String(Files.readAllBytes(new File(config.getProperty("android_merged_manifest"))
                .toPath()), StandardCharsets.UTF_8);
        // DOTALL lets the tag's attributes span lines, and [^>]*? keeps the match inside that one
        // tag; with no match, Application's own name is returned.
        Matcher application = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(manifest);
        return application.find() ? application.group(1) : Application.class.getName();
    }

    private void launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the MAIN/LAUNCHER activity; it is opened
        // without a result request.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            say("the manifest names no launcher activity");
            return;
        }
        open(intent, null);
    }

    /**
     * The last toast reported, so each toast is printed only once.
     */
    private android.widget.Toast lastToast;

    private void runScript() throws Exception {
        // With no script given, the current screen is printed once as a tree and the run ends.
        String script = System.getProperty("launch.script", "");
        if (script.isEmpty()) {
            tree();
            return;
        }
        for (String raw : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            say("> " + line);
            // At most three words, so the third keeps its spaces: "type name hello world" gives
            // "type", "name" and "hello world".
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "tap":
                    // tap ID [N]: the N-th view with that id (a list's rows), else the first
                    View view = words.length > 2 ? nth(find(words[1]), Integer.parseInt(words[2])) : find(words[1]);
                    // Order of checks: a hidden or disabled view is only reported; a view with a
                    // click listener or clickable gets performClick; any other view gets a real
                    // touch at its middle; a null view was already reported by find.
                    if (view != null && !view.isShown()) {
                        say("view " + words[1] + " is not shown: no user can press it");
                    } else if (view != null && !view.isEnabled()) {
                        say("view " + words[1] + " is disabled: no user can press it");
                    } else if (view != null && (view.hasOnClickListeners() || view.isClickable())) {
                        view.performClick();
                    } else if (view != null) {
                        // a view that takes touches (as the floating windows do)
                        touch(view);
                    }
                    break;
                case "taptext":
                    // a tap on a text, on whatever takes it there (the text, or the row behind it)
                    String wanted = line.substring(line.indexOf(' ') + 1).trim();
                    View text = findText(root(), wanted);
                    if (text != null) {
                        touch(text);
                    } else {
                        say("no text " + wanted + " on the screen");
                    }
                    break;
                case "type":
                    View field = find(words[1]);
                    // A view that is not an EditText is left alone without a message; a missing
                    // third word sets empty text.
                    if (field instanceof EditText) {
                        ((EditText) field).setText(words.length > 2 ? words[2] : "");
                    }
                    break;
                case "swipe":
                    View pager = find(words[1]);
                    if (pager != null) {
                        // Only an exact "right" swipes rightwards; any other or no direction
                        // swipes left.
                        swipe(pager, words.length > 2 && words[2].equals("right"));
                    }
                    break;
                case "back":
                    Activity top = top();
                    if (top != null) {
                        // Both the down and the up of the back key go to the top activity, as a
                        // real key press delivers them.
                        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                    break;
                case "wait":
                    // the device's clock runs with the world's: the app's threads get the time too
                    for (long left = Long.parseLong(words[1]); left > 0; left -= 100) {
                        Thread.sleep(Math.min(left, 100));
                        shadowOf(Looper.getMainLooper()).idleFor(Math.min(left, 100), TimeUnit.MILLISECONDS);
                        idle();
                    }
                    break;
                case "screenshot":
                    screenshot(words[1]);
                    break;
                case "tree":
                    tree();
                    break;
                case "gamefile":
                    // the game's settings file on the device's storage (the sample, or none), its storage provider
                    GameStorage.INSTANCE.setUp(RuntimeEnvironment.getApplication(), words[1],
                            words.length > 2 ? null : GameStorage.INSTANCE.getSampleFile());
                    break;
                case "touch":
                    touch();
                    break;
                case "newintent":
                    newIntent(words);
                    break;
                case "leave":
                    // the user goes to the phone's home screen: the app's screen stops
                    if (!stack.isEmpty()) {
                        // The top controller is paused then stopped; return undoes this with
                        // restart then resume.
                        stack.get(stack.size() - 1).pause().stop();
                    }
                    break;
                case "return":
                    // and comes back to it
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    break;
                case "install":
                    // The label defaults to the package name.
                    install(words[1], words.length > 2 ? words[2] : words[1]);
                    break;
                default:
                    say("unknown action: " + words[0]);
            }
            // After every action the system's work is done, then the newest toast is reported if
            // it is a different object from the one last reported.
            idle();
            android.widget.Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                say("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Idles the loopers and does what the app asked of the system meanwhile, until nothing is left. */
    private void idle() {
        // At most 50 rounds; the first round in which nothing was acted on ends the loop.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = false;
            Application app = RuntimeEnvironment.getApplication();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                acted = true;
            }
            Activity top = top();
            // A pending for-result request on the top activity is answered before any plain start,
            // and at most one of the two is handled per round.
            if (top != null && shadowOf(top).peekNextStartedActivityForResult() != null) {
                answer(top);
                acted = true;
            } else {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    open(next, null);
                    acted = true;
                }
            }
            // top was read before this round's open, so a newly opened activity is checked for
            // permissions and consents in the next round.
            acted |= top != null && permissions(top);
            acted |= top != null && deleteConsent(top);
            acted |= finishedActivities();
            if (!acted) {
                return;
            }
        }
    }

    /** The app asked for a result: the VPN consent is given; its own activities run and give theirs. */
    private void answer(Activity top) {
        ShadowActivity.IntentForResult request = shadowOf(top).getNextStartedActivityForResult();
        Intent plain = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A for-result start may also show as a plain start on the application; it is dropped so
        // the next round does not open the same intent a second time.
        if (plain != null && plain.filterEquals(request.intent)) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // VpnService.prepare gives a consent intent only while the VPN is not prepared; clearing
        // the prepare result makes later prepare calls report it prepared.
        Intent consent = VpnService.prepare(top);
        if (consent != null && consent.filterEquals(request.intent)) {
            say("the user allows the VPN");
            ShadowVpnService.setPrepareResult(null);
            shadowOf(top).receiveResult(request.intent, Activity.RESULT_OK, null);
            return;
        }
        // String.valueOf turns a null action into "null", so the comparisons below never meet
        // null.
        String action = String.valueOf(request.intent.getAction());
        Intent data = null;
        // Each system screen is answered with RESULT_OK: overlays and write settings are granted,
        // a document tree returns GameStorage.TREE, and a systemui component gets an empty data
        // intent.
        if (action.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            ShadowSettings.setCanDrawOverlays(true);
        } else if (action.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        } else if (action.equals(Intent.ACTION_OPEN_DOCUMENT_TREE)) {
            data = new Intent().setData(Uri.parse(GameStorage.TREE));
        } else if (action.equals(Intent.ACTION_CHOOSER) && request.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) != null
                && Intent.ACTION_GET_CONTENT.equals(request.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction())) {
            pick(top, request);
            return;
        } else if (request.intent.getComponent() != null
                && request.intent.getComponent().getPackageName().equals("com.android.systemui")) {
            data = new Intent();
        } else {
            // Any other request is opened as the app's own activity, with the request kept so
            // finishedActivities returns that activity's result to the one below.
            open(request.intent, request.intent);
            return;
        }
        say("the user allows: " + request.intent);
        shadowOf(top).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /**
     * Count of pictures picked so far; it numbers the file names and picks the colour.
     */
    private int pictures;

    /** The user picks a picture: a new one in the device's gallery, a plain colour each (picked again until read). */
    private void pick(Activity top, ShadowActivity.IntentForResult request) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "picture" + ++pictures + ".png");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The colour alternates with the count: odd picks get the first colour, even picks the
        // second, so consecutive pictures differ.
        bitmap.eraseColor(pictures % 2 == 1 ? 0xFF2196F3 : 0xFFFF9800);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // PNG at 100 is lossless; the same bytes are written to the media store and passed on with
        // the answer.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (java.io.OutputStream out = resolver.openOutputStream(uri)) {
            png.writeTo(out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        say("the user allows: " + request.intent);
        MainLooperKt.answerPicker(top, request, uri, png.toByteArray());
    }

    /** The app asked for runtime permissions: the user grants them. */
    private boolean permissions(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answeredPermissions) {
            return false;
        }
        answeredPermissions = request;
        say("the user grants " + String.join(", ", request.requestedPermissions));
        // Every requested permission is granted, as a user allowing them all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // the answer comes back as the system sends it (which also ends the request in flight)
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
        ReflectionHelpers.callInstanceMethod(Activity.class, top, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        return true;
    }

    private void open(Intent intent, Intent forResult) {
        ComponentName component = intent.getComponent();
        // A component-less intent, another package's activity or a class missing from the build is
        // only reported; none of them joins the stack.
        if (component == null) {
            say("the app asks the system to " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        if (!component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            say("the app opens another app: " + component.flattenToShortString());
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say("the activity " + component.getClassName() + " is not in the build yet");
            return;
        }
        // as Android orders it: the one below pauses, the new one comes up, then the one below stops
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        say("opens " + type.getName());
        // The request is added before the controller, keeping both lists the same length;
        // forResult is null for a plain start.
        requests.add(forResult);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    /**
     * Same identity guard as answeredPermissions, for the last IntentSender request.
     */
    private ShadowActivity.IntentSenderRequest answeredSender;

    /** The media store's delete request that the app sends: the user allows, the rows go, the app hears OK. */
    private boolean deleteConsent(Activity top) {
        ShadowActivity.IntentSenderRequest request = shadowOf(top).getLastIntentSenderRequest();
        if (request == null || request == answeredSender) {
            return false;
        }
        answeredSender = request;
        // The request's IntentSender is taken to be Robolectric's RoboIntentSender, whose pending
        // intent's saved intent carries the consent.
        Intent consent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        // Requests other than PlainDevice.DELETE_CONSENT are marked answered yet left without any
        // result.
        if (!PlainDevice.DELETE_CONSENT.equals(consent.getAction())) {
            return false;
        }
        // Each uri in the "uris" extra is deleted before RESULT_OK is delivered, so the app's
        // reload no longer finds the rows.
        List<Uri> uris = consent.getParcelableArrayListExtra("uris");
        say("the user allows the deletion of " + uris);
        for (Uri uri : uris) {
            top.getContentResolver().delete(uri, null, null);
        }
        shadowOf(top).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        return true;
    }

    private boolean finishedActivities() {
        boolean any = false;
        // Walks from the top down, so removing index i never shifts an index not yet visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                say("closes " + controller.get().getClass().getName());
                Intent request = requests.remove(i);
                // A result goes back only where a request was recorded and an activity lies below
                // to receive it.
                if (request != null && i > 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(request,
                            shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                }
                // as Android orders it: the one below comes back before the closing one stops
                controller.pause();
                stack.remove(i);
                any = true;
                // i equal to the new size means the removed one was the top: with stack [A, B] and
                // B finishing, i is 1 and the size becomes 1, so A restarts and resumes; a
                // finishing middle activity resumes nothing.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
                controller.stop().destroy();
            }
        }
        return any;
    }

    private void startService(Intent intent) {
        // Host.service creates each service once and then reuses it, so repeated starts reach
        // onStartCommand on the same instance, always with flags 0 and start id 1.
        Service service = Host.service(intent);
        if (service == null) {
            say("the service " + intent + " is not in the build yet");
            return;
        }
        say("starts the service " + service.getClass().getName());
        service.onStartCommand(intent, 0, 1);
    }

    /** A new intent for the top activity (as a notification tap or a link gives it): [data URI] [key=value]... */
    private void newIntent(String[] words) {
        // The new intent starts as a copy of the top activity's current intent.
        Intent intent = new Intent(top().getIntent());
        // The words are rejoined and split on all whitespace, undoing runScript's three-word
        // limit.
        String[] parts = String.join(" ", words).split("\\s+");
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].split("=", 2);
            // A part without "=" is the data URI; digits give an int extra, true or false a
            // boolean, anything else a string; "page=2 open=true" adds int 2 and boolean true.
            if (pair.length == 1) {
                intent.setData(android.net.Uri.parse(pair[0]));
            } else if (pair[1].matches("-?\\d+")) {
                intent.putExtra(pair[0], Integer.parseInt(pair[1]));
            } else if (pair[1].equals("true") || pair[1].equals("false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        say("the system hands the top activity " + intent);
        stack.get(stack.size() - 1).newIntent(intent);
    }

    /** The system installs an app with a launcher activity (label: its name) and tells the apps so. */
    private void install(String pkg, String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = pkg;
        application.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = application;
        shadowOf(app.getPackageManager()).installPackage(info);
        // One activity named package + ".Main" with a MAIN/LAUNCHER filter, so the package has a
        // launch intent.
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = application;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, main.name), launcher);
        if (pkg.equals("com.android.vending")) {
            // the Play Store: its page of an app answers market:// links
            IntentFilter store = new IntentFilter(Intent.ACTION_VIEW);
            store.addCategory(Intent.CATEGORY_DEFAULT);
            store.addDataScheme("market");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, main.name), store);
        }
        // ACTION_PACKAGE_ADDED with a package: data URI tells the app's receivers about the new
        // package.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + pkg)));
        say("the system installs " + pkg);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private View root() {
        // A showing dialog takes precedence over the top activity, so lookups, touches and
        // screenshots act on the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        Activity top = top();
        return top == null ? null : top.getWindow().getDecorView();
    }

    /** The windows the app added itself (not an activity's or a dialog's), the newest first. */
    private static List<View> floatingWindows() {
        // mViews is WindowManagerGlobal's list of every root view added to a window, oldest first;
        // DecorViews (activities and dialogs) and hidden windows are dropped, and the list is
        // reversed.
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        windows.removeIf(window -> window instanceof DecorView || !window.isShown());
        java.util.Collections.reverse(windows);
        return windows;
    }

    private View find(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        // The app's package is tried first, then the platform's; an id of 0 means the name is
        // known to neither.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            // a platform id (as the ads' own screens use)
            id = context.getResources().getIdentifier(idName, "id", "android");
        }
        View root = root();
        View view = root == null || id == 0 ? null : root.findViewById(id);
        // else the windows the app added itself (floating windows), the newest first
        for (View window : floatingWindows()) {
            if (view == null && id != 0) {
                view = window.findViewById(id);
            }
        }
        if (view == null) {
            say("no view " + idName + " on the screen");
        }
        return view;
    }

    /**
     * n counts from 1: every view with the first's id under its root view, in depth-first order; n
     * beyond that count gives null.
     */
    private static View nth(View first, int n) {
        List<View> all = new ArrayList<>();
        if (first != null) {
            withId(first.getRootView(), first.getId(), all);
        }
        return n <= all.size() ? all.get(n - 1) : null;
    }

    private static void withId(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            withId(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private static View findText(View view, String text) {
        // Subtrees that are not VISIBLE are skipped, and the first TextView whose text equals the
        // wanted text exactly, depth-first, wins.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap in the middle of the screen, on whatever lies on top there. */
    private void touch() {
        View root = root();
        // The root's own size gives the point: a 720 × 1520 root is tapped at (360, 760).
        touch(root, root.getWidth() / 2f, root.getHeight() / 2f);
    }

    /** A tap in the middle of a view, on whatever takes it there in its window (the view, or what lies behind). */
    private void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, dispatched to the root view, so whatever lies at that point handles
        // it: a view at (100, 200) sized 80 × 40 is tapped at (140, 220).
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A tap at a point of a window. */
    private void touch(View root, float x, float y) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share a down time and lie 50 ms apart; the idle afterwards runs the click
        // callbacks they posted.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn across the view, to the left (next page) or to the right. */
    private void swipe(View view, boolean right) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        // Leftwards runs from 90% to 10% of the width, rightwards the reverse: for a 360-wide view
        // at x 0, leftwards runs 324 → 36 in ten moves of 28.8.
        float from = at[0] + view.getWidth() * (right ? 0.1f : 0.9f);
        float to = at[0] + view.getWidth() * (right ? 0.9f : 0.1f);
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Each move comes after 10 ms of looper time, so the gesture has a speed; the final 1
            // s idle lets the page settle.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private void screenshot(String name) throws Exception {
        View root = root();
        if (root == null) {
            say("nothing on the screen");
            return;
        }
        // At least 1 × 1, since Bitmap.createBitmap rejects a zero width or height, as a root not
        // yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.mkdirs();
        File file = new File(out, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        say("screenshot " + file.getAbsolutePath());
    }

    private void tree() {
        View root = root();
        if (root == null) {
            say("nothing on the screen");
            return;
        }
        StringBuilder text = new StringBuilder();
        print(root, 0, text);
        // Floating windows follow the screen, each under a marker line and indented one level.
        for (View window : floatingWindows()) {
            text.append("(floating window)\n");
            print(window, 1, text);
        }
        System.out.print(text);
    }

    private void print(View view, int depth, StringBuilder text) {
        // A view that is not VISIBLE is left out together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Two spaces per depth, then the class, the id's resource name, quoted text and [on] or
        // [off] for checkables.
        text.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                text.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (android.content.res.Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.widget.Checkable) {
            text.append(((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        text.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1, text);
            }
        }
    }

    private static void say(String line) {
        // The prefix sets the launcher's lines apart from the app's own output.
        System.out.println("[launcher] " + line);
    }
}
