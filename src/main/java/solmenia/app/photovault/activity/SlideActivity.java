/*
 * Shows one album's media as a swipeable full-screen pager, with a bar for page number, date and
 * time and buttons to step, share, delete and edit. The album_id and position_start extras feed
 * initData, which loads mediaList; initViewPager hands that list to SlidingImageAdapter, and page
 * changes keep currentPage in step and redraw the bar through showInfo. Delete, move, copy,
 * save-to-gallery and edit-save all change mediaList, the database, MediaRepository and album
 * thumbnails, then offer an interstitial or the upgrade screen. editMedia must set outputFile
 * before the editor returns, and the isFirstOpen and cancelNextAdsResume flags decide whether
 * onResume shows an ad.
 */
package solmenia.app.photovault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.ProductDetails;
import com.kaopiz.kprogresshud.KProgressHUD;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.SlidingImageAdapter;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.databinding.ActivitySlideBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.RateAppHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.interfaces.AdsManagerListener;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.observable.MediaRepository;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.DateTimeUtils;
import solmenia.app.photovault.utils.StorageUtils;
import solmenia.library.photoeditor.EditImageActivity;

import java.io.File;
import java.util.ArrayList;

public class SlideActivity extends BaseActivity {

    /**
     * Taken from the application in onCreate; subscribeUI listens to its purchase updates, and
     * showDialogAskUpgrade uses its product map and billing flow.
     */
    public BillingClientLifecycle billingClientLifecycle;

    /**
     * Index into mediaList of the page shown, set by the page listener and re-read from the pager
     * after a removal; showInfo, delete, edit and saveOverOriginal all read it.
     */
    public int currentPage = 0;
    public String albumId;
    public int positionStart;
    /**
     * The same list object is handed to the adapter, so the pager and this activity index the same
     * items.
     */
    public ArrayList<Media> mediaList;
    public SlidingImageAdapter slidingImageAdapter;
    public boolean showControllerLayout = true;
    public ActivitySlideBinding binding;
    /**
     * True until the first onResume finishes, so opening the screen never shows the resume
     * interstitial; it is saved in the instance state so a recreated activity keeps the value it
     * had.
     */
    public boolean isFirstOpen = true;
    /**
     * Set by editMedia so that coming back from the editor skips the resume interstitial once;
     * onResume clears it every time.
     */
    public boolean cancelNextAdsResume = false;
    /**
     * File the editor writes to, chosen in editMedia and later read by saveOverOriginal or
     * saveAsCopy.
     */
    public File outputFile;
    public KProgressHUD kProgressHUD;

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * is started. Only RESULT_OK with an outputFile set opens the save dialog; a cancelled edit
     * changes nothing.
     */
    public final ActivityResultLauncher<Intent> editPhotoActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (outputFile != null) {
                showDialogConfirmSaveEdit();
                AnalyticsUtils.logEvent("Edited_Photo");
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySlideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // adsLayout can only be assigned after the binding is inflated.
        adsLayout = binding.layoutAds;
        billingClientLifecycle = ((PhotoVaultApplication) getApplication()).getBillingClientLifecycle();

        // Restores the ad flags after recreation; on a fresh start both keep their field defaults.
        if (savedInstanceState != null) {
            isFirstOpen = savedInstanceState.getBoolean("isFirstOpen");
            cancelNextAdsResume = savedInstanceState.getBoolean("cancelNextAdsResume");
        }

        // initData must run before initViewPager because the adapter is built from mediaList, and
        // showInfo inside initData needs the binding inflated above.
        initData();
        initViewPager();
        subscribeUI();
        checkToShowBanner();
    }

    public final void initData() {
        // An exception here leaves albumId null, which falls through to an empty list below.
        try {
            albumId = getIntent().getStringExtra("album_id");
            positionStart = getIntent().getIntExtra("position_start", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: position_start 3 gives currentPage 3, and showInfo shows page 4 of the album's
        // count. Without an album no info is drawn and the pager is empty.
        if (albumId != null) {
            mediaList = RealmHelper.getInstance().fetchMedias(albumId);
            currentPage = positionStart;
            showInfo();
        } else {
            mediaList = new ArrayList<>();
        }
    }

    public final void initViewPager() {
        slidingImageAdapter = new SlidingImageAdapter(SlideActivity.this, mediaList);
        binding.viewPager.setAdapter(slidingImageAdapter);
        // The initial jump happens before the listener is added, so opening at positionStart does
        // not trigger an ad or a second showInfo.
        binding.viewPager.setCurrentItem(positionStart);
        binding.viewPager.setOffscreenPageLimit(0);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // React only once the scrolled page differs from the current one
                if (currentPage != position) {
                    // onPageScrolled fires many times per swipe with the index of the leftmost
                    // visible page, so this runs as soon as that index changes: swiping back from
                    // page 3 reports 2 at once, while swiping forward reports 4 only when page 4
                    // fills the screen.
                    currentPage = position;
                    showInfo();
                    // Each page change may show a full-screen ad; when none is shown, the ad time
                    // is still recorded and the upgrade screen opens instead.
                    AdsManager.getInstance().triggerShowFullAds(SlideActivity.this, new AdsManagerListener() {
                        @Override
                        public void onNoAds() {
                            AdsManager.getInstance().setTimeShowFullAd();
                            openUpgradeActivity();
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        slidingImageAdapter.setOnItemClickListener(new SlidingImageAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // One tap hides or shows both the toolbar and the action bar together.
                showControllerLayout = !showControllerLayout;
                binding.layoutToolbar.setVisibility(showControllerLayout ? View.VISIBLE : View.GONE);
                binding.layoutAction.setVisibility(showControllerLayout ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPlayButtonClick(int position) {
                // Position comes from the adapter and indexes the same list; playVideo ignores
                // items that are not videos.
                Media media = mediaList.get(position);
                playVideo(media);
            }
        });
    }

    /**
     * Requires 0 <= currentPage < mediaList.size(), otherwise get throws. Example: page 0 of 5
     * shows "1" and "5", disables prev at 0.4 alpha and enables forward.
     */
    public final void showInfo() {
        binding.textviewPage.setText(getResources().getString(R.string.page_indicator,
                currentPage + 1, mediaList.size()));
        Media media = mediaList.get(currentPage);
        binding.textviewDate.setText(DateTimeUtils.getDayString(media.getCreatedAt().getTime()));
        binding.textviewTime.setText(DateTimeUtils.getTime(media.getCreatedAt()));
        // Editing is only offered for photos.
        binding.btnEdit.setVisibility(media.isVideo() ? View.GONE : View.VISIBLE);

        boolean canBack = currentPage > 0;
        boolean canForward = currentPage < mediaList.size() - 1;

        binding.btnPrev.setEnabled(canBack);
        binding.btnPrev.setAlpha(canBack ? 1.f : 0.4f);
        binding.btnForward.setEnabled(canForward);
        binding.btnForward.setAlpha(canForward ? 1.f : 0.4f);
    }

    public final void subscribeUI() {
        // Every purchase update re-checks premium status, and ads are removed once it is upgraded;
        // without an upgrade nothing changes.
        billingClientLifecycle.getPurchaseUpdateEvent().observe(this, purchaseUpdateEvent ->
                updateViews()
        );
    }

    public final void updateViews() {
        IAPHelper iapHelper = IAPHelper.getInstance();
        if (iapHelper.hasUpgradedPremium()) {
            removeAds();
        }
    }

    public final void playVideo(Media media) {
        if (media.isVideo()) {
            Intent intent = new Intent(SlideActivity.this, PlayerActivity.class);
            intent.putExtra("video_path", media.getPathFile());
            startActivity(intent);
        }
    }

    public final void showDialogAskUpgrade() {
        AnalyticsUtils.logEvent("Show_Dialog_Upgrade");
        DialogHelper.getInstance().showDialogUpgradePremium(this, new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveActionHandler() {
                // Looks up the trial subscription's details by the configured id; a null result,
                // such as when product details have not loaded, shows the internet toast instead
                // of the billing flow. The tap event is logged in both cases.
                ProductDetails productDetails = billingClientLifecycle.getProductIdsWithProductDetails()
                        .get(ConfigAppManager.getInstance().getTrialSubscriptionId());
                if (productDetails != null) {
                    billingClientLifecycle.launchBillingFlow(SlideActivity.this, productDetails);
                    AnalyticsUtils.logEvent("zz_launch_billing_called");
                } else {
                    AnalyticsUtils.logEvent("zz_launch_billing_failed");
                    Toast.makeText(getApplicationContext(), getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                }
                AnalyticsUtils.logEvent("Tap_Try_Premium_Dialog");
            }

            @Override
            public void onNegativeActionHandler() {

            }
        });
    }

    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.btn_back) {
            onBackPressed();
        } else if (viewID == R.id.btn_share) {
            // The share sheet takes a list, so the current item is wrapped in a one-element list.
            if (mediaList != null && currentPage < mediaList.size()) {
                Media media = mediaList.get(currentPage);
                ArrayList<Media> mediaArrayList = new ArrayList<>();
                mediaArrayList.add(media);
                showBottomSheetDialog(mediaArrayList);
            }
        } else if (viewID == R.id.btn_prev) {
            // Clamped at both ends. Only the pager moves here: the page listener then sets
            // currentPage and refreshes the info.
            if (currentPage > 0) {
                // setCurrentItem with smooth scrolling; the steps below wait for the listener in
                // the same way.
                binding.viewPager.setCurrentItem(currentPage - 1, true);
            }
        } else if (viewID == R.id.btn_forward) {
            // Clamped at the last index, mirroring the prev button.
            if (currentPage < mediaList.size() - 1) {
                binding.viewPager.setCurrentItem(currentPage + 1, true);
            }
        } else if (viewID == R.id.btn_delete) {
            if (currentPage < mediaList.size()) {
                Media media = mediaList.get(currentPage);
                // The message is filled with the translated word for video or photo.
                String message = getResources().getString(R.string.confirm_delete_media, getString(media.isVideo() ? R.string.video : R.string.photo));
                DialogHelper.getInstance().show(SlideActivity.this, null, message, getString(R.string.delete), getString(R.string.cancel), new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveActionHandler() {

                        // The adapter page goes first, then the database record; the thumbnail is
                        // recomputed after the record is gone so it cannot pick the deleted item,
                        // and only then is the file removed and the repository told.
                        slidingImageAdapter.deletePage(currentPage);
                        RealmHelper.getInstance().deleteMedia(media);
                        RealmHelper.getInstance().updateAlbumThumbnail(albumId);
                        StorageUtils.deleteFile(media.getPathFile());

                        MediaRepository.getInstance().deletedMedia(media);
                        // With nothing left the screen closes. Otherwise currentPage is taken from
                        // the pager, since the pager decides which page shows after the removal,
                        // e.g. deleting page 4 of 5 leaves it on index 3.
                        if (mediaList.size() == 0) {
                            finish();
                        } else {
                            currentPage = binding.viewPager.getCurrentItem();
                            showInfo();
                            AdsManager.getInstance().triggerShowFullAds(SlideActivity.this, new AdsManagerListener() {
                                @Override
                                public void onNoAds() {
                                    AdsManager.getInstance().setTimeShowFullAd();
                                    openUpgradeActivity();
                                }

                                @Override
                                public void onAdClosed() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onNegativeActionHandler() {

                    }
                });

            }
        } else if (viewID == R.id.btn_edit) {
            if (currentPage < mediaList.size()) {
                Media media = mediaList.get(currentPage);
                if (!media.isVideo()) {
                    editMedia(media);
                }
            }
        }
    }

    public final void showDialogChooseAlbumCopyTo(ArrayList<Media> mediaList) {
        // Assumes a non-empty list, and excludes or marks the album of its first item in the
        // chooser.
        String albumId = mediaList.get(0).getAlbumId();
        DialogHelper.getInstance().showDialogListAlbum(this, getString(R.string.copy_to), albumId,
                album -> {
                    copyToAlbum(mediaList, album.getId());
                    AnalyticsUtils.logEvent("Copy_To_Album");
                });
    }

    public final void showDialogChooseAlbumMoveTo(ArrayList<Media> mediaList) {
        // Passes this screen's albumId to the chooser, where the copy dialog uses the first item's
        // album.
        DialogHelper.getInstance().showDialogListAlbum(this, getString(R.string.move_to), albumId,
                album -> {
                    AnalyticsUtils.logEvent("Moved_To_Album");
                    moveToAlbum(mediaList, album.getId());
                });
    }

    /**
     * The parameter shadows the field, so the emptiness check below uses this.mediaList to read
     * the pager's list.
     */
    public void moveToAlbum(ArrayList<Media> mediaList, String newAlbumId) {

        for (Media media : mediaList) {
            // Each item is reassigned to the new album in the database and reported to the
            // repository as gone from this one.
            RealmHelper.getInstance().updateMediaAlbumOwner(media, newAlbumId);
            MediaRepository.getInstance().deletedMedia(media);
        }

        slidingImageAdapter.deletePage(currentPage);

        // Both thumbnails are recomputed: the old album lost items and the new one gained them.
        RealmHelper.getInstance().updateAlbumThumbnail(albumId);
        RealmHelper.getInstance().updateAlbumThumbnail(newAlbumId);

        if (this.mediaList.size() == 0) {
            finish();
        } else {
            currentPage = binding.viewPager.getCurrentItem();
            showInfo();
            AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {

                @Override
                public void onAdClosed() {
                    // The upgrade dialog is only offered after an ad actually closes, and only
                    // when the application allows it.
                    if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                        showDialogAskUpgrade();
                    }
                }

                @Override
                public void onNoAds() {

                }
            });
        }
    }

    public final void copyToAlbum(ArrayList<Media> mediaList, String newAlbumId) {
        try {
            // HUD creation is guarded so a failure never stops the copy; kProgressHUD is
            // null-checked before dismissal.
            kProgressHUD = KProgressHUD.create(SlideActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.copying))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The copy runs on AsyncTask's shared background executor so file I/O stays off the UI
        // thread.
        AsyncTask.execute(() -> {

            try {
                // One try wraps the whole loop: an exception stops the remaining items, but the
                // thumbnail update and HUD dismissal below still run. Each copy gets a fresh file
                // with the video or image extension and reuses the original's thumbnail bytes.
                for (Media media : mediaList) {
                    File originalFile = new File(media.getPathFile());
                    File outputFile = StorageUtils.getOutputMediaFile(SlideActivity.this, (media.isVideo() ? FileExtension.video : FileExtension.image).getValue());
                    StorageUtils.copy(originalFile, outputFile);
                    RealmHelper.getInstance().createMedia(newAlbumId, outputFile.getPath(), media.getThumbnailBytes(), media.isVideo());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RealmHelper.getInstance().updateAlbumThumbnail(newAlbumId);

            // Back on the UI thread; the HUD is only dismissed while the activity is not
            // finishing.
            runOnUiThread(() -> {
                if (!isFinishing() && kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }

                AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {
                    @Override
                    public void onNoAds() {
                        AdsManager.getInstance().setTimeShowFullAd();
                        openUpgradeActivity();
                    }

                    @Override
                    public void onAdClosed() {
                        // After the ad closes the user is asked for a review instead of the
                        // upgrade dialog.
                        RateAppHelper.INSTANCE.askForReview(SlideActivity.this, null);
                    }
                });
            });
        });

    }

    public final void shareAction(ArrayList<Media> mediaArrayList) {
        shareMedias(mediaArrayList);
    }

    public final void showBottomSheetDialog(ArrayList<Media> mediaList) {
        DialogHelper.getInstance().showActionShareBottomSheetDialog(SlideActivity.this, mediaList, new DialogHelper.BottomDialogCallback() {
            @Override
            public void onMoveHandler(ArrayList<Media> mediaList) {
                showDialogChooseAlbumMoveTo(mediaList);
            }

            @Override
            public void onCopyHandler(ArrayList<Media> mediaList) {
                showDialogChooseAlbumCopyTo(mediaList);
            }

            @Override
            public void onSaveGalleryHandler(ArrayList<Media> mediaArrayList) {
                // Saving only starts when the permission check passes; the callback runs after the
                // save and then offers an interstitial.
                if (isWriteExternalPermissionGranted(mediaArrayList)) {
                    saveIntoGallery(mediaArrayList, () -> {
                        AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {
                            @Override
                            public void onNoAds() {
                                AdsManager.getInstance().setTimeShowFullAd();
                                openUpgradeActivity();
                            }

                            @Override
                            public void onAdClosed() {
                                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                                    showDialogAskUpgrade();
                                }
                            }
                        });
                    });
                }
            }

            @Override
            public void onOpenInAppHandler(ArrayList<Media> mediaArrayList) {
                shareAction(mediaArrayList);
            }
        });
    }

    public final void editMedia(Media media) {
        // Set first so the resume after the editor returns skips the ad; the output path is chosen
        // before launch and passed with the source path.
        cancelNextAdsResume = true;
        outputFile = StorageUtils.getOutputMediaFile(getApplicationContext(), FileExtension.image.getValue());
        Intent intent = new Intent(SlideActivity.this, EditImageActivity.class);
        intent.putExtra("image_path_extra", media.getPathFile());
        intent.putExtra("output_path_extra", outputFile.getPath());
        editPhotoActivityLauncher.launch(intent);
    }

    public final void saveOverOriginal() {
        // Uses currentPage at save time. The old file is deleted, the database record and the
        // in-memory item are pointed at the new file, and the cached image bytes are cleared so
        // the adapter draws from the new file.
        Media media = mediaList.get(currentPage);
        File oldFile = new File(media.getPathFile());
        oldFile.delete();
        RealmHelper.getInstance().updateMediaFileData(media, outputFile.getPath());
        media.setPathFile(outputFile.getPath());
        media.setImageBytes(null);
        slidingImageAdapter.notifyDataSetChanged();
        MediaRepository.getInstance().updatedMedia(media);

        RealmHelper.getInstance().updateAlbumThumbnail(albumId);
        AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {
            @Override
            public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity();
            }

            @Override
            public void onAdClosed() {
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                }
            }
        });
    }

    public final void saveAsCopy() {
        // The copy is stored as a photo with no thumbnail bytes and appended; e.g. with 5 items it
        // lands at index 5 and the pager jumps there without animation.
        Media media = RealmHelper.getInstance().createMedia(albumId, outputFile.getPath(), (byte[]) null, false);
        mediaList.add(media);
        slidingImageAdapter.notifyDataSetChanged();
        binding.viewPager.setCurrentItem(mediaList.size() - 1, false);

        // The repository is told of the new item before the album thumbnail is recomputed.
        MediaRepository.getInstance().importedMedia(media);
        RealmHelper.getInstance().updateAlbumThumbnail(albumId);

        AdsManager.getInstance().showInterstitial(SlideActivity.this, false, new AdsManagerListener() {
            @Override
            public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity();
            }

            @Override
            public void onAdClosed() {
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                }
            }
        });
    }

    public final void showDialogConfirmSaveEdit() {
        DialogHelper.getInstance().showConfirmSaveEditPhoto(SlideActivity.this, getString(R.string.save),
                getString(R.string.save_over_original_or_copy),
                new DialogHelper.DialogSaveEditPhotoCallback() {
                    @Override
                    public void onSaveOverOriginalHandler() {
                        saveOverOriginal();
                    }

                    @Override
                    public void onSaveAsCopyHandler() {
                        saveAsCopy();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: first resume shows no ad and clears isFirstOpen; returning from PlayerActivity
        // shows one; returning from the editor skips one because editMedia set
        // cancelNextAdsResume. Both flags reset here, so only one resume is ever skipped.
        if (!isFirstOpen && !cancelNextAdsResume) {
            AdsManager.getInstance().showInterstitial(SlideActivity.this, false, null);
        }
        isFirstOpen = false;
        cancelNextAdsResume = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Example: if the editor is open and this activity is recreated, the saved true for
        // cancelNextAdsResume still skips the ad on return.
        outState.putBoolean("isFirstOpen", isFirstOpen);
        outState.putBoolean("cancelNextAdsResume", cancelNextAdsResume);
    }

    @Override
    public void onDestroy() {
        // Null-checked because the adapter is only set once initViewPager has run; it is released
        // before super.onDestroy.
        if (slidingImageAdapter != null) {
            slidingImageAdapter.deallocActivity();
        }
        super.onDestroy();
    }
}
