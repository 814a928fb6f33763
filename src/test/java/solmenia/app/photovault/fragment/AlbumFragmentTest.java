/*
 * Exercises the album list in MainActivity: creating, renaming and deleting albums from the
 * toolbar, the row menu and a swipe, the snackbar undo, the purge of soft-deleted albums, and
 * where the upgrade row sits for free and premium users. Albums and media are put into the store
 * through RealmHelper before the activity starts, and the screen is read back through the
 * RecyclerView's view holders. The helpers idle the main looper for fixed times so list updates
 * and dialogs have settled before assertions. The tall h1000dp qualifier keeps every row laid out,
 * which the holder lookups rely on.
 */
package solmenia.app.photovault.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.adapters.AlbumAdapter;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.ImageUtils;

/** Jobs 7-10: the album list, create, rename, delete with undo and the purge at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlbumFragmentTest {
    /**
     * Albums and media made through this are what the activity loads at start, so tests make them
     * before start().
     */
    static final RealmHelper REALM = RealmHelper.getInstance();
    /**
     * Marker that rows() puts in place of the upgrade row, which has no album name.
     */
    static final String UP = "UPGRADE";

    // ---- helpers shared with MediaFragmentTest ----

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the list's first load and layout run before callers read rows.
        idle(100);
        return activity;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock, running the delayed tasks that fall due within
        // the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 400 times, about 8 seconds of sleep and 4 seconds of looper time, for work that
     * finishes off the main looper, then fails with the message timed out.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a holder; for any other position this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A small JPEG photo in the vault's album, stored as the app stores a capture. */
    static Media photo(String albumId) {
        // A 16 by 12 blue bitmap saved through the same createMedia path a capture takes, so it
        // gets a file on disk that the purge test can check.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return REALM.createMedia(RuntimeEnvironment.getApplication(), albumId, bitmap);
    }

    /** A short "video" file with an .mp4 name, stored in the album with its own thumbnail. */
    static Media video(String albumId) throws Exception {
        // nanoTime in the name keeps two videos made in one test from sharing a file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), System.nanoTime() + ".mp4");
        java.nio.file.Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The thumbnail bytes come from a separate 4 by 4 bitmap, not from the video file.
        return REALM.createMedia(albumId, file.getPath(), ImageUtils.imageBytes(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), true);
    }

    /** The rows the album list shows: album names, and UP for the upgrade row. */
    private static List<String> rows(MainActivity activity) {
        // Half a second lets the adapter bind its latest data before holders are read.
        idle(500);
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Rows of any other holder type come out as a question mark, so an unexpected row
            // fails the list comparison instead of being dropped.
            rows.add(holder instanceof AlbumAdapter.AlbumViewHolder ? ((AlbumAdapter.AlbumViewHolder) holder).binding.textviewName.getText().toString()
                    : holder instanceof AlbumAdapter.UpgradeViewHolder ? UP : "?");
        }
        return rows;
    }

    /** Opens a row's settings menu and taps the item with the given id. */
    private static void rowMenu(MainActivity activity, int position, int itemId) {
        AlbumAdapter.AlbumViewHolder holder = (AlbumAdapter.AlbumViewHolder) list(activity).findViewHolderForAdapterPosition(position);
        // The settings button opens a popup menu; items are then matched by id, not by position.
        holder.binding.btnSetting.performClick();
        idle(50);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        idle(50);
    }

    private static void swipeLeft(RecyclerView list, int position) {
        View view = row(list, position);
        // The drag starts 5 px from the right edge at the row's vertical middle and moves left in
        // ten 20 ms steps to x 0, a full-width drag the list reads as a left swipe.
        float x = list.getWidth() - 5, y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 0, y, 0));
        // A full second lets the swipe animation end and the confirmation dialog appear.
        idle(1000);
    }

    private static void enterName(String name) {
        // Works on the latest dialog, so it must be called while the name dialog is the newest one
        // shown.
        AlertDialog input = dialog();
        ((EditText) input.findViewById(R.id.edittext_name)).setText(name);
        input.findViewById(R.id.btn_ok).performClick();
        idle(50);
    }

    // ---- jobs ----

    @Test
    public void albumListShowsQuickCameraAndTheUpgradeRowForFreeUsers() {
        // With no albums added, the list holds only what the store starts with.
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.albums), title(activity));
        // Downloads holds no media, so it is hidden; one album puts the upgrade row at the end.
        assertEquals(Arrays.asList("Quick Camera", UP), rows(activity));
        AlbumAdapter.AlbumViewHolder quick = (AlbumAdapter.AlbumViewHolder) list(activity).findViewHolderForAdapterPosition(0);
        // Quick Camera has no settings button, so it offers no rename or delete from its row.
        assertEquals(View.GONE, quick.binding.btnSetting.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());

        shadowOf(activity).clearNextStartedActivities();
        // Row 1 is the upgrade row here; either upgrade screen may open, whichever the design flag
        // picks, hence the substring match.
        row(list(activity), 1).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("UpgradePremium"));
    }

    @Test
    public void createAlbumFromToolbarNeedsANonBlankName() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_add_new);
        AlertDialog input = dialog();
        View done = input.findViewById(R.id.btn_ok);
        assertEquals(activity.getString(R.string.enter_album_name),
                ((TextView) input.findViewById(R.id.textview_title)).getText().toString());
        // Done stays disabled while the name is empty or only spaces, and enables once it has a
        // non-space character.
        assertFalse(done.isEnabled());
        ((EditText) input.findViewById(R.id.edittext_name)).setText("   ");
        assertFalse(done.isEnabled());

        // The name is trimmed before saving, as the stored Trip shows, and the new album goes in
        // at index 1, just after Quick Camera.
        enterName("  Trip ");

        assertFalse(input.isShowing());
        assertEquals(Arrays.asList("Quick Camera", "Trip", UP), rows(activity));
        assertEquals("Trip", REALM.fetchAlbums().get(1).getName());
    }

    @Test
    public void renameAlbumFromRowMenu() {
        Album trip = REALM.createAlbum("Trip", null);
        MainActivity activity = start();

        // Row 1 is Trip, and the rename dialog opens with its current name filled in.
        rowMenu(activity, 1, R.id.action_rename);
        assertEquals("Trip", ((EditText) dialog().findViewById(R.id.edittext_name)).getText().toString());
        enterName("Travel");

        assertEquals(Arrays.asList("Quick Camera", "Travel", UP), rows(activity));
        assertEquals("Travel", REALM.fetchAlbum(trip.getId()).getName());
    }

    @Test
    public void deleteAlbumUndoThenSwipeDeleteAndPurgeAtNextStart() throws Exception {
        Album trip = REALM.createAlbum("Trip", null);
        Media media = photo(trip.getId());
        Album kept = REALM.createAlbum("Kept", null);
        Media keptMedia = photo(kept.getId());
        MainActivity activity = start();
        // Newer albums come first after Quick Camera: Kept, made after Trip, is at 1, the upgrade
        // row at 2, and Trip at 3.
        assertEquals(Arrays.asList("Quick Camera", "Kept", UP, "Trip"), rows(activity));

        // Cancel keeps the album.
        rowMenu(activity, 3, R.id.action_delete);
        assertEquals(activity.getString(R.string.delete_album_title, "Trip"), shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(4, rows(activity).size());

        rowMenu(activity, 3, R.id.action_delete);
        // Confirming soft-deletes: the row goes and the album stays in the store flagged
        // isDeleted, while a snackbar names it and offers undo.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Arrays.asList("Quick Camera", "Kept", UP), rows(activity));
        assertTrue(REALM.fetchAlbum(trip.getId()).isDeleted);
        assertEquals(activity.getString(R.string.album_removed, "Trip"),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // Undo clears the flag and puts the row back in its old place.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(100);
        assertEquals(Arrays.asList("Quick Camera", "Kept", UP, "Trip"), rows(activity));
        assertFalse(REALM.fetchAlbum(trip.getId()).isDeleted);

        // A swipe on the row asks the same confirmation.
        swipeLeft(list(activity), 3);
        assertTrue(dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(REALM.fetchAlbum(trip.getId()).isDeleted);

        // The next start purges the soft-deleted album with its media and files, and nothing else.
        REALM.checkDeleteOnDiskIfNeed();
        assertNull(REALM.fetchAlbum(trip.getId()));
        assertTrue(REALM.fetchMedias(trip.getId()).isEmpty());
        assertFalse(new File(media.getPathFile()).exists());
        assertEquals(1, REALM.fetchMedias(kept.getId()).size());
        assertTrue(new File(keptMedia.getPathFile()).exists());
    }

    // ---- rules ----

    @Test
    public void upgradeRowSitsAtIndexTwoAndGoesForPremium() throws Exception {
        // Adding a photo to album 20002 is what makes Downloads appear in the list below.
        photo("20002");
        REALM.createAlbum("A", null);
        // The pause gives B a later creation time than A, so B sorts before A.
        Thread.sleep(5);
        REALM.createAlbum("B", null);
        MainActivity activity = start();
        assertEquals(Arrays.asList("Quick Camera", "Downloads", UP, "B", "A"), rows(activity));

        // A new album goes in at index 1, and the upgrade row pushed to 3 moves back to 2.
        shadowOf(activity).clickMenuItem(R.id.action_add_new);
        enterName("C");
        // C goes in at index 1 after Quick Camera, and the upgrade row stays at index 2.
        assertEquals(Arrays.asList("Quick Camera", "C", UP, "Downloads", "B", "A"), rows(activity));

        // A purchase removes the row; losing premium brings it back at index 2.
        waitFor(() -> IAPHelper.getInstance().receivedUpgradeOnline);
        IAPHelper.getInstance().setUpgradedPremium(true);
        // The list reacts to the purchase update event, so the flag is set first and the event
        // fired after it.
        activity.billingClientLifecycle.getPurchaseUpdateEvent().setValue(true);
        idle(50);
        assertEquals(Arrays.asList("Quick Camera", "C", "Downloads", "B", "A"), rows(activity));
        IAPHelper.getInstance().setUpgradedPremium(false);
        activity.billingClientLifecycle.getPurchaseUpdateEvent().setValue(false);
        assertEquals(Arrays.asList("Quick Camera", "C", UP, "Downloads", "B", "A"), rows(activity));
    }

    @Test
    public void premiumUserWithNoAlbumSeesTheEmptyGuideAndCreatesTheFirstOne() throws Exception {
        // Removing albums 10001 and 20002 leaves the store with none, and premium hides the
        // upgrade row, so the list has no rows at all.
        REALM.deleteAlbum(REALM.fetchAlbum("10001"));
        REALM.deleteAlbum(REALM.fetchAlbum("20002"));
        waitFor(() -> IAPHelper.getInstance().receivedUpgradeOnline);
        IAPHelper.getInstance().setUpgradedPremium(true);
        MainActivity activity = start();

        assertTrue(rows(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.textview_guide)).getText().toString().startsWith("No albums yet."));

        shadowOf(activity).clickMenuItem(R.id.action_add_new);
        enterName("Trip");
        // The first album replaces the empty guide, with no upgrade row for a premium user.
        assertEquals(Arrays.asList("Trip"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
    }
}
