package zzvalues;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.MainActivity;
import solmenia.app.photovault.activity.NotesEditActivity;
import solmenia.app.photovault.activity.UpgradePremiumOptionsActivity;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;

@RunWith(RobolectricTestRunner.class)
public class ValuesScratchTest {
    @Test
    public void main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu m = a.binding.navView.getMenu();
        assertNotNull(m.findItem(R.id.nav_rate));
        System.out.println("NAV items " + m.size() + " title=" + a.actionBar.getTitle());
        Album album = RealmHelper.getInstance().createAlbum("Trip", null);
        System.out.println("thumb bytes " + album.getThumbnailBytes().length);
        a.onNavigationItemSelected(m.findItem(R.id.nav_notes));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("title=" + a.actionBar.getTitle());
        System.out.println(a.getString(R.string.summary_media, 2, "s", 1, ""));
        System.out.println(a.getResources().getDimension(androidx.drawerlayout.R$dimen.def_drawer_elevation));
    }

    @Test
    public void upgrade() {
        UpgradePremiumOptionsActivity a = Robolectric.buildActivity(UpgradePremiumOptionsActivity.class).setup().get();
        TextView t = a.findViewById(R.id.textview_price_trial);
        System.out.println("PRICE [" + t.getText() + "]");
    }

    @Test
    public void notes() {
        NotesEditActivity a = Robolectric.buildActivity(NotesEditActivity.class).setup().get();
        System.out.println("NOTES title=" + a.getSupportActionBar().getTitle());
    }
}
