/*
 * Drives the photo editor from the slide viewer under Robolectric. A 40x20 red JPEG is added to a
 * new album, SlideActivity opens at it, and its edit button must start EditImageActivity for a
 * result. The rotate test saves the picture, checks that the saved file's sides are swapped, and
 * hands the result back to the viewer. It then confirms the viewer's dialog, after which the album
 * holds the original and the copy. The cancel test expects no result intent and no file at the
 * output path.
 */
package solmenia.library.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.SlideActivity;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /** An album holding one 40x20 photo, shown in the slide viewer. */
    private static SlideActivity openSlideOfPhoto(String albumId) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // 40 wide and 20 high, so a quarter turn shows as a saved image 20 wide and 40 high.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RealmHelper.getInstance().createMedia(albumId, photo.getPath(), (byte[]) null, false);
        // The album_id and position_start extras make the viewer open this album at its first
        // item.
        Intent intent = new Intent(app, SlideActivity.class).putExtra("album_id", albumId).putExtra("position_start", 0);
        return Robolectric.buildActivity(SlideActivity.class, intent).setup().get();
    }

    private static EditImageActivity openEditor(SlideActivity slide) {
        slide.findViewById(R.id.btn_edit).performClick();
        // The editor is built from the very intent the viewer started for a result, so it gets the
        // same extras, including the output path.
        Intent intent = shadowOf(slide).getNextStartedActivityForResult().intent;
        assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
    }

    /**
     * Finds views whose text contains the label, ignoring case, and casts the first to Button;
     * with no match, get(0) throws.
     */
    private static Button button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    @Test
    public void rotatedPhotoIsSavedAndAddedAsCopy() throws IOException {
        Album album = RealmHelper.getInstance().createAlbum("Trips", null);
        SlideActivity slide = openSlideOfPhoto(album.getId());
        EditImageActivity editor = openEditor(slide);

        button(editor, "Rotate").performClick();
        button(editor, "Save").performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The output path is read from the intent the viewer built, not from the result.
        String outputPath = editor.getIntent().getStringExtra("output_path_extra");
        Bitmap saved = BitmapFactory.decodeFile(outputPath);
        // Rotating swaps the sides: 40x20 becomes 20x40.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());

        // Passing the editor's own intent lets the shadow match the result to the viewer's pending
        // request.
        shadowOf(slide).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Idling the main looper lets the viewer show its dialog; the second idle runs what
        // pressing the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<Media> medias = RealmHelper.getInstance().fetchMedias(album.getId());
        // Two medias: the original photo and the saved copy at outputPath.
        assertEquals(2, medias.size());
        assertTrue(medias.stream().anyMatch(media -> media.getPathFile().equals(outputPath)));
    }

    @Test
    public void cancelFinishesWithoutResultOrFile() throws IOException {
        Album album = RealmHelper.getInstance().createAlbum("Trips", null);
        SlideActivity slide = openSlideOfPhoto(album.getId());
        EditImageActivity editor = openEditor(slide);

        button(editor, "Rotate").performClick();
        button(editor, "Cancel").performClick();

        // Cancel must give RESULT_CANCELED with no intent and must not write the rotated picture,
        // even though the rotation was applied.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
        assertFalse(new File(editor.getIntent().getStringExtra("output_path_extra")).exists());
    }
}
