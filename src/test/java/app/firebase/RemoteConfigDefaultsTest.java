/*
 * Parses the bundled remote-config defaults XML into a string map and checks the values the app
 * relies on offline. Flags and numbers must parse as expected, and each server address must point
 * at this machine.
 */
package app.firebase;

import static org.junit.Assert.assertEquals;

import com.miderex.gamebooster.TryBoosterApp;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Remote config offline: the defaults shipped in res/xml/remote_config_defaults.xml are what the code reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TryBoosterApp.class)
public class RemoteConfigDefaultsTest {
    @Test
    public void shippedDefaultsHoldEveryKeyTheCodeReads() {
        Map<String, String> defaults = new RemoteConfigXmlParser(RuntimeEnvironment.getApplication()).parse();

        assertEquals("true", defaults.get("release_ads_switch"));
        // Numbers are stored as strings, so parsing them also proves they are numeric.
        assertEquals(3L, Long.parseLong(defaults.get("admob_click_max")));
        assertEquals(3000L, Long.parseLong(defaults.get("admob_error_delay")));
        assertEquals(10, Integer.parseInt(defaults.get("admob_error_max")));
        assertEquals("{}", defaults.get("probability_config"));
        // The server addresses point at this machine.
        for (String key : new String[] {"base_url", "base_log_url", "feedback_url"}) {
            // The key serves as the failure message, naming the address that does not match.
            assertEquals(key, true, defaults.get(key).startsWith("http://127.0.0.1:"));
        }
    }
}
