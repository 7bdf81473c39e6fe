package com.miderex.network;

import androidx.annotation.Keep;

import kotlinx.coroutines.flow.Flow;

/**
 * Supplies the values added as public parameters for the hosts given to enablePublicParam.
 */
@Keep
public interface ParamFetcher {

    /**
     * 获取设备唯一标识
     * @return 返回设备唯一标识
     */
    Flow<String> getUUid();

    /**
     * 获取安装渠道
     * @return 返回安装渠道
     */
    Flow<String> getInstallChannel();
}
