/*
 * Tests MemoryInfoUtils' companion functions. One test sets ActivityManager's memory info through
 * its Robolectric shadow and checks the used-memory and total-memory texts, each formatted by
 * Formatter. The other test checks that the CPU folder filter accepts only names made of "cpu"
 * followed by digits.
 */
package app.system.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.miderex.gamebooster.TryBoosterApp;

/** Device info: the memory lines and the CPU folder filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TryBoosterApp.class)
public class MemoryInfoUtilsTest {
    @Test
    public void memoryUsageIsTotalLessAvailableWithItsShare() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available give 3 GiB used, and 3/4 is shown with two decimals as
        // 75.00%.
        info.totalMem = 4L << 30;
        info.availMem = 1L << 30;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(info);

        // The expected text is built with the same Formatter call, so the size units match
        // whatever locale the test runs in.
        assertEquals(Formatter.formatFileSize(context, 3L << 30) + "(75.00%)",
                MemoryInfoUtils.Companion.getMemoryUsageText(context));
        assertEquals(Formatter.formatFileSize(context, 4L << 30),
                MemoryInfoUtils.Companion.getTotalMemoryText(context));
    }

    @Test
    public void cpuFilterTakesOnlyNumberedCpuFolders() {
        // cpu0 and cpu12 pass because only digits follow "cpu". cpufreq has letters after "cpu",
        // and gpu0 does not start with it.
        assertTrue(MemoryInfoUtils.Companion.getCpuDirFilter().accept(new File("cpu0")));
        assertTrue(MemoryInfoUtils.Companion.getCpuDirFilter().accept(new File("cpu12")));
        assertFalse(MemoryInfoUtils.Companion.getCpuDirFilter().accept(new File("cpufreq")));
        assertFalse(MemoryInfoUtils.Companion.getCpuDirFilter().accept(new File("gpu0")));
    }
}
