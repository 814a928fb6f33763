/*
 * Holds app settings for subscriptions and interstitial pacing, starting from the field values
 * below and overwritten from Firebase Remote Config. fetchConfig applies the values already
 * active, then fetches and activates new ones, reads them again and notifies ConfigAppRepository
 * so observers can refresh. AdsManager reads the trigger count and interval, and DialogHelper
 * reads the trial subscription id.
 */
package solmenia.app.photovault.helper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import solmenia.app.photovault.R;
import solmenia.app.photovault.observable.ConfigAppRepository;

public class ConfigAppManager {

    public static ConfigAppManager instance;

    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    public boolean disableSubscribe = false;
    public boolean useNewIAPDesign = true;
    public String trialSubscriptionId = "sub.yearly.trial2";
    public String monthlySubscriptionId = "sub.monthly1";
    public long secondsShowCloseButtonIAP = 0;
    /**
     * Interstitial pacing read by AdsManager: a trigger count and a minimum interval in seconds.
     */
    public long numberTriggerFullAds = 5;
    public long timeBetweenFullAds = 30;

    /**
     * A new instance always has a null mFirebaseRemoteConfig, so this block always runs: fetched
     * values are reused for at least 600 seconds and defaults come from an XML resource.
     */
    public ConfigAppManager() {
        if (mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(600) // 10 Minutes
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }
    }

    public synchronized static ConfigAppManager getInstance() {
        if (instance == null) {
            instance = new ConfigAppManager();
        }

        return instance;
    }

    public void fetchConfig() {
        // Runs first so values activated earlier apply before the network answers.
        getValues();

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    getValues();
                    ConfigAppRepository.getInstance().configAppChanged();
                });
    }

    public final void getValues() {
        String trialId = mFirebaseRemoteConfig.getString("photo_vault_trial_subscription_id_android");
        // The trial id gates every other key: when it reads back empty, all fields keep their
        // current values rather than taking part of the config.
        if (!trialId.isEmpty()) {
            trialSubscriptionId = trialId;
            monthlySubscriptionId = mFirebaseRemoteConfig.getString("photo_vault_monthly_subscription_id_android");
            disableSubscribe = mFirebaseRemoteConfig.getBoolean("photo_vault_disable_subscribe_android");
            useNewIAPDesign = mFirebaseRemoteConfig.getBoolean("photo_vault_use_new_iap_design_android");
            secondsShowCloseButtonIAP = mFirebaseRemoteConfig.getLong("photo_vault_seconds_show_close_button_iap_android");
            numberTriggerFullAds = mFirebaseRemoteConfig.getLong("photo_vault_number_trigger_ads_android");
            timeBetweenFullAds = mFirebaseRemoteConfig.getLong("photo_vault_time_between_full_ads_android");
        }
    }

    public boolean isDisableSubscribe() {
        return disableSubscribe;
    }

    public boolean isUseNewIAPDesign() {
        return useNewIAPDesign;
    }

    public String getTrialSubscriptionId() {
        return trialSubscriptionId;
    }

    public String getMonthlySubscriptionId() {
        return monthlySubscriptionId;
    }

    public long getSecondsShowCloseButtonIAP() {
        return secondsShowCloseButtonIAP;
    }

    public long getNumberTriggerFullAds() {
        return numberTriggerFullAds;
    }

    public long getTimeBetweenFullAds() {
        return timeBetweenFullAds;
    }

}
