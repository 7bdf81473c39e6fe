package app.attribution;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PreferencesDataStoreFactory extends Lambda implements Function0 {
  public static final PreferencesDataStoreFactory INSTANCE = new PreferencesDataStoreFactory();

  public Object invoke() {
    // AttributionState.context must be set before the first call, because getContext throws while
    // it is null.
    return w.i.b.g.x(AttributionState.getContext(), "com.miderex.channeldata_store_preferences", null, null, null, 14);
  }

  public PreferencesDataStoreFactory() { super(0); }
}
