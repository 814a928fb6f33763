/*
 * Robolectric tests for password entries, covering the list row in MainActivity's password
 * section, the add and edit form, and swipe-to-delete. Entries are written and read through the
 * RealmHelper singleton. Navigation is checked by capturing the intent one activity starts and
 * building the next activity from that same intent, so extras such as password_id pass along as
 * they would on a device. List, section, swipe, dialog-button and date helpers are shared with
 * NotesEditActivityTest. insert is package-visible and is reused by the viewer tests.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solmenia.app.photovault.activity.NotesEditActivityTest.list;
import static solmenia.app.photovault.activity.NotesEditActivityTest.openSection;
import static solmenia.app.photovault.activity.NotesEditActivityTest.press;
import static solmenia.app.photovault.activity.NotesEditActivityTest.swipe;
import static solmenia.app.photovault.activity.NotesEditActivityTest.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import solmenia.app.photovault.R;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;

@RunWith(RobolectricTestRunner.class)
public class PasswordEditActivityTest {

    static Password insert(String title, String account, String website, String notes) {
        // Every inserted entry has username "neo", password "s3cret" and colour 0xFF1E88E5. Tests
        // that need other values build the Password themselves. The returned object is used to
        // read the id that was assigned.
        Password password = new Password(title, account, "neo", "s3cret", website, notes, 0xFF1E88E5);
        RealmHelper.getInstance().insertPassword(password);
        return password;
    }

    private static List<Password> stored() {
        return RealmHelper.getInstance().fetchPasswords();
    }

    private static void type(PasswordEditActivity activity, int viewId, String value) {
        ((EditText) activity.findViewById(viewId)).setText(value);
    }

    private static CharSequence error(PasswordEditActivity activity, int layoutId) {
        // Returns the error text the form shows under that input layout, or null when the field
        // has no error.
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    @Test
    public void passwordSectionListsRowsWithLetterTilesAndTapOpensViewer() {
        Password mail = new Password("mail", "", "neo", "s3cret", null, null, 0xFF1E88E5);
        // Gives this entry an older modification date, so its row shows a formatted date, "Mar 05
        // 2001", instead of a recent one.
        mail.setModifiedAt(NotesEditActivityTest.oldDate());
        RealmHelper.getInstance().insertPassword(mail);
        // This entry gets its own colour, which the row's tile must show.
        RealmHelper.getInstance().insertPassword(new Password("bank", "Checking", "neo", "1", null, null, 0xFF43A047));

        MainActivity main = openSection(R.id.nav_password);
        assertEquals(main.getString(R.string.password_title), main.getSupportActionBar().getTitle());
        RecyclerView list = list(main);
        assertEquals(2, list.getAdapter().getItemCount());
        // bank, the newer entry, is expected in row 0 and mail in row 1.
        assertEquals("bank", text(list, 0, R.id.textview_title));
        assertEquals("Checking", text(list, 0, R.id.textview_account));
        assertEquals("mail", text(list, 1, R.id.textview_title));
        // An empty account hides the account line instead of showing a blank one.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textview_account).getVisibility());
        assertEquals("Mar 05 2001", text(list, 1, R.id.textview_datetime));

        // The row draws its tile over the whole image view: colour and letter.
        ImageView image = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view);
        ShapeDrawable tile = (ShapeDrawable) image.getDrawable();
        assertEquals(0xFF43A047, tile.getPaint().getColor());
        // Drawing the image view onto a bitmap of its own size makes the tile paint. Its bounds
        // and the text it drew can then be read back through the canvas shadow.
        Canvas canvas = new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
        image.draw(canvas);
        assertEquals(new Rect(0, 0, image.getWidth(), image.getHeight()), tile.getBounds());
        // The tile's letter is the first letter of the title, upper-cased: "bank" gives "B".
        assertEquals("B", shadowOf(canvas).getDrawnTextEvent(0).text);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordViewerActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives the entry's id in the password_id extra.
        assertEquals(mail.getId(), open.getStringExtra("password_id"));
    }

    @Test
    public void addFromFabRequiresTitleThenPasswordAndSavesTrimmed() {
        MainActivity main = openSection(R.id.nav_password);
        main.findViewById(R.id.fab_add_new).performClick();
        // Builds the edit screen from the exact intent the add button started.
        PasswordEditActivity edit = Robolectric.buildActivity(PasswordEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        edit.findViewById(R.id.btn_save).performClick();
        // Validation checks the title first: with both fields empty, only the title shows an
        // error.
        assertEquals(edit.getString(R.string.required), error(edit, R.id.input_layout_title));
        assertNull(error(edit, R.id.input_layout_password));
        type(edit, R.id.edittext_title, "  Mail  ");
        // Typing into the title clears its error without another save.
        assertNull(error(edit, R.id.input_layout_title));
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.required), error(edit, R.id.input_layout_password));
        // A failed save stores nothing.
        assertEquals(0, stored().size());

        type(edit, R.id.edittext_password, " pa55 ");
        type(edit, R.id.edittext_website, "mail.example.org");
        type(edit, R.id.edittext_notes, " old pin ");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        Password saved = stored().get(0);
        assertEquals("Mail", saved.getTitle());
        assertEquals("pa55", saved.getPassword());
        assertEquals("mail.example.org", saved.getWebsite());
        // The title and password are trimmed ("  Mail  " becomes "Mail", " pa55 " becomes "pa55"),
        // but the notes keep their spaces.
        assertEquals(" old pin ", saved.getNotes());
    }

    @Test
    public void editFromViewerMenuUpdatesTheSameEntry() {
        Password mail = insert("Mail", "Work", "mail.example.org", null);
        PasswordViewerActivity viewer = Robolectric.buildActivity(PasswordViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordViewerActivity.class).putExtra("password_id", mail.getId())).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.action_edit);
        // The viewer's edit action hands off to the edit screen and closes the viewer.
        assertTrue(viewer.isFinishing());
        PasswordEditActivity edit = Robolectric.buildActivity(PasswordEditActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        assertEquals("Work", ((EditText) edit.findViewById(R.id.edittext_account)).getText().toString());
        // The form opens filled with the stored account and password.
        assertEquals("s3cret", ((EditText) edit.findViewById(R.id.edittext_password)).getText().toString());

        type(edit, R.id.edittext_password, "n3w");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving an edit updates the row with the same id and does not add a second one.
        assertEquals(1, stored().size());
        assertEquals("n3w", RealmHelper.getInstance().fetchPasswordById(mail.getId()).getPassword());
        // Fields the user did not touch keep their stored values.
        assertEquals("Work", stored().get(0).getAccount());
    }

    @Test
    public void swipedPasswordIsDeletedOnlyAfterConfirm() throws Exception {
        insert("Mail", "", null, null);
        MainActivity main = openSection(R.id.nav_password);

        swipe(list(main), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_password_msg), shadowOf(dialog).getMessage().toString());
        // Cancelling the dialog keeps the entry, and the empty-state view stays hidden.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, stored().size());
        assertEquals(View.GONE, main.findViewById(R.id.layout_empty).getVisibility());

        swipe(list(main), 0);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, stored().size());
        assertEquals(0, list(main).getAdapter().getItemCount());
        // After confirming, the row is gone from Realm and from the adapter, and the empty-state
        // view appears.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty).getVisibility());
    }
}
