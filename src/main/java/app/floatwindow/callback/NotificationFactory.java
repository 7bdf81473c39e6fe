/*
 * Produces a built Notification on request through one factory method.
 */
package app.floatwindow.callback;

import android.app.Notification;

public interface NotificationFactory {
    Notification buildNotification();
}
