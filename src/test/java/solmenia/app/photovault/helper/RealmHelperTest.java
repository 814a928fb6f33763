/*
 * Tests RealmHelper against a fresh Realm vault under Robolectric. It covers the album lists,
 * where Quick Camera is pinned first and Downloads appears only when it holds media, and the soft
 * delete of an album, which can be restored and is purged at the next start. It also checks that
 * notes and passwords are ordered by modification time. setUp empties the app's files directory
 * and initialises Realm before each test, so each test starts from just the two default albums
 * created with the ids in QUICK and DOWNLOADS.
 */
package solmenia.app.photovault.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.models.Password;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {
    /**
     * Fixed ids the two default albums are created with, so the tests can expect them at set
     * places in the lists.
     */
    private static final String QUICK = "10001";
    private static final String DOWNLOADS = "20002";

    private final RealmHelper helper = RealmHelper.getInstance();
    private Context app;

    /** An empty vault holding only the two default albums, as at a first start. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Removing every file in the files directory drops the stored vault of an earlier test, so
        // no albums, media or notes are read back from it.
        for (File file : app.getFilesDir().listFiles()) {
            file.delete();
        }
        // Realm is initialised only after the wipe, so it opens on the emptied directory.
        Realm.init(app);
        helper.createAlbum("Quick Camera", QUICK);
        helper.createAlbum("Downloads", DOWNLOADS);
    }

    @Test
    public void albumListsPinQuickCameraAndShowDownloadsOnlyWithMedia() throws Exception {
        Album older = helper.createAlbum("Older", null);
        // The 5 ms pause gives the two albums different creation times, so newest-first puts Newer
        // ahead of Older.
        Thread.sleep(5);
        Album newer = helper.createAlbum("Newer", null);

        // Quick Camera comes first whatever its age, and Downloads is left out while it holds no
        // media.
        assertEquals(Arrays.asList(QUICK, newer.getId(), older.getId()), albumIds(helper.fetchAlbums()));
        // Leaving out one album keeps the order of the rest.
        assertEquals(Arrays.asList(QUICK, older.getId()), albumIds(helper.fetchAlbumsWithoutId(newer.getId())));

        // One media record in Downloads makes it listed second, right after Quick Camera; the path
        // is never created as a file here.
        helper.createMedia(DOWNLOADS, new File(app.getFilesDir(), "d.jpg").getPath(), new byte[]{1}, false);
        assertEquals(Arrays.asList(QUICK, DOWNLOADS, newer.getId(), older.getId()), albumIds(helper.fetchAlbums()));
        assertEquals(Arrays.asList(QUICK, DOWNLOADS, older.getId()),
                albumIds(helper.fetchAlbumsWithoutId(newer.getId())));
    }

    @Test
    public void loneEmptyDownloadsIsListedByFetchAlbumsButNotByFetchAlbumsWithoutId() {
        // With only the two defaults, leaving out Quick Camera gives an empty list, because the
        // empty Downloads is hidden.
        assertEquals(Collections.emptyList(), albumIds(helper.fetchAlbumsWithoutId(QUICK)));

        // Once Quick Camera is deleted, fetchAlbums lists the empty Downloads as the only album,
        // unlike in the first test, where it was hidden among others.
        helper.deleteAlbum(helper.fetchAlbum(QUICK));
        assertEquals(Collections.singletonList(DOWNLOADS), albumIds(helper.fetchAlbums()));
    }

    @Test
    public void deletedAlbumCanBeRestoredUntilPurgedAtNextStart() throws Exception {
        Album album = helper.createAlbum("Trip", null);
        File photo = new File(app.getFilesDir(), "trip.jpg");
        // The photo must exist on disk so that the purge can be seen to delete it.
        assertTrue(photo.createNewFile());
        helper.createMedia(album.getId(), photo.getPath(), new byte[]{1}, false);

        // Deleting only hides the album until restoreAlbum brings it back into the list.
        helper.deleteAlbum(album);
        assertFalse(albumIds(helper.fetchAlbums()).contains(album.getId()));
        helper.restoreAlbum(album);
        assertTrue(albumIds(helper.fetchAlbums()).contains(album.getId()));

        helper.deleteAlbum(album);
        // A second Realm.init acts as the next start; checkDeleteOnDiskIfNeed is then expected to
        // remove the album, its media records and the photo file while keeping Quick Camera.
        Realm.init(app); // the next start reads the stored vault back, then purges
        helper.checkDeleteOnDiskIfNeed();
        assertNull(helper.fetchAlbum(album.getId()));
        assertTrue(helper.fetchMedias(album.getId()).isEmpty());
        assertFalse(photo.exists());
        assertNotNull(helper.fetchAlbum(QUICK));
    }

    @Test
    public void notesListDropsEmptyNotesAndShowsNewestModifiedFirst() {
        Notes first = helper.createNotes("first\nintro");
        Notes empty = helper.createNotes("");
        Notes edited = helper.createNotes("edited");
        // Putting edited's modification time one second after first's makes it the newest, however
        // fast the three notes were created.
        edited.setModifiedAt(new Date(first.getModifiedAt().getTime() + 1000));
        helper.updateNotes(edited);

        List<String> ids = new ArrayList<>();
        for (Notes notes : helper.fetchAllNotes()) {
            ids.add(notes.getId());
        }
        // Edited comes before first, and the empty note is not listed at all.
        assertEquals(Arrays.asList(edited.getId(), first.getId()), ids);
        assertNull(helper.fetchNotesById(empty.getId()));
    }

    @Test
    public void passwordsListNewestModifiedFirst() {
        Password bank = new Password("Bank", "acc", "me", "pw", "bank.example", "", 0);
        // The fixed times 1000 and 2000 ms make Mail the newer entry, so it is listed first.
        bank.setModifiedAt(new Date(1000));
        Password mail = new Password("Mail", "acc", "me", "pw", "mail.example", "", 1);
        mail.setModifiedAt(new Date(2000));
        helper.insertPassword(bank);
        helper.insertPassword(mail);
        assertEquals(Arrays.asList("Mail", "Bank"), passwordTitles());

        // Moving Bank to 3000 ms and saving it re-sorts it ahead of Mail.
        bank.setModifiedAt(new Date(3000));
        helper.updatePassword(bank);
        assertEquals(Arrays.asList("Bank", "Mail"), passwordTitles());
    }

    /**
     * Reduces albums to their ids in list order, so that orders can be compared with assertEquals.
     */
    private static List<String> albumIds(List<Album> albums) {
        List<String> ids = new ArrayList<>();
        for (Album album : albums) {
            ids.add(album.getId());
        }
        return ids;
    }

    private List<String> passwordTitles() {
        List<String> titles = new ArrayList<>();
        for (Password password : helper.fetchPasswords()) {
            titles.add(password.getTitle());
        }
        return titles;
    }
}
