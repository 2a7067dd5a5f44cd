/*
 * Robolectric tests on a Harness base that provides sdk(). They check the three event services
 * through the log lines each one writes, the debug switch through Logger output, and the
 * activity's locale and fullscreen state. logs keeps only lines whose tag is wanted, formatted as
 * "tag message" in the order they were logged, so each expected list fixes both the text and the
 * order.
 */
package com.lorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.WindowManager;

import com.veldatix.fc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EventsAndLifecycleTest extends Harness {

    private static List<String> logs(String... tags) {
        List<String> wanted = List.of(tags);
        // ShadowLog holds everything logged during the test, so lines with other tags are filtered
        // out.
        return ShadowLog.getLogs().stream().filter(log -> wanted.contains(log.tag))
                .map(log -> log.tag + " " + log.msg).collect(Collectors.toList());
    }

    @Test
    public void eachEventCallReachesItsServiceWithItsValues() {
        Bundle bundle = new Bundle();
        bundle.putString("level", "3");
        sdk().logEventByAppsflyer("open");
        sdk().logEventByAppsflyer("buy", Map.of("coins", 5));
        // c=x=y keeps x=y as its whole value, so only the first '=' splits a pair.
        sdk().logEventByAppsflyer("win", "a=1", "b=2", "c=x=y");
        sdk().logEventByFacebook("open");
        sdk().logEventByFacebook("buy", bundle);
        sdk().logEventByFacebook("win", "a=1", "b=2", "c=3");
        sdk().logEventByFirebase("open");
        sdk().logEventByFirebase("buy", bundle);
        // "no-pair" and null are dropped, leaving only {a=1} in the expected line.
        sdk().logEventByFirebase("win", "a=1", "no-pair", null);
        assertEquals(List.of("AppsFlyer open {}", "AppsFlyer buy {coins=5}", "AppsFlyer win {a=1, b=2, c=x=y}",
                "Facebook open {}", "Facebook buy {level=3}", "Facebook win {a=1, b=2, c=3}",
                "Firebase open {}", "Firebase buy {level=3}", "Firebase win {a=1}"), logs("AppsFlyer", "Facebook", "Firebase"));
    }

    @Test
    public void debugTurnsTheSdkLogOnAndOff() {
        sdk().setDebug(true);
        Logger.log("shown");
        sdk().setDebug(false);
        Logger.log("hidden");
        // Only the message logged while debug was on appears.
        assertEquals(List.of(Logger.TAG + " shown"), logs(Logger.TAG));
    }

    @Test
    public void focusGoesFullscreenAndTheActivityTakesTheSdkLocale() {
        // Set before the activity is built, because attachBaseContext applies the locale during
        // setup.
        SdkContext.getInstance().setLocale(Locale.JAPAN);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Locale.JAPAN, activity.getResources().getConfiguration().getLocales().get(0));

        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Exact equality, so any extra or missing flag in the decor view's visibility fails the
        // test.
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
