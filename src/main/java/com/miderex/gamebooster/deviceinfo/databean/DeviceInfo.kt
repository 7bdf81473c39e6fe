package com.miderex.gamebooster.deviceinfo.databean

import app.viewmodel.model.DeviceSetting

/** One section of the device-info screen (screen, CPU, RAM, battery): a title over its rows. */
data class DeviceInfo(val title: String, val settingList: MutableList<DeviceSetting>?)
