package com.veldatix.fc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lorlalia.opensdk.LorlaliaGameSDK;
import com.lorlalia.sdk.LorlaliaGameSDKCore;
import com.lorlalia.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (a host part, not a test): runs MainActivity under Robolectric against the stand-in
 * platform server on loopback, with the server given the keys of the app's settings, and prints
 * what the game reports. Run it with: mvn -q test -Dtest=MainActivityStart
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        android.app.Application app = RuntimeEnvironment.getApplication();
        PlatformServer server = new PlatformServer(app.getString(R.string.lorlalia_public_key), app.getString(R.string.lorlalia_private_key));
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LorlaliaGameSDK.getInstance().setDebug(true);
            Robolectric.buildActivity(MainActivity.class).setup();
            // The loop stops after 1000 rounds of idling the main looper and sleeping 10 ms, which
            // is at least ten seconds; nothing fails then, and the line below just prints false.
            for (int i = 0; i < 1000 && !LorlaliaGameSDKCore.getInstance().isInitialized(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("MainActivity started; SDK initialized: " + LorlaliaGameSDKCore.getInstance().isInitialized());
        } finally {
            server.stop();
        }
    }
}
