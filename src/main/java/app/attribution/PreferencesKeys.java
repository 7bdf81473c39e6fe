/*
 * Gives one shared access point to the attribution preferences store. Loading the class forces the
 * lazy DataStore at once, so AttributionState.context must already be set. The store's data is
 * wrapped by catchCorruption and then mapped by StringPreferencesFlow, and four string keys name
 * the stored values. As a coroutine scope it runs on the shared single-thread dispatcher with
 * NonCancellable as its Job.
 */
package app.attribution;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.NonCancellable;
import kotlinx.coroutines.flow.Flow;

public final class PreferencesKeys implements CoroutineScope {
  public static final PreferencesKeys INSTANCE = new PreferencesKeys();
  /**
   * The lazy builds the DataStore at most once, since a second instance for the same file must not
   * be created in one process.
   */
  public static final Lazy<DataStore<Preferences>> dataStore = LazyKt.lazy(PreferencesDataStoreFactory.INSTANCE);
  public static final Flow<Preferences> data;
  public static final Preferences.Key<String> UUID;
  public static final Preferences.Key<String> CHANNEL;
  public static final Preferences.Key<String> SUB_CHANNEL;
  public static final Preferences.Key<String> INSTALL_REFERRER;
  public static final Flow<String> preferenceStringFlow;

  static {
    // getValue runs the factory during class initialisation, so the lazy gives no delay here; an
    // unset context makes the class fail to load.
    Flow storeData = ((DataStore) ((Lazy) dataStore).getValue()).getData();
    data = PreferencesCorruptionHandlerKt.catchCorruption(storeData);
    UUID = androidx.datastore.preferences.core.PreferencesKeys.stringKey("uuid");
    CHANNEL = androidx.datastore.preferences.core.PreferencesKeys.stringKey("channel");
    SUB_CHANNEL = androidx.datastore.preferences.core.PreferencesKeys.stringKey("subchannel");
    INSTALL_REFERRER = androidx.datastore.preferences.core.PreferencesKeys.stringKey("installReferrer");
    // Built on data, after catchCorruption, so collectors of preferenceStringFlow see the wrapped
    // stream and not the raw one.
    preferenceStringFlow = new StringPreferencesFlow(data);
  }

  @Override
  public CoroutineContext getCoroutineContext() {
    // NonCancellable is a Job that cannot be cancelled, and the single-thread dispatcher keeps the
    // work started here in order.
    return AttributionState.dispatcher.plus(NonCancellable.INSTANCE);
  }
}
