/*
 * Runs the media import from the Gallery picker into the Quick Camera album, 10001, under
 * Robolectric. Two small files are written, and a content provider registered for the media store
 * authority is filled with one photo row and one video row. MainActivity launches Gallery through
 * its own launcher, and the test picks the video, then the photo, and presses done. The result
 * goes back to MainActivity, and the test waits until the background import has saved both files.
 */
package solmenia.module.multiplemedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.helper.RealmHelper;

/**
 * The app opens the Gallery below API 31 only. A second SDK in the same test JVM cannot load the
 * native "keys" library again, so the test runs on the suite's SDK and launches the intent that
 * BaseActivity.startGalleryPicker builds there through MainActivity's own launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The device's media store: one photo and one video, answering the media types asked for. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Each row is {file path, media type as text}; the list is static so the test can fill it
         * before Robolectric creates the provider, and it is cleared first since it outlives each
         * test.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers any uri with a single DATA column, holding the rows whose media type is
            // among the selection arguments; the projection, selection and sort order are ignored,
            // and selectionArgs must not be null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String[] row : rows) {
                if (Arrays.asList(selectionArgs).contains(row[1])) {
                    cursor.addRow(new Object[]{row[0]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Writes three bytes to a file in the app's external files directory and returns its path; the
     * content is not a real image or video.
     */
    private static String deviceFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    @Test
    public void importPicksPhotoAndVideoIntoQuickCamera() throws Exception {
        String photo = deviceFile("beach.jpg");
        String video = deviceFile("surf.mp4");
        FakeMediaStore.rows.clear();
        // The media type codes are kept as strings so that they compare equal to the String
        // selection arguments.
        FakeMediaStore.rows.add(new String[]{photo, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)});
        FakeMediaStore.rows.add(new String[]{video, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)});
        // Registers FakeMediaStore under MediaStore.AUTHORITY, so media store queries made by the
        // app reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.galleryActivityLauncher.launch(new Intent(main, Gallery.class)
                .putExtra("title", main.getString(R.string.select_media))
                .putExtra("mode", 1));

        // Launching through the activity's launcher records a start for result, whose intent is
        // replayed to build the Gallery.
        Intent galleryIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Gallery gallery = Robolectric.buildActivity(Gallery.class, galleryIntent).setup().get();
        // Both rows match the requested types, so the list shows two items.
        assertEquals(2, gallery.recyclerView.getAdapter().getItemCount());
        // Position 1 is clicked before position 0, and the expected result lists the video before
        // the photo, so the result keeps the order of the clicks.
        gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        gallery.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        gallery.doneButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(Arrays.asList(video, photo), result.getStringArrayListExtra("result"));
        assertTrue(gallery.isFinishing());

        shadowOf(main).receiveResult(galleryIntent, Activity.RESULT_OK, result);
        // The import starts after a short delay and copies the files in the background.
        for (int i = 0; i < 50 && RealmHelper.getInstance().fetchMedias("10001").size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(2, RealmHelper.getInstance().fetchMedias("10001").size());
    }
}
