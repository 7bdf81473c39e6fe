// Stand-in for the Kochava SDK's attribution callback (com.kochava.base, not served by Maven Central).
// Only the member the app implements.
package com.kochava.base;

public interface AttributionUpdateListener {
  void onAttributionUpdated(String attribution) throws org.json.JSONException;
}
