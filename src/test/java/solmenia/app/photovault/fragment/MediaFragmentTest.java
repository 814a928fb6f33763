/*
 * Drives the app under Robolectric through an opened album's grid and checks what the screen,
 * REALM and the device's MediaStore hold afterwards. Each test seeds albums and items through
 * REALM and the photo/video helpers, then opens an album with a row click. It acts through cell
 * clicks, menu items, the action bar and the "more" bottom sheet, and pauses with idle or polls
 * with waitFor before asserting. Small helpers find cells, the footer, dialogs and picker rows so
 * each test reads as a run of user steps. The last tests build a MediaAdapter directly to check
 * cell binding, thumbnail handling and the footer text on their own.
 */
package solmenia.app.photovault.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.REALM;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.dialog;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.idle;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.list;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.photo;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.row;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.start;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.title;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.video;
import static solmenia.app.photovault.fragment.AlbumFragmentTest.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.SlideActivity;
import solmenia.app.photovault.adapters.MediaAdapter;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;

/** Jobs 11, 12 and 14-18: the open album, gallery import, selection, delete, move/copy, save, share. */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {

    /** Starts the app and opens the album in row 1 (the newest user album). */
    private static MainActivity openAlbum() {
        MainActivity activity = start();
        row(list(activity), 1).performClick();
        // The pause lets the album screen replace the album list, so list(activity) from here on
        // finds the media grid.
        idle(100);
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        // Every grid lookup pauses first, so callers read the recycler after pending updates have
        // been laid out.
        idle(50);
        return list(activity);
    }

    private static String footer(MainActivity activity) {
        RecyclerView grid = grid(activity);
        // The footer is the adapter's last position: with three items it is position 3.
        return ((TextView) row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.textview_summary)).getText().toString();
    }

    private static void tapCell(MainActivity activity, int position) {
        // Outside selection mode a tap opens the slide viewer; inside it, the tap toggles that
        // cell's mark, as the selection test shows.
        row(grid(activity), position).performClick();
        idle(50);
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    private static boolean selected(MainActivity activity, int position) {
        // A cell counts as selected only while its layout_selected overlay is visible.
        return row(grid(activity), position).findViewById(R.id.layout_selected).getVisibility() == View.VISIBLE;
    }

    /** Taps one action of the "more" bottom sheet for the current selection. */
    private static void more(MainActivity activity, int button) {
        showSheet(activity).findViewById(button).performClick();
        idle(50);
    }

    private static Dialog showSheet(MainActivity activity) {
        tap(activity, R.id.btn_more);
        // The sheet is the most recent dialog Robolectric recorded, so callers can read its title
        // or tap its buttons.
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses the album at the given row of the album picker. */
    private static void pickAlbum(int position, String expectedName) {
        idle(50);
        RecyclerView albums = dialog().findViewById(R.id.recycler_view);
        View row = row(albums, position);
        // The row's name is checked before the click, so a change in the picker's order fails here
        // instead of sending items to the wrong album.
        assertEquals(expectedName, ((TextView) row.findViewById(R.id.textview_name)).getText().toString());
        row.performClick();
        idle(50);
    }

    /** A photo or video in the device's MediaStore, as the photo picker hands it over. */
    private static Uri inGallery(Uri collection, String type, byte[] bytes) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        // The insert carries only a MIME type and yields a new content URI for the row.
        Uri uri = resolver.insert(collection, values);
        // Registering the bytes on the shadow resolver makes any stream the app opens on this URI
        // return them.
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    private static byte[] bytes(Media media) throws Exception {
        // Reads the stored file at the media's path, so tests can compare contents byte for byte.
        return Files.readAllBytes(new File(media.getPathFile()).toPath());
    }

    @Test
    public void openAlbumShowsFourColumnGridWithSummaryFooterOrEmptyState() throws Exception {
        // With three items, the adapter has four positions: cells 0 to 2 take one of the four
        // spans each, and the footer at 3 takes all four.
        Album empty = REALM.createAlbum("Empty", null);
        // The pause keeps the two albums' creation times apart, so Trip is the newer one and lands
        // at row 1.
        Thread.sleep(5);
        Album trip = REALM.createAlbum("Trip", null);
        photo(trip.getId());
        photo(trip.getId());
        video(trip.getId());
        MainActivity activity = openAlbum();

        assertEquals("Trip", title(activity));
        RecyclerView grid = grid(activity);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(4, layout.getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, layout.getSpanSizeLookup().getSpanSize(3));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(2));
        // Only the video at position 2 shows the play icon; the photo at 0 does not.
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.imageview_play).getVisibility());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.imageview_play).getVisibility());
        assertEquals("2 photos, 1 video", footer(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());

        activity.onBackPressed();
        idle(100);
        assertEquals(activity.getString(R.string.albums), title(activity));
        // With Trip at row 1, the older Empty album sits at row 3 of the album list.
        row(list(activity), 3).performClick();
        idle(100);
        assertEquals(empty.getName(), title(activity));
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        // An album with no items has no footer either, so the count is 0 and the empty layout
        // shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void importFromSystemPhotoPickerGoesIntoTheOpenAlbum() throws Exception {
        Album trip = REALM.createAlbum("Trip", null);
        // A photo made under the album id "other" supplies real JPEG bytes for the gallery item.
        byte[] jpeg = Files.readAllBytes(new File(photo("other").getPathFile()).toPath());
        MainActivity activity = openAlbum();

        shadowOf(activity).clickMenuItem(R.id.action_gallery);
        // The menu item starts the system picker for a result; the test catches that intent
        // instead of a real picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri(null, inGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", jpeg));
        // The second clip item is a video whose MediaStore stream holds just four bytes.
        clip.addItem(new ClipData.Item(inGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", new byte[]{0, 0, 0, 24})));
        result.setClipData(clip);
        // Delivering RESULT_OK with the two URIs stands in for the user's choice in the picker.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, result);

        // The import finishes after this call returns, so the test polls until both items are
        // stored.
        waitFor(() -> REALM.fetchMedias(trip.getId()).size() == 2);
        idle(100);
        List<Media> medias = REALM.fetchMedias(trip.getId());
        assertFalse(medias.get(0).isVideo());
        assertTrue(medias.get(1).isVideo());
        // The photo comes first, in clip order, and its stored file holds exactly the source JPEG
        // bytes, so the content was copied.
        assertTrue(Arrays.equals(jpeg, bytes(medias.get(0))));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertEquals("1 photo, 1 video", footer(activity));
        // Nothing went to album "10001", since an album was open.
        assertTrue(REALM.fetchMedias("10001").isEmpty());
    }

    @Test
    public void importWithNoAlbumOpenGoesIntoQuickCamera() throws Exception {
        MainActivity activity = start();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie.mp4");
        // A plain file path in the cache folder is the first source; the second is a MediaStore
        // URI.
        Files.write(video.toPath(), new byte[]{1, 2, 3});

        // With no album open, both imports land in album "10001".
        activity.handleGalleryPickerResult(new ArrayList<>(Arrays.asList(video.getPath())));
        waitFor(() -> REALM.fetchMedias("10001").size() == 1);
        activity.handleGalleryPickerResult(List.of(inGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", bytes(photo("other")))));
        waitFor(() -> REALM.fetchMedias("10001").size() == 2);

        List<Media> quick = REALM.fetchMedias("10001");
        assertTrue(quick.get(0).isVideo());
        // The video is copied to a new path instead of keeping the cache file's path, yet holds
        // the same three bytes.
        assertNotEquals(video.getPath(), quick.get(0).getPathFile());
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, bytes(quick.get(0))));
        assertFalse(quick.get(1).isVideo());
    }

    @Test
    public void selectByLongPressTapAndSelectAllWithCountInTitle() throws Exception {
        Album trip = REALM.createAlbum("Trip", null);
        photo(trip.getId());
        photo(trip.getId());
        video(trip.getId());
        MainActivity activity = openAlbum();

        // Outside selection mode a tap opens the slide viewer at that item.
        tapCell(activity, 2);
        // Outside selection mode, the tap on cell 2 starts SlideActivity with that position and
        // the album id.
        Intent slide = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(2, slide.getIntExtra("position_start", -1));
        assertEquals(trip.getId(), slide.getStringExtra("album_id"));

        // A long press enters selection mode: the title shows the count, the action bar appears,
        // the select item reads Cancel and the gallery item hides.
        row(grid(activity), 0).performLongClick();
        idle(50);
        assertEquals("1 selected", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_action).getVisibility());
        assertEquals(activity.getString(R.string.cancel), activity.menu.findItem(R.id.action_select).getTitle().toString());
        assertFalse(activity.menu.findItem(R.id.action_gallery).isVisible());
        assertTrue(selected(activity, 0));

        // Tapping cells now toggles them: 1 is added, then 0 is removed, leaving only cell 1.
        tapCell(activity, 1);
        assertEquals("2 selected", title(activity));
        tapCell(activity, 0);
        assertEquals("1 selected", title(activity));
        assertFalse(selected(activity, 0));
        assertTrue(selected(activity, 1));

        // Select all is a toggle: the first tap marks all three, and the second clears them while
        // staying in selection mode ("0 selected").
        tap(activity, R.id.btn_select_all);
        assertEquals("3 selected", title(activity));
        assertTrue(selected(activity, 0) && selected(activity, 2));
        tap(activity, R.id.btn_select_all);
        assertEquals("0 selected", title(activity));
        assertFalse(selected(activity, 1));

        // Back leaves selection mode, not the album, and clears the marks.
        tapCell(activity, 1);
        // Back ends selection mode but stays in the album, restoring the title and the gallery
        // item.
        activity.onBackPressed();
        idle(50);
        assertEquals("Trip", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_action).getVisibility());
        assertTrue(activity.menu.findItem(R.id.action_gallery).isVisible());
        // Entering selection mode again shows no leftover mark on cell 1.
        shadowOf(activity).clickMenuItem(R.id.action_select);
        idle(50);
        assertFalse(selected(activity, 1));
    }

    @Test
    public void deleteSelectedMediaAfterConfirm() throws Exception {
        Album trip = REALM.createAlbum("Trip", null);
        Media first = photo(trip.getId());
        Media kept = photo(trip.getId());
        Media last = video(trip.getId());
        MainActivity activity = openAlbum();
        shadowOf(activity).clickMenuItem(R.id.action_select);
        idle(50);

        // With nothing selected, Delete opens no dialog, so the latest dialog is still the same
        // object.
        AlertDialog before = dialog();
        tap(activity, R.id.btn_delete);
        assertSame(before, dialog());

        tapCell(activity, 0);
        tapCell(activity, 2);
        tap(activity, R.id.btn_delete);
        assertEquals(activity.getString(R.string.confirm_delete_list_media), shadowOf(dialog()).getMessage().toString());
        // Confirming removes the photo at 0 and the video at 2 from REALM and deletes their files
        // from disk.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        List<Media> left = REALM.fetchMedias(trip.getId());
        assertEquals(1, left.size());
        assertEquals(kept.getId(), left.get(0).getId());
        assertFalse(new File(first.getPathFile()).exists());
        assertFalse(new File(last.getPathFile()).exists());
        assertEquals("1 photo", footer(activity));
        assertEquals("Trip", title(activity));
        // After a delete the screen leaves selection mode.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_action).getVisibility());

        // Deleting the last item leaves the album's empty state.
        row(grid(activity), 0).performLongClick();
        tap(activity, R.id.btn_delete);
        assertTrue(dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(REALM.fetchMedias(trip.getId()).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void removingMediaRecountsTheFooterAndDropsItWithTheLastItem() throws Exception {
        Album trip = REALM.createAlbum("Trip", null);
        photo(trip.getId());
        photo(trip.getId());
        MainActivity activity = openAlbum();
        MediaAdapter adapter = (MediaAdapter) grid(activity).getAdapter();

        // Removing an item through the adapter recounts the footer at once: two photos become "1
        // photo".
        adapter.removeMedia(0);
        assertEquals("1 photo", footer(activity));
        adapter.removeMedia(0);
        // After the last item goes, the footer goes too, so the grid shows no rows at all.
        assertEquals(0, grid(activity).getChildCount());
    }

    @Test
    public void moveAndCopySelectedMediaToAnotherAlbum() throws Exception {
        Album dest = REALM.createAlbum("Dest", null);
        // The pause puts Trip after Dest in age, so Trip opens at row 1 and Dest appears at row 1
        // of the picker.
        Thread.sleep(5);
        Album trip = REALM.createAlbum("Trip", null);
        Media moved = photo(trip.getId());
        Media copied = video(trip.getId());
        MainActivity activity = openAlbum();
        // Drains the activities started at first launch, so the count below sees only what the
        // move triggers.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the first-launch offer
        }

        row(grid(activity), 0).performLongClick();
        more(activity, R.id.btn_move_file);
        pickAlbum(1, "Dest");
        // One move, one prompt: the upgrade dialog or the upgrade screen.
        long prompts = ShadowLog.getLogsForTag("AnalyticsUtils").stream().filter(log -> log.msg.equals("Show_Dialog_Upgrade")).count();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            prompts++;
        }
        assertEquals(1, prompts);
        // The moved photo leaves Trip for Dest, and the video stays in Trip.
        assertEquals(Arrays.asList(moved.getId()), ids(REALM.fetchMedias(dest.getId())));
        assertEquals(Arrays.asList(copied.getId()), ids(REALM.fetchMedias(trip.getId())));
        // One item plus the footer gives two positions.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals("Trip", title(activity));

        row(grid(activity), 0).performLongClick();
        Dialog sheet = showSheet(activity);
        assertEquals("1 selected", ((TextView) sheet.findViewById(R.id.textview_title)).getText().toString());
        sheet.findViewById(R.id.btn_copy_file).performClick();
        pickAlbum(1, "Dest");
        // The copy completes in the background; it is Dest's second item, after the moved photo.
        waitFor(() -> REALM.fetchMedias(dest.getId()).size() == 2);
        Media copy = REALM.fetchMedias(dest.getId()).get(1);
        assertNotEquals(copied.getPathFile(), copy.getPathFile());
        assertTrue(copy.isVideo() && copy.getPathFile().endsWith(".mp4"));
        // The copy gets its own file, keeps the video type and the .mp4 extension, and holds the
        // same bytes, while the source stays in Trip.
        assertTrue(Arrays.equals(bytes(copied), bytes(copy)));
        assertEquals(Arrays.asList(copied.getId()), ids(REALM.fetchMedias(trip.getId())));
        assertEquals("Trip", title(activity));
    }

    private static List<String> ids(List<Media> medias) {
        // Keeps the list's order, so comparisons check order as well as membership.
        List<String> ids = new ArrayList<>();
        medias.forEach(m -> ids.add(m.getId()));
        return ids;
    }

    @Test
    public void saveSelectedMediaToDeviceGallery() throws Exception {
        Album trip = REALM.createAlbum("Trip", null);
        Media photo = photo(trip.getId());
        Media video = video(trip.getId());
        MainActivity activity = openAlbum();

        shadowOf(activity).clickMenuItem(R.id.action_select);
        tap(activity, R.id.btn_select_all);
        // Save runs on every item chosen with select all, and completion is signalled only by the
        // success toast.
        more(activity, R.id.btn_save_gallery);
        waitFor(() -> activity.getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));

        File photoFile = new File(photo.getPathFile()), videoFile = new File(video.getPathFile());
        // Photos are expected in Pictures and videos in Movies, each with its MIME type and the
        // vault file's bytes.
        assertEquals(Arrays.asList("image/jpeg", "Pictures", "true"),
                galleryRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoFile));
        assertEquals(Arrays.asList("video/mp4", "Movies", "true"),
                galleryRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoFile));
    }

    /** The MediaStore row named like the file: its type, folder and whether it holds the file's bytes. */
    private static List<String> galleryRow(Uri collection, File file) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The row is matched by display name equal to the vault file's name, and exactly one such
        // row must exist.
        try (Cursor row = resolver.query(collection, null, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{file.getName()}, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // The DATA column gives the path of the saved copy, whose bytes are compared with the
            // vault file.
            byte[] stored = Files.readAllBytes(new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).toPath());
            return Arrays.asList(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                    row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)),
                    String.valueOf(Arrays.equals(stored, Files.readAllBytes(file.toPath()))));
        }
    }

    @Test
    public void shareSelectedMediaThroughChooserWithFileProviderUris() throws Exception {
        Album trip = REALM.createAlbum("Trip", null);
        photo(trip.getId());
        Media video = video(trip.getId());
        MainActivity activity = openAlbum();

        shadowOf(activity).clickMenuItem(R.id.action_select);
        tap(activity, R.id.btn_select_all);
        more(activity, R.id.btn_share_file);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser that wraps the real send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Two items use SEND_MULTIPLE with a list of streams whose authority is the app's
        // FileProvider.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("solmenia.app.photovault.provider", uris.get(0).getAuthority());
        idle(1500);
        // After the share, the title shows the album name again, not a selection count.
        assertEquals("Trip", title(activity));

        row(grid(activity), 1).performLongClick();
        more(activity, R.id.btn_share_file);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The FileProvider URI ends in the stored file's name.
        assertEquals(new File(video.getPathFile()).getName(), uri.getLastPathSegment());
    }

    /** A grid cell bound in turn to each given item of the list. */
    private static MediaAdapter.MediaViewHolder cell(MediaAdapter adapter, int... positions) {
        // One holder is created with view type 1 and rebound to each position in turn, the way
        // RecyclerView reuses a scrolled-away cell.
        MediaAdapter.MediaViewHolder holder = (MediaAdapter.MediaViewHolder) adapter.onCreateViewHolder(list((MainActivity) adapter.context), 1);
        for (int position : positions) {
            adapter.onBindViewHolder(holder, position);
        }
        return holder;
    }

    private static Bitmap shown(MediaAdapter.MediaViewHolder holder) {
        Drawable drawable = holder.binding.imageviewThumbnail.getDrawable();
        // Null means no image has been set on the thumbnail yet.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void cellRecycledWhileThumbnailsLoadShowsOnlyItsNewItem() throws Exception {
        // Only item 2 has a preset thumbnail; items 0 and 1 must load theirs, and those loads may
        // finish after the cell has moved on.
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<Media> medias = Arrays.asList(photo("x"), video("x"), video("x"));
        medias.get(2).setThumbnailBitmap(cached);
        MediaAdapter.MediaViewHolder holder = cell(new MediaAdapter(start(), medias), 0, 1, 2);

        // Waits in short rounds, stopping early if the cell's image changes; a late load for item
        // 0 or 1 would replace the preset bitmap.
        for (int i = 0; i < 50 && shown(holder) == cached; i++) {
            idle(10);
            Thread.sleep(20);
        }
        assertSame(cached, shown(holder));
    }

    @Test
    public void recycledCellReleasesItsThumbnail() throws Exception {
        MainActivity activity = start();
        MediaAdapter adapter = new MediaAdapter(activity, Arrays.asList(photo("x"), photo("x")));
        MediaAdapter.MediaViewHolder holder = cell(adapter, 0);
        // Waits for item 0's thumbnail to be shown before rebinding.
        waitFor(() -> shown(holder) != null);
        Bitmap first = shown(holder);

        // Rebinding to item 1 must release item 0's bitmap.
        adapter.onBindViewHolder(holder, 1);
        Glide.get(activity).clearMemory();
        idle(50);
        // Clearing Glide's memory before and after the pause lets a released bitmap be recycled;
        // one still held by the cell would not be.
        Glide.get(activity).clearMemory();
        assertTrue(first.isRecycled());
    }

    @Test
    public void footerSummaryCountsPhotosAndVideosWithPlurals() {
        MainActivity activity = start();
        assertEquals("1 photo", summary(activity, false));
        assertEquals("2 photos", summary(activity, false, false));
        assertEquals("1 video", summary(activity, true));
        assertEquals("3 videos", summary(activity, true, true, true));
        assertEquals("1 photo, 2 videos", summary(activity, true, false, true));
        // An empty list has no footer, so the count is 0.
        assertEquals(0, new MediaAdapter(activity, new ArrayList<>()).getItemCount());
    }

    private static String summary(MainActivity activity, boolean... videos) {
        List<Media> medias = new ArrayList<>();
        for (boolean isVideo : videos) {
            Media media = new Media();
            media.setVideo(isVideo);
            medias.add(media);
        }
        MediaAdapter adapter = new MediaAdapter(activity, medias);
        // The footer sits at the position equal to the list size; for three items that is position
        // 3.
        assertTrue(adapter.isFooter(videos.length));
        // The view type read at that position makes onCreateViewHolder build a FooterViewHolder.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(list(activity), adapter.getItemViewType(videos.length));
        adapter.onBindViewHolder(footer, videos.length);
        return ((MediaAdapter.FooterViewHolder) footer).binding.textviewSummary.getText().toString();
    }
}
