package app.network.interceptor;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.EmptyMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import y.n.f;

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
        Request request = chain.i();
        HttpUrl url = request.b;
        Map tags = request.f_3.isEmpty()
                ? new LinkedHashMap<>()
                : f.S(request.f_3);
        // The headers given at construction replace every header of the original request; none of
        // the originals are kept.
        Headers.Builder headersBuilder = headers.n();
        // A null URL throws IllegalStateException rather than building a request without one.
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        Headers newHeaders = headersBuilder.d();
        // Tags are copied unmodifiable, or the shared empty map when there are none.
        Map immutableTags = tags.isEmpty()
                ? EmptyMap.INSTANCE
                : Collections.unmodifiableMap(new LinkedHashMap<>(tags));

        return chain.proceed(new Request(url, request.c_3, newHeaders, request.e_3, immutableTags));
    }
}
