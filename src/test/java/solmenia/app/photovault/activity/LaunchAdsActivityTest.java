/*
 * Drives the launcher activity under Robolectric's simulated main looper and checks that it hands
 * off to the passcode screen in three cases: a plain start, a start while an earlier full-screen
 * ad holds back the app-open ad, and a pause and resume while it waits. passcodeStarted advances
 * the looper one second at a time and reads started intents from the application shadow, so each
 * test relies on the launcher posting its hand-off to the main looper. print and collect walk a
 * view tree depth first and log its visible, non-empty texts for a person reading the test output.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import solmenia.app.photovault.R;
import solmenia.app.photovault.helper.AdsManager;

/**
 * Starts the app as the launcher does and prints each screen it reaches (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdsActivityTest {

    @Test
    public void launcherShowsTheAdThenOpensThePasscodeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's launcher entry, so the test uses whichever
        // activity the app declares as its entry point; a package without one gives null and fails
        // the next check.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // setup() takes the launcher through create, start and resume; the wait for the ad and the
        // hand-off happen later, as the looper is advanced.
        Activity launcher = Robolectric.buildActivity(LaunchAdsActivity.class, launch).setup().get();
        print(launcher);

        // Advances up to twelve simulated seconds and returns the first started intent, which must
        // name PasscodeActivity.
        Intent next = passcodeStarted(app);

        // The passcode screen is built from the exact intent the launcher sent, so any extras it
        // added reach PasscodeActivity.
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, next).setup().get();
        print(passcode);
        StringBuilder dialog = new StringBuilder();
        // Relies on the passcode screen having shown a dialog by now; its texts are only printed,
        // not asserted.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        System.out.println("Dialog:" + dialog);
        // On a fresh test store the instruction line must ask the user to set a passcode.
        assertEquals(app.getString(R.string.set_passcode),
                ((TextView) passcode.findViewById(R.id.textview_instruction)).getText().toString());
    }

    @Test
    public void launcherGoesOnWhenTheLoadedAdMayNotShowYet() {
        // This process showed a full-screen ad a moment ago, so the app-open ad must wait.
        AdsManager.getInstance().setTimeShowFullAd();
        Application app = RuntimeEnvironment.getApplication();
        // Unlike the first test, the launch intent is passed on without a null check.
        Robolectric.buildActivity(LaunchAdsActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

        passcodeStarted(app);
    }

    @Test
    public void leavingAndReturningWhileItWaitsOpensThePasscodeScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LaunchAdsActivity> launcher = Robolectric.buildActivity(LaunchAdsActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A pause and resume while the launcher waits must not queue a second start of the
        // passcode screen.
        launcher.pause().resume();

        passcodeStarted(app);
        // The finished launcher is paused and destroyed, as the system does.
        launcher.pause().stop().destroy();
        // Twelve more simulated seconds after destroy give any hand-off still queued from the
        // resume time to fire, so the null below shows that no second start happened.
        ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Runs the looper a second at a time, at most twelve, until the launcher starts the passcode screen. */
    private static Intent passcodeStarted(Application app) {
        Intent next = null;
        // Stops at the first started intent or after twelve rounds, so the ceiling is 12 simulated
        // seconds; a launcher that waits longer fails here.
        for (int second = 0; second < 12 && next == null; second++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen once and later calls return the next one or null.
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("PasscodeActivity never started", next);
        // Only the target class is checked; extras are left to the caller.
        assertEquals(PasscodeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with all of its children, even ones that are
        // themselves marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts are logged as well; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        // Children are visited in index order, so texts print in layout order, depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
