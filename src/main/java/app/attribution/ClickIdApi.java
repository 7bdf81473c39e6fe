/*
 * Declares a Retrofit suspend GET whose URL is supplied per call, adding gaid and tag as query
 * parameters and resuming with a ClickIdInfo.
 */
package app.attribution;

import com.miderex.attribution.ClickIdInfo;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ClickIdApi {
  @GET
  Object fetchClickId(@Url String url, @Query("gaid") String gaid, @Query("tag") String tag, Continuation<? super ClickIdInfo> continuation);
}
