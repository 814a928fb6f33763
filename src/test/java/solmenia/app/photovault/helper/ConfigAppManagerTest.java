/*
 * Checks that ConfigAppManager's values come from the remote config defaults resource. Each test
 * first sets every field to a value that differs from the defaults, then triggers a load and reads
 * the getters. One test loads by launching LaunchAdsActivity; the other gives
 * mFirebaseRemoteConfig a defaults resource with no entries and calls getValues directly.
 */
package solmenia.app.photovault.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.LaunchAdsActivity;

/** Job 33: remote config's defaults file drives ConfigAppManager's values, gated on the trial id. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAppManagerTest {

    /** Values unlike every one in res/xml/remote_config_defaults.xml. */
    private static ConfigAppManager withOtherValues() {
        // The fields are written on the shared instance, so each test starts from these values
        // whatever ran before it.
        ConfigAppManager config = ConfigAppManager.getInstance();
        config.trialSubscriptionId = "sub.yearly.trial";
        config.monthlySubscriptionId = "sub.monthly";
        config.disableSubscribe = true;
        config.useNewIAPDesign = false;
        config.secondsShowCloseButtonIAP = 9;
        config.numberTriggerFullAds = 2;
        config.timeBetweenFullAds = 1;
        return config;
    }

    @Test
    public void launchAppliesTheDefaultsFile() {
        ConfigAppManager config = withOtherValues();
        // Setting up the launch activity loads the defaults file, which overwrites every value set
        // above.
        Robolectric.buildActivity(LaunchAdsActivity.class).setup();
        assertEquals("sub.yearly.trial2", config.getTrialSubscriptionId());
        assertEquals("sub.monthly1", config.getMonthlySubscriptionId());
        assertFalse(config.isDisableSubscribe());
        assertTrue(config.isUseNewIAPDesign());
        assertEquals(0, config.getSecondsShowCloseButtonIAP());
        assertEquals(5, config.getNumberTriggerFullAds());
        assertEquals(30, config.getTimeBetweenFullAds());
    }

    @Test
    public void withoutATrialIdNoValueChanges() {
        ConfigAppManager config = withOtherValues();
        // A config with no entries at all (the file-provider paths file holds none): the trial id reads "".
        config.mFirebaseRemoteConfig.setDefaultsAsync(R.xml.file_paths);
        // With no trial id, getValues changes none of the values.
        config.getValues();
        assertEquals("sub.yearly.trial", config.getTrialSubscriptionId());
        assertEquals("sub.monthly", config.getMonthlySubscriptionId());
        assertTrue(config.isDisableSubscribe());
        assertFalse(config.isUseNewIAPDesign());
        assertEquals(2, config.getNumberTriggerFullAds());
        assertEquals(1, config.getTimeBetweenFullAds());
        // The real defaults resource is set back after the check.
        config.mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }
}
