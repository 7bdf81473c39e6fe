package app.home.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.miderex.gamebooster.TryBoosterApp;
import com.miderex.gamebooster.widget.OkHomeAnimationView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Home boost animation: the percent text while connecting and when the boost is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TryBoosterApp.class)
public class HomeAnimationStepListenerTest {
    @Test
    public void connectingPercentStopsShortOfHundredAndTheDoneStageRunsItToHundred() {
        OkHomeAnimationView view = new OkHomeAnimationView(RuntimeEnvironment.getApplication());
        HomeAnimationStepListener step = new HomeAnimationStepListener(view);

        // Frame 35 starts the progress stage: the percent climbs one step per tick towards a target of
        // 60 to 69 and does not show 100% while connecting.
        step.onStep(35, 0.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        int connecting = Integer.parseInt(view.getDisplayText().replace("%", ""));
        assertTrue("connecting shows " + connecting, connecting > 20 && connecting < 100);
        assertTrue(view.getBottomOffset() >= 60 && view.getBottomOffset() <= 69);

        // Connected: frame 44 of stage two stops the connecting percent and runs it to 100.
        view.setStageTwoRunning(true);
        step.onStep(44, 0.9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("100%", view.getDisplayText());
        assertFalse(view.getTextAnim().isRunning());
        assertFalse(view.getStageTwoRunning());
    }
}
