/*
 * Holds network settings: the base URL, Retrofit converter factories, an HTTP logging flag, the
 * hosts that get public parameters along with their ParamFetcher, and an optional Lightsail
 * decoder. Instances come only from Builder, which fills one private config object and returns
 * that same object from build after checking the base URL and the factories.
 */
package com.miderex.network;

import androidx.annotation.Keep;

import retrofit2.Converter;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class OkNetworkConfig {

    private String baseUrl;

    /**
     * The Java shape of a Kotlin suspend function from String to String; it is null unless
     * enableLightsailEncrypted was called.
     */
    private Function2<? super String, ? super Continuation<? super String>, ? extends Object> lightsailDecoder;

    private boolean enableHttpLogging;

    private ArrayList<String> pubParamHosts = new ArrayList<>();
    private ParamFetcher fetcher;

    private ArrayList<Converter.Factory> factories = new ArrayList<>();

    private OkNetworkConfig(){}


    public final String getBaseUrl() {
        // An unset baseUrl throws UninitializedPropertyAccessException instead of returning null.
        String str = baseUrl;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("baseUrl");
            throw null;
        }
        return str;
    }

    public final Function2<String, Continuation<? super String>, Object> getLightsailDecoder() {
        return (Function2<String, Continuation<? super String>, Object>) (Function2) lightsailDecoder;
    }

    public final ParamFetcher getParamFetcher() {
        return fetcher;
    }

    /**
     * Returns the backing list itself, so changes made through it alter this config.
     */
    public final List<String> getPubParamHosts() {
        return pubParamHosts;
    }

    public final List<Converter.Factory> getConverterFactories() {
        return factories;
    }

    public final boolean enableOkHttpLogging() {
        return enableHttpLogging;
    }

    @Keep
    public static final class Builder {
        /**
         * Every setter mutates this one instance, so setters called after build change the config
         * that was already returned.
         */
        private final OkNetworkConfig config = new OkNetworkConfig();

        /**
         * 设置服务器地址
         * @param baseUrl 服务器地址
         */
        public final Builder setBaseUrl(String baseUrl){
            Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
            config.baseUrl = baseUrl;
            return this;
        }

        /**
         * 设置Retrofit Converter
         * @param factories 返回数据转换工厂
         */
        public final Builder setConverterFactories(List<? extends Converter.Factory> factories){
            Intrinsics.checkNotNullParameter(factories, "factories");
            // Appends, so repeated calls add factories in call order.
            config.factories.addAll(factories);
            return this;
        }

        /**
         * 设置是否输出Http日志
         * @param enable true 输出Http日志
         */
        public final Builder okHttpLogging(boolean enable){
            config.enableHttpLogging  = enable;
            return this;
        }

        /**
         * 添加需要添加业务参数的Host域名，同时需要设置参数获取器 {@link ParamFetcher}
         * @param hosts 需要添加公共参数的 host list
         * @param fetcher 参数获取器
         */
        public final Builder enablePublicParam(List<String> hosts,
                                         ParamFetcher fetcher){
            Intrinsics.checkNotNullParameter(hosts, "hosts");
            Intrinsics.checkNotNullParameter(fetcher, "fetcher");
            // A second call replaces the fetcher but adds to the host list.
            config.fetcher = fetcher;
            config.pubParamHosts.addAll(hosts);
            return this;
        }

        /**
         * 启用Lightsail加密，传入解密器
         * @param decoder 解密器
         */
        public final Builder enableLightsailEncrypted(Function2<? super String, ? super Continuation<? super String>, ? extends Object> decoder){
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            config.lightsailDecoder = decoder;
            return this;
        }

        public final OkNetworkConfig build(){
            // getBaseUrl throws when the URL is unset, so that case ends in
            // UninitializedPropertyAccessException before this comparison; an empty factory list
            // fails the next check.
            if(config.getBaseUrl() == null)
                throw new IllegalStateException("You must set baseUrl!");
            if(config.factories.isEmpty())
                throw new IllegalStateException("You must set Converter.Factory for Retrofit");
            return config;
        }

    }

}
