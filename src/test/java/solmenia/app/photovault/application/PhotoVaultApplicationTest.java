package solmenia.app.photovault.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(app).clearNextStartedActivities();

        // The passcode screen showing keeps it from opening twice.
        app.shownPasscodeActivity = true;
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
}
