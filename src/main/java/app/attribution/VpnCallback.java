/*
 * A no-argument function object whose every invoke constructs a new ChannelRepository; its shared
 * INSTANCE holds no state.
 */
package app.attribution;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class VpnCallback extends Lambda implements Function0 {
  public static final VpnCallback INSTANCE = new VpnCallback();

  public VpnCallback() { super(0); }

  public final ChannelRepository invoke() { return new ChannelRepository(); }
}
