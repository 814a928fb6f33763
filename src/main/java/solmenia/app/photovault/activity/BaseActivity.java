/*
 * Shared base screen for the vault's activities: it owns the activity-result launchers for
 * permissions, the camera screen, the in-app gallery and the system photo picker, plus helpers for
 * sharing, the clipboard, banner ads and export to the device gallery. Subclasses start a flow
 * through checkCameraPermissionBefore or checkGalleryPermissionBefore. A permission launcher then
 * either continues to startCameraActivity or startGalleryPicker, or falls through to
 * checkShouldShowRequestRationale. Results come back through handleCameraActivityResult and the
 * two handleGalleryPickerResult overloads, which are empty here and meant to be overridden.
 */
package solmenia.app.photovault.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdSize;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.otaliastudios.cameraview.CameraUtils;

import solmenia.app.photovault.R;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.BitmapUtils;
import solmenia.app.photovault.utils.GalleryPhotoUtils;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.Logger;
import solmenia.app.photovault.utils.PermissionUtils;
import solmenia.app.photovault.utils.StorageUtils;
import solmenia.module.multiplemedia.Gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * A subclass must assign this container (CameraActivity does so in onCreate) to get banner
     * ads; while it is null, checkToShowBanner and removeAds do nothing.
     */
    public LinearLayout adsLayout;
    /**
     * Export progress dialog; it stays null until saveIntoGallery builds one, and it is dismissed
     * on the UI thread when that export ends.
     */
    public KProgressHUD kProgressHUD = null;

    /**
     * Paired by index with arrayListBytes: updateRotateImages rewrites the file of entry i from
     * the bytes at index i, so both lists must be filled in the same order and arrayListBytes must
     * be at least as long.
     */
    public ArrayList<Media> mediaImporteds = new ArrayList<>();
    /**
     * Holds media across the write-permission prompt: isWriteExternalPermissionGranted stores the
     * list here, and writeStoragePermissionLauncher clears it after the export or on denial.
     */
    public ArrayList<Media> mediaToExport = new ArrayList<>();
    public ArrayList<byte[]> arrayListBytes = new ArrayList<>();

    // region - Activity Results
    public final ActivityResultLauncher<String[]> readStoragePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // On API 33 and up, reading gallery media needs both READ_MEDIA_IMAGES and
                // READ_MEDIA_VIDEO, while older releases use READ_EXTERNAL_STORAGE. The granted
                // state is read again instead of using the result map, so a permission granted
                // earlier also counts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionUtils.hasPermissions(this, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)) {
                        startGalleryPicker();
                    } else {
                        checkShouldShowRequestRationale(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
                    }
                } else {
                    if (PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        startGalleryPicker();
                    } else {
                        checkShouldShowRequestRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
            });

    /**
     * This runs only after isWriteExternalPermissionGranted asked for write access on releases
     * before Android 10; on grant it finishes the export that call postponed.
     */
    public final ActivityResultLauncher<String> writeStoragePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    // mediaToExport is cleared only in the success callback, after the loop in
                    // saveIntoGallery has read it, and an interstitial follows the export.
                    saveIntoGallery(mediaToExport, () -> {
                        mediaToExport.clear();
                        AdsManager.getInstance().showInterstitial(this,false, null);
                    });
                } else {
                    mediaToExport.clear();
                    checkShouldShowRequestRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });

    /**
     * Camera and microphone are both required, because the camera screen can record video as well
     * as take photos.
     */
    public final ActivityResultLauncher<String[]> cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    startCameraActivity();
                } else {
                    checkShouldShowRequestRationale(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                }
            });

    /**
     * A cancelled camera screen does nothing here; only RESULT_OK reaches
     * handleCameraActivityResult. CameraActivity returns an empty Intent, so the captured data
     * travels through ResultHolder, not the Intent.
     */
    public final ActivityResultLauncher<Intent> cameraActivityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    handleCameraActivityResult();
                }
            });

    /**
     * Result of the in-app Gallery screen, which is used before Android 12. The chosen file paths
     * come back as a string list under the "result" extra, and that list may be null if the extra
     * is missing.
     */
    public final ActivityResultLauncher<Intent> galleryActivityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        ArrayList<String> pathList = data.getStringArrayListExtra("result");
                        handleGalleryPickerResult(pathList);
                    }
                }
            });

    /**
     * System photo picker used on Android 12 and up, capped at 20 items per pick; an empty list
     * means the user closed it without choosing anything.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> pickMultipleMedia =
            registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(20), uriList -> {
                if (!uriList.isEmpty()) {
                    Logger.d("PhotoPicker", "Number of items selected: " + uriList.size());
                    handleGalleryPickerResult(uriList);
                } else {
                    Logger.d("PhotoPicker", "No media selected");
                }
            });
    // endregion

    public void handleCameraActivityResult() {

    }

    /**
     * Hooks for subclasses that do nothing here, so a screen that does not override them ignores
     * picked media. This path-based overload receives the in-app Gallery result, which may be
     * null.
     */
    public void handleGalleryPickerResult(ArrayList<String> pathList) {

    }

    /**
     * This URI-based overload receives photo-picker results and is called only with a non-empty
     * list.
     */
    public void handleGalleryPickerResult(List<Uri> uriList) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set for every subclass before its content view. It blocks screenshots and
        // screen recording, and blanks the window in the recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void openUpgradeActivity() {
        // A ConfigAppManager flag picks which upgrade screen opens; the slide_up/stay pair
        // animates the new screen up over this one.
        Intent intent = ConfigAppManager.getInstance().isUseNewIAPDesign() ? new Intent(BaseActivity.this, UpgradePremiumOptionsActivity.class) : new Intent(BaseActivity.this, UpgradePremiumActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    public void shareMedias(ArrayList<Media> mediaList) {
        if (mediaList.size() == 1) {
            shareMedia(mediaList.get(0));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
            ArrayList<Uri> uriArrayList = new ArrayList<>();
            for (Media media : mediaList) {
                File file = new File(media.getPathFile());
                try {
                    // The authority string must match a FileProvider declared in the manifest. If
                    // the provider cannot map a file, getUriForFile throws, and that item is
                    // skipped while the rest are still shared.
                    Uri uri = FileProvider.getUriForFile(this, "solmenia.app.photovault.provider",
                            file);
                    if (uri != null) {
                        uriArrayList.add(uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
            startActivity(Intent.createChooser(shareIntent, "Share File"));
        }
    }

    /**
     * Shares one file through a content URI; if the provider cannot map the file, the exception is
     * printed and no chooser opens.
     */
    public void shareMedia(Media mediaViewItem) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(mediaViewItem.getPathFile());
        String type = mediaViewItem.isVideo() ? "video/*" : "image/*";
        try {
            Uri uri = FileProvider.getUriForFile(this, "solmenia.app.photovault.provider",
                    file);
            if (uri != null) {
                shareIntent.setDataAndType(uri, type);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share File"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a plain background thread so decoding and re-encoding every photo stays off the UI
     * thread. It returns at once, and no callback reports when the files have been rewritten.
     */
    public void updateRotateImages() {
        new Thread(() -> {
            for (int index = 0; index < mediaImporteds.size(); index++) {
                Media media = this.mediaImporteds.get(index);
                byte[] bytes = arrayListBytes.get(index);
                updateRotateImage(media, bytes);
            }
        }).start();
    }

    /**
     * CameraUtils.decodeBitmap reads the EXIF orientation and returns an upright bitmap, so
     * re-encoding it and overwriting the media file with StorageUtils.updateData stores the
     * rotation in the pixels themselves. When that decode returns null, a sampled decode bounded
     * to 5000 by 5000 is tried instead.
     */
    public final void updateRotateImage(Media media, byte[] bytes) {
        Bitmap bitmap = CameraUtils.decodeBitmap(bytes);
        if (bitmap == null)
            bitmap = BitmapUtils.decodeSampledBitmapBytes(bytes, 5000, 5000);
        File file = new File(media.getPathFile());
        byte[] imageBytes = ImageUtils.imageBytes(bitmap);
        StorageUtils.updateData(getApplicationContext(), file, imageBytes);
    }

    /**
     * A banner is shown only to users without premium, and only on screens that supplied
     * adsLayout.
     */
    public void checkToShowBanner() {
        // Check Show banner
        if (!IAPHelper.getInstance().hasUpgradedPremium()) {
            if (adsLayout != null) {
                tryShowAdmobBanner();
            }
        }
    }

    /**
     * AdsManager hands out one banner view that may already sit in another screen's layout. A view
     * can have only one parent, so addView would throw if the view were not detached first. A null
     * view means no banner is loaded, and the layout is left as it is.
     */
    public final void tryShowAdmobBanner() {
        View adView = AdsManager.getInstance().getBannerAd(getAdSize());
        if (adView == null) {
            return;
        }
        // Remove ad from parent if already exist
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adsLayout.removeAllViews();
        adsLayout.addView(adView);
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Adaptive banners are sized in density-independent pixels. For example, 1080 px wide at
     * density 2.625 gives 1080 / 2.625 = 411.4, which is truncated to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    public void removeAds() {
        if (adsLayout != null) adsLayout.removeAllViews();
    }

    public void shareText(String message) {
        // Use the Android Sharesheet to share the message.
        Intent sendIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, message);

        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    public void copyText(String text) {
        // Create a ClipboardManager instance
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Create a ClipData instance
        ClipData clip = ClipData.newPlainText("Copied Text", text);

        // Set the clip to the clipboard
        clipboard.setPrimaryClip(clip);

        // Show a toast message saying that the text has been copied
        Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Camera and microphone are requested together only when at least one is missing; the answer
     * arrives in cameraPermissionLauncher.
     */
    public void checkCameraPermissionBefore() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            startCameraActivity();
        } else {
            cameraPermissionLauncher.launch(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        }
    }

    public void checkGalleryPermissionBefore() {
        // From Android 12 on, the gallery path uses the system photo picker, which needs no
        // storage permission, so the picker opens directly. Older releases need
        // READ_EXTERNAL_STORAGE first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startGalleryPicker();
        } else {
            if (PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                startGalleryPicker();
            } else {
                readStoragePermissionLauncher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        }
    }

    /**
     * Returns true when the caller may export right away. Below Android 10 without write
     * permission, it stores mediaList, starts the request and returns false. The export then runs
     * from writeStoragePermissionLauncher if permission is granted, so the caller must not save on
     * false.
     */
    public boolean isWriteExternalPermissionGranted(ArrayList<Media> mediaList) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            } else{
                mediaToExport = mediaList;
                writeStoragePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Called after a refusal. It shows nothing while the system can still ask again; the dialog
     * appears only when some permission is both missing and no longer promptable.
     */
    public final void checkShouldShowRequestRationale(String... permissions) {
        boolean isDenied = false;
        for (String permission : permissions) {
            // Granted permissions are passed over. For a refused one a false result covers "don't
            // ask again", where the system prompt will no longer appear. If any permission in the
            // set is in that state, the dialog offers the app settings page instead.
            if (!PermissionUtils.hasPermissions(this, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                isDenied = true;
                break;
            }
        }

        if (isDenied) {
            DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.show(this, getString(R.string.permission_needed), getString(R.string.message_permission_authorize), getString(R.string.ok), getString(R.string.cancel), new DialogHelper.DialogCallback() {
                @Override
                public void onPositiveActionHandler() {
                    // Opens this package's settings page, where the user can grant permissions by
                    // hand. The outcome is not observed, so the flow restarts only when the user
                    // triggers it again.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }

                @Override
                public void onNegativeActionHandler() {
                }
            });
        }
    }

    public final void startCameraActivity() {
        AnalyticsUtils.logEvent("Use_Quick_Camera");
        Intent captureIntent = new Intent(this, CameraActivity.class);
        cameraActivityLauncher.launch(captureIntent);
    }

    public final void startGalleryPicker() {
        // Both branches end in one of the handleGalleryPickerResult overloads, through
        // pickMultipleMedia or galleryActivityLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Launch the photo picker and allow the user to choose images and videos.
            pickMultipleMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                    .build());
        } else{
            Intent galleryIntent = new Intent(this, Gallery.class);
            galleryIntent.putExtra("title", getString(R.string.select_media));
            galleryIntent.putExtra("mode", 1);
            galleryActivityLauncher.launch(galleryIntent);
        }
    }

    public interface SaveGalleryCallback {
        /**
         * Called once, on the UI thread, after every item in the list has been passed to the
         * gallery insert.
         */
        void onSuccess();
    }

    /**
     * The HUD cannot be cancelled, so the screen stays blocked until the inserts finish; if
     * building the HUD fails, the export still runs. The media-store inserts run on AsyncTask's
     * shared executor, and the results are posted back with runOnUiThread.
     */
    public void saveIntoGallery(ArrayList<Media> mediaList, SaveGalleryCallback callback) {
        try {
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.exporting))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncTask.execute(() -> {
            for (Media media : mediaList) {
                File file = new File(media.getPathFile());
                if (media.isVideo()) {
                    GalleryPhotoUtils.insertVideo(getContentResolver(), file);
                } else {
                    GalleryPhotoUtils.insertImage(getContentResolver(), file);
                }
            }

            runOnUiThread(() -> {
                // Dismissal is skipped once the activity is finishing, when its window may already
                // be gone. The toast uses the application context so it does not depend on this
                // activity.
                if (!this.isFinishing() && kProgressHUD != null) this.kProgressHUD.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                AnalyticsUtils.logEvent("Saved_Into_Gallery");
                callback.onSuccess();
            });
        });
    }
}
