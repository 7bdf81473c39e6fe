/*
 * Fakes memory and battery figures and opens the device info screen on a 360x640dp xhdpi
 * configuration. It collects every name and value row from the list and compares them all with the
 * figures those inputs should give. Rows are read from the laid-out view tree, so the list must be
 * measured before they are collected.
 */
package com.miderex.gamebooster.deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.deviceinfo.activity.DeviceInfoAcitivty
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Device info shows this device's figures: screen, CPU cores, memory and battery. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class DeviceInfoTest {
    @Test
    fun showsThisDevicesFigures() {
        val app = RuntimeEnvironment.getApplication()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // With 4,000,000,000 total and 1,000,000,000 available bytes, the expected text divides by
        // 10^9. That gives 4.00 GB total, 1.00 GB (25.00%) available and 3.00 GB (75.00%) used.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4_000_000_000; availMem = 1_000_000_000 })
        // Level 45 of scale 50 is expected as 90%, and 352 tenths of a degree as 35 with the
        // fraction dropped. The broadcast is sticky, so it is still held when the screen starts.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
            .putExtra("temperature", 352))

        val activity = Robolectric.buildActivity(DeviceInfoAcitivty::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.findViewById<View>(android.R.id.content)
        // A tall exact height lets the list bind and lay out every row, not only those that fit in
        // a phone-sized window.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 6000)
        val figures = mutableMapOf<String, String>()
        // Walks the tree depth first, and a name found in two rows keeps the value of the later
        // one.
        fun collect(view: View) {
            if (view.id == R.id.item_layout) {
                figures[view.findViewById<TextView>(R.id.item_name).text.toString()] =
                    view.findViewById<TextView>(R.id.item_value).text.toString()
            }
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(activity.findViewById<RecyclerView>(R.id.recyclerView))

        // The expected core count comes from the host's cpuN entries, and the !! throws if that
        // directory cannot be listed.
        val cores = java.io.File("/sys/devices/system/cpu/").listFiles { f -> f.name.matches(Regex("cpu[0-9]+")) }!!.size
        // xhdpi is density 2, so 360x640dp gives 720x1280 pixels, shown height first, and 320dpi.
        assertEquals(mapOf(app.getString(R.string.resolution) to "1280x720", app.getString(R.string.density) to "320dpi",
            app.getString(R.string.cpu_cores) to "$cores", app.getString(R.string.total) to "4.00 GB",
            app.getString(R.string.available) to "1.00 GB(25.00%)", app.getString(R.string.used) to "3.00 GB(75.00%)",
            app.getString(R.string.power) to "90%", app.getString(R.string.temperature) to "35\u2103"), figures)
    }
}
