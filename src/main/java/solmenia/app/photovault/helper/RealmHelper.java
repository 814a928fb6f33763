/*
 * Wraps the Realm reads and writes for albums, media, notes and passwords behind one shared
 * instance. Apart from deleteMediaOnDisk, which works on a Realm it is given, each method opens
 * the default Realm, runs its query or transaction and closes it again. Reads hand back copies
 * made by copyFromRealm, so callers can keep them after the Realm is closed. Updates look up the
 * stored row by the id of the passed object and change it inside a transaction, doing nothing when
 * no row matches. Albums are removed in two steps: deleteAlbum only flags them, and
 * checkDeleteOnDiskIfNeed later erases their files and rows.
 */
package solmenia.app.photovault.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.otaliastudios.cameraview.CameraUtils;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.observable.AlbumRepository;
import solmenia.app.photovault.utils.BitmapUtils;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.StorageUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class RealmHelper {
    public static RealmHelper instance;

    public synchronized static RealmHelper getInstance() {
        if (instance == null) {
            instance = new RealmHelper();
        }
        return instance;
    }

    /**
     * Creates the two built-in albums with the fixed ids 10001 and 20002, which the fetch methods
     * move to the top. Each is created only while its preference flag is unset, and both flags are
     * set afterwards, so later calls create nothing.
     */
    public void createDefaultAlbumIfNeed(){
        if (!PreferencesHelper.getInstance().isCreatedDefaultAlbum()) {
            createAlbum("Quick Camera", "10001");
        }
        if (!PreferencesHelper.getInstance().isCreatedDownloadAlbum()) {
            createAlbum("Downloads", "20002");
        }

        PreferencesHelper.getInstance().setCreatedDefaultAlbum();
        PreferencesHelper.getInstance().setCreatedDownloadAlbum();
    }

    // ***************
    // Album
    // ***************

    public Album fetchAlbum(String id){
        // Matches by id regardless of the isDeleted flag, so a flagged album is still returned;
        // the result is null when no row has the id.
        Realm realm = Realm.getDefaultInstance();

        Album album = realm.where(Album.class)
                .equalTo("id", id)
                .findFirst();
        Album result = album != null ? realm.copyFromRealm(album) : null;
        realm.close();
        return result;
    }

    /**
     * Lists albums not flagged deleted, newest first, then moves 10001 to the front and 20002 to
     * second place, the latter only when it holds media. For example, [B, 10001, 20002 with 3
     * media, A] becomes [10001, B, 20002, A], then [10001, B, A], and finally [10001, 20002, B,
     * A]. With one album or none, the list is returned as queried and no media check runs.
     */
    public ArrayList<Album> fetchAlbums(){
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Album> results = realm.where(Album.class)
                .equalTo("isDeleted", false)
                .sort("createdAt", Sort.DESCENDING)
                .findAll();
        // The Realm stays open after the copy because the media count of the download album is
        // still queried from it below.
        ArrayList<Album> albums = (ArrayList<Album>) realm.copyFromRealm(results);

        if (albums.size() > 1) {
            Album originAlbum = null;
            Album downloadAlbum = null;
            for (Album item: albums) {
                if (item.getId().equals("10001")) {
                    originAlbum = item;
                } else if (item.getId().equals("20002")) {
                    downloadAlbum = item;
                }
            }

            if (originAlbum != null) {
                albums.remove(originAlbum);
                albums.add(0, originAlbum);
            }
            if (downloadAlbum != null) {
                albums.remove(downloadAlbum);

                // the download album is only listed when it holds media
                long medias = realm.where(Media.class)
                        .equalTo("albumId", downloadAlbum.getId())
                        .findAll().size();
                if (medias > 0) {
                    // After the removals, only the front album may be left; appending then also
                    // puts the download album second.
                    if (albums.size() > 1) {
                        albums.add(1, downloadAlbum);
                    } else {
                        albums.add(downloadAlbum);
                    }
                }
            }
        }
        realm.close();
        return albums;
    }

    /**
     * Applies the same ordering as fetchAlbums, with the album of the given id left out. Here
     * reordering runs for any non-empty list, so a lone 20002 album with no media is dropped and
     * the list comes back empty.
     */
    public ArrayList<Album> fetchAlbumsWithoutId(String id){
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Album> results = realm.where(Album.class)
                .beginGroup()
                .equalTo("isDeleted", false)
                .and()
                .notEqualTo("id", id)
                .endGroup()
                .sort("createdAt", Sort.DESCENDING)
                .findAll();
        ArrayList<Album> albums = (ArrayList<Album>) realm.copyFromRealm(results);

        if (albums.size() > 0) {
            Album originAlbum = null;
            Album downloadAlbum = null;
            for (Album item: albums) {
                if (item.getId().equals("10001")) {
                    originAlbum = item;
                } else if (item.getId().equals("20002")) {
                    downloadAlbum = item;
                }
            }

            if (originAlbum != null) {
                albums.remove(originAlbum);
                albums.add(0, originAlbum);
            }
            if (downloadAlbum != null) {
                albums.remove(downloadAlbum);

                long medias = realm.where(Media.class)
                        .equalTo("albumId", downloadAlbum.getId())
                        .findAll().size();
                if (medias > 0) {
                    if (albums.size() > 1) {
                        albums.add(1, downloadAlbum);
                    } else {
                        albums.add(downloadAlbum);
                    }
                }
            }
        }
        realm.close();
        return albums;
    }

    /**
     * A null id keeps whatever id the new Album already holds. Each new album starts with the
     * bytes of the placeholder drawable as its thumbnail, which updateAlbumThumbnail later
     * replaces. The returned object is the one passed to copyToRealm, not the stored row.
     */
    public Album createAlbum(String title, String id){
        Realm realm = Realm.getDefaultInstance();

        Album album = new Album();

        if (id != null) {
            album.setId(id);
        }
        album.setName(title);

        Drawable drawable =  PhotoVaultApplication.getInstance().getResources().getDrawable(R.drawable.image_placeholder);
        byte[] thumbnail = ImageUtils.convertDrawableToBytes(drawable);
        album.setThumbnailBytes(thumbnail);

        realm.beginTransaction();
        realm.copyToRealm(album);
        realm.commitTransaction();

        realm.close();

        return album;
    }

    /**
     * Only flags the album as deleted; its media rows and files stay until checkDeleteOnDiskIfNeed
     * runs. An id with no stored row is ignored.
     */
    public void deleteAlbum(Album album) {
        Realm realm = Realm.getDefaultInstance();

        Album result = realm.where(Album.class)
                .equalTo("id", album.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.setDeleted(true);
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * Clears the deleted flag on the stored row and returns a fresh copy of it. When no row
     * matches, only the flag of the passed object is cleared and that object is returned.
     */
    public Album restoreAlbum(Album album) {
        Realm realm = Realm.getDefaultInstance();

        Album item = realm.where(Album.class)
                .equalTo("id", album.getId())
                .findFirst();

        if (item != null) {
            realm.beginTransaction();
            item.setDeleted(false);
            realm.commitTransaction();

            album = realm.copyFromRealm(item);
        } else {
            album.setDeleted(false);
        }

        realm.close();
        return album;
    }

    /**
     * Sets the album thumbnail from its newest media by createdAt: the stored thumbnail of that
     * media when it has one, otherwise, for a photo, one rebuilt from its file. The result goes to
     * AlbumRepository so that listeners can refresh. Nothing happens when the album id has no row.
     */
    public void updateAlbumThumbnail(String albumId) {
        Realm realm = Realm.getDefaultInstance();

        Album result = realm.where(Album.class)
                .equalTo("id", albumId)
                .findFirst();

        Media lastMedia = realm.where(Media.class)
                .equalTo("albumId", albumId)
                .sort("createdAt", Sort.DESCENDING)
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            // Starts from the placeholder, so an album whose media have all been moved or deleted
            // goes back to it.
            Drawable drawable =  PhotoVaultApplication.getInstance().getResources().getDrawable(R.drawable.image_placeholder);
            byte[] bytes = ImageUtils.convertDrawableToBytes(drawable);
            if( lastMedia != null)
            {
                // A photo without a stored thumbnail is rebuilt from its file, with orientation
                // applied and 300 passed to getResizedBitmap. On failure the album keeps the
                // placeholder.
                if (lastMedia.getThumbnailBytes() == null && !lastMedia.isVideo()) {
                    try {
                        String filePath = lastMedia.getPathFile();
                        Uri imageUri = Uri.fromFile(new File(filePath));
                        Bitmap bitmap = BitmapUtils.getResizedBitmap(BitmapUtils.modifyOrientation(MediaStore.Images.Media.getBitmap(PhotoVaultApplication.getInstance().getContentResolver(), imageUri), lastMedia.getPathFile()), 300);
                        bytes = ImageUtils.imageBytes(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bytes = lastMedia.getThumbnailBytes();
                }
            }
            result.setThumbnailBytes(bytes);
            realm.commitTransaction();
            // A copy is passed on because the managed row can no longer be read once the Realm is
            // closed below.
            Album output = realm.copyFromRealm(result);
            AlbumRepository.getInstance().updatedThumbnailAlbum(output);
        }

        realm.close();
    }

    public void updateAlbumName(String albumId, String name) {
        Realm realm = Realm.getDefaultInstance();

        Album result = realm.where(Album.class)
                .equalTo("id", albumId)
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.setName(name);
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * Completes deletions begun by deleteAlbum. For each flagged album, its media files and rows
     * are removed and then the album row itself, all in one transaction; the file deletions are
     * not part of that transaction.
     */
    public void checkDeleteOnDiskIfNeed() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Album> results = realm.where(Album.class)
                .equalTo("isDeleted", true)
                .findAll();

        realm.beginTransaction();
        for (Album album: results) {
            deleteMediaOnDisk(realm, album.getId());
            album.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Needs a write transaction already open on the given Realm, since it deletes rows; it neither
     * begins, commits nor closes one. Each file is deleted from storage before its row.
     */
    public final void deleteMediaOnDisk(Realm realm, String albumId) {
        RealmResults<Media> results = realm.where(Media.class)
                .equalTo("albumId", albumId)
                .findAll();

        for (Media media: results) {
            StorageUtils.deleteFile(media.getPathFile());
            media.deleteFromRealm();
        }
    }

    // ***************
    // Media
    // ***************

    public ArrayList<Media> fetchMedias(String albumId){
        // Oldest first, so media that are newly added or moved appear at the end. Any Realm error
        // is printed and yields an empty list, and try-with-resources closes the Realm on both
        // paths.
        ArrayList<Media> medias = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Media> results = realm.where(Media.class)
                    .equalTo("albumId", albumId)
                    .sort("createdAt", Sort.ASCENDING)
                    .findAll();

            if (results != null) {
                medias = (ArrayList<Media>) realm.copyFromRealm(results);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return medias;
    }

    /**
     * Encodes the full bitmap and saves it as an image file. A copy scaled by getResizedBitmap
     * with 300 is stored as the thumbnail, and the row points at the saved file.
     */
    public Media createMedia(Context context, String albumId, Bitmap image) {
        Realm realm = Realm.getDefaultInstance();
        Media media = new Media();
        media.setAlbumId(albumId);
        String path = StorageUtils.saveFile(context, ImageUtils.imageBytes(image), FileExtension.image.getValue());
        // No media is made for a photo that could not be saved.
        if (path == null) {
            realm.close();
            return null;
        }
        media.setPathFile(path);
        media.setThumbnailBytes(ImageUtils.imageBytes(BitmapUtils.getResizedBitmap(image, 300)));
        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();
        realm.close();

        return media;
    }

    /**
     * Writes the already encoded bytes unchanged to a file, then decodes them again with 300 as
     * both limits for the thumbnail. If that decode yields null, the media is still stored without
     * a thumbnail, and updateAlbumThumbnail can rebuild one from the file.
     */
    public Media createMedia(Context context, String albumId, byte[] bytes) {
        Realm realm = Realm.getDefaultInstance();

        Media media = new Media();
        media.setAlbumId(albumId);

        String path = StorageUtils.saveFile(context, bytes, FileExtension.image.getValue());
        // No media is made for a photo that could not be saved.
        if (path == null) {
            realm.close();
            return null;
        }
        media.setPathFile(path);

        Bitmap smallBitmap = CameraUtils.decodeBitmap(bytes, 300, 300);
        if (smallBitmap != null) {
            media.setThumbnailBytes(ImageUtils.imageBytes(smallBitmap));
        }

        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();

        realm.close();

        return media;
    }

    /**
     * Registers a file already on disk without copying it. A given thumbnail is stored as is.
     * Without one, a video gets a frame made by ThumbnailUtils, and a photo gets none, which
     * updateAlbumThumbnail later covers by decoding the file.
     */
    public Media createMedia(String albumId, String pathFile, byte[] thumbnail, boolean isVideo) {
        Realm realm = Realm.getDefaultInstance();

        Media media = new Media();
        media.setAlbumId(albumId);

        media.setPathFile(pathFile);
        media.setVideo(isVideo);

        if (thumbnail != null) {
            media.setThumbnailBytes(thumbnail);
        } else if (isVideo) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathFile, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                media.setThumbnailBytes(ImageUtils.imageBytes(bitmap));
            }
        }

        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();

        realm.close();

        return media;
    }

    /**
     * Builds the thumbnail from the file itself: a system video frame for a video, or for a photo
     * the decoded image center-cropped to 300 by 300 by extractThumbnail. If decoding yields null,
     * the media is stored without a thumbnail.
     */
    public Media createMedia(String albumId, String pathFile, Uri thumbUri, boolean isVideo) {
        Realm realm = Realm.getDefaultInstance();

        Media media = new Media();
        media.setAlbumId(albumId);

        media.setPathFile(pathFile);
        media.setVideo(isVideo);

        Bitmap thumbnailBitmap;
        if (isVideo) {
            thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(pathFile, MediaStore.Video.Thumbnails.MINI_KIND);
        } else {
            thumbnailBitmap = BitmapFactory.decodeFile(pathFile);
            thumbnailBitmap = ThumbnailUtils.extractThumbnail(thumbnailBitmap, 300, 300);
        }
        if (thumbnailBitmap != null) {
            media.setThumbnailBytes(ImageUtils.imageBytes(thumbnailBitmap));
        }

        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();

        realm.close();

        return media;
    }

    /**
     * Removes only the row; the file at its path stays on disk, whereas deleteMediaOnDisk removes
     * both.
     */
    public void deleteMedia(Media media) {
        Realm realm = Realm.getDefaultInstance();

        Media result = realm.where(Media.class)
                .equalTo("id", media.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.deleteFromRealm();
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * Moves the media to another album and sets createdAt to now. It then sorts last in
     * fetchMedias, and updateAlbumThumbnail picks it as the newest media of the new album.
     */
    public void updateMediaAlbumOwner(Media media, String newAlbumId) {
        Realm realm = Realm.getDefaultInstance();

        Media result = realm.where(Media.class)
                .equalTo("id", media.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.setAlbumId(newAlbumId);
            result.setCreatedAt(new Date());
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * Decodes the new file into a 300 by 300 thumbnail and sets it on the passed object as well as
     * on the stored row, so the caller's copy matches even when no row has that id.
     */
    public void updateMediaFileData(Media media, String filePath) {
        Realm realm = Realm.getDefaultInstance();

        Media result = realm.where(Media.class)
                .equalTo("id", media.getId())
                .findFirst();

        Bitmap thumbnailBitmap = BitmapFactory.decodeFile(filePath);
        thumbnailBitmap = ThumbnailUtils.extractThumbnail(thumbnailBitmap, 300, 300);
        byte[] thumbBytes = ImageUtils.imageBytes(thumbnailBitmap);
        media.setThumbnailBytes(thumbBytes);

        if (result != null) {
            realm.beginTransaction();
            result.setPathFile(filePath);
            result.setThumbnailBytes(thumbBytes);
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * Copies only the thumbnail bytes from the passed object to the stored row with the same id.
     */
    public void updateMediaThumbnailBytes(Media media) {
        Realm realm = Realm.getDefaultInstance();

        Media result = realm.where(Media.class)
                .equalTo("id", media.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.setThumbnailBytes(media.getThumbnailBytes());
            realm.commitTransaction();
        }

        realm.close();
    }

    // ***************
    // Notes
    // ***************

    public ArrayList<Notes> fetchAllNotes() {
        // Sorted by modifiedAt, newest first. Because listing can delete rows, it always runs
        // inside a write transaction, even when no note is empty.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Notes> results = realm.where(Notes.class)
                .sort("modifiedAt", Sort.DESCENDING)
                .findAll();

        ArrayList<Notes> notes = new ArrayList<>();
        realm.beginTransaction();
        // empty notes are removed while listing
        for (Notes item : results) {
            if (item.getContent().length() == 0) {
                item.deleteFromRealm();
            } else {
                notes.add(realm.copyFromRealm(item));
            }
        }
        realm.commitTransaction();
        realm.close();

        return notes;
    }

    public Notes fetchNotesById(String notesId) {
        Realm realm = Realm.getDefaultInstance();
        Notes result = realm.where(Notes.class)
                .equalTo("id", notesId)
                .findFirst();

        Notes notes = null;
        if (result != null) {
            notes = realm.copyFromRealm(result);
        }
        realm.close();

        return notes;
    }

    /**
     * Returns the object handed to copyToRealm, not the stored row; later changes reach storage
     * only through updateNotes, which matches it by id.
     */
    public Notes createNotes(String content) {
        Realm realm = Realm.getDefaultInstance();

        Notes notes = new Notes();
        notes.setContent(content);
        realm.beginTransaction();
        realm.copyToRealm(notes);
        realm.commitTransaction();
        realm.close();

        return notes;
    }

    /**
     * Copies content and modifiedAt from the passed object. The caller sets modifiedAt, which
     * fetchAllNotes sorts by.
     */
    public void updateNotes(Notes notes) {
        Realm realm = Realm.getDefaultInstance();

        Notes result = realm.where(Notes.class)
                .equalTo("id", notes.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.setContent(notes.getContent());
            result.setModifiedAt(notes.getModifiedAt());
            realm.commitTransaction();
        }

        realm.close();
    }

    public void deleteNotes(Notes notes) {
        Realm realm = Realm.getDefaultInstance();

        Notes result = realm.where(Notes.class)
                .equalTo("id", notes.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.deleteFromRealm();
            realm.commitTransaction();
        }

        realm.close();
    }

    // ***************
    // Password
    // ***************

    public ArrayList<Password> fetchPasswords() {
        // Newest modification first; each row is copied out one at a time into the returned list.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Password> results = realm.where(Password.class)
                .sort("modifiedAt", Sort.DESCENDING)
                .findAll();

        ArrayList<Password> passwords = new ArrayList<>();
        if (results != null) {
            for (Password item : results) {
                passwords.add(realm.copyFromRealm(item));
            }
        }
        realm.close();

        return passwords;
    }

    public Password fetchPasswordById(String passId) {
        Realm realm = Realm.getDefaultInstance();
        Password result = realm.where(Password.class)
                .equalTo("id", passId)
                .findFirst();

        Password password = null;
        if (result != null) {
            password = realm.copyFromRealm(result);
        }
        realm.close();

        return password;
    }

    /**
     * Stores the passed object as a new row without looking up an existing id first, unlike the
     * update and delete methods.
     */
    public void insertPassword(Password password) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(password);
        realm.commitTransaction();

        realm.close();
    }

    /**
     * Overwrites each editable field shown, including modifiedAt, with the value from the passed
     * object; fetchPasswords then sorts by the new modifiedAt.
     */
    public void updatePassword(Password update) {
        Realm realm = Realm.getDefaultInstance();

        Password result = realm.where(Password.class)
                .equalTo("id", update.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.setTitle(update.getTitle());
            result.setAccount(update.getAccount());
            result.setUsername(update.getUsername());
            result.setPassword(update.getPassword());
            result.setWebsite(update.getWebsite());
            result.setNotes(update.getNotes());
            result.setModifiedAt(update.getModifiedAt());
            realm.commitTransaction();
        }

        realm.close();
    }

    public void deletePassword(Password password) {
        Realm realm = Realm.getDefaultInstance();

        Password result = realm.where(Password.class)
                .equalTo("id", password.getId())
                .findFirst();

        if (result != null) {
            realm.beginTransaction();
            result.deleteFromRealm();
            realm.commitTransaction();
        }

        realm.close();
    }
}
