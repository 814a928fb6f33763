/*
 * Checks that billing, started by the application, queries purchases and reports the premium state
 * to IAPHelper, and that a purchase whose signature does not verify leaves the user free. The
 * receivedUpgradeOnline flag signals that a query has reported. The second test clears it before
 * its own query, so the wait sees that query's report and not the start-up one.
 */
package solmenia.app.photovault.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.helper.IAPHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingClientLifecycleTest {

    @Test
    public void billingConnectsAtStartAndAFreeUserStaysFree() throws Exception {
        awaitPurchaseQuery();
        assertFalse(IAPHelper.getInstance().hasUpgradedPremium());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyLeavesTheUserFree() throws Exception {
        awaitPurchaseQuery();
        // The purchase is added after the start-up query has reported, so only the explicit query
        // below can see it.
        BillingClient.addPurchaseForTest(BillingClient.ProductType.SUBS, new Purchase(
                "{\"productId\":\"sub.yearly.trial2\",\"purchaseToken\":\"token\",\"acknowledged\":false}", "c2lnbmF0dXJl"));
        IAPHelper.getInstance().receivedUpgradeOnline = false;

        PhotoVaultApplication.getInstance().getBillingClientLifecycle().queryPurchasesAsync(true);
        awaitPurchaseQuery();

        assertFalse(IAPHelper.getInstance().hasUpgradedPremium());
    }

    /** Waits until billing's purchase query has reported the premium state. */
    private static void awaitPurchaseQuery() throws InterruptedException {
        // Up to 100 rounds of idling plus a 50 ms sleep give billing about five seconds of wall
        // time to report.
        for (int i = 0; i < 100 && !IAPHelper.getInstance().receivedUpgradeOnline; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("billing never reported purchases", IAPHelper.getInstance().receivedUpgradeOnline);
    }
}
