/*
 * Reads and writes media in the app's private files directory. saveFile and updateData write byte
 * arrays through Context.openFileOutput. getOutputMediaFile only picks a fresh random name in that
 * directory. The two copy methods stream from a file or a content Uri into a destination File.
 * saveFile and updateData print failures and report them through their return value, while the
 * copy methods let IOException reach the caller.
 */
package solmenia.app.photovault.utils;

import android.content.Context;
import android.net.Uri;

import solmenia.app.photovault.application.PhotoVaultApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class StorageUtils {

    public static String saveFile(Context context, byte[] data, String extension) {
        // A random UUID name keeps each save from overwriting an earlier file.
        String fileName = String.format("%s.%s", UUID.randomUUID().toString(), extension);

        try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved, so there is no path to hand back.
            return null;
        }

        // The path is built from getFilesDir, the same directory openFileOutput wrote into, so it
        // can later be passed to deleteFile or new File.
        return context.getFilesDir() + File.separator + fileName;
    }

    public static File getOutputMediaFile(Context context, String extension) {
        String fileName = String.format("%s.%s", UUID.randomUUID().toString(), extension);
        // No file is created here; the caller only gets a path with a unique name to write into.
        return new File(context.getFilesDir() + File.separator + fileName);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // A path that does not exist is skipped, and the method returns nothing in either case.
        if (file.exists()) {
            file.delete();
        }

    }

    public static void copy(File source, File destination) throws IOException {
        try (InputStream inputStream = new FileInputStream(source);
             OutputStream outputStream = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];

            while(true) {
                int read = inputStream.read(buffer);
                // read returns -1 once the source is exhausted, which ends the loop. The 1 KB
                // buffer keeps memory use flat for any file size.
                if (read <= 0) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }
        }
    }

    public static void copy(Uri source, File destination) throws IOException {
        // The Uri is resolved through the application-wide ContentResolver, so no Context
        // parameter is needed. FileOutputStream truncates the destination rather than appending to
        // it.
        try (InputStream inputStream = PhotoVaultApplication.getInstance().getContentResolver().openInputStream(source);
             OutputStream outputStream = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];

            while(true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * Only the file's name is used. The data is written into the app's files directory, whatever
     * directory the File points to, and replaces its whole contents. False when the write failed.
     */
    public static boolean updateData(Context context, File file, byte[] data) {
        try (FileOutputStream outputStream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE)) {
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
