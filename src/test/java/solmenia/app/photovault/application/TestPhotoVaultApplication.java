package solmenia.app.photovault.application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;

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
 * first, then the app starts as it does on a device.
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
            // A new process starts with no activity started and a newly created process lifecycle.
            LifecycleOwner process = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "pauseSent", true);
            set(ProcessLifecycleOwner.class, process, "stopSent", true);
            LifecycleRegistry registry = new LifecycleRegistry(process);
            set(ProcessLifecycleOwner.class, process, "registry", registry);
            registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
