/*
 * Rewrites outgoing requests whose host equals the host of the URL given at construction. It swaps
 * in the scheme, host and path prefix of the base URL the config holds at request time, so the
 * base URL can change without rebuilding the client. Requests to other hosts pass through
 * untouched. Method, headers, body and tags are copied into the rebuilt request.
 */
package app.network.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import app.network.AppConfig;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用来修改原请求的域名
 */
public final class BaseUrlInterceptor implements Interceptor {

    /**
     * Fixed at construction. Only its host is compared and only its path is stripped, so port and
     * scheme play no part in matching.
     */
    public final Uri oldBaseUrl;

    public BaseUrlInterceptor(String url) {
        oldBaseUrl = Uri.parse(url);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String oldUrlPath = request.url().host(); // 域名
        if (!Intrinsics.areEqual(oldUrlPath, oldBaseUrl.getHost())) {
            return chain.proceed(request);
        }

        AppConfig appConfig = AppConfig.INSTANCE;
        Uri newBaseUrl = Uri.parse(AppConfig.getConfig().getBaseUrl());

        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        // 修改域名部分
        String newScheme = newBaseUrl.getScheme() != null ? newBaseUrl.getScheme() : request.url().scheme();
        urlBuilder.scheme(newScheme); // 协议头
        // When the current config URL lacks a scheme or host, the request's own value is kept.
        String newHost = newBaseUrl.getHost() != null ? newBaseUrl.getHost() : request.url().host();
        urlBuilder.host(newHost); // 域名

        String newEncodePath = newBaseUrl.getEncodedPath(); // 子目录
        String requestEncodePath = request.url().encodedPath(); // 子目录
        // A root path of "/" counts as empty so nothing is stripped. With new path /api/ and
        // request path /user this gives /api//user, then /api/user.
        String oldEncodePath = Intrinsics.areEqual(oldBaseUrl.getEncodedPath(), "/")
                ? ""
                : oldBaseUrl.getEncodedPath() != null ? oldBaseUrl.getEncodedPath() : "";
        // 修改域名部分结束

        String newUrlPath = null;
        if (newEncodePath != null) {
            // Only a leading old path is removed. With old /v1, new /api/ and
            // request /v1/user, this gives /api//user, then /api/user.
            newUrlPath = newEncodePath + (requestEncodePath.startsWith(oldEncodePath)
                    ? requestEncodePath.substring(oldEncodePath.length())
                    : requestEncodePath);
            newUrlPath = newUrlPath.replace("//", "/");
        }
        // When the config URL has no path, newUrlPath stays null and the request keeps its own
        // path.
        if (!TextUtils.isEmpty(newUrlPath)) {
            urlBuilder.encodedPath(newUrlPath); // 子目录
        }

        // Tags are copied into an unmodifiable map so the rebuilt request carries the same tags as
        // the original.
        Map tags = request.getTags$okhttp().isEmpty()
                ? new LinkedHashMap<>()
                : MapsKt.toMutableMap(request.getTags$okhttp());
        Map immutableTags = tags.isEmpty()
                ? MapsKt.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        return chain.proceed(new Request(urlBuilder.build(), request.method(), request.headers().newBuilder().build(), request.body(), immutableTags));
    }
}
