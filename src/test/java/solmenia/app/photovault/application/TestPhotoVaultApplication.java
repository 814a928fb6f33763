package solmenia.app.photovault.application;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleDispatcher;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.AppOpenManager;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RateAppHelper;
import solmenia.app.photovault.observable.AlbumRepository;
import solmenia.app.photovault.observable.ConfigAppRepository;
import solmenia.app.photovault.observable.MediaRepository;

/**
 * The application as each test starts it (robolectric.properties names it). Robolectric makes a new
 * application for every test in one JVM, so the singletons a real process starts with are cleared
 * first. Robolectric installs none of the manifest's content providers: androidx.startup's, which
 * attaches the process lifecycle, is installed here as Android does before Application.onCreate.
 */
public class TestPhotoVaultApplication extends PhotoVaultApplication {

    @Override
    public void onCreate() {
        PreferencesHelper.mInstance = null;
        IAPHelper.instance = null;
        AdsManager.instance = null;
        ConfigAppManager.instance = null;
        DialogHelper.instance = null;
        ConfigAppRepository.instance = null;
        AlbumRepository.instance = null;
        MediaRepository.instance = null;
        RateAppHelper.INSTANCE.setCountTimeUserInteractive(0);
        RateAppHelper.INSTANCE.setReviewInfo(null);
        AppOpenManager.Companion.setShowingAd(false);
        BillingClient.resetForTest();
        try {
            set(BillingClientLifecycle.class, null, "INSTANCE", null);
            set(FirebaseApp.class, null, "instance", null);
            set(FirebaseRemoteConfig.class, null, "instance", null);
            // FileProvider keeps the roots it mapped, and each test has a files dir of its own.
            ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
            // A new process starts with no activity started and a process lifecycle not yet attached.
            set(AppInitializer.class, null, "sInstance", null);
            AtomicBoolean dispatcherInitialized = (AtomicBoolean) get(LifecycleDispatcher.class, "initialized");
            dispatcherInitialized.set(false);
            LifecycleOwner process = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "pauseSent", true);
            set(ProcessLifecycleOwner.class, process, "stopSent", true);
            set(ProcessLifecycleOwner.class, process, "registry", new LifecycleRegistry(process));
            new InitializationProvider().attachInfo(this,
                    getPackageManager().getProviderInfo(new ComponentName(this, InitializationProvider.class), 0));
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
