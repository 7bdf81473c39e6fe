package app.attribution;

import com.miderex.attribution.ClickIdInfo;

import kotlin.coroutines.Continuation;

public interface ClickIdApi {
  /**
   * Suspend call that yields a ClickIdInfo from the given url, gaid and tag.
   */
  @h0.h0.f
  Object fetchClickId(@h0.h0.y_2 String url, @h0.h0.t("gaid") String gaid, @h0.h0.t("tag") String tag, Continuation<? super ClickIdInfo> continuation);
}
