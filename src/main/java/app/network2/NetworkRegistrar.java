/*
 * Common register(Context) entry so NetworkMonitor can start either callback variant.
 */
package app.network2;

import android.content.Context;

public interface NetworkRegistrar {
    void register(Context context);
}
