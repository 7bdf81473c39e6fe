/*
 * Shows a read-only report of the device in a RecyclerView. A coroutine gathers screen, CPU,
 * memory and battery readings into four DeviceInfo sections, adds them to the list the adapter
 * already holds, then tells the adapter to redraw. The back button either finishes at once or,
 * while BoosterManager reports the booster as started, asks AdsRepository for an interstitial and
 * hands finish to BackToHomeListener. deviceList is the state shared with the adapter, so it must
 * be created before the adapter and changed in place rather than replaced.
 */
package com.miderex.gamebooster.deviceinfo.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.format.Formatter
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdRequest
import app.ads.AdsRepository
import app.base.BackToHomeListener
import app.base.BaseActivity
import app.booster.BoosterManager
import app.viewmodel.DeviceInfoViewModel
import app.viewmodel.adapter.DeviceInfoAdapter
import app.viewmodel.model.DeviceSetting
import app.system.memory.MemoryInfoUtils.Companion.cpuDirFilter
import app.system.memory.MemoryInfoUtils.Companion.getMemoryUsageText
import app.system.memory.MemoryInfoUtils.Companion.getTotalMemoryText
import com.miderex.gamebooster.deviceinfo.databean.DeviceInfo
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class DeviceInfoAcitivty: BaseActivity() {
    /**
     * Created lazily on first access, using the factory returned by viewModelFactory().
     */
    private val viewModel: DeviceInfoViewModel by viewModels { viewModelFactory() }
    /**
     * Reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var deviceList: MutableList<DeviceInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(false)
        setContentView(R.layout.activity_device_info)
        val tv_title = findViewById<TextView>(R.id.tv_toolbar_title)
        tv_title?.text = getString(R.string.device_info)
        val iv_back = findViewById<AppCompatImageView>(R.id.iv_back)
        iv_back?.setOnClickListener {
            if (!BoosterManager.instance.isStarted()) {
                finish()
            } else {
                // finish is wrapped in a lambda so the listener decides when the screen closes.
                val next = { finish() }
                // The listener reads the shown ad back through this shared reference
                val shownAd = Ref.ObjectRef<AdRequest?>()
                // The listener is built while this is still null and only sees the ad once
                // showInterstitialAd returns.
                shownAd.element = null
                val listener = BackToHomeListener(viewModel, shownAd, next)
                shownAd.element = AdsRepository.getInstance().showInterstitialAd(3, this@DeviceInfoAcitivty, listener)
            }
        }
        deviceList = ArrayList()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = DeviceInfoAdapter(this, deviceList, viewModel, this)
        recyclerView?.adapter = adapter

        // viewModelScope dispatches on the main thread, so the file listing and system-service
        // calls below run there and can touch views directly.
        viewModel.viewModelScope.launch {
            // Clearing first keeps a second run from appending duplicate sections.
            deviceList.clear()
            val tmpDeviceList: MutableList<DeviceInfo> = mutableListOf()
            val title0 = getString(R.string.screen) //"屏幕"
            val info0 = DeviceInfo(title0, mutableListOf())
            val dm = resources.displayMetrics
            val screenWidth = dm.widthPixels
            val screenHeight = dm.heightPixels
            // Height is printed before width, so a 1080x2340 portrait screen reads "2340x1080".
            info0.settingList?.add(DeviceSetting(getString(R.string.resolution), "$screenHeight" + "x" + "$screenWidth"))   //分辨率
            info0.settingList?.add(DeviceSetting(getString(R.string.density), "${dm.densityDpi}" + "dpi"))   //密度

            val title1 = getString(R.string.cpu) //"CPU"
            val info1 = DeviceInfo(title1, mutableListOf())

            //cpu cores
            var cpuNum = 0
            // listFiles returns null when the directory cannot be read, and .size on that throws
            // NullPointerException; that and SecurityException are swallowed, leaving the count at
            // 0.
            try {
                cpuNum = File(
                    "/sys/devices/system/cpu/"
                ).listFiles(cpuDirFilter).size
            } catch (e: SecurityException) {
            } catch (e: NullPointerException) {
            }
            info1.settingList?.add(DeviceSetting(getString(R.string.cpu_cores), "$cpuNum"))

            val title2 = getString(R.string.home_ram)  //"内存",
            val info2 = DeviceInfo(title2, mutableListOf())
            info2.settingList?.add(DeviceSetting(getString(R.string.total), "" + getTotalMemoryText(this@DeviceInfoAcitivty)))  //'总共'
            info2.settingList?.let { settingList ->  //'可用',
                val availableTitle = getString(R.string.available)
                val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                val availMem = memoryInfo.availMem
                // For example, 3 GiB free of 8 GiB gives 37.5, shown as "37.50%"; String.format
                // uses the default locale, so some locales show a comma.
                val availPercent = availMem.toFloat() / memoryInfo.totalMem * 100
                val availText = Formatter.formatFileSize(this@DeviceInfoAcitivty, availMem) +
                        "(" + String.format("%.2f", availPercent) + "%)"
                settingList.add(DeviceSetting(availableTitle, "" + availText))
            }
            info2.settingList?.add(DeviceSetting(getString(R.string.used), "" + getMemoryUsageText(this@DeviceInfoAcitivty)))  //'已使用',

            val title3 = getString(R.string.battery)  //"电池",
            val info3 = DeviceInfo(title3, mutableListOf())
            //添加电量
            info3.settingList?.let { settingList ->  //'电池电量',
                val powerTitle = getString(R.string.power)
                // Passing a null receiver registers nothing and just returns the last sticky
                // battery broadcast, or null if there is none.
                val intent: Intent? = applicationContext
                    .registerReceiver(null, IntentFilter("android.intent.action.BATTERY_CHANGED"))
                // Integer math on the level and scale extras: level 45 of scale 50 gives 45*100/50
                // = 90, and no intent gives 0.
                val power = if (intent == null) 0 else intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100)
                settingList.add(DeviceSetting(powerTitle, "" + power + "%"))
            }
            info3.settingList?.let { settingList ->  //'电池温度',
                val temperatureTitle = getString(R.string.temperature)
                // The sticky broadcast is read again here, so the two battery values may come from
                // different broadcasts.
                val intent: Intent? = applicationContext
                    .registerReceiver(null, IntentFilter("android.intent.action.BATTERY_CHANGED"))
                // The extra is in tenths of a degree Celsius and toInt truncates, so 318 becomes
                // 31.8, then 31; a missing extra shows 0.
                val temperature = if (intent == null) 0 else (intent.getIntExtra("temperature", 0) / 10.0).toInt()
                settingList.add(DeviceSetting(temperatureTitle, "" + temperature + "\u2103"))
            }

            tmpDeviceList.apply {
                add(info0)
                add(info1)
                add(info2)
                add(info3)
            }
            // The sections are collected first and added in one call, so the adapter's list goes
            // from empty to all four at once.
            deviceList.addAll(tmpDeviceList)
            // The view is looked up again rather than reusing the captured adapter;
            // notifyDataSetChanged rebinds every row because all items were replaced.
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }
}
