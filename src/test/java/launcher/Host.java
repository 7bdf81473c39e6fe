package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part in binding (robolectric.properties names this shadow for every test and the launcher): when
 * the app binds one of its own services, the service is created once, as Android does, and the connection gets
 * the binder that its onBind gives for that very intent.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class Host extends ShadowContextImpl {
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // services live on the main thread; a bind from another thread is carried out there
            new Handler(Looper.getMainLooper()).post(() -> bindService(intent, connection, flags));
            return true;
        }
        Service service = service(intent);
        if (service != null) {
            IBinder binder = service.onBind(intent);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
        return super.bindService(intent, connection, flags);
    }

    /**
     * As Android does, unbinding calls no onServiceDisconnected (that call is for a service that dies); Robolectric
     * posts one, which the app's referrer clients would take for a lost connection and report as no referrer.
     */
    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        super.unbindService(connection);
    }

    /** The running instance of the app's service that the intent names, created on first use; null if none. */
    public static synchronized Service service(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        ServiceController<? extends Service> controller = services.get(component);
        if (controller == null) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                controller = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                return null;
            }
            services.put(component, controller);
        }
        return controller.get();
    }

    /** A new test is a new system: it starts with no service running. */
    @Resetter
    public static synchronized void reset() {
        services.clear();
    }
}
