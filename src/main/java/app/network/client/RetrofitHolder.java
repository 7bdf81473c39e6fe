/*
 * Lazily builds one Retrofit the first time retrofitLazy is read. It wires in the shared
 * OkHttpClient from BaseOkHttpClient, the configured base URL and the converter factories, then
 * prints how long construction took and on which thread.
 */
package app.network.client;

import app.network.AppConfig;

import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitHolder {

    public static final RetrofitHolder instance = null;

    /**
     * 此Retrofit包含日志和UA的配置
     */
    public static final Lazy<Retrofit> retrofitLazy = LazyKt.lazy(RetrofitFactory.instance);

    public static final class RetrofitFactory extends Lambda implements Function0 {
        public static final RetrofitFactory instance = new RetrofitFactory();

        public RetrofitFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            final Long current = System.currentTimeMillis();
            Retrofit.Builder builder = new Retrofit.Builder();
            // Forces both BaseOkHttpClient lazies, so every Retrofit call passes through the same
            // interceptor chain and connection pool.
            builder.client((OkHttpClient) ((BaseOkHttpClient)
                    BaseOkHttpClient.instanceLazy.getValue()).okHttpClientLazy.getValue());
            builder.baseUrl(AppConfig.getConfig().getBaseUrl());
            // Factories are added in config order, and Retrofit asks them in that order, so the
            // first one that accepts a type wins.
            Iterator<Converter.Factory> iterator = AppConfig.getConfig().getConverterFactories().iterator();
            while (iterator.hasNext()) {
                builder.addConverterFactory(iterator.next());
            }
            final Retrofit retrofit = builder.build();
            // Elapsed milliseconds since the start of this factory call, covering client creation
            // if it was not built yet.
            final String logMessage = "BaseRetrofit consumed time=" + (System.currentTimeMillis() - current)
                    + " in thread=" + Thread.currentThread().getId();
            System.out.println(logMessage);
            return retrofit;
        }
    }
}
