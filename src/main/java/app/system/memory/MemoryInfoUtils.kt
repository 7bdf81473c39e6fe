/*
 * Reads system memory through ActivityManager.MemoryInfo and formats it for display, and provides
 * a file filter for CPU directory names.
 */
package app.system.memory

import android.app.ActivityManager
import android.content.Context
import android.text.format.Formatter
import java.io.File
import java.io.FileFilter

class MemoryInfoUtils {
    companion object {
        fun getTotalMemoryText(context: Context): String {
            val mi = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .getMemoryInfo(mi)
            return Formatter.formatFileSize(context, mi.totalMem)
        }

        /**
         * Used memory is total minus available. With 8 GB total and 2 GB available, it returns the
         * formatted 6 GB followed by "(75.00%)", with the number format following the default
         * locale.
         */
        fun getMemoryUsageText(context: Context): String {
            val mi = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(mi)
            val totalMem = mi.totalMem
            val countMem = totalMem - mi.availMem
            return Formatter.formatFileSize(context, countMem) + "(" + String.format(
                "%.2f",
                (countMem.toFloat() / totalMem) * 100
            ) + "%)"
        }

        // accepts "cpu" followed only by digits
        val cpuDirFilter =  FileFilter {
                // "cpu0" and "cpu12" pass, "cpufreq" fails at its first letter after the prefix,
                // and a bare "cpu" passes because the loop is empty. Names not starting with "cpu"
                // are rejected.
                pathname: File ->
            val pattern = "cpu"
            val path = pathname.name
            if (path.startsWith(pattern)) {
                for (i in 3 until path.length) {
                    if (path[i] < '0' || path[i] > '9') {
                        return@FileFilter false
                    }
                }
                return@FileFilter true
            }
            false
        }

    }
}
