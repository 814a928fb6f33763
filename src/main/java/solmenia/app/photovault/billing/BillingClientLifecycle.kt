/*
 * Keeps one Google Play Billing connection for the app, tied to a lifecycle owner: creation opens
 * it, a successful setup loads product details for the one-time and subscription IDs and then
 * queries owned purchases, and destruction closes it. Owned and newly updated purchases both go
 * through processPurchases. It keeps those in PURCHASED state whose signature passes, stores the
 * premium flag in IAPHelper, publishes it through purchaseUpdateEvent and acknowledges them.
 * Product details gather in a shared map announced by productDetailsUpdateEvent, which callers use
 * for launchBillingFlow. Work runs in fresh IO coroutines, so results may arrive in any order.
 */
package solmenia.app.photovault.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

import solmenia.app.photovault.helper.IAPHelper
import solmenia.app.photovault.utils.AnalyticsUtils
import solmenia.app.photovault.utils.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillingClientLifecycle(val app: Application) : DefaultLifecycleObserver, PurchasesUpdatedListener,
    BillingClientStateListener {
    /**
     * Set when setup returns a non-OK code and cleared by create(); read only through
     * billingIsErrorConnect().
     */
    private var billingErrorConnect = false
    /**
     * Extra minutes added to the reconnect delay; it grows by 5 after each reconnect attempt and
     * create() does not reset it.
     */
    private var countTryConnect: Long = 0

    /**
     * Starts from the stored premium flag, so observers see the cached state before the first
     * purchase query finishes; later values come from processPurchases via postValue, which may be
     * called from the IO threads used here.
     */
    val purchaseUpdateEvent = MutableLiveData(IAPHelper.getInstance().hasUpgradedPremium())

    /**
     * Posted true after each non-empty product details batch; with two queries it can be posted
     * twice, and a LiveData observer may see only the latest value.
     */
    val productDetailsUpdateEvent = MutableLiveData(false)
    /**
     * Assigned in create(); onDestroy and every query use it, so create (or onCreate) must run
     * first or they throw UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    /**
     * Keyed by product ID, so a later batch replaces an entry with the same ID; iteration follows
     * callback arrival, not the order of the ID lists. Writers lock the map itself, so readers
     * should too.
     */
    val productIdsWithProductDetails: MutableMap<String, ProductDetails> = LinkedHashMap()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.e(TAG, "ON_CREATE")
        create()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Logger.e(TAG, "ON_DESTROY")
        // endConnection is only called on a ready client; a client that is still connecting or
        // already disconnected is left as it is.
        if (billingClient.isReady) {
            Logger.d(TAG, "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.e(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
        // Both detail queries and the purchase query are started in one coroutine, but each
        // returns at once and reports through its own callback or coroutine, so their results can
        // land in any order.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            CoroutineScope(Job() + Dispatchers.IO).launch {
                queryProductDetailAsync(BillingClient.ProductType.INAPP, INAPP_IDS)
                queryProductDetailAsync(BillingClient.ProductType.SUBS, SUBS_IDS)
                queryPurchasesAsync()
            }
        } else {
            billingErrorConnect = true
        }
    }

    override fun onBillingServiceDisconnected() {
        Logger.e(TAG, "onBillingServiceDisconnected")
        // Reconnect after a delay that grows by five minutes with every attempt
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                CoroutineScope(Job() + Dispatchers.IO).launch {
                    connectToPlayBillingService()
                    // Incremented after startConnection is called, whether or not the connection
                    // later succeeds.
                    countTryConnect += 5
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, (5 + countTryConnect) * 60 * 1000)
    }

    /**
     * Builds a new client with this object as purchase listener and starts connecting; the outcome
     * comes back through onBillingSetupFinished or onBillingServiceDisconnected.
     */
    fun create() {

        billingErrorConnect = false
        billingClient =
            BillingClient.newBuilder(app.applicationContext).setListener(this).enablePendingPurchases().build()

        CoroutineScope(Job() + Dispatchers.IO).launch {
            connectToPlayBillingService()
        }
    }


    /**
     * Returns true only when a connection was started; false when the client was already ready or
     * startConnection threw. The setup result arrives later on this object's listener methods.
     */
    fun connectToPlayBillingService(): Boolean {
        Logger.e(TAG, "connectToPlayBillingService")
        try {
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Passes the purchase's raw JSON and signature to Security.verifyPurchase; any exception
     * counts as invalid, so processPurchases then drops the purchase.
     */
    fun isSignatureValid(purchase: Purchase): Boolean {
        return try {
            Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.originalJson, purchase.signature)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Gives true only on OK. On SERVICE_DISCONNECTED it starts a reconnect but still returns false
     * for this call; other codes are logged and also give false.
     */
    fun isSubscriptionSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> return true
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            else -> Logger.e(TAG, "isSubscriptionSupported() error: " + billingResult.debugMessage)
        }
        return false
    }

    fun queryProductDetailAsync(productType: String, productIds: List<String>) {
        val product = ArrayList<QueryProductDetailsParams.Product>()
        for (id in productIds) {
            product.add(
                QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build()
            )
        }
        // One Product entry per ID, all of the given type; in-app and subscription products need
        // separate queries because each call carries a single productType.
        val params = QueryProductDetailsParams.newBuilder().setProductList(product)

        Logger.e(TAG, "queryProductDetailsAsync for $productType")
        billingClient.queryProductDetailsAsync(params.build()) { billingResult, productDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An OK result with no details only logs an analytics event; the map and
                // productDetailsUpdateEvent stay unchanged.
                if (productDetailsList.isNotEmpty()) {
                    synchronized(productIdsWithProductDetails) {
                        for (productDetails in productDetailsList) {
                            val productId = productDetails.productId
                            productIdsWithProductDetails[productId] = productDetails
                        }
                        productDetailsUpdateEvent.postValue(true)
                    }
                } else {
                    AnalyticsUtils.logEvent("zz_load_price_failed")

                }
            } else {
                Logger.e(TAG, billingResult.debugMessage)
            }
        }
    }

    /**
     * The queryPurchasesAsync extension used inside suspends the coroutine until each result
     * arrives, so the in-app and subscription queries run one after the other. When showToast is
     * set, processPurchases tells the user the outcome.
     */
    fun queryPurchasesAsync(showToast: Boolean = false) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            Logger.e(TAG, "queryPurchasesAsync called")
            val allPurchases = HashSet<Purchase>()

            val paramsInapp =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
            val purchasesInappResult = billingClient.queryPurchasesAsync(paramsInapp)

            Logger.e(TAG, "queryPurchasesAsync INAPP results: ${purchasesInappResult.purchasesList.size}")
            allPurchases.addAll(purchasesInappResult.purchasesList)

            // If subscriptions are unsupported or the service dropped, only in-app purchases are
            // processed; for example one owned "onetime" purchase gives a set of one, and premium
            // becomes true if its signature passes.
            if (!isSubscriptionSupported()) {
                processPurchases(allPurchases, showToast = showToast)
                return@launch
            }
            val paramsSubs =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            val purchasesSubsResult = billingClient.queryPurchasesAsync(paramsSubs)

            allPurchases.addAll(purchasesSubsResult.purchasesList)
            Logger.e(TAG, "queryPurchasesAsync SUBS products: ${purchasesSubsResult.purchasesList.size}")

            processPurchases(allPurchases, showToast = showToast)
        }

    }

    /**
     * Premium is decided by the whole batch: with no PURCHASED purchase that passes the signature
     * check it is set false, even when pending purchases exist.
     */
    fun processPurchases(purchases: Set<Purchase>, showToast: Boolean = false) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            Logger.e(TAG, "processPurchases called")
            val validPurchases = ArrayList<Purchase>()
            Logger.e(TAG, "processPurchases newBatch content $purchases")
            purchases.forEach { purchase ->
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        if (isSignatureValid(purchase)) {
                            validPurchases += purchase
                        }
                    }
                    // Pending purchases are only logged; they neither grant premium nor get
                    // acknowledged. Any other state is ignored.
                    Purchase.PurchaseState.PENDING -> {
                        Logger.e(TAG, "Received a pending purchase of product: " + purchase.products)
                    }
                }
            }

            if (validPurchases.size == 0) {
                IAPHelper.getInstance().setUpgradedPremium(false)
                purchaseUpdateEvent.postValue(false)
                if (showToast) {
                    // This coroutine runs on an IO thread, so the Toast is posted to the main
                    // looper.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        Toast.makeText(app.applicationContext, "No previous purchases were found.", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            } else {

                IAPHelper.getInstance().setUpgradedPremium(true)
                purchaseUpdateEvent.postValue(true)
                // Only purchases that granted premium are acknowledged.
                acknowledgeNonConsumablePurchasesAsync(validPurchases)
                if (showToast) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        Toast.makeText(
                            app.applicationContext,
                            "All purchases have been restored.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Google Play refunds purchases that are not acknowledged in time. Only unacknowledged
     * purchases are sent, and a failure is just logged. A purchase still unacknowledged is sent
     * again on the next processPurchases pass.
     */
    fun acknowledgeNonConsumablePurchasesAsync(nonconsumables: List<Purchase>) {
        nonconsumables.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                ) { billingResult ->
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        Logger.e(
                            TAG,
                            "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.debugMessage
                        )
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null list on OK does nothing; otherwise the list becomes a set so new
                // purchases share the restore path, without a toast.
                if (list != null) processPurchases(list.toSet(), showToast = false)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> Logger.e(
                TAG,
                "onPurchasesUpdated: User canceled the purchase"
            )
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.e(TAG, "onPurchasesUpdated: The user already owns this item")
                // Owned purchases are queried again so the premium flag catches up with an item
                // Play already counts as owned.
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> Logger.e(
                TAG,
                "onPurchasesUpdated: Developer error means that Google Play " + "does not recognize the configuration. If you are just getting started, " + "make sure you have configured the application correctly in the " + "Google Play Console. The SKU product ID must match and the APK you " + "are using must be signed with release keys."
            )
            // Response codes not listed here are ignored.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
        }
    }


    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParams: List<BillingFlowParams.ProductDetailsParams>
        if (productDetails.productType == BillingClient.ProductType.SUBS) {
            // A subscription needs an offer token; the first offer is used, and a product with no
            // offer details returns without launching anything.
            val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken ?: return
            productDetailsParams = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                    .setOfferToken(offerToken).build()
            )
        } else {
            productDetailsParams = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
            )
        }

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build()
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        // OK only means the purchase screen was launched; its result arrives in
        // onPurchasesUpdated. IDs outside these groups log no launch event.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            when (productDetails.productId) {
                "sub.monthly", "sub.monthly1", "sub.monthly2", "sub.monthly3" -> {
                    AnalyticsUtils.logEvent("zz_launch_billing_monthly")
                }
                "sub.yearly.trial", "sub.yearly.trial1", "sub.yearly.trial2", "sub.yearly.trial3" -> {
                    AnalyticsUtils.logEvent("zz_launch_billing_yearly_trial")
                }
                "onetime" -> {
                    AnalyticsUtils.logEvent("zz_launch_billing_onetime")
                }
            }

        } else {
            AnalyticsUtils.logEvent("zz_launch_billing_failed")
        }
    }

    fun billingIsErrorConnect(): Boolean {
        return billingErrorConnect
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        /**
         * Volatile together with the synchronized re-check in getInstance gives double-checked
         * locking, so at most one instance is built across threads.
         */
        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null

        /**
         * Only the first call uses its app argument; later calls return the existing instance
         * whatever Application they pass.
         */
        fun getInstance(app: Application): BillingClientLifecycle {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientLifecycle(app).also { INSTANCE = it }
            }
        }


        private val INAPP_IDS =
            listOf(
                "onetime"
            )

        /**
         * The IDs here match the product groups that launchBillingFlow logs analytics events for.
         */
        val SUBS_IDS = listOf(
            "sub.monthly",
            "sub.monthly1",
            "sub.monthly2",
            "sub.monthly3",
            "sub.yearly.trial",
            "sub.yearly.trial1",
            "sub.yearly.trial2",
            "sub.yearly.trial3"
        )

    }

}
