/*
 * Turns a Kochava attribution update into a pair of network and campaign strings offered on a
 * channel. The text is parsed as JSON and optString yields an empty string for a missing key, so a
 * pair is always produced from valid JSON. offer does not wait, so the pair is dropped if the
 * channel cannot accept it.
 */
package app.attribution;

import com.kochava.base.AttributionUpdateListener;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.SendChannel;

import org.json.JSONException;
import org.json.JSONObject;

public final class KochavaAttributionListener implements AttributionUpdateListener {
  public final KochavaRepository repository;
  public final Channel channel;

  @Override
  public final void onAttributionUpdated(String attribution) throws JSONException {
    Intrinsics.checkNotNullParameter(attribution, "attribution");
    SendChannel resultChannel = this.channel;
    // Text that is not a JSON object throws JSONException, which goes to the caller and offers
    // nothing.
    JSONObject object = new JSONObject(attribution);
    String network = object.optString("network");
    String campaign = object.optString("campaign");
    resultChannel.offer(new Pair<>(network, campaign));
  }

  public KochavaAttributionListener(KochavaRepository repository, Channel channel) {
    this.repository = repository;
    this.channel = channel;
  }
}
