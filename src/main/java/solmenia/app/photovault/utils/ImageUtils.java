package solmenia.app.photovault.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import solmenia.app.photovault.application.PhotoVaultApplication;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;

public class ImageUtils {
    public ImageUtils() {
    }

    /**
     * Encodes the bitmap as JPEG, the format of the files saved with FileExtension.image.
     */
    public static byte[] imageBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * A bitmap drawable gives its own bitmap; any other drawable is drawn at its intrinsic size.
     */
    public static byte[] convertDrawableToBytes(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return imageBytes(bitmap);
    }

    /**
     * The file path MediaStore keeps for a content Uri. A Uri no provider answers for (a file Uri)
     * gives its own path.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * Decided by the MIME type the file name's extension maps to.
     */
    public static boolean isImage(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Decided by the MIME type the Uri's provider reports, or, when none does, by the extension
     * of its last path segment.
     */
    public static boolean isImage(Uri uri) {
        String mimeType = PhotoVaultApplication.getInstance().getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        }
        return mimeType != null && mimeType.startsWith("image");
    }
}
