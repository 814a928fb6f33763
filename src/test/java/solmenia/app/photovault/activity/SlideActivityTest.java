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
import solmenia.app.photovault.utils.DateTimeUtils;

@RunWith(RobolectricTestRunner.class)
public class SlideActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RealmHelper realm = RealmHelper.getInstance();
    private Album album;
    private final List<Media> media = new ArrayList<>();

    /** An album "Trip" holding two photos and a video, oldest first. */
    @Before
    public void setUp() throws Exception {
        album = realm.createAlbum("Trip", null);
        String[] names = {"a.jpg", "b.mp4", "c.jpg"};
        for (String name : names) {
            File file = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            media.add(realm.createMedia(album.getId(), file.getPath(), new byte[]{1}, name.endsWith("mp4")));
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
        idle(0);
        return slide;
    }

    private static String text(SlideActivity slide, int id) {
        return ((TextView) slide.findViewById(id)).getText().toString();
    }

    private static void tap(SlideActivity slide, int id) {
        slide.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void explore() {
        SlideActivity slide = open(1);
        System.out.println("PAGE " + text(slide, R.id.textview_page) + " date=" + text(slide, R.id.textview_date) + " time=" + text(slide, R.id.textview_time) + " cur=" + slide.currentPage);
        tap(slide, R.id.btn_forward);
        System.out.println("PAGE " + text(slide, R.id.textview_page) + " date=" + text(slide, R.id.textview_date) + " cur=" + slide.currentPage + " item=" + slide.binding.viewPager.getCurrentItem() + " fwd=" + slide.binding.btnForward.isEnabled());
        tap(slide, R.id.btn_prev);
        tap(slide, R.id.btn_prev);
        System.out.println("PAGE " + text(slide, R.id.textview_page) + " date=" + text(slide, R.id.textview_date) + " cur=" + slide.currentPage + " item=" + slide.binding.viewPager.getCurrentItem() + " prev=" + slide.binding.btnPrev.isEnabled());
        SlideActivity s0 = open(0);
        System.out.println("PAGE0 " + text(s0, R.id.textview_page) + " date=" + text(s0, R.id.textview_date) + " time=" + text(s0, R.id.textview_time) + " cur=" + s0.currentPage);
    }
}
