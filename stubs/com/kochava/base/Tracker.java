// Stand-in for the Kochava SDK's tracker (com.kochava.base, not served by Maven Central). Only the members the
// app calls. It keeps the configuration it is given but reaches no attribution server, so it reports no
// attribution: the listener is never called and the app's other attribution sources decide.
package com.kochava.base;

import android.content.Context;

public final class Tracker {
  private static Configuration configuration;

  private Tracker() {}

  public static void configure(Configuration configuration) {
    Tracker.configuration = configuration;
  }

  public static final class Configuration {
    final Context context;
    String appGuid;
    AttributionUpdateListener attributionUpdateListener;

    public Configuration(Context context) {
      this.context = context;
    }

    public Configuration setAppGuid(String appGuid) {
      this.appGuid = appGuid;
      return this;
    }

    public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
      this.attributionUpdateListener = listener;
      return this;
    }
  }
}
