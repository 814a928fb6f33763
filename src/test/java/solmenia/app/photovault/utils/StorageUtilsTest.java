/*
 * Checks that a failed write leaves nothing behind. A Context is made whose file output streams
 * throw on every write(byte[]), as when storage is full, and it is passed to
 * RealmHelper.createMedia and StorageUtils.updateData. The test expects no media in album 10001
 * and a false result.
 */
package solmenia.app.photovault.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import solmenia.app.photovault.helper.RealmHelper;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void aWriteThatFailsSavesNoMediaAndIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's files as they are when the storage is full: every write fails.
        Context full = new ContextWrapper(app) {
            @Override
            public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
                // The stream still opens a real file in the files directory; only the
                // write(byte[]) overload is made to fail.
                return new FileOutputStream(new File(getFilesDir(), name)) {
                    @Override
                    public void write(byte[] bytes) throws IOException {
                        throw new IOException("No space left on device");
                    }
                };
            }
        };

        // A failed write must give null and add no media record to album 10001.
        assertNull(RealmHelper.getInstance().createMedia(full, "10001", new byte[]{1, 2, 3}));
        assertTrue(RealmHelper.getInstance().fetchMedias("10001").isEmpty());
        assertFalse(StorageUtils.updateData(full, new File(app.getFilesDir(), "photo.jpg"), new byte[]{1}));
    }
}
