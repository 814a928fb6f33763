package solmenia.app.photovault.application;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.orhanobut.hawk.Hawk;

import io.realm.Realm;
import solmenia.app.photovault.activity.PasscodeActivity;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.RealmHelper;

/**
 * Starts storage, preferences and billing, and locks the app again with PasscodeActivity when it
 * comes back from the background over a live MainActivity.
 */
public class PhotoVaultApplication extends Application implements DefaultLifecycleObserver {

    private static PhotoVaultApplication instance;

    public boolean isMainActivityAlive = false;
    public boolean shownPasscodeActivity = false;
    /**
     * True until the first unlock, so that unlocking opens MainActivity instead of just closing.
     */
    public boolean firstShowPasscodeActivity = true;
    public boolean isAppEnterBackground = false;
    public boolean isAppOpenAdShowing = false;

    public static PhotoVaultApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FirebaseApp.initializeApp(this);
        Realm.init(this);
        Hawk.init(this).build();
        RealmHelper.getInstance().createDefaultAlbumIfNeed();
        // Albums deleted in an earlier run are purged with their files.
        RealmHelper.getInstance().checkDeleteOnDiskIfNeed();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(getBillingClientLifecycle());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.Companion.getInstance(this);
    }

    /**
     * After an import or move, the upgrade dialog is offered to free users while subscribing is
     * enabled; otherwise the caller asks for a review.
     */
    public boolean enableShowDialogUpgrade() {
        return !IAPHelper.getInstance().hasUpgradedPremium() && !ConfigAppManager.getInstance().isDisableSubscribe();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        isAppEnterBackground = true;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (isAppEnterBackground) {
            isAppEnterBackground = false;
            // With no screen of the vault left, the launcher's own start opens the lock screen.
            if (!shownPasscodeActivity && !isAppOpenAdShowing && isMainActivityAlive) {
                Intent intent = new Intent(this, PasscodeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
