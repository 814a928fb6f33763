/*
 * Prepares photos for display. It decodes byte arrays at a reduced sample size, scales bitmaps to
 * a maximum side, and rotates or mirrors them to match the EXIF orientation stored with an image
 * file. decodeSampledBitmapBytes reads the image bounds first, and calculateInSampleSize picks a
 * power-of-two step before the real decode. modifyOrientation reads the orientation tag and hands
 * off to rotate or flip, and each of those builds a transformed copy through a Matrix. All methods
 * are static and keep no state.
 */
package solmenia.app.photovault.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {

    // Scales the bitmap so that its longer side equals maxSize, keeping the aspect ratio.
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The float cast avoids integer division. A 4000x3000 bitmap gives ratio 1.333, so maxSize
        // 1000 yields 1000x750, while 3000x4000 gives 0.75 and yields 750x1000.
        float ratio = (float)width / height;
        int newWidth;
        int newHeight = maxSize;
        if (ratio > 1.0F) {
            newWidth = maxSize;
            newHeight = (int)(maxSize / ratio);
        } else {
            newWidth = (int)(maxSize * ratio);
        }

        // Passing true filters while scaling, which smooths the result; the input bitmap is not
        // changed.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        // When the EXIF tag is missing, it reads as ORIENTATION_NORMAL. Any value not handled
        // below returns the same bitmap object that was passed in, not a copy.
        switch((new ExifInterface(imagePath)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flip(bitmap, true, false);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bitmap, 180.0F);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flip(bitmap, false, true);
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            default:
                return bitmap;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bitmap, 90.0F);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bitmap, 270.0F);
        }
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The new bitmap is sized to the rotated bounds, so a 90 or 270 degree turn swaps width
        // and height: 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // Each axis scale is -1 to mirror that axis and 1 to keep it, so passing false for both
        // yields an unflipped copy.
        float scaleY = -1.0F;
        float scaleX;
        if (horizontal) {
            scaleX = -1.0F;
        } else {
            scaleX = 1.0F;
        }

        if (!vertical) {
            scaleY = 1.0F;
        }

        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // When the image already fits within both requested sides, the sample size stays 1 and the
        // decode is full size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Largest power of two that keeps both dimensions above the requested size.
            for(; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize *= 2) {
            }
        }

        // Example: 4000x3000 with 1000x1000 requested halves to 2000x1500. Both exceed 1000, so
        // the size grows to 2. Then 1000 is not above 1000, so the result is 2 and the decode is
        // 2000x1500.
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapBytes(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode the first decode allocates no pixels and only fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared before the second pass, or that decode would again return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
