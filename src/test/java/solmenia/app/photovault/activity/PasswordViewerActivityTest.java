/*
 * Robolectric tests for the single-entry password screen, which opens with an entry id in the
 * password_id extra. The tests cover masking, copying fields, opening the website, duplicating,
 * deleting and sharing. Entries come from PasswordEditActivityTest.insert, so the username is
 * "neo" and the password "s3cret" unless a test builds its own. Each result is read from
 * platform-side effects: the clipboard's primary clip, the latest toast or dialog, the next
 * started intent, and the Realm rows.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solmenia.app.photovault.activity.NotesEditActivityTest.press;
import static solmenia.app.photovault.activity.PasswordEditActivityTest.insert;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import solmenia.app.photovault.R;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;
import solmenia.module.browser.Activity.BrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class PasswordViewerActivityTest {

    private static PasswordViewerActivity view(Password password) {
        // Every viewer is opened by id through the password_id extra, as the list and edit screens
        // do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordViewerActivity.class).putExtra("password_id", password.getId());
        return Robolectric.buildActivity(PasswordViewerActivity.class, intent).setup().get();
    }

    private static String sharedText(PasswordViewerActivity viewer) {
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser intent whose EXTRA_INTENT holds the real send intent. The
        // shared text is read from that inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void viewerMasksAndShowsCopiesATappedFieldAndOpensTheWebsite() {
        PasswordViewerActivity viewer = view(insert("Mail", "", "mail.example.org", null));
        assertEquals("Mail", viewer.getSupportActionBar().getTitle());
        assertEquals(View.GONE, viewer.findViewById(R.id.layout_account).getVisibility());
        // An empty account and null notes hide their sections.
        assertEquals(View.GONE, viewer.findViewById(R.id.layout_notes).getVisibility());
        TextView password = viewer.findViewById(R.id.textview_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        viewer.findViewById(R.id.btn_show_pass).performClick();
        // The show button toggles the transformation method: masked, then null (plain text), then
        // masked again.
        assertNull(password.getTransformationMethod());
        viewer.findViewById(R.id.btn_show_pass).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The copy is the real password, also while it is masked.
        password.performClick();
        ClipboardManager clipboard = viewer.getSystemService(ClipboardManager.class);
        // Copy comes from the stored value, not from the masked text on screen.
        assertEquals("s3cret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(viewer.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.textview_username).performClick();
        assertEquals("neo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        viewer.findViewById(R.id.btn_open_link).performClick();
        Intent browser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://mail.example.org", browser.getStringExtra("url_website"));
    }

    @Test
    public void duplicateAddsACopyAndDeleteRemovesAfterConfirm() {
        Password mail = insert("Mail", "Work", "https://mail.example.org", "pin 12");
        PasswordViewerActivity viewer = view(mail);
        shadowOf(viewer).clickMenuItem(R.id.action_copy);
        // Duplicating closes the viewer after adding the copy.
        assertTrue(viewer.isFinishing());
        assertEquals(viewer.getString(R.string.copied_item), ShadowToast.getTextOfLatestToast());
        List<Password> all = RealmHelper.getInstance().fetchPasswords();
        assertEquals(2, all.size());
        // The test does not depend on the order of fetchPasswords. It picks whichever row does not
        // have the original's id.
        Password copy = all.get(0).getId().equals(mail.getId()) ? all.get(1) : all.get(0);
        // The copy's title is the original's title plus " (copy)", and the other fields are
        // carried over.
        assertEquals("Mail (copy)", copy.getTitle());
        assertEquals("s3cret", copy.getPassword());
        assertEquals("pin 12", copy.getNotes());

        viewer = view(copy);
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the delete dialog leaves both rows.
        assertEquals(2, RealmHelper.getInstance().fetchPasswords().size());
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());
        assertNull(RealmHelper.getInstance().fetchPasswordById(copy.getId()));
        // Confirming the delete removes only the copy and closes the viewer.
        assertEquals(1, RealmHelper.getInstance().fetchPasswords().size());
    }

    /** Share text: title, then only the filled fields, the password line always. */
    @Test
    public void shareTextListsTheFilledFieldsInOrder() {
        // Each line is a label and the value joined by a colon, in the order title, account,
        // username, password, website, notes.
        assertEquals("Mail\nAccount:Work\nUsername:neo\nPassword:s3cret\nWebsite:mail.example.org\nNotes:pin 12",
                sharedText(view(insert("Mail", "Work", "mail.example.org", "pin 12"))));
        // Empty strings and nulls both count as unfilled. This entry has an empty account and
        // username, a null website and empty notes, so only the title and the password line
        // remain.
        Password bare = new Password("Bank", "", "", "1234", null, "", 0);
        RealmHelper.getInstance().insertPassword(bare);
        assertEquals("Bank\nPassword:1234", sharedText(view(bare)));
    }
}
