/*
 * Holds process-wide attribution state in static fields: an enable flag, the application context,
 * the configuration, a channel listener, a single-thread coroutine dispatcher and a default
 * channel bundle. The dispatcher and bundle are built once when the class loads. Context and
 * config must be assigned before their getters run, because each getter throws an
 * uninitialized-property exception while its field is null.
 */
package app.attribution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.miderex.attribution.ChannelListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import unnamed.AttributionConfig;

@SuppressLint("StaticFieldLeak")
public final class AttributionState {
  public static boolean enabled = true;
  public static Context context;
  public static AttributionConfig config;
  public static ChannelListener listener;
  public static final AttributionState INSTANCE = null;
  public static final ExecutorCoroutineDispatcher dispatcher;
  public static final Bundle defaultChannelBundle;

  static {
    // A single worker thread means coroutines sent to dispatcher run their steps one at a time,
    // never in parallel with each other on this dispatcher.
    ExecutorService service = Executors.newSingleThreadExecutor();
    Intrinsics.checkNotNullExpressionValue(service, "Executors.newSingleThreadExecutor()");
    dispatcher = ExecutorsKt.from(service);
    Bundle bundle = new Bundle();
    // The bundle holds type 0 and channel "gp"; it is one shared static object, so a caller that
    // changes it changes it for every reader.
    bundle.putInt("type", 0);
    bundle.putString("channel", "gp");
    defaultChannelBundle = bundle;
  }

  public static final AttributionConfig getConfig() {
    AttributionConfig config = AttributionState.config;
    // Null means no config has been stored yet; throwUninitializedPropertyAccessException always
    // throws, so the throw null after it is never reached and only gives Java a path that does not
    // return.
    if (config == null) {
      Intrinsics.throwUninitializedPropertyAccessException("config");
      throw null;
    }
    return config;
  }

  public static final Context getContext() {
    Context context = AttributionState.context;
    // Same rule as getConfig: reading before context is assigned fails with an exception naming
    // "context".
    if (context == null) {
      Intrinsics.throwUninitializedPropertyAccessException("context");
      throw null;
    }
    return context;
  }
}
