/*
 * Runs the vault's main screen: a navigation drawer switches the content container between album,
 * note and password lists, and picking an album pushes a media list onto the back stack. The
 * fields typeFragment, showMediaFragment, albumSelected and isSelecting hold that screen state;
 * onSaveInstanceState saves it and onCreate reads it back. Camera and gallery imports run on a
 * background executor and write media records into the open album, or into the quick camera album
 * when none is open. They then refresh a thumbnail and return to the UI thread to dismiss the
 * progress dialog and offer an upgrade or review prompt. Repository observer callbacks pass album
 * and media changes to whichever list fragment is found by its tag.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.databinding.ActivityMainBinding;
import solmenia.app.photovault.databinding.AppBarMainBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.fragment.AlbumFragment;
import solmenia.app.photovault.fragment.MediaFragment;
import solmenia.app.photovault.fragment.NotesFragment;
import solmenia.app.photovault.fragment.PasswordFragment;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RateAppHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.interfaces.AdsManagerListener;
import solmenia.app.photovault.interfaces.AlbumRepositoryObserver;
import solmenia.app.photovault.interfaces.MediaRepositoryObserver;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.observable.AlbumRepository;
import solmenia.app.photovault.observable.MediaRepository;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.BitmapUtils;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.NavigationViewUtils;
import solmenia.app.photovault.utils.ResultHolder;
import solmenia.app.photovault.utils.StorageUtils;
import solmenia.module.browser.Activity.BrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragments are found by the tags ALBUM_FRAGMENT, NOTES_FRAGMENT, PASSWORD_FRAGMENT and
 * MEDIA_FRAGMENT, which are set in setFragment and selectedAlbum. Those strings must stay in step
 * with every findFragmentByTag call here. Observers are registered at the end of onCreate and
 * removed in onDestroy, so both repository subscriptions last exactly as long as this activity.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        AlbumFragment.FragmentInteractionListener, MediaFragment.FragmentInteractionListener, AlbumRepositoryObserver, MediaRepositoryObserver {

    /**
     * Root content chosen from the drawer. The default branches of setFragment and setToolbarTitle
     * treat any value other than albums or notes as password.
     */
    public enum TYPE_FRAGMENT {
        albums,
        notes,
        password
    }

    public ActivityMainBinding binding;
    public ActionBar actionBar;

    /**
     * Tracks whether the toolbar navigation click listener is set. showUpButton installs it once
     * while the up arrow shows and resets it when the drawer icon returns.
     */
    public boolean toolbarNavigationListenerIsRegistered = false;
    public ActionBarDrawerToggle drawerToggle;
    public BillingClientLifecycle billingClientLifecycle;
    public KProgressHUD kProgressHUD;
    /**
     * Set only in onCreateOptionsMenu when the media menu is inflated. selectMenuItemClick does
     * nothing while it is null.
     */
    public Menu menu;
    /**
     * Fallback target for imports made while no album is open. When it is null, those imports
     * write no record.
     */
    public Album quickCameraAlbum = null;
    public Album albumSelected = null;
    /**
     * True while the media list is in multi-select mode. Only selectMenuItemClick toggles it, and
     * that method also updates the action bar, FAB and menu items to match.
     */
    public boolean isSelecting = false;
    /**
     * True while a media list for albumSelected is on the back stack. It sends imports, menu
     * inflation and thumbnail refresh to the open album instead of the quick album.
     */
    public boolean showMediaFragment = false;
    public TYPE_FRAGMENT typeFragment = TYPE_FRAGMENT.albums;

    /**
     * Stays true until the first onResume. While true, it suppresses the resume interstitial and
     * lets showUpgradeActivityIfNeed run. It is saved across recreation, so a recreated activity
     * keeps the false value and replays neither.
     */
    public boolean firstLaunch = true;
    /**
     * One-shot flag. It is set before leaving for a picker, camera or upgrade screen so the next
     * onResume skips its interstitial, and that onResume clears it.
     */
    public boolean cancelNextAdsResume = false;
    /**
     * Remembers that the upgrade screen was opened from the quick camera button. The launcher
     * callback uses it to continue to the camera check on return; it is also saved across
     * recreation.
     */
    public boolean needOpenCamera = false;

    /**
     * Registered during construction, as the activity result API requires. The callback ignores
     * the result code: whether or not the user bought anything, returning with needOpenCamera set
     * goes on to the camera permission check.
     */
    public final ActivityResultLauncher<Intent> upgradeActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> {
            if (needOpenCamera) {
                checkCameraPermissionBefore();
            }
        });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AppBarMainBinding appBarMainBinding = binding.layoutContent;
        adsLayout = appBarMainBinding.layoutAds;
        setSupportActionBar(appBarMainBinding.toolbar);
        actionBar = getSupportActionBar();
        // The selection action bar starts hidden. selectMenuItemClick is the only place here that
        // shows it.
        binding.layoutContent.layoutAction.setVisibility(View.GONE);
        billingClientLifecycle = ((PhotoVaultApplication) getApplication()).getBillingClientLifecycle();
        // Set here and cleared in onDestroy, so it is true exactly while this activity exists.
        PhotoVaultApplication.getInstance().isMainActivityAlive = true;
        setupNavigationView();
        if (savedInstanceState == null) {
            setFragment();
        } else {
            // getSerializable returns the enum value that onSaveInstanceState stored under the
            // same key.
            typeFragment = (TYPE_FRAGMENT) savedInstanceState.getSerializable("typeFragment");
            showMediaFragment = savedInstanceState.getBoolean("showMediaFragment");
            firstLaunch = savedInstanceState.getBoolean("firstLaunch");
            needOpenCamera = savedInstanceState.getBoolean("needOpenCamera");
            if (showMediaFragment) {
                String albumId = savedInstanceState.getString("albumId");
                // Only the album id is saved, so the album is read again by id. If the album has
                // since been removed, the media entry is popped and the screen falls back to the
                // album list with the albums title.
                albumSelected = RealmHelper.getInstance().fetchAlbum(albumId);
                if (albumSelected != null) {
                    actionBar.setTitle(albumSelected.getName());
                    showUpButton(true);
                } else {
                    popBackStackFragment();
                }
            } else {
                setToolbarTitle();
            }
            setFloatActionButtonDrawable();
        }
        // Initialize default quick album
        quickCameraAlbum = RealmHelper.getInstance().fetchAlbum("10001");
        showUpgradeActivityIfNeed();
        subscribeUI();
        logEventLaunchApp();
        // Observers are registered last, after binding, actionBar and the root fragment are set
        // up.
        AlbumRepository.getInstance().registerObserver(this);
        MediaRepository.getInstance().registerObserver(this);
    }

    public final void setupNavigationView() {
        // The toggle ties the hamburger icon to the toolbar. syncState draws the indicator to
        // match the drawer's current open state, and this activity handles item taps in
        // onNavigationItemSelected.
        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.layoutContent.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        binding.navView.setNavigationItemSelectedListener(this);
    }

    /**
     * Swaps the root container to the fragment for typeFragment, then refreshes the title, FAB
     * icon and options menu to match. It runs on a fresh start and from the drawer after
     * typeFragment changes. The replace is not added to the back stack, so pressing back on a root
     * screen reaches the exit branch of onBackPressed.
     */
    public final void setFragment() {
        // An open album is left first, as back does, so its back stack entry and media state end
        // with it.
        if (showMediaFragment) {
            // Selection mode is closed before leaving so the action bar, FAB and menu are
            // restored. selectMenuItemClick toggles, so it is called only while isSelecting is
            // true.
            if (isSelecting) {
                selectMenuItemClick();
            }
            popBackStackFragment();
        }
        Fragment fragment;
        String tag;
        switch (typeFragment) {
            case albums -> {
                fragment = new AlbumFragment();
                tag = "ALBUM_FRAGMENT";
            }
            case notes -> {
                fragment = new NotesFragment();
                tag = "NOTES_FRAGMENT";
            }
            default -> {
                fragment = new PasswordFragment();
                tag = "PASSWORD_FRAGMENT";
            }
        }
        // commit is asynchronous, so findFragmentByTag called right after this may not yet see the
        // new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
        setToolbarTitle();
        setFloatActionButtonDrawable();
        invalidateOptionsMenu();
    }

    /**
     * The title follows typeFragment only. The media screen sets the album name itself, in
     * selectedAlbum and in onCreate.
     */
    public final void setToolbarTitle() {
        String title;

        switch (typeFragment) {
            case albums -> title = getString(R.string.albums);
            case notes -> title = getString(R.string.notes);
            default -> title = getString(R.string.password_title);
        }
        actionBar.setTitle(title);
    }

    /**
     * On the albums root the FAB is a quick camera shortcut; on notes and password it adds an
     * entry. This matches the branches in onClick.
     */
    public final void setFloatActionButtonDrawable() {
        if (typeFragment == TYPE_FRAGMENT.albums) {
            binding.layoutContent.fabAddNew.setImageResource(R.drawable.ic_quick_camera);
        } else {
            binding.layoutContent.fabAddNew.setImageResource(R.drawable.ic_plus_fab);
        }
    }

    /**
     * Runs only while firstLaunch is true. The check is posted 500 ms ahead on the main looper, so
     * premium status is read when that task runs rather than during onCreate.
     */
    public final void showUpgradeActivityIfNeed() {
        if (firstLaunch) {
            new Handler().postDelayed(() -> {
                boolean hasUpgradedPremium = IAPHelper.getInstance().hasUpgradedPremium();
                if (!hasUpgradedPremium) {
                    // Passing cancelNextAdsResume as true stops the return from this screen from
                    // triggering a resume interstitial.
                    openUpgradeActivity(false, true, false);
                }
            }, 500);
        }
    }

    public final void subscribeUI() {
        // Each purchase update from the billing lifecycle refreshes the drawer items and ads. The
        // observer is bound to this activity's lifecycle, so updates stop once it is destroyed.
        billingClientLifecycle.getPurchaseUpdateEvent().observe(this, purchaseUpdateEvent -> updateViews());
    }

    /**
     * Once premium is held, the upgrade and restore entries are hidden and ads are removed. An
     * attached album list is also told to redraw for the current status.
     */
    public final void updateViews() {
        Menu navMenu = binding.navView.getMenu();
        navMenu.findItem(R.id.nav_upgrade).setVisible(!IAPHelper.getInstance().hasUpgradedPremium());
        navMenu.findItem(R.id.nav_restore).setVisible(!IAPHelper.getInstance().hasUpgradedPremium());
        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            removeAds();
        }
        AlbumFragment albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
        if (albumFragment != null) {
            albumFragment.updateView();
        }
    }

    /**
     * The album record is created first. Only if the album list is attached is the album shown,
     * logged and followed by an interstitial request. With no ad available the upgrade screen
     * opens instead, and closing an ad leads to a review prompt. If the list is absent, the record
     * still exists but nothing is shown.
     */
    public final void createNewAlbum(String name) {
        Album album = RealmHelper.getInstance().createAlbum(name, null);
        AlbumFragment fragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
        if (fragment != null) {
            fragment.addNewAlbum(album);
            AnalyticsUtils.logEvent("Created_Album");
            AdsManager.getInstance().showInterstitial(this, true, new AdsManagerListener() {
                @Override
                public void onNoAds() {
                    AdsManager.getInstance().setTimeShowFullAd();
                    openUpgradeActivity(false, true, false);
                }

                @Override
                public void onAdClosed() {
                    RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                }
            });

        }
    }

    /**
     * The undo action lasts as long as the long snackbar. Tapping it asks the album list to
     * restore what it removed.
     */
    public final void showSnackbarUndo(String albumName) {
        Snackbar snackbar = Snackbar.make(binding.layoutContent.coordinatorLayout,
                getResources().getString(R.string.album_removed, albumName), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), v -> callUndoDelete());
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    public final void callUndoDelete() {
        AlbumFragment fragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
        if (fragment != null) {
            fragment.undoDelete();
        }
    }

    /**
     * Pushes the media list for album onto the back stack, so back or the up arrow pops it.
     * showMediaFragment is set before the commit, so the menu rebuilt by showUpButton and any
     * import routing switch to the open album right away.
     */
    public final void selectedAlbum(final Album album) {
        albumSelected = album;
        showMediaFragment = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = MediaFragment.newInstance(album.getId());
        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        // The back stack entry is unnamed; popBackStackFragment pops the top entry without naming
        // it.
        ft.addToBackStack(null);
        ft.replace(R.id.fragment_container, fragment, "MEDIA_FRAGMENT");
        ft.commit();
        actionBar.setTitle(album.getName());
        showUpButton(true);
    }

    /**
     * Reverses selectedAlbum: pops the media entry, restores the albums title and drawer icon, and
     * clears showMediaFragment. When setFragment pops on the way to another root, it sets its own
     * title afterwards.
     */
    public final void popBackStackFragment() {
        getSupportFragmentManager().popBackStack();
        actionBar.setTitle(getString(R.string.albums));
        showMediaFragment = false;
        showUpButton(false);
    }

    /**
     * Switches the toolbar between the drawer icon and an up arrow. While the arrow shows, its
     * click goes to onBackPressed, so up and the back key share one path. invalidateOptionsMenu
     * then rebuilds the menu for the current showMediaFragment value.
     */
    public final void showUpButton(boolean show) {
        if (show) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (!toolbarNavigationListenerIsRegistered) {
                drawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
                toolbarNavigationListenerIsRegistered = true;
            }
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(null);
            toolbarNavigationListenerIsRegistered = false;
        }
        invalidateOptionsMenu();
    }

    public final void showDialogInputName() {
        // A confirmed name goes straight to createNewAlbum; cancelling leaves everything
        // unchanged.
        DialogHelper.getInstance().showInputTextDialog(this, getString(R.string.enter_album_name), null, false, new DialogHelper.DialogInputCallback() {
            @Override
            public void onDoneActionHandler(String name) {
                createNewAlbum(name);
            }

            @Override
            public void onCancelActionHandler() {

            }
        });
    }

    /**
     * Decodes the full image through MediaStore, then rotates it by the orientation read from the
     * file path resolved from the URI. With an album open, the bitmap is stored there and added to
     * its list. Otherwise it goes to the quick album with no list update. Exceptions propagate to
     * the caller, which logs them.
     */
    public final void importPhotoFromURI(Uri fileUri) throws Exception {
        Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
        String realImagePath = ImageUtils.getRealPathFromURI(getApplicationContext(), fileUri);
        imageBitmap = BitmapUtils.modifyOrientation(imageBitmap, realImagePath);
        if (showMediaFragment) {
            MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (fragment != null) {
                Media media = RealmHelper.getInstance().createMedia(getApplicationContext(), fragment.getAlbumId(), imageBitmap);
                if (media != null) {
                    fragment.importMedia(media);
                }
            }
        } else {
            if (quickCameraAlbum != null) {
                RealmHelper.getInstance().createMedia(getApplicationContext(), quickCameraAlbum.getId(), imageBitmap);
            }
        }
    }

    /**
     * Copies the content behind uri into outputFile before recording it, so a failed copy throws
     * before any record is made. In the open album, the new record is also passed to the list.
     */
    public final void importMediaFromURI(Uri uri, File outputFile, boolean isVideo) throws Exception {
        StorageUtils.copy(uri, outputFile);
        if (showMediaFragment) {
            MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (fragment != null) {
                Media media = RealmHelper.getInstance().createMedia(fragment.getAlbumId(), outputFile.getPath(), uri, isVideo);
                fragment.importMedia(media);
            }
        } else {
            // import to quick album
            if (quickCameraAlbum != null) {
                RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(), outputFile.getPath(), uri, isVideo);
            }
        }
    }

    /**
     * The copy is skipped when source and destination paths match. handleCaptureResult relies on
     * this by passing a camera video's file as both arguments so it is recorded in place. No
     * thumbnail bytes are given, which is why the null is cast to byte[] to pick that createMedia
     * overload.
     */
    public final void importMedia(File mediaFile, File destFile, boolean isVideo) throws Exception {
        if (!mediaFile.getPath().equals(destFile.getPath())) {
            StorageUtils.copy(mediaFile, destFile);
        }
        if (showMediaFragment) {
            MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (fragment != null) {
                Media media = RealmHelper.getInstance().createMedia(fragment.getAlbumId(), destFile.getPath(), (byte[]) null, isVideo);
                fragment.importMedia(media);
            }
        } else {
            // import to quick album
            if (quickCameraAlbum != null) {
                RealmHelper.getInstance().createMedia(quickCameraAlbum.getId(), destFile.getPath(), (byte[]) null, isVideo);
            }
        }
    }

    /**
     * Shows a non-cancellable spinner, then imports each path on a background thread. Each item is
     * classed as image or video by ImageUtils.isImage and written to its own output file. A
     * failing item is logged and the loop moves on, so one bad file does not stop the rest.
     * Afterwards the thumbnail refresh runs as another background task, and the UI thread
     * dismisses the spinner and shows the upgrade dialog or a review prompt.
     */
    public final void handleSelectedMedia(final ArrayList<String> mediaPaths) {
        // Returns before building a dialog on a window that is closing.
        if (isFinishing()) {
            return;
        }
        // If building or showing the spinner throws, the error is logged and the import still goes
        // ahead.
        try {
            kProgressHUD = KProgressHUD
                    .create(MainActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.importing))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncTask.execute(() -> {
            // A null list skips straight to the finishing steps, so the spinner is still
            // dismissed.
            if (mediaPaths != null) {
                for (String path : mediaPaths) {
                    try {
                        boolean isVideo = !ImageUtils.isImage(path);
                        File mediaFile = new File(path);
                        File outputMediaFile = StorageUtils.getOutputMediaFile(this, (isVideo) ? FileExtension.video.getValue() : FileExtension.image.getValue());
                        importMedia(mediaFile, outputMediaFile, isVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With a null id, updateAlbumThumbnail picks the album by showMediaFragment as it
            // stands when the task runs: the open album, or else the quick album.
            AsyncTask.execute(() -> updateAlbumThumbnail(null));
            runOnUiThread(() -> {
                // The isFinishing check avoids dismissing a dialog whose window is going away when
                // the import outlives the activity.
                if (!isFinishing() && kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                } else {
                    RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                }
            });
        });
    }

    /**
     * Same flow as the path overload, but for content URIs; each one is copied into app storage
     * through importMediaFromURI. mediaUris must not be null, because the loop reads it directly.
     */
    public final void handleSelectedMedia(final List<Uri> mediaUris) {
        if (isFinishing()) {
            return;
        }
        try {
            kProgressHUD = KProgressHUD
                    .create(MainActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.importing))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncTask.execute(() -> {
            for (Uri uri : mediaUris) {
                try {
                    boolean isVideo = !ImageUtils.isImage(uri);
                    File outputMediaFile = StorageUtils.getOutputMediaFile(this, (isVideo) ? FileExtension.video.getValue() : FileExtension.image.getValue());
                    importMediaFromURI(uri, outputMediaFile, isVideo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AsyncTask.execute(() -> updateAlbumThumbnail(null));
            runOnUiThread(() -> {
                if (!isFinishing() && kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                } else {
                    RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                }
            });
        });
    }

    /**
     * Reads what the camera screen left in ResultHolder and imports exactly one kind, in this
     * order: captured image bytes, a single video file, a single URI, a list of paths, then a list
     * of URIs. Only the first non-empty source is used. For example, if both images and a video
     * were held, the video is ignored.
     */
    public final void handleCaptureResult() {
        try {
            kProgressHUD = KProgressHUD
                    .create(MainActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.importing))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncTask.execute(() -> {
            // For byte images, mediaImporteds and arrayListBytes are cleared and refilled with
            // only the items that were saved. A capture that fails to save is added to neither
            // list, so entry i of each refers to the same capture.
            if (ResultHolder.totalImage() > 0) {
                mediaImporteds.clear();
                arrayListBytes.clear();
                for (byte[] imageBytes : ResultHolder.getImageList()) {
                    Media newMedia = importResultImageCaptured(imageBytes);
                    if (newMedia != null) {
                        newMedia.setImageBytes(imageBytes);
                        mediaImporteds.add(newMedia);
                        arrayListBytes.add(imageBytes);
                    }
                }
                updateRotateImages();
            } else if (ResultHolder.getVideo() != null) {
                File videoFile = ResultHolder.getVideo();
                try {
                    // Source and destination are the same file, so importMedia only records it and
                    // makes no copy.
                    importMedia(videoFile, videoFile, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ResultHolder.getUri() != null) {
                Uri uri = ResultHolder.getUri();
                try {
                    importPhotoFromURI(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ResultHolder.totalPath() > 0) {
                for (String path : ResultHolder.getPathList()) {
                    try {
                        boolean isVideo = !ImageUtils.isImage(path);
                        File mediaFile = new File(path);
                        File outputMediaFile = StorageUtils.getOutputMediaFile(this, (isVideo) ? FileExtension.video.getValue() : FileExtension.image.getValue());

                        importMedia(mediaFile, outputMediaFile, isVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (ResultHolder.totalUri() > 0) {
                try {
                    for (Uri uri : ResultHolder.getUriList()) {
                        try {
                            boolean isVideo = !ImageUtils.isImage(uri);
                            File outputMediaFile = StorageUtils.getOutputMediaFile(this, (isVideo) ? FileExtension.video.getValue() : FileExtension.image.getValue());
                            importMediaFromURI(uri, outputMediaFile, isVideo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AsyncTask.execute(() -> updateAlbumThumbnail(null));
            runOnUiThread(() -> {
                if (!isFinishing() && kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                } else {
                    RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                }
            });
        });
    }

    /**
     * Saves one captured image from its bytes. With an album open, the record goes to that album
     * and its list, and is returned even when null. With no album open, it goes to the quick
     * album.
     */
    public final Media importResultImageCaptured(byte[] imgBytes) {
        if (showMediaFragment) {
            MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (fragment != null) {
                Media media = RealmHelper.getInstance().createMedia(getApplicationContext(), fragment.getAlbumId(), imgBytes);
                if (media != null) {
                    fragment.importMedia(media);
                }
                return media;
            }
        } else {
            // A null return means nothing was saved: no quick album exists, the media fragment was
            // not found, or the photo could not be written.
            if (quickCameraAlbum != null) {
                return RealmHelper.getInstance().createMedia(getApplicationContext(), quickCameraAlbum.getId(), imgBytes);
            }
        }
        return null;
    }

    /**
     * An explicit albumId takes priority. A null id falls back to the open album, then to the
     * quick album. For example, copyToAlbum passes its target id because the copied items belong
     * to an album other than the open one.
     */
    public final void updateAlbumThumbnail(String albumId) {
        if (albumId != null) {
            RealmHelper.getInstance().updateAlbumThumbnail(albumId);
        } else if (showMediaFragment) {
            MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (fragment != null) {
                RealmHelper.getInstance().updateAlbumThumbnail(fragment.getAlbumId());
            }
        } else {
            if (quickCameraAlbum != null) {
                RealmHelper.getInstance().updateAlbumThumbnail(quickCameraAlbum.getId());
            }
        }
    }

    /**
     * Toggles multi-select mode and brings the action bar, menu, FAB, title and media list in line
     * with the new isSelecting value. Because it toggles, each caller must call it once to enter
     * and once to leave. Entering shows a title with a count of zero; leaving restores
     * albumSelected's name.
     */
    public final void selectMenuItemClick() {
        if (menu == null) {
            return;
        }
        isSelecting = !isSelecting;
        binding.layoutContent.layoutAction.setVisibility(isSelecting ? View.VISIBLE : View.GONE);
        MenuItem select = menu.findItem(R.id.action_select);
        if (select != null) {
            select.setTitle(getString(isSelecting ? R.string.cancel : R.string.select));
        }
        // The gallery item and FAB change only when the media menu is present, because
        // action_gallery belongs to that menu.
        MenuItem galleryItem = menu.findItem(R.id.action_gallery);
        if (galleryItem != null) {
            if (isSelecting) {
                galleryItem.setVisible(false);
                binding.layoutContent.fabAddNew.hide();
                actionBar.setTitle(getResources().getString(R.string.total_selected, 0));
            } else {
                galleryItem.setVisible(true);
                binding.layoutContent.fabAddNew.show();
                actionBar.setTitle(albumSelected.getName());
            }
        }
        MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
        if (fragment != null) {
            fragment.setSelecting(isSelecting);
        }
    }

    public final void openWebBrowser() {
        startActivity(new Intent(this, BrowserActivity.class));
    }

    public final void changePasscode() {
        AnalyticsUtils.logEvent("Tap_Change_Passcode");
        Intent intent = new Intent(MainActivity.this, PasscodeActivity.class);
        intent.putExtra("change_pass", true);
        startActivity(intent);
    }

    /**
     * mediaList must not be empty, because its first item supplies the album id passed to the
     * picker as the current album.
     */
    public final void showDialogChooseAlbumCopyTo(final ArrayList<Media> mediaList) {
        String albumId = mediaList.get(0).getAlbumId();
        DialogHelper.getInstance().showDialogListAlbum(this,
                getString(R.string.copy_to),
                albumId,
                album -> {
                    // Selection mode ends as soon as the copy starts, not when it finishes,
                    // because copyToAlbum does its work in the background.
                    copyToAlbum(mediaList, album.getId());
                    AnalyticsUtils.logEvent("Copy_To_Album");
                    // close action
                    selectMenuItemClick();
                });
    }

    /**
     * Moving is handled by the open media list, which also supplies the current album id. Without
     * that list, no picker is shown.
     */
    public final void showDialogChooseAlbumMoveTo(final ArrayList<Media> mediaList) {
        MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
        if (fragment != null) {
            DialogHelper.getInstance().showDialogListAlbum(this,
                    getString(R.string.move_to),
                    fragment.getAlbumId(),
                    album -> {
                        fragment.handleMoveAction(album.getId(), mediaList);
                        AnalyticsUtils.logEvent("Moved_To_Album");
                    });

        }
    }

    /**
     * Copies each file to a new output path and records it under targetAlbumId with the original
     * thumbnail bytes. The try wraps the whole loop, so any exception stops the remaining items,
     * while items copied before it stay. The thumbnail refresh targets the destination album. An
     * interstitial follows, or the upgrade screen when no ad is ready; closing the ad leads to the
     * upgrade dialog or a review prompt.
     */
    public final void copyToAlbum(final ArrayList<Media> mediaList, final String targetAlbumId) {
        try {
            kProgressHUD = KProgressHUD
                    .create(MainActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.copying))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncTask.execute(() -> {
            try {
                for (Media media : mediaList) {
                    File inFile = new File(media.getPathFile());
                    File outFile = StorageUtils.getOutputMediaFile(this, (media.isVideo() ? FileExtension.video : FileExtension.image).getValue());
                    StorageUtils.copy(inFile, outFile);
                    RealmHelper.getInstance().createMedia(targetAlbumId, outFile.getPath(), media.getThumbnailBytes(), media.isVideo());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AsyncTask.execute(() -> updateAlbumThumbnail(targetAlbumId));
            runOnUiThread(() -> {
                if (!isFinishing() && kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                AdsManager.getInstance().showInterstitial(this, false, new AdsManagerListener() {
                    @Override
                    public void onNoAds() {
                        AdsManager.getInstance().setTimeShowFullAd();
                        openUpgradeActivity(false, true, false);
                    }

                    @Override
                    public void onAdClosed() {
                        if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                            showDialogAskUpgrade();
                        } else {
                            RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                        }
                    }
                });
            });
        });
    }

    public final void shareAction(ArrayList<Media> mediaList) {
        shareMedias(mediaList);
        // Selection mode is left 1.5 s after the share is started, through a post on the main
        // looper.
        new Handler().postDelayed(this::selectMenuItemClick, 1500);
    }

    public final void showBottomSheetDialog(ArrayList<Media> mediaList) {
        // Routes each bottom-sheet choice: move and copy open an album picker, saving to the
        // gallery first checks write permission, and open-in-app shares the items.
        DialogHelper.getInstance().showActionShareBottomSheetDialog(this, mediaList, new DialogHelper.BottomDialogCallback() {
            @Override
            public void onMoveHandler(ArrayList<Media> medias) {
                showDialogChooseAlbumMoveTo(medias);
            }

            @Override
            public void onCopyHandler(ArrayList<Media> medias) {
                showDialogChooseAlbumCopyTo(medias);
            }

            @Override
            public void onSaveGalleryHandler(ArrayList<Media> medias) {
                if (isWriteExternalPermissionGranted(medias)) {
                    // The interstitial is requested only from the completion callback passed to
                    // saveIntoGallery.
                    saveIntoGallery(medias, () -> AdsManager.getInstance().showInterstitial(MainActivity.this, true, null));
                }
            }

            @Override
            public void onOpenInAppHandler(ArrayList<Media> medias) {
                shareAction(medias);
            }
        });
    }

    /**
     * The positive action launches billing for the trial subscription id from ConfigAppManager,
     * using product details already loaded by the billing lifecycle. If those details are not
     * loaded yet, a connectivity toast appears instead. Both paths log the tap.
     */
    public final void showDialogAskUpgrade() {
        AnalyticsUtils.logEvent("Show_Dialog_Upgrade");
        DialogHelper.getInstance().showDialogUpgradePremium(this, new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveActionHandler() {
                ProductDetails productDetail = billingClientLifecycle.getProductIdsWithProductDetails().get(ConfigAppManager.getInstance().getTrialSubscriptionId());
                if (productDetail != null) {
                    billingClientLifecycle.launchBillingFlow(MainActivity.this, productDetail);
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

    /**
     * Both flags are stored before leaving so the return path knows what to do.
     * cancelNextAdsResume mutes the next resume interstitial, and upgradeActivityLauncher's
     * callback reads needOpenCamera. Only launches with forResult true go through that launcher,
     * so needOpenCamera has an effect only then, as with onClick's quick camera path.
     */
    public void openUpgradeActivity(boolean forResult, boolean cancelNextAdsResume, boolean needOpenCamera) {
        this.cancelNextAdsResume = cancelNextAdsResume;
        this.needOpenCamera = needOpenCamera;
        Intent intent;
        if (ConfigAppManager.getInstance().isUseNewIAPDesign()) {
            intent = new Intent(this, UpgradePremiumOptionsActivity.class);
        } else {
            intent = new Intent(this, UpgradePremiumActivity.class);
        }
        if (!forResult) {
            startActivity(intent);
        } else {
            upgradeActivityLauncher.launch(intent);
        }
        // Applies the slide-up entry animation whichever start path was taken.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    // AlbumFragment.FragmentInteractionListener implement
    @Override
    public void onAlbumItemSelected(Album album) {
        selectedAlbum(album);
    }

    @Override
    public void onDeletedAlbum(String albumName) {
        showSnackbarUndo(albumName);
    }

    @Override
    public void onUpgradePremiumSelected() {
        openUpgradeActivity(false, true, false);
    }

    @Override
    public void onStartTrialSelected() {
        // Same billing launch as the upgrade dialog's positive action, but logged as a tap on the
        // list item.
        ProductDetails productDetail = billingClientLifecycle.getProductIdsWithProductDetails().get(ConfigAppManager.getInstance().getTrialSubscriptionId());
        if (productDetail != null) {
            billingClientLifecycle.launchBillingFlow(MainActivity.this, productDetail);
            AnalyticsUtils.logEvent("zz_launch_billing_called");
        } else {
            AnalyticsUtils.logEvent("zz_launch_billing_failed");
            Toast.makeText(getApplicationContext(), getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
        }
        AnalyticsUtils.logEvent("Tap_Try_Premium_Item");
    }

    // MediaFragment.FragmentInteractionListener implement
    @Override
    public void onMediaItemSelected(Media media, int startPosition) {
        Intent intent = new Intent(this, SlideActivity.class);
        intent.putExtra("album_id", media.getAlbumId());
        intent.putExtra("position_start", startPosition);
        startActivity(intent);
    }

    /**
     * A long press enters selection mode through the same toggle as the Select menu item.
     */
    @Override
    public void onLongClickMediaItem() {
        selectMenuItemClick();
    }

    /**
     * Keeps the action bar title showing the running selection count while selecting.
     */
    @Override
    public void onUpdateNumberSelect(int total) {
        actionBar.setTitle(getResources().getString(R.string.total_selected, total));
    }

    @Override
    public void onMoreActionListMedia(ArrayList<Media> mediaList) {
        showBottomSheetDialog(mediaList);
    }

    /**
     * Deleting ends selection mode first, then requests an interstitial, with the same no-ad and
     * ad-closed handling as copyToAlbum.
     */
    @Override
    public void onDeleteListMedia() {
        // close action
        selectMenuItemClick();
        AdsManager.getInstance().showInterstitial(this, false, new AdsManagerListener() {
            @Override
            public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity(false, true, false);
            }

            @Override
            public void onAdClosed() {
                if (PhotoVaultApplication.getInstance().enableShowDialogUpgrade()) {
                    showDialogAskUpgrade();
                } else {
                    RateAppHelper.INSTANCE.askForReview(MainActivity.this, null);
                }
            }
        });
    }

    // AlbumRepositoryObserver implement
    @Override
    public void albumThumbnailChanged(Album album) {
        AlbumFragment fragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag("ALBUM_FRAGMENT");
        if (fragment != null) {
            fragment.updatedAlbum(album);
        }
    }

    // MediaRepositoryObserver implement
    @Override
    public void deletedMedia(Media media) {
        // Events for other albums are dropped by comparing album ids, so an open list only changes
        // for its own album.
        MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
        if (fragment != null && media.getAlbumId().equals(fragment.getAlbumId())) {
            fragment.deletedMedia(media);
        }
    }

    @Override
    public void importedMedia(Media media) {
        MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
        if (fragment != null && media.getAlbumId().equals(fragment.getAlbumId())) {
            fragment.importMedia(media);
        }
    }

    @Override
    public void updatedMedia(Media media) {
        MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
        if (fragment != null && media.getAlbumId().equals(fragment.getAlbumId())) {
            fragment.updatedMedia(media);
        }
    }

    /**
     * The 50 ms post moves the import to a later turn of the main looper, after this result
     * callback has returned.
     */
    @Override
    public void handleCameraActivityResult() {
        new Handler().postDelayed(() -> {
            handleCaptureResult();
            logEventImportedMedia(false);
            AdsManager.getInstance().showInterstitial(this, true, null);
        }, 50);
    }

    /**
     * The try covers only starting the import on this thread; handleSelectedMedia handles errors
     * in the background work itself. If starting fails, the spinner is dismissed if one was shown.
     */
    @Override
    public void handleGalleryPickerResult(ArrayList<String> mediaPaths) {
        new Handler().postDelayed(() -> {
            try {
                handleSelectedMedia(mediaPaths);
                logEventImportedMedia(true);
                AdsManager.getInstance().showInterstitial(this, false, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (!isFinishing() && kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
            }
        }, 50);
    }

    @Override
    public void handleGalleryPickerResult(List<Uri> mediaUris) {
        new Handler().postDelayed(() -> {
            try {
                handleSelectedMedia(mediaUris);
                logEventImportedMedia(true);
                AdsManager.getInstance().showInterstitial(this, false, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (!isFinishing() && kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
            }
        }, 50);
    }

    // methods AnalyticsUtils
    public final void logEventLaunchApp() {
        logFirstOpenApp();
        logEventTypeUserOpenApp();
    }

    /**
     * The install date and the first-open event are recorded only while the opened flag is unset.
     * The flag is then set on every launch, so the event fires once until the preferences are
     * cleared.
     */
    public final void logFirstOpenApp() {
        if (!PreferencesHelper.getInstance().isOpenedApp()) {
            PreferencesHelper.getInstance().setDateInstallApp();
            AnalyticsUtils.logEvent("First_Open_App");
        }
        PreferencesHelper.getInstance().setOpenedApp();
    }

    /**
     * Logs one of two launch events depending on premium status at the moment onCreate runs.
     */
    public final void logEventTypeUserOpenApp() {
        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            AnalyticsUtils.logEvent("Premium_User_Open_App");
        } else {
            AnalyticsUtils.logEvent("Free_User_Open_App");
        }
    }

    public final void logEventImportedMedia(boolean isGallery) {
        AnalyticsUtils.logEvent("Imported_Media");
        if (isGallery) {
            AnalyticsUtils.logEvent("Imported_From_Gallery");
        } else {
            AnalyticsUtils.logEvent("Imported_From_Camera");
        }
    }

    /**
     * Back is handled in this order. An open drawer is closed. With a media list on the back
     * stack, selection mode is left first and the next press pops the list. With an empty back
     * stack, the exit dialog shows if ads allow it; otherwise the task moves to the background.
     * The task is moved back rather than finished, so the activity is not destroyed.
     */
    @Override
    public void onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            if (isSelecting) {
                selectMenuItemClick();
            } else {
                popBackStackFragment();
            }
        } else if (AdsManager.getInstance().shouldShowExitNative()) {
            DialogHelper.getInstance().showDialogConfirmExit(this, new DialogHelper.DialogCallback() {
                @Override
                public void onPositiveActionHandler() {
                    MainActivity.this.moveTaskToBack(true);
                }

                @Override
                public void onNegativeActionHandler() {

                }
            });
            AnalyticsUtils.logEvent("zz_show_native_ad_exit");
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Rebuilt from showMediaFragment and typeFragment each time invalidateOptionsMenu runs. Only
     * the media branch stores menu, so selectMenuItemClick only works on that screen. The notes
     * and password screens get no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showMediaFragment) {
            getMenuInflater().inflate(R.menu.menu_fragment_media, menu);
            // Show gallery menu item
            MenuItem item = menu.findItem(R.id.action_gallery);
            item.setVisible(true);
            this.menu = menu;
        } else {
            if (typeFragment == TYPE_FRAGMENT.albums) {
                getMenuInflater().inflate(R.menu.menu_fragment_album, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home comes from the up arrow and goes to onBackPressed. action_select returns true
        // directly, while the other cases still fall through to super. The gallery item sets
        // cancelNextAdsResume so returning from the picker shows no resume interstitial.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_add_new) {
            showDialogInputName();
        } else if (id == R.id.action_select) {
            selectMenuItemClick();
            return true;
        } else if (id == R.id.action_gallery) {
            cancelNextAdsResume = true;
            checkGalleryPermissionBefore();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_albums) {
            new Handler().postDelayed(() -> {
                if (typeFragment != TYPE_FRAGMENT.albums) {
                    typeFragment = TYPE_FRAGMENT.albums;
                    setFragment();
                }
            }, 250);
        } else if (id == R.id.nav_notes) {
            new Handler().postDelayed(() -> {
                if (typeFragment != TYPE_FRAGMENT.notes) {
                    typeFragment = TYPE_FRAGMENT.notes;
                    setFragment();
                }
            }, 250);
        } else if (id == R.id.nav_password) {
            new Handler().postDelayed(() -> {
                if (typeFragment != TYPE_FRAGMENT.password) {
                    typeFragment = TYPE_FRAGMENT.password;
                    setFragment();
                }
            }, 250);
        } else if (id == R.id.nav_browser) {
            new Handler().postDelayed(this::openWebBrowser, 250);
        } else if (id == R.id.nav_change_pass) {
            new Handler().postDelayed(this::changePasscode, 250);
        } else if (id == R.id.nav_upgrade) {
            new Handler().postDelayed(() -> openUpgradeActivity(false, true, false), 250);
        } else if (id == R.id.nav_restore) {
            billingClientLifecycle.queryPurchasesAsync(true);
        } else if (id == R.id.nav_support) {
            NavigationViewUtils.INSTANCE.contactUs(this);
        } else if (id == R.id.nav_share) {
            NavigationViewUtils.INSTANCE.shareApp(this);
        } else if (id == R.id.nav_rate) {
            NavigationViewUtils.INSTANCE.rateApp(this);
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    // ButtonsClickListener
    public void onClick(View v) {
        int id = v.getId();
        // The FAB's action depends on the root screen. On albums it mutes the next resume
        // interstitial. Premium users go to the camera check; free users first see the upgrade
        // screen with needOpenCamera set, and its result callback then continues to the camera
        // check. Notes and password open their editors.
        if (id == R.id.fab_add_new) {
            switch (typeFragment) {
                case albums:
                    cancelNextAdsResume = true;
                    if (IAPHelper.getInstance().hasUpgradedPremium()) {
                        checkCameraPermissionBefore();
                    } else {
                        openUpgradeActivity(true, true, true);
                    }
                    break;
                case notes:
                    Intent intent = new Intent(this, NotesEditActivity.class);
                    startActivity(intent);
                    break;
                case password:
                    Intent passwordIntent = new Intent(this, PasswordEditActivity.class);
                    startActivity(passwordIntent);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.btn_select_all) {
            // The selection bar buttons forward to the open media list and do nothing without one.
            MediaFragment mediaFragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (mediaFragment != null) {
                mediaFragment.handleSelectAll();
            }
        } else if (id == R.id.btn_more) {
            MediaFragment mediaFragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (mediaFragment != null) {
                mediaFragment.handleMoreAction();
            }
        } else if (id == R.id.btn_delete) {
            MediaFragment mediaFragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag("MEDIA_FRAGMENT");
            if (mediaFragment != null) {
                mediaFragment.handleDeleteAction();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstLaunch", firstLaunch);
        outState.putSerializable("typeFragment", typeFragment);
        outState.putBoolean("showMediaFragment", showMediaFragment);
        outState.putBoolean("needOpenCamera", needOpenCamera);
        // albumId is written only while a media list is open, which is also the only case in which
        // onCreate reads it.
        if (showMediaFragment && albumSelected != null) {
            outState.putString("albumId", albumSelected.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Show an interstitial when coming back to the app, except on first launch or when skipped
        if (!firstLaunch && !cancelNextAdsResume) {
            AdsManager.getInstance().showInterstitial(this, false, null);
        }
        checkToShowBanner();
        firstLaunch = false;
        cancelNextAdsResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are removed so the repository singletons hold no reference to this destroyed
        // activity.
        AlbumRepository.getInstance().removeObserver(this);
        MediaRepository.getInstance().removeObserver(this);
        PhotoVaultApplication.getInstance().isMainActivityAlive = false;
    }
}
