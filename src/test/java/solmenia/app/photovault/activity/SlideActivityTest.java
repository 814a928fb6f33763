/*
 * Robolectric tests for the full-screen pager over one album's media. Before each test an album
 * "Trip" gets three files, and the media list mirrors the pager's pages in order. open starts
 * SlideActivity on a chosen page. Looper time, the pager's scroll frames, a touch swipe, the share
 * sheet and the album picker are driven by helpers. assertShows then checks the page counter,
 * date, time, navigation buttons and edit button against media. Tests that delete or move an item
 * remove it from media too, so page indexes stay aligned with the pager.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import solmenia.app.photovault.R;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;

@RunWith(RobolectricTestRunner.class)
public class SlideActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RealmHelper realm = RealmHelper.getInstance();
    private Album album;
    /**
     * Holds the created rows in page order. It is shrunk by tests as items leave the album.
     */
    private final List<Media> media = new ArrayList<>();

    /** An album "Trip" holding two photos and a video, oldest first. */
    @Before
    public void setUp() throws Exception {
        album = realm.createAlbum("Trip", null);
        String[] names = {"a.jpg", "b.mp4", "c.jpg"};
        for (String name : names) {
            File file = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file, b.mp4 included, holds a 40x30 bitmap encoded as JPEG, so every file
                // exists and has a size that copy tests can compare.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Whether an item is a video comes from the .mp4 suffix alone, so b.mp4 at index 1 is
            // the one video.
            media.add(realm.createMedia(album.getId(), file.getPath(), new byte[]{1}, name.endsWith("mp4")));
            // The pause keeps the three creation times apart, so their order is fixed.
            Thread.sleep(5);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SlideActivity open(int position) {
        Intent intent = new Intent(app, SlideActivity.class)
                .putExtra("album_id", album.getId())
                .putExtra("position_start", position);
        SlideActivity slide = Robolectric.buildActivity(SlideActivity.class, intent).setup().get();
        // Runs the work the activity posted while starting, so the pager and bars are filled
        // before any assertion.
        idle(0);
        return slide;
    }

    private static String text(SlideActivity slide, int id) {
        return ((TextView) slide.findViewById(id)).getText().toString();
    }

    private static void tap(SlideActivity slide, int id) {
        slide.findViewById(id).performClick();
        settle(slide);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times. Each round advances the main looper 50 ms and sleeps 50 ms of
        // real time, giving background work about 5 seconds before the final assertion fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the frames of the pager's scroll, as the screen's refresh does. */
    private static void settle(SlideActivity slide) {
        for (int i = 0; i < 60; i++) {
            idle(16);
            // Each round advances the looper one 16 ms frame and calls computeScroll, which
            // advances the pager's scroll since no real draw pass does it. Sixty frames cover
            // about 960 ms.
            slide.binding.viewPager.computeScroll();
        }
    }

    private static void swipeLeft(SlideActivity slide) {
        View pager = slide.binding.viewPager;
        int y = pager.getHeight() / 2;
        // The swipe starts at 90% of the width, halfway down. For a 1000 px pager, x is 900 and
        // the moves step left by 90 px each, from 810 to 180, with ACTION_UP at 90, all within 90
        // ms.
        int x = pager.getWidth() * 9 / 10;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            idle(10);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x / 10, y, 0));
        settle(slide);
    }

    /** The pager is on page index of count pages, and the bars tell of that page's media. */
    private void assertShows(SlideActivity slide, int page, int count) {
        Media item = media.get(page);
        assertEquals(page, slide.binding.viewPager.getCurrentItem());
        // The counter is one-based: page 1 of 3 shows "2 / 3".
        assertEquals((page + 1) + " / " + count, text(slide, R.id.textview_page));
        // The items were created during setup, so their date shows as "Today". The width check
        // confirms the label was laid out.
        assertEquals("Today", text(slide, R.id.textview_date));
        assertTrue(slide.findViewById(R.id.textview_date).getWidth() > 0);
        assertEquals(DateFormat.format("HH:mm", item.getCreatedAt()).toString(), text(slide, R.id.textview_time));
        assertEquals(page > 0, slide.binding.btnPrev.isEnabled());
        assertEquals(page < count - 1, slide.binding.btnForward.isEnabled());
        // The forward button is dimmed to 0.4 alpha on the last page and fully opaque elsewhere.
        assertEquals(page < count - 1 ? 1f : 0.4f, slide.binding.btnForward.getAlpha(), 0f);
        // The edit button is hidden for videos.
        assertEquals(item.isVideo() ? View.GONE : View.VISIBLE, slide.binding.btnEdit.getVisibility());
    }

    /** Taps an action of the share sheet that the share button opens for the current page. */
    private static void sheetAction(SlideActivity slide, int button) {
        tap(slide, R.id.btn_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet acts on the current page only, so its title reports one selected item.
        assertEquals("1 selected", ((TextView) sheet.findViewById(R.id.textview_title)).getText().toString());
        sheet.findViewById(button).performClick();
        idle(0);
    }

    /** Picks the only album the album picker offers: Quick Camera (Downloads is empty, Trip is the source). */
    private static void pickQuickCamera(String title) {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) picker.findViewById(R.id.textview_title)).getText().toString());
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Exactly one album must be offered. The click picks it.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
    }

    private List<String> ids(String albumId) {
        List<String> ids = new ArrayList<>();
        // Returns the album's media ids in fetch order, for checking membership after delete, copy
        // or move.
        for (Media item : realm.fetchMedias(albumId)) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void pagerShowsPageDateAndTimeAndMovesWithSwipeAndButtons() {
        SlideActivity slide = open(1);
        assertShows(slide, 1, 3);

        swipeLeft(slide);
        assertShows(slide, 2, 3);
        tap(slide, R.id.btn_forward);
        // Forward on the last page does nothing.
        assertShows(slide, 2, 3);

        tap(slide, R.id.btn_prev);
        assertShows(slide, 1, 3);
        tap(slide, R.id.btn_prev);
        assertShows(slide, 0, 3);
        tap(slide, R.id.btn_prev);
        // Back on the first page does nothing.
        assertShows(slide, 0, 3);
        tap(slide, R.id.btn_forward);
        assertShows(slide, 1, 3);
    }

    @Test
    public void deleteAsksWithTheMediaKindRemovesRowAndFileAndClosesAfterTheLast() {
        SlideActivity slide = open(1);
        // The video in the middle, then the last photo, then the only one left.
        String[] kinds = {"video", "photo", "photo"};
        // Trace: on page 1 the video is deleted, leaving a and c, and the pager stays on page 1,
        // showing c. Deleting c then leaves only a, so the page becomes min(1, 0) = 0. Deleting a
        // empties the album, and the activity finishes.
        int[] pages = {1, 1, 0};
        for (int i = 0; i < kinds.length; i++) {
            // Removing from media first keeps it equal to the album's remaining items for
            // assertShows.
            Media item = media.remove(pages[i]);
            tap(slide, R.id.btn_delete);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Delete this " + kinds[i] + "?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle(slide);
            assertFalse(ids(album.getId()).contains(item.getId()));
            // Deletion removes the file from disk as well as the row.
            assertFalse(new File(item.getPathFile()).exists());
            assertEquals(media.isEmpty(), slide.isFinishing());
            if (!media.isEmpty()) {
                assertShows(slide, Math.min(pages[i], media.size() - 1), media.size());
            }
        }
    }

    @Test
    public void shareHandsTheCurrentPhotoToTheChooserThroughFileProvider() {
        SlideActivity slide = open(0);
        assertShows(slide, 0, 3);
        // Opened on page 0, so the shared item is a.jpg.
        sheetAction(slide, R.id.btn_share_file);

        Intent chooser = shadowOf(slide).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is passed as a content Uri under this authority. Its path still ends with the
        // file's name.
        assertEquals("solmenia.app.photovault.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.jpg"));
    }

    @Test
    public void copyKeepsThePageAndMoveTakesItToTheChosenAlbum() throws Exception {
        SlideActivity slide = open(1);
        Media video = media.get(1);

        sheetAction(slide, R.id.btn_copy_file);
        pickQuickCamera("Copy to");
        // The copy finishes in the background, so the test polls until the album with id "10001"
        // holds one row.
        await(() -> realm.fetchMedias("10001").size() == 1);
        Media copy = realm.fetchMedias("10001").get(0);
        assertFalse(copy.getPathFile().equals(video.getPathFile()));
        assertTrue(copy.isVideo() && copy.getPathFile().endsWith(".mp4"));
        // The copy is a separate file, with a new path and the same .mp4 suffix, video flag and
        // byte length.
        assertEquals(new File(video.getPathFile()).length(), new File(copy.getPathFile()).length());
        assertEquals(3, ids(album.getId()).size());
        // Copying leaves the source album and the pager's page count unchanged.
        assertEquals(3, slide.binding.viewPager.getAdapter().getCount());

        sheetAction(slide, R.id.btn_move_file);
        pickQuickCamera("Move to");
        // Unlike the copy, the move is checked without waiting. The same media id now belongs to
        // the target album.
        assertTrue(ids("10001").contains(video.getId()));
        assertEquals(2, ids(album.getId()).size());
        media.remove(video);
        // With the video gone, page 1 of the remaining two is c.jpg, so media is trimmed before
        // the check.
        assertShows(slide, 1, 2);
    }
}
