/*
 * Replaces every header of the outgoing request with the fixed set given at construction. The URL,
 * method, body and tags are kept.
 */
package app.network.interceptor;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用指定的头字段替换原请求的头字段
 */
public final class HeadersInterceptor implements Interceptor {

    public final Headers headers;

    public HeadersInterceptor(Headers headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        Map tags = request.getTags$okhttp().isEmpty()
                ? new LinkedHashMap<>()
                : MapsKt.toMutableMap(request.getTags$okhttp());
        // The builder starts from the fixed headers only and takes nothing from the request. Any
        // header added earlier in the chain is dropped.
        Headers.Builder headersBuilder = headers.newBuilder();
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        Headers newHeaders = headersBuilder.build();
        // Tags are copied into an unmodifiable map so the new request keeps the original's tags.
        Map immutableTags = tags.isEmpty()
                ? MapsKt.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(tags));

        return chain.proceed(new Request(url, request.method(), newHeaders, request.body(), immutableTags));
    }
}
