/*
 * Builds the app's shared OkHttpClient lazily. The first read of instanceLazy creates one
 * BaseOkHttpClient, and the first read of that object's okHttpClientLazy runs OkHttpClientFactory
 * once to assemble the client. The factory reads the app config at that moment for the base URL,
 * the logging switch and an optional decoder. It then chains application interceptors that rewrite
 * the host, add public parameters, replace headers and, when configured, decrypt. RetrofitHolder
 * reaches the client through these two lazies.
 */
package app.network.client;

import app.network.AppConfig;
import app.network.interceptor.AesDecryptInterceptor;
import app.network.interceptor.BaseUrlInterceptor;
import app.network.interceptor.HeadersInterceptor;
import app.network.interceptor.PublicParamInterceptor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class BaseOkHttpClient {

    public static final BaseOkHttpClient instance = null;

    public static final Lazy instanceLazy = LazyKt.lazy(InstanceFactory.instance);

    public final Lazy okHttpClientLazy = LazyKt.lazy(OkHttpClientFactory.instance);

    /**
     * Prefix that OkHttpLogger puts before each printed line.
     */
    public static String tag = BaseOkHttpClient.class.getSimpleName();

    public static final class InstanceFactory extends Lambda implements Function0 {
        public static final InstanceFactory instance = new InstanceFactory();

        public InstanceFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return new BaseOkHttpClient();
        }
    }

    public static final class OkHttpClientFactory extends Lambda implements Function0 {
        public static final OkHttpClientFactory instance = new OkHttpClientFactory();

        public OkHttpClientFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new OkHttpLogger());
            // 添加UserAgent
            final Headers headers = Headers.Companion.of("User-Agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.87 Safari/537.36");
            AppConfig appConfig = AppConfig.INSTANCE;
            // The level is fixed when the client is built, while OkHttpLogger still checks the
            // switch for every message.
            loggingInterceptor.level(AppConfig.getConfig().enableOkHttpLogging()
                    ? HttpLoggingInterceptor.Level.BODY
                    : HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new BaseUrlInterceptor(AppConfig.getConfig().getBaseUrl()));
            builder.addInterceptor(new PublicParamInterceptor());
            // Application interceptors run in the order they are added. HeadersInterceptor
            // therefore sees the request after BaseUrlInterceptor and PublicParamInterceptor, and
            // replaces whatever headers it carries with the User-Agent set.
            builder.addInterceptor(new HeadersInterceptor(headers));
            Function2 lightsailDecoder = AppConfig.getConfig().getLightsailDecoder();
            if (lightsailDecoder != null) {
                // Added only when the config supplies a decoder. Being the last application
                // interceptor, it is the first of them to see each response.
                builder.addInterceptor(new AesDecryptInterceptor(lightsailDecoder));
            }
            // 日志拦截器作为网络拦截器添加
            builder.networkInterceptors().add(loggingInterceptor);
            return new OkHttpClient(builder);
        }
    }
}
