package com.miderex.lightsail.analysis.model

import androidx.annotation.Keep

/**
 * The app's sampling thresholds per log event (remote config `probability_config`, a JSON object with these
 * names). An event is logged when the device's value (0..9999, pref "probability") is below its threshold.
 */
@Keep
data class LogConfig(
    var accessHosts: Int = 0,
    var singleConnection: Int = 0,
    var api: Int = 0,
    var proxyChange: Int = 0,
    var connection: Int = 0,
    var checkConnection: Int = 0,
    var traffic: Int = 0,
    var proxyList: Int = 0,
    var speedTest: Int = 0,
    var installed: Int = 0,
    var addsp: Int = 0,
    var adclk: Int = 0,
    var attr: Int = 0,
    var quickLaunch: Int = 0,
    var pruc: Int = 0,
    var rate: Int = 0,
    var adDisplay: Int = 0,
    var adClick: Int = 0,
    var koch: Int = 0,
    var delay: Int = 0,
    var disconnect: Int = 0,
    var upgrade: Int = 0,
    var view: Int = 0
)
