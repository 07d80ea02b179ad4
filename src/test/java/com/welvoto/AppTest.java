package com.welvoto;

import android.os.Looper;

import com.welvoto.activity.MainActivity;
import com.welvoto.launcher.AppHost;
import com.welvoto.utils.FirebaseRemoteConfigUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts MainActivity as the launcher does (with the app's own service
 * hosted), and the stand-in API server when a test needs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppHost host;
    private boolean serverStarted;
    private ActivityController<MainActivity> main;

    protected MainActivity startMain() {
        // The app's service is hosted before the activity is built, so the service exists when the
        // activity starts.
        host = new AppHost(RuntimeEnvironment.getApplication());
        host.service();
        // Robolectric's setup() leaves the window unfocused; focus is given here as it would be on
        // a device.
        main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        idle();
        return main.get();
    }

    /** The system re-creates the activity, as on a rotation or a restore after its process was ended. */
    protected MainActivity recreateMain() {
        main.recreate();
        idle();
        return main.get();
    }

    /** Starts the stand-in API server (stubs/server) on the port the Remote Config defaults name. */
    protected void startServer() throws Exception {
        String url = FirebaseRemoteConfigUtils.getString(FirebaseRemoteConfigUtils.BASE_API_URL);
        int port = Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1"));
        // The server class is found by name on the test classpath and started through reflection.
        Class.forName("ApiServer").getMethod("start", int.class).invoke(null, port);
        serverStarted = true;
    }

    @After
    public void stopServer() throws Exception {
        // The activity goes, so its fragments leave the event bus before the next test. Pending work runs first: it
        // re-arms ButterKnife's click guard, which is static and lets one click through per main-loop turn.
        if (main != null) {
            idle();
            main.pause().stop().destroy();
        }
        // The service goes too: its progress timer is a real thread that would tick on into the next test.
        if (host != null) {
            host.service().onDestroy();
        }
        if (serverStarted) {
            Class.forName("ApiServer").getMethod("stop").invoke(null);
        }
    }

    protected void idle() {
        if (host != null) {
            // Started services are delivered first, so anything they post to the main looper runs
            // in this same idle.
            host.deliverStartedServices();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run, clock and real time together, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the up to 200 rounds moves the clock 50 ms and sleeps 50 ms, so the wait lasts
        // at most 10 s. The real sleep lets background threads finish their work.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            idle();
            Thread.sleep(50);
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
