/*
 * Builds the Preferences DataStore when invoked, with its file placed under the application
 * context and named by the fixed string below, so every run opens the same file.
 */
package app.attribution;

import android.content.Context;

import androidx.datastore.preferences.PreferenceDataStoreFile;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PreferencesDataStoreFactory extends Lambda implements Function0 {
  public static final PreferencesDataStoreFactory INSTANCE = new PreferencesDataStoreFactory();

  public Object invoke() {
    // Read at invoke time, so AttributionState.context must be assigned first or getContext
    // throws.
    Context context = AttributionState.getContext();
    return PreferenceDataStoreFactory.INSTANCE.create(() -> PreferenceDataStoreFile.preferencesDataStoreFile(context, "com.miderex.channeldata_store_preferences"));
  }

  public PreferencesDataStoreFactory() { super(0); }
}
