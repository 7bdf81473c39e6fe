package com.miderex.network;

import androidx.annotation.Keep;

import h0.h;

import java.util.ArrayList;
import java.util.List;

import y.q.d;
import y.t.b.p;
import y.t.c.k;

/**
 * Instances come only from Builder, because the constructor is private.
 */
@Keep
public final class OkNetworkConfig {

    private String baseUrl;

    private p<? super String, ? super d<? super String>, ? extends Object> lightsailDecoder;

    private boolean enableHttpLogging;

    private ArrayList<String> pubParamHosts = new ArrayList<>();
    private ParamFetcher fetcher;

    private ArrayList<h.a> factories = new ArrayList<>();

    private OkNetworkConfig(){}


    /**
     * Never returns null. An unset baseUrl ends in an exception here.
     */
    public final String getBaseUrl() {
        String str = baseUrl;
        if (str == null) {
            k.l("baseUrl");
            throw null;
        }
        return str;
    }

    public final p<String, d<? super String>, Object> getLightsailDecoder() {
        return (p<String, d<? super String>, Object>) (p) lightsailDecoder;
    }

    public final ParamFetcher getParamFetcher() {
        return fetcher;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this config.
     */
    public final List<String> getPubParamHosts() {
        return pubParamHosts;
    }

    public final List<h.a> getConverterFactories() {
        return factories;
    }

    public final boolean enableOkHttpLogging() {
        return enableHttpLogging;
    }

    @Keep
    public static final class Builder {
        private final OkNetworkConfig config = new OkNetworkConfig();

        /**
         * 设置服务器地址
         * @param baseUrl 服务器地址
         */
        public final Builder setBaseUrl(String baseUrl){
            k.e(baseUrl, "baseUrl");
            config.baseUrl = baseUrl;
            return this;
        }

        /**
         * 设置Retrofit Converter
         * @param factories 返回数据转换工厂
         */
        public final Builder setConverterFactories(List<? extends h.a> factories){
            // Factories are appended on every call. Earlier ones are kept, and so are duplicates.
            k.e(factories, "factories");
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
            // Hosts accumulate across calls, while the fetcher is replaced by the last call.
            k.e(hosts, "hosts");
            k.e(fetcher, "fetcher");
            config.fetcher = fetcher;
            config.pubParamHosts.addAll(hosts);
            return this;
        }

        /**
         * 启用Lightsail加密，传入解密器
         * @param decoder 解密器
         */
        public final Builder enableLightsailEncrypted(p<? super String, ? super d<? super String>, ? extends Object> decoder){
            k.e(decoder, "decoder");
            config.lightsailDecoder = decoder;
            return this;
        }

        /**
         * A missing baseUrl surfaces as the exception thrown by getBaseUrl, so this null check
         * never sees null.
         */
        public final OkNetworkConfig build(){
            if(config.getBaseUrl() == null)
                throw new IllegalStateException("You must set baseUrl!");
            // At least one converter factory is required.
            if(config.factories.isEmpty())
                throw new IllegalStateException("You must set Converter.Factory for Retrofit");
            return config;
        }

    }

}
