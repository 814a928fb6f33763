package solmenia.app.photovault.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a vault file into the device's shared MediaStore: photos under Pictures, videos under
 * Movies. The vault file itself is left in place.
 */
public class GalleryPhotoUtils {
    public GalleryPhotoUtils() {
    }

    public static Uri insertImage(ContentResolver contentResolver, File file) {
        return insert(contentResolver, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    public static Uri insertVideo(ContentResolver contentResolver, File file) {
        return insert(contentResolver, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    /**
     * Returns the new item's Uri, or null when the insert or the copy failed. From Q on the item
     * stays pending, hidden from other apps, until its bytes are written; below Q it is given a
     * path in the public directory, which needs WRITE_EXTERNAL_STORAGE.
     */
    private static Uri insert(ContentResolver contentResolver, File file, Uri collection, String mimeType, String directory) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            File publicDirectory = Environment.getExternalStoragePublicDirectory(directory);
            publicDirectory.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(publicDirectory, file.getName()).getPath());
        }

        try {
            Uri uri = contentResolver.insert(collection, values);
            try (InputStream inputStream = new FileInputStream(file);
                 OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                contentResolver.update(uri, values, null, null);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
