/*
 * Robolectric tests that drive the passcode screen only through its keypad and then check three
 * results: the instruction text, the passcode saved through PreferencesHelper, and whether the
 * screen starts MainActivity or just finishes. Each test builds a fresh activity with start, types
 * a code with enter, and lets posted work run with idle before it asserts. The helper singleton
 * and the PhotoVaultApplication flags are shared state between the screen and the tests. Tests set
 * those flags before start to choose first-run setup, unlock, or change-passcode mode.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrivex.mobile.view.passcode.PasscodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.helper.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    @Before
    public void setUp() {
        // The helper keeps the preferences of the first test's application otherwise.
        PreferencesHelper.mInstance = null;
    }

    private static PasscodeActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and first
        // dialog exist when this returns.
        return Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
    }

    private static PasscodeActivity start() {
        return Robolectric.buildActivity(PasscodeActivity.class).setup().get();
    }

    /** Taps the keypad's keys as a user does: 1-9 at positions 0-8, 0 at 10, 'D' (delete) at 11. */
    private static void enter(PasscodeActivity activity, String code) {
        PasscodeView keypad = activity.findViewById(R.id.passcode_view);
        for (char c : code.toCharArray()) {
            // Maps a character to a keypad position: '1' gives 0 and '9' gives 8 through c - '1',
            // '0' gives 10 and 'D' gives 11. Position 9 is never tapped by this helper.
            int position = c == 'D' ? 11 : c == '0' ? 10 : c - '1';
            // The view, position and id passed here are the ones the keypad's item-click listener
            // receives on a real tap.
            keypad.performItemClick(keypad.getChildAt(position), position, position);
        }
        // The full code is checked 100 ms after the last digit.
        idle(100);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that comes due, including
        // delayed posts such as the passcode check. A value of 0 runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String instruction(PasscodeActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview_instruction)).getText().toString();
    }

    private static void assertStartedMain(PasscodeActivity activity) {
        // getNextStartedActivity takes the next recorded start intent off the queue and returns
        // null when nothing was started. This is why other tests can assert null after an unlock.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunSetsPasscodeAfterConfirmAndOpensMain() {
        PasscodeActivity activity = start();
        // With no stored passcode the screen opens in set mode and also shows the welcome dialog.
        assertEquals(activity.getString(R.string.set_passcode), instruction(activity));
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.welcome), shadowOf(welcome).getMessage().toString());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's dismissal run before isShowing is checked.
        idle(0);
        assertFalse(welcome.isShowing());

        enter(activity, "1390");
        assertEquals(activity.getString(R.string.confirm_passcode), instruction(activity));
        // The first entry is only held for confirmation, so nothing is saved yet and the stored
        // passcode is still empty.
        assertEquals("", PreferencesHelper.getInstance().getPasscode());

        enter(activity, "1390");
        assertEquals("1390", PreferencesHelper.getInstance().getPasscode());
        assertStartedMain(activity);
    }

    @Test
    public void mismatchedConfirmOnFirstRunStartsAgainWithoutSaving() {
        PasscodeActivity activity = start();
        enter(activity, "1234");
        enter(activity, "4321");

        assertEquals(activity.getString(R.string.set_passcode), instruction(activity));
        assertEquals("", PreferencesHelper.getInstance().getPasscode());
        // A mismatch returns to set mode without saving and without leaving the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        enter(activity, "5555");
        enter(activity, "5555");
        assertEquals("5555", PreferencesHelper.getInstance().getPasscode());
        assertStartedMain(activity);
    }

    @Test
    public void unlockAfterFirstRunSetupReturnsToTheRunningMain() {
        PasscodeActivity setup = start();
        enter(setup, "1357");
        enter(setup, "1357");
        assertStartedMain(setup);
        // Marks MainActivity as running, as it would be after the setup above opened it.
        PhotoVaultApplication.getInstance().isMainActivityAlive = true;

        // Back from the background: the unlock finishes onto the MainActivity that is alive.
        PasscodeActivity unlock = start();
        enter(unlock, "1357");
        assertTrue(unlock.isFinishing());
        // Because MainActivity is marked alive, the unlock only finishes and starts no new
        // activity.
        assertNull(shadowOf(unlock).getNextStartedActivity());
    }

    @Test
    public void unlockWithStoredPasscodeOpensMainAndBackIsIgnored() {
        PreferencesHelper.getInstance().setPasscode("2580");
        PasscodeActivity activity = start();
        assertEquals(activity.getString(R.string.enter_passcode), instruction(activity));

        // The system delivers the back key to onBackPressed, which this screen overrides.
        activity.onBackPressed();
        // The overridden back handler does not close the lock screen.
        assertFalse(activity.isFinishing());

        // Delete takes back the last digit.
        enter(activity, "259D80");
        assertStartedMain(activity);
        // A successful unlock clears the first-show flag on the application.
        assertFalse(PhotoVaultApplication.getInstance().firstShowPasscodeActivity);
    }

    @Test
    public void wrongPasscodeStaysLockedAndStartsInputAgain() {
        PreferencesHelper.getInstance().setPasscode("2580");
        PasscodeActivity activity = start();

        enter(activity, "1111");
        assertEquals(activity.getString(R.string.enter_passcode), instruction(activity));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The wrong digits are dropped, so the next code is read from its start.
        enter(activity, "2580");
        assertStartedMain(activity);
    }

    @Test
    public void changePasscodeFromDrawerAsksOldThenNewThenConfirm() {
        PreferencesHelper.getInstance().setPasscode("1234");
        // Coming from a running MainActivity after unlock, as the drawer's Change passcode does.
        PhotoVaultApplication.getInstance().firstShowPasscodeActivity = false;
        PhotoVaultApplication.getInstance().isMainActivityAlive = true;
        Intent intent = new Intent(PhotoVaultApplication.getInstance(), PasscodeActivity.class);
        intent.putExtra("change_pass", true);
        PasscodeActivity activity = start(intent);
        assertEquals(activity.getString(R.string.enter_old_passcode), instruction(activity));

        enter(activity, "9999");
        // A wrong old code keeps asking for the old code.
        assertEquals(activity.getString(R.string.enter_old_passcode), instruction(activity));

        enter(activity, "1234");
        assertEquals(activity.getString(R.string.enter_new_passcode), instruction(activity));
        enter(activity, "6789");
        assertEquals(activity.getString(R.string.confirm_passcode), instruction(activity));

        // A mismatched confirmation asks for the new code again, not the old one.
        enter(activity, "6780");
        assertEquals(activity.getString(R.string.enter_new_passcode), instruction(activity));

        enter(activity, "6789");
        enter(activity, "6789");
        assertEquals("6789", PreferencesHelper.getInstance().getPasscode());
        assertTrue(activity.isFinishing());
        // The new code is saved and the screen finishes back to the running MainActivity without
        // starting another.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
