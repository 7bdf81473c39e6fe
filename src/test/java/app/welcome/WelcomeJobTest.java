/*
 * Drives WelcomeActivity from start-up to its hand-off. After setup, two seconds of main-looper
 * time bring up the pager. The test then checks that the pager has three pages and that moving to
 * the last page selects the last dot. It also checks that the policy link starts HtmlActivity with
 * the asset page's URL, and that accepting starts MainActivity and finishes the welcome screen.
 * The intents come from the activity's shadow in the order they were started.
 */
package app.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import app.html.HtmlConstants;
import com.miderex.gamebooster.TryBoosterApp;
import com.miderex.gamebooster.home.activity.MainActivity;
import com.miderex.gamebooster.html.activity.HtmlActivity;
import com.miderex.gamebooster.welcome.activity.WelcomeActivity;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Welcome: the start-up page gives way to the pager; paging moves the dots; policy opens the page; accept opens home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TryBoosterApp.class)
public class WelcomeJobTest {
    @Test
    public void startUpThenPagerThenAcceptOpensHome() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        // idleFor runs every main-thread task posted up to two seconds ahead, which is the wait
        // the start-up page needs before the pager is in use.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        ViewPager pager = activity.findViewById(R.id.vp_welcome);
        assertEquals(3, pager.getAdapter().getCount());
        // The jump to the third page is made without animation, and idle() lets the page-change
        // handling run before the dots are read.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The third dot is selected and the first one is cleared.
        assertTrue(activity.findViewById(R.id.view_dot3).isSelected());
        assertTrue(!activity.findViewById(R.id.view_dot1).isSelected());

        activity.findViewById(R.id.tv_policy).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the accept click.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), policy.getComponent().getClassName());
        // The page's address travels as a string extra under the key HtmlConstants gives.
        assertEquals("file:///android_asset/policy.html", policy.getStringExtra(HtmlConstants.INSTANCE.getHtmlUrlKey()));

        View accept = activity.findViewById(R.id.tv_accept_and_continue);
        accept.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Accepting also finishes the welcome screen, so back from home does not return to it.
        assertTrue(activity.isFinishing());
    }
}
