/*
 * Answers whether the user has premium: once setUpgradedPremium has run in this process its
 * in-memory value wins, otherwise the value stored with Hawk is compared with the marker from
 * NDKNativeKeyHelper.
 */
package solmenia.app.photovault.helper;

import com.orhanobut.hawk.Hawk;

public class IAPHelper {

    public static IAPHelper instance;

    public final String KEY_UPGRADE_PREMIUM;
    public final String VALUE_UPGRADED;
    public boolean receivedUpgradeOnline = false;
    public boolean upgradeValueOnline = true;

    public IAPHelper() {
        KEY_UPGRADE_PREMIUM = NDKNativeKeyHelper.getInstance().upgradedKey();
        VALUE_UPGRADED = NDKNativeKeyHelper.getInstance().upgradedValue();
    }

    public synchronized static IAPHelper getInstance() {
        if (instance == null) {
            instance = new IAPHelper();
        }

        return instance;
    }

    /**
     * Sets both the in-memory answer and the stored marker, so the status outlives the process.
     */
    public void setUpgradedPremium(boolean status) {
        receivedUpgradeOnline = true;
        upgradeValueOnline = status;

        if (status) {
            Hawk.put(KEY_UPGRADE_PREMIUM, VALUE_UPGRADED);
        } else {
            Hawk.put(KEY_UPGRADE_PREMIUM, "");
        }
    }

    public boolean hasUpgradedPremium() {
        if (receivedUpgradeOnline) {
            return upgradeValueOnline;
        }

        String savedKey = (String) Hawk.get(KEY_UPGRADE_PREMIUM);
        // A missing entry is compared the same way as a cleared one.
        if (savedKey == null) { savedKey = ""; }

        return (savedKey.equals(VALUE_UPGRADED));
    }

}
