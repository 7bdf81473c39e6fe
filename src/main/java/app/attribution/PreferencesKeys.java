package app.attribution;

import kotlin.Lazy;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

public final class PreferencesKeys implements CoroutineScope {
  public static final PreferencesKeys INSTANCE = new PreferencesKeys();
  public static final Lazy dataStore = l.a.a.l.m.a.B0(PreferencesDataStoreFactory.INSTANCE);
  public static final Flow<w.l.c.f.d> data;
  public static final w.l.c.f.d.a<String> UUID;
  public static final w.l.c.f.d.a<String> CHANNEL;
  public static final w.l.c.f.d.a<String> SUB_CHANNEL;
  public static final w.l.c.f.d.a<String> INSTALL_REFERRER;
  public static final Flow<String> preferenceStringFlow;

  static {
    // This forces the lazy store open during class initialisation. AttributionState.context must
    // already be set when PreferencesKeys is first touched.
    Flow storeData = ((w.l.b.g) ((y.h) dataStore).getValue()).b();
    PreferencesDataHandler handler = new PreferencesDataHandler(null);
    data = new z.a.u2.f(storeData, handler);
    // Changing these strings changes which stored entries the keys refer to.
    UUID = w.i.b.g.s0("uuid");
    CHANNEL = w.i.b.g.s0("channel");
    SUB_CHANNEL = w.i.b.g.s0("subchannel");
    INSTALL_REFERRER = w.i.b.g.s0("installReferrer");
    preferenceStringFlow = new StringPreferencesFlow(data);
  }

  @Override
  public CoroutineContext getCoroutineContext() {
    return AttributionState.dispatcher.plus(z.a.x1.a_4);
  }
}
