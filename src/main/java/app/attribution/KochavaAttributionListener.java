package app.attribution;

import com.kochava.base.AttributionUpdateListener;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class KochavaAttributionListener implements AttributionUpdateListener {
  public final KochavaRepository repository;
  public final z.a.t2.i channel;

  @Override
  public final void onAttributionUpdated(String attribution) throws JSONException {
    Intrinsics.e(attribution, "attribution");
    z.a.t2.z_2 resultChannel = this.channel;
    JSONObject object = new JSONObject(attribution);
    String network = object.optString("network");
    String campaign = object.optString("campaign");
    resultChannel.a(new Pair<>(network, campaign));
  }

  public KochavaAttributionListener(KochavaRepository repository, z.a.t2.i channel) {
    this.repository = repository;
    this.channel = channel;
  }
}
