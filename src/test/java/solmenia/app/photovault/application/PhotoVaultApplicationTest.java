/*
 * Checks the passcode lock the application raises when the app comes back to the foreground,
 * driving activities through their lifecycle and reading started activities from the application's
 * shadow. Each test sets a passcode, then clears the activities started during setup, so only
 * intents from the step under test are counted. The application's shownPasscodeActivity flag is
 * shared state: while it is true, returning to the foreground starts no lock screen.
 */
package solmenia.app.photovault.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import solmenia.app.photovault.activity.LaunchAdsActivity;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.helper.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultApplicationTest {

    @Test
    public void theAppLocksAgainWhenItReturnsFromTheBackground() {
        PhotoVaultApplication app = PhotoVaultApplication.getInstance();
        PreferencesHelper.getInstance().setPasscode("1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A second of looper time lets work posted during setup run before the started list is
        // cleared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(app).clearNextStartedActivities();

        // The passcode screen showing keeps it from opening twice.
        app.shownPasscodeActivity = true;
        // Pause and stop send the app to the background; the idle lets the process lifecycle's
        // delayed stop arrive before the restart.
        main.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.shownPasscodeActivity = false;
        main.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.restart().resume();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());
    }

    /**
     * A launcher start after the last screen is destroyed must produce exactly one
     * PasscodeActivity over twelve seconds, while the launcher itself finishes.
     */
    @Test
    public void aLauncherStartAfterEveryScreenClosedOpensOneLockScreen() {
        PhotoVaultApplication app = PhotoVaultApplication.getInstance();
        PreferencesHelper.getInstance().setPasscode("1234");
        // Main is built and fully destroyed, so no activity remains when the launcher comes up.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(app).clearNextStartedActivities();

        LaunchAdsActivity launcher = Robolectric.buildActivity(LaunchAdsActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        int locks = 0;
        // Each one-second step drains every intent started so far, so a lock started from two
        // paths would count as two and fail the check.
        for (int second = 0; second < 12; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (PasscodeActivity.class.getName().equals(next.getComponent().getClassName())) {
                    locks++;
                }
            }
        }
        assertEquals(1, locks);
        assertTrue(launcher.isFinishing());
    }
}
