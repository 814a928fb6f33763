/*
 * Covers the notes feature end to end: the notes section in MainActivity, where the first line is
 * shown as the title, the second as the intro and the newest note comes first, and
 * NotesEditActivity, which saves, copies, shares and updates notes. Notes are seeded through
 * RealmHelper; the list is given an exact measure and layout so its view holders exist before rows
 * are read. A swipe is driven through the fragment's ItemTouchHelper callback, found by
 * reflection, and the confirm dialog is answered with its buttons. idle runs the simulated main
 * looper after each step so posted work, such as the delayed section switch, has already run
 * before a check.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.NotesAdapter;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Notes;

@RunWith(RobolectricTestRunner.class)
public class NotesEditActivityTest {

    static void idle(long millis) {
        // Advances simulated time by millis and runs the tasks that fall due; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts MainActivity and taps a drawer section; the switch runs 250 ms after the tap. */
    static MainActivity openSection(int navId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        // 250 ms covers the delay between the tap and the section switch.
        idle(250);
        return main;
    }

    static RecyclerView list(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Without an exact measure and layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String text(RecyclerView list, int position, int viewId) {
        // Throws if the row at position has not been laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /** Swipes a row left through the callback the fragment attached, as ItemTouchHelper does. */
    static void swipe(RecyclerView list, int position) throws Exception {
        // ItemTouchHelper keeps its callback in the private mCallback field; the helper is taken
        // as item decoration 0 of the list.
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The callback must allow a left swipe only, with no drag directions.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT), callback.getMovementFlags(list, holder));
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        // Runs the work the swipe posts, such as showing the confirm dialog.
        idle(0);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    static Date oldDate() {
        // Calendar months count from zero, so month 2 is March: 5 March 2001, 10:30.
        return new GregorianCalendar(2001, 2, 5, 10, 30).getTime();
    }

    private static Notes note(String content, Date modifiedAt) {
        // createNotes stamps the current time; the date is then overwritten and written back with
        // updateNotes.
        Notes notes = RealmHelper.getInstance().createNotes(content);
        notes.setModifiedAt(modifiedAt);
        RealmHelper.getInstance().updateNotes(notes);
        return notes;
    }

    private static List<String> stored() {
        // Contents are returned in the store's fetch order.
        return Arrays.asList(RealmHelper.getInstance().fetchAllNotes().stream().map(Notes::getContent).toArray(String[]::new));
    }

    private static NotesEditActivity start(Intent intent) {
        return Robolectric.buildActivity(NotesEditActivity.class, intent).setup().get();
    }

    private static boolean visible(NotesEditActivity activity, int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        return menu.findItem(itemId).isVisible();
    }

    @Test
    public void notesSectionListsFirstLineAsTitleSecondAsIntroNewestFirst() {
        note("Trip\nPack boots\nmap", oldDate());
        Notes today = RealmHelper.getInstance().createNotes("Groceries\nmilk\neggs");

        MainActivity main = openSection(R.id.nav_notes);
        assertEquals(main.getString(R.string.notes), main.getSupportActionBar().getTitle());
        RecyclerView list = list(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Groceries", text(list, 0, R.id.textview_title));
        assertEquals("milk", text(list, 0, R.id.textview_intro));
        // Today's note shows only its time, for example "14:07", while the older one shows its
        // date as "03/05/2001", which is month, day and year.
        assertEquals(new SimpleDateFormat("HH:mm").format(today.getModifiedAt()), text(list, 0, R.id.textview_date));
        assertEquals("Trip", text(list, 1, R.id.textview_title));
        assertEquals("Pack boots", text(list, 1, R.id.textview_intro));
        assertEquals("03/05/2001", text(list, 1, R.id.textview_date));
        // The empty placeholder is hidden once notes exist.
        assertEquals(View.GONE, main.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void newNoteFromFabSavesOnDoneThenCopiesSharesAndBackSavesTheEdit() {
        MainActivity main = openSection(R.id.nav_notes);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty).getVisibility());
        main.findViewById(R.id.fab_add_new).performClick();
        // The editor is built from the exact intent the add button started.
        NotesEditActivity edit = start(shadowOf(main).getNextStartedActivity());
        // A new, unsaved note offers done but not share.
        assertTrue(visible(edit, R.id.action_done));
        assertFalse(visible(edit, R.id.action_share));

        EditText text = edit.findViewById(R.id.edittext_text);
        text.setText("Shopping\nbread");
        // Done saves the note and swaps the menu from done to copy and share.
        shadowOf(edit).clickMenuItem(R.id.action_done);
        idle(0);
        assertEquals(List.of("Shopping\nbread"), stored());
        assertFalse(visible(edit, R.id.action_done));
        assertTrue(visible(edit, R.id.action_copy));

        shadowOf(edit).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = edit.getSystemService(ClipboardManager.class);
        assertEquals("Shopping\nbread", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(edit.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        shadowOf(edit).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The class-typed getParcelableExtra is used to read the inner intent of the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", send.getType());
        assertEquals("Shopping\nbread", send.getStringExtra(Intent.EXTRA_TEXT));

        // Back after more typing updates the same note instead of making a second one.
        text.setText("Shopping\nbread\nbutter");
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals(List.of("Shopping\nbread\nbutter"), stored());
    }

    @Test
    public void newNoteSavedBeforeARotationIsUpdatedAfterIt() {
        // Started without an intent, the editor opens a new note.
        ActivityController<NotesEditActivity> controller = Robolectric.buildActivity(NotesEditActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.edittext_text)).setText("Shopping");
        shadowOf(controller.get()).clickMenuItem(R.id.action_done);
        // recreate stands in for a rotation; a single stored note afterwards shows the editor kept
        // the saved note's identity and updated it instead of creating a second one.
        NotesEditActivity rotated = controller.recreate().get();
        ((EditText) rotated.findViewById(R.id.edittext_text)).setText("Shopping\nbread");
        rotated.onBackPressed();
        assertEquals(List.of("Shopping\nbread"), stored());
    }

    @Test
    public void tappedNoteOpensItsTextAndBackSavesOnlyChanges() {
        Notes old = note("Trip\nPack boots", oldDate());
        MainActivity main = openSection(R.id.nav_notes);
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // A tapped row starts the editor with the note id under "notes_id".
        assertEquals(old.getId(), open.getStringExtra("notes_id"));

        // Viewing without a change leaves the note and its date alone.
        NotesEditActivity edit = start(open);
        assertEquals("Trip\nPack boots", ((EditText) edit.findViewById(R.id.edittext_text)).getText().toString());
        // The editor shows the date in the form "Mar 05, 2001 at 10:30".
        assertEquals("Mar 05, 2001 at 10:30", ((TextView) edit.findViewById(R.id.textview_date)).getText().toString());
        assertTrue(visible(edit, R.id.action_share));
        edit.onBackPressed();
        // Backing out without a change keeps the exact old date, so nothing was saved.
        assertEquals(oldDate(), RealmHelper.getInstance().fetchNotesById(old.getId()).getModifiedAt());

        edit = start(open);
        ((EditText) edit.findViewById(R.id.edittext_text)).setText("Trip\nPack tent");
        edit.onBackPressed();
        Notes saved = RealmHelper.getInstance().fetchNotesById(old.getId());
        assertEquals("Trip\nPack tent", saved.getContent());
        // A changed text is saved and its date moves past the old one.
        assertTrue(saved.getModifiedAt().after(oldDate()));

        // A new note left empty is not saved.
        start(new Intent(RuntimeEnvironment.getApplication(), NotesEditActivity.class)).onBackPressed();
        // The empty new note was not stored, so only the edited note remains.
        assertEquals(List.of("Trip\nPack tent"), stored());
    }

    @Test
    public void swipedNoteIsDeletedOnlyAfterConfirm() throws Exception {
        note("Trip\nPack boots", oldDate());
        RealmHelper.getInstance().createNotes("Groceries");
        MainActivity main = openSection(R.id.nav_notes);
        RecyclerView list = list(main);

        // Row 0 is "Groceries", created now and so newer than the 2001 note.
        swipe(list, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_notes_msg), shadowOf(dialog).getMessage().toString());
        // Cancel keeps both the row and the stored note.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, stored().size());

        // The list is measured and laid out again after each change so its rows match the adapter.
        swipe(list(main), 0);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Trip\nPack boots"), stored());
        assertEquals("Trip", text(list(main), 0, R.id.textview_title));

        swipe(list(main), 0);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, stored().size());
        // Deleting the last note shows the empty placeholder again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty).getVisibility());
    }

    /** NotesAdapter: title is the first line, intro the second (blank kept), a placeholder without one. */
    @Test
    public void adapterTitleAndIntroLines() {
        List<Notes> notes = Arrays.asList(new Notes(), new Notes(), new Notes(), new Notes());
        String[] contents = {"Only a title", "Title\n\nthird", "\n\n", "A\nB\nC"};
        for (int i = 0; i < contents.length; i++) notes.get(i).setContent(contents[i]);
        NotesAdapter adapter = new NotesAdapter(RuntimeEnvironment.getApplication(), notes);
        // "Title\n\nthird" keeps its blank second line as an empty intro, while "\n\n" is shown
        // whole as its title with the placeholder intro.
        String[][] expected = {{"Only a title", "No additional text"}, {"Title", ""}, {"\n\n", "No additional text"}, {"A", "B"}};
        for (int i = 0; i < contents.length; i++) {
            // Each row gets a fresh holder with view type 0 under a plain FrameLayout parent, so
            // binding is tested without a RecyclerView.
            NotesAdapter.NotesViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(expected[i][0], holder.binding.textviewTitle.getText().toString());
            assertEquals(expected[i][1], holder.binding.textviewIntro.getText().toString());
        }
    }
}
