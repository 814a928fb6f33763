/*
 * Guards entry to the app with a numeric passcode and also creates, confirms and changes it.
 * Keypad taps fill inputString while the indicator mirrors its length; once every indicator slot
 * is filled, executePasscodeInput acts on the current status. Create and createNew keep a
 * candidate and move to confirm, confirm saves it on a match, and enter and change compare against
 * the stored code. From the enter screen a camera key leads to a capture, and handleCaptureResult
 * imports what ResultHolder carries into the album fetched by id "10001" on a background task.
 * Application flags mark that this screen is showing and decide whether MainActivity must be
 * started on success.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solrivex.mobile.view.passcode.models.PasscodeItem;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.IOSPasscodeAdapter;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.databinding.ActivityPasscodeBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.observable.MediaRepository;
import solmenia.app.photovault.utils.BitmapUtils;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.ResultHolder;
import solmenia.app.photovault.utils.StorageUtils;

import java.io.File;

public class PasscodeActivity extends BaseActivity {
    private ActivityPasscodeBinding binding;
    /**
     * Digits typed so far; replaced with a fresh builder after each attempt so no digits carry
     * over.
     */
    private StringBuilder inputString = new StringBuilder();
    /**
     * Holds the stored passcode, then during create or createNew the first entry, which confirm
     * compares against.
     */
    private String currentPasscode = "";
    private PassCodeStatus status;
    private Boolean isChangePasscode = false;
    private KProgressHUD kProgressHUD;
    private Album quickCameraAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasscodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Cleared in onDestroy, so the flag is true only while this screen exists.
        PhotoVaultApplication.getInstance().shownPasscodeActivity = true;
        Intent intent = getIntent();
        isChangePasscode = intent.getBooleanExtra("change_pass", false);
        currentPasscode = PreferencesHelper.getInstance().getPasscode();
        // An empty stored passcode means none is set, so the flow starts at create; the change
        // extra overrides both starting states.
        status = currentPasscode.equals("") ? PassCodeStatus.create : PassCodeStatus.enter;
        if (isChangePasscode) {
            status = PassCodeStatus.change;
        }

        setupIntroText();

        IOSPasscodeAdapter iosPasscodeAdapter = new IOSPasscodeAdapter(this);
        // The camera key is offered only on the enter screen, matching the status check in the
        // click handler.
        iosPasscodeAdapter.setEnableShowCamera(status == PassCodeStatus.enter);
        binding.passcodeView.setAdapter(iosPasscodeAdapter);
        binding.passcodeView.setOnItemClickListener((adapterView, position, view, value) -> {
            // Taps are dropped while the indicator is animating, so no digit is added or removed
            // mid-animation.
            if (binding.passcodeIndicator.isAnimationInProgress()) {
                return;
            }

            PasscodeItem passcodeItem = adapterView.getAdapter().getItem(position);
            // key 9 is the camera button on the enter screen
            if (position == 9 && status == PassCodeStatus.enter) {
                checkCameraPermissionBefore();
            } else if (passcodeItem.getType() == PasscodeItem.TYPE_DELETE) {
                // The delete key removes the last digit if there is one. The indicator is
                // decremented either way.
                int len = inputString.length();
                if (len > 0) {
                    inputString.delete(len - 1, len);
                }
                binding.passcodeIndicator.decrementIndicatorLevel();
            } else if (passcodeItem.getType() == PasscodeItem.TYPE_NUMBER
                    && inputString.length() < binding.passcodeIndicator.getIndicatorLength()) {
                inputString.append(value.toString());
                binding.passcodeIndicator.setIndicatorLevel(inputString.length());

                if (inputString.length() == binding.passcodeIndicator.getIndicatorLength()) {
                    // The check runs 100 ms later on the main thread, after the indicator has been
                    // set to its full level.
                    new Handler().postDelayed(PasscodeActivity.this::executePasscodeInput, 100);
                }
            }
        });
    }

    private void setupIntroText() {
        switch (status) {
            case create:
                binding.textviewInstruction.setText(getString(R.string.set_passcode));

                // The welcome dialog appears only in the create state and is skipped if the screen
                // is already finishing.
                if (!this.isFinishing())
                    DialogHelper.getInstance().show(this, null, getString(R.string.welcome), getString(R.string.ok), null, null);

                break;
            case confirm:
                binding.textviewInstruction.setText(getString(R.string.confirm_passcode));
                break;
            case enter:
                binding.textviewInstruction.setText(getString(R.string.enter_passcode));
                break;
            case change:
                binding.textviewInstruction.setText(getString(R.string.enter_old_passcode));
                break;
            case createNew:
                binding.textviewInstruction.setText(getString(R.string.enter_new_passcode));
                break;
            default:
                break;
        }
    }

    private void executePasscodeInput() {
        switch (status) {
            case create:
            case createNew: {
                // The first full entry becomes the candidate, and the next full entry is compared
                // with it under confirm.
                currentPasscode = inputString.toString();
                binding.passcodeIndicator.setIndicatorLevel(0);
                status = PassCodeStatus.confirm;
                setupIntroText();
                inputString = new StringBuilder();
            }
            break;
            case confirm: {
                if (inputString.toString().equals(currentPasscode)) {
                    PreferencesHelper.getInstance().setPasscode(currentPasscode);

                    // MainActivity is started only on the first passcode screen of the run or when
                    // it is not alive; otherwise this screen just finishes.
                    if (PhotoVaultApplication.getInstance().firstShowPasscodeActivity || !(PhotoVaultApplication.getInstance().isMainActivityAlive)) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        PhotoVaultApplication.getInstance().firstShowPasscodeActivity = false;
                    }

                    finish();
                } else {
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.wrongPasscode();

                    // On a mismatch the candidate is dropped and entry starts over, at createNew
                    // when changing and at create otherwise. The old passcode is not asked for
                    // again.
                    if (isChangePasscode) {
                        status = PassCodeStatus.createNew;
                    } else {
                        status = PassCodeStatus.create;
                    }

                    setupIntroText();
                }
            }
            break;
            case enter:
                if (inputString.toString().equals(currentPasscode)) {
                    if (PhotoVaultApplication.getInstance().firstShowPasscodeActivity || !(PhotoVaultApplication.getInstance().isMainActivityAlive)) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        PhotoVaultApplication.getInstance().firstShowPasscodeActivity = false;
                    }
                    finish();
                } else {
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.wrongPasscode();
                }
                break;
            case change: {
                // The old passcode must match before a new one can be entered; a wrong entry keeps
                // the status at change.
                if (inputString.toString().equals(currentPasscode)) {
                    status = PassCodeStatus.createNew;
                    setupIntroText();
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.setIndicatorLevel(0);
                } else {
                    inputString = new StringBuilder();
                    binding.passcodeIndicator.wrongPasscode();
                }
            }
            break;
            default:
                break;
        }
    }

    private void handleCaptureResult() {
        // Counted before the import runs, so it rises even if nothing ends up imported.
        int countUsePhoto = PreferencesHelper.getInstance().getCountUsePhoto();
        countUsePhoto++;
        PreferencesHelper.getInstance().setCountUsePhoto(countUsePhoto);

        // Errors while creating the HUD are printed and ignored; the null check before dismiss
        // covers that case.
        try {
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.importing))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Import runs off the main thread. Only the first source that has content is imported,
        // checked in this order: captured image bytes, one video file, one image Uri, a list of
        // file paths, a list of Uris.
        AsyncTask.execute(() -> {
            quickCameraAlbum = RealmHelper.getInstance().fetchAlbum("10001");

            if (ResultHolder.totalImage() > 0) {
                // Both lists are cleared and refilled together, so each index in mediaImporteds
                // matches the bytes at the same index in arrayListBytes. Images whose record comes
                // back null are left out of both.
                mediaImporteds.clear();
                arrayListBytes.clear();
                for (byte[] data : ResultHolder.getImageList()) {
                    Media mediaImported = importResultImageCaptured(data);
                    if (mediaImported != null) {
                        mediaImported.setImageBytes(data);
                        mediaImporteds.add(mediaImported);
                        arrayListBytes.add(data);
                    }
                }

                // The thumbnail refresh and updateRotateImages run as a further background task,
                // so the HUD may be dismissed before they finish.
                AsyncTask.execute(() -> {
                    RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());

                    updateRotateImages();
                });
            } else if (ResultHolder.getVideo() != null) {
                File video = ResultHolder.getVideo();
                Media mediaImported = RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(), video.getPath(), (byte[]) null, true);
                MediaRepository.getInstance().importedMedia(mediaImported);

                AsyncTask.execute(() -> {
                    RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());
                });
            } else if (ResultHolder.getUri() != null) {
                try {
                    Uri uri = ResultHolder.getUri();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // The bitmap is rotated using the file path resolved from the Uri before it is
                    // stored; any failure is printed and nothing is imported from that Uri.
                    bitmap = BitmapUtils.modifyOrientation(bitmap, ImageUtils.getRealPathFromURI(getApplicationContext(), uri));
                    Media mediaImported = RealmHelper.getInstance().createMedia(getApplicationContext(), quickCameraAlbum.getId(), bitmap);
                    MediaRepository.getInstance().importedMedia(mediaImported);

                    AsyncTask.execute(() -> {
                        RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (ResultHolder.totalPath() > 0) {
                // Each path is imported on its own; a failing file is printed and the loop goes
                // on. Paths that ImageUtils does not accept as images are imported as video.
                for (String path : ResultHolder.getPathList()) {
                    try {
                        File inImage = new File(path);
                        if (ImageUtils.isImage(path)) {
                            File outImage = StorageUtils.getOutputMediaFile(this, FileExtension.image.getValue());
                            importMedia(inImage, outImage, false);
                        } else {
                            File outVideo = StorageUtils.getOutputMediaFile(this, FileExtension.video.getValue());
                            importMedia(inImage, outVideo, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                AsyncTask.execute(() -> {
                    RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());
                });
            } else if (ResultHolder.totalUri() > 0) {
                try {
                    for (Uri uri : ResultHolder.getUriList()) {
                        try {
                            boolean isVideo = !ImageUtils.isImage(uri);
                            FileExtension fileExtension = isVideo ? FileExtension.video : FileExtension.image;
                            File outImage = StorageUtils.getOutputMediaFile(this, fileExtension.getValue());
                            importMediaFromURI(uri, outImage, isVideo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AsyncTask.execute(() -> {
                        RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The HUD is dismissed on the UI thread after every branch, including when no source
            // had content.
            runOnUiThread(() -> {
                if (!isFinishing() && null != kProgressHUD) {
                    kProgressHUD.dismiss();
                }

            });
        });
    }

    private Media importResultImageCaptured(byte[] data) {
        Media media = RealmHelper.getInstance()
                .createMedia(getApplicationContext(), quickCameraAlbum.getId(), data);
        MediaRepository.getInstance().importedMedia(media);

        return media;
    }

    private void importMedia(File in, File out, boolean isVideo) throws Exception {
        // When the source already sits at the output path no copy is made; the record always
        // points at the output file.
        if (!in.getPath().equals(out.getPath())) {
            StorageUtils.copy(in, out);
        }

        Media media = RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(), out.getPath(), (byte[]) null, isVideo);
        MediaRepository.getInstance().importedMedia(media);
    }

    private void importMediaFromURI(Uri in, File out, boolean isVideo) throws Exception {
        // The Uri is always copied, and the record also receives the source Uri.
        StorageUtils.copy(in, out);
        Media media = RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(), out.getPath(), in, isVideo);
        MediaRepository.getInstance().importedMedia(media);
    }

    @Override
    public void handleCameraActivityResult() {
        // After a 50 ms delay the capture is imported and an interstitial is shown, while the
        // import itself continues in the background.
        new Handler().postDelayed(() -> {
            handleCaptureResult();
            AdsManager.getInstance().showInterstitial(this, false, null);
        }, 50);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the enter screen, so the passcode cannot be skipped; other states
        // leave normally.
        if (status != PassCodeStatus.enter) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoVaultApplication.getInstance().shownPasscodeActivity = false;
    }

    public enum PassCodeStatus {
        create, confirm, enter, change, createNew
    }
}
