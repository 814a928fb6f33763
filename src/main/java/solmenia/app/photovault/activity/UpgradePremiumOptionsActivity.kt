/*
 * Shows a paywall with a trial subscription, a monthly subscription and a one-time lifetime
 * purchase, and starts the billing flow for the option the user picked. Prices start as "..." and
 * are filled in by showPrices from the billing lifecycle's product-details map. That happens in
 * onCreate, on each productDetailsUpdateEvent and on each config change. The option buttons write
 * the shared skuSelected field, which the continue button passes to launchBillingFlow. A
 * purchaseUpdateEvent of true closes the screen with RESULT_OK, and the config observer registered
 * in onCreate is removed in onDestroy.
 */
package solmenia.app.photovault.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.android.billingclient.api.ProductDetails

import solmenia.app.photovault.R
import solmenia.app.photovault.application.PhotoVaultApplication
import solmenia.app.photovault.billing.BillingClientLifecycle
import solmenia.app.photovault.databinding.ActivityUpgradePremiumOptionsBinding
import solmenia.app.photovault.helper.ConfigAppManager
import solmenia.app.photovault.helper.DialogHelper
import solmenia.app.photovault.interfaces.ConfigAppRepositoryObserver
import solmenia.app.photovault.observable.ConfigAppRepository
import solmenia.app.photovault.utils.AnalyticsUtils
import solmenia.app.photovault.utils.Utils

/**
 * Registers with ConfigAppRepository so that a change to the remote config reruns
 * hideSubscribeViewsIfNeed and showPrices through onConfigChanged.
 */
class UpgradePremiumOptionsActivity : AppCompatActivity(), ConfigAppRepositoryObserver{

    private lateinit var billingClientLifecycle: BillingClientLifecycle

    lateinit var binding: ActivityUpgradePremiumOptionsBinding
    /**
     * Both ids are read once, when the activity is constructed, so a later config change does not
     * update the ids that showPrices and the option buttons match against.
     */
    private val trialSubscriptionIdConfig = ConfigAppManager.getInstance().trialSubscriptionId
    private val monthlySubscriptionIdConfig = ConfigAppManager.getInstance().monthlySubscriptionId
    /**
     * Holds the product id that the continue button buys. It starts as the trial id, and each
     * option tap replaces it. It becomes "onetime" when subscriptions are disabled.
     */
    private var skuSelected = trialSubscriptionIdConfig
    /**
     * Lets onResume tell the first resume from later ones, so the close button is hidden and
     * delayed only the first time.
     */
    private var isFirstOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUpgradePremiumOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The billing lifecycle is held by the application, so its product map and events already
        // hold whatever was loaded before this screen opened.
        billingClientLifecycle = (application as PhotoVaultApplication).billingClientLifecycle
        ConfigAppRepository.getInstance().registerObserver(this)
        // Each price first shows "..." as the format argument of its string resource, until a
        // matching product detail arrives in showPrices.
        setPriceText(
            binding.textviewPriceTrial,
            R.string.price_trial_options,
            "..."
        )

        setPriceText(
            binding.textviewPriceMonthly,
            R.string.price_monthly_options,
            "..."
        )

        setPriceText(
            binding.textviewPriceLifetime,
            R.string.price_lifetime_options,
            "..."
        )

        setupView()
        // Shows any product details that are already cached. Details that load later arrive
        // through the observers set up in subscribeUI.
        showPrices(billingClientLifecycle.productIdsWithProductDetails)

        setupListeners()

        subscribeUI()

        // The user is forced out only when billing failed to connect and no product details are
        // cached at all. With cached details, the screen stays usable. The dialog's OK finishes
        // the activity, and its negative action does nothing.
        if (billingClientLifecycle.billingIsErrorConnect()) {
            if (billingClientLifecycle.productIdsWithProductDetails.isEmpty()) {
                DialogHelper.getInstance()
                    .show(this, null, getString(R.string.connect_server_error),
                        getString(R.string.ok),
                        null,
                        object : DialogHelper.DialogCallback {
                            override fun onPositiveActionHandler() {
                                this@UpgradePremiumOptionsActivity.finish()
                            }

                            override fun onNegativeActionHandler() {
                            }

                        })
                AnalyticsUtils.logEvent("zz_force_finish_upgrade_activity")
            }
        }

        AnalyticsUtils.logEvent("zz_open_upgrade_activity")
    }

    fun setupView() {
        hideSubscribeViewsIfNeed()
        // Clips the lifetime layout's content to the outline of its background drawable, so the
        // rounded background also rounds the children drawn inside it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.layoutLifetime.outlineProvider = ViewOutlineProvider.BACKGROUND
            binding.layoutLifetime.clipToOutline = true
        }

        val vto: ViewTreeObserver = binding.layoutContent.viewTreeObserver
        // Runs on every layout pass and sizes the spacer view to the height left over. Worked
        // example at 3 px per dp: content 1800 minus close 150, reasons 600, buttons 400 and 70dp
        // (210) gives 440. The 40dp floor (120) keeps 440. With subscriptions disabled, 95dp (285)
        // is taken off, which leaves 155.
        vto.addOnGlobalLayoutListener {
            val h: Int = binding.layoutContent.measuredHeight - binding.layoutClose.measuredHeight - binding.layoutReasons.measuredHeight - binding.layoutButtons.measuredHeight -
                    Utils.convertDpToPixel(70f,applicationContext).toInt()
            var hFinal = Math.max(h, Utils.convertDpToPixel(40f,applicationContext).toInt())
            if (ConfigAppManager.getInstance().isDisableSubscribe) {
                hFinal -= Utils.convertDpToPixel(95f,applicationContext).toInt()
            }
            val param: LinearLayout.LayoutParams =
                binding.viewPadding.layoutParams as LinearLayout.LayoutParams
            // Setting the params asks for another layout pass: only a changed height is set.
            if (param.height == hFinal) return@addOnGlobalLayoutListener
            param.height = hFinal
            binding.viewPadding.layoutParams = param
        }
    }

    /**
     * When subscriptions are disabled, lifetime is the only visible option, so it is styled as
     * selected and skuSelected becomes "onetime" so that continue buys it. When the flag is false,
     * only the visibility changes and the current selection is left as it is.
     */
    fun hideSubscribeViewsIfNeed() {
        if (ConfigAppManager.getInstance().isDisableSubscribe) {
            skuSelected = "onetime"
            binding.layoutLifetime.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_selected_rounded))
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioLifetime.setColorFilter(ContextCompat.getColor(this, R.color.iap_selected), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.btnContinue.text = getString(R.string.continue_title)
        }

        binding.layoutSubscribe.visibility = if (ConfigAppManager.getInstance().isDisableSubscribe) View.GONE else View.VISIBLE
        binding.textviewSubscriptionInfo.visibility = if (!ConfigAppManager.getInstance().isDisableSubscribe) View.VISIBLE else View.GONE
    }

    /**
     * Hides the close button for secondsShowCloseButtonIAP seconds, for example 5 gives a 5000 ms
     * delay. This happens only on the first resume, because onResume clears isFirstOpen right
     * after calling this.
     */
    fun hideCloseButtonAndSetupTimeShowIfNeed(){
        if(ConfigAppManager.getInstance().secondsShowCloseButtonIAP > 0 && isFirstOpen){
            binding.btnClose.visibility = View.INVISIBLE
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                binding.btnClose.visibility = View.VISIBLE
            },ConfigAppManager.getInstance().secondsShowCloseButtonIAP * 1000)
        }
    }

    /**
     * Both observers use this activity as owner. The product update ignores its payload and
     * rereads the whole map from the billing lifecycle.
     */
    fun subscribeUI() {
        // Update the UI
        billingClientLifecycle.productDetailsUpdateEvent.observe(
            this
        ) {
            showPrices(billingClientLifecycle.productIdsWithProductDetails)
        }
        billingClientLifecycle.purchaseUpdateEvent.observe(this
        ) { upgraded ->
            if (upgraded) {
                close()
            }
        }
    }

    /**
     * The price goes in as the format argument of the string resource, and the result is parsed as
     * HTML, so the resource may hold markup. Before Android N, the one-argument fromHtml is used.
     */
    fun setPriceText(textview: TextView, stringResId: Int, price : String) {
        val htmlAsString: String = getString(stringResId, price)
        val htmlAsSpanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                htmlAsString,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            Html.fromHtml(htmlAsString)
        }
        textview.setText(htmlAsSpanned)
    }


    /**
     * Locks the map object itself and loops over a copy made by toMutableMap, so the loop reads a
     * fixed snapshot of the entries.
     */
    fun showPrices(productIdsWithProductDetailsMap: Map<String, ProductDetails>) {
        synchronized(productIdsWithProductDetailsMap) {
            for (skuDetailsEntry in productIdsWithProductDetailsMap.toMutableMap()) {
                when(skuDetailsEntry.key){
                    "sub.monthly",
                    "sub.monthly1",
                    "sub.monthly2",
                    "sub.monthly3" -> {
                        // Of the four monthly ids, only the one equal to the configured monthly id
                        // updates the text. It uses the first pricing phase of the first offer.
                        if (skuDetailsEntry.key == monthlySubscriptionIdConfig) {
                            setPriceText(
                                binding.textviewPriceMonthly,
                                R.string.price_monthly_options,
                                skuDetailsEntry.value.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                            )
                        }
                    }
                    "onetime" -> {
                        // The lifetime price comes from the one-time offer details, not from any
                        // subscription offer.
                        setPriceText(
                            binding.textviewPriceLifetime,
                            R.string.price_lifetime_options,
                            skuDetailsEntry.value.oneTimePurchaseOfferDetails!!.formattedPrice
                        )
                    }
                    else -> {
                        // Any other key is used only if it equals the configured trial id. Offers
                        // whose first phase costs 0 micros, such as a free trial phase, are
                        // skipped. The first offer whose first phase has a nonzero price, for
                        // example 29990000 micros, shows that phase's formattedPrice.
                        if (trialSubscriptionIdConfig == skuDetailsEntry.key) {
                            skuDetailsEntry.value.subscriptionOfferDetails?.let {
                                for (i in it.indices) {
                                    if (it[i].pricingPhases.pricingPhaseList[0].priceAmountMicros > 0) {
                                        val price = it[i].pricingPhases.pricingPhaseList[0].formattedPrice
                                        setPriceText(
                                            binding.textviewPriceTrial,
                                            R.string.price_trial_options,
                                            price
                                        )
                                        // Stops at the first paid offer, so later offers never
                                        // overwrite the trial text.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Back presses do nothing. The screen closes only through the close button, a completed
     * purchase or the error dialog's OK.
     */
    override fun onBackPressed() {}

    /**
     * Sets RESULT_OK with an empty intent even when the user just taps close, so the caller cannot
     * tell a purchase from a dismissal by the result code. The old screen stays in place while
     * this one slides down.
     */
    fun close() {
        this.setResult(RESULT_OK, Intent())
        finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    /**
     * Looks up the id in the cached product map. If the id is missing, for example because details
     * never loaded, a connection toast is shown instead of starting billing.
     */
    fun launchBillingFlow(skuId: String) {
        val skuDetails = billingClientLifecycle.productIdsWithProductDetails.get(skuId)
        if (skuDetails != null) {
            billingClientLifecycle.launchBillingFlow(this, skuDetails)
            AnalyticsUtils.logEvent("zz_launch_billing_called")
        } else {
            AnalyticsUtils.logEvent("zz_billing_skudetails_error")
            Toast.makeText(applicationContext, getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show()
        }
    }

    fun setupListeners() {

        binding.btnClose.setOnClickListener {
            close()
        }

        // Marks trial as selected and the other two options as unselected. It buys the configured
        // trial id if BillingClientLifecycle.SUBS_IDS contains it, otherwise "sub.yearly.trial2".
        binding.btnTrial.setOnClickListener {
            binding.layoutTrial.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_selected_rounded))
            binding.layoutMonthly.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded))
            binding.layoutLifetime.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded))
            binding.imageRadioTrial.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioMonthly.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioTrial.setColorFilter(ContextCompat.getColor(this, R.color.iap_selected), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.imageRadioLifetime.setColorFilter(ContextCompat.getColor(this, android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.imageRadioMonthly.setColorFilter(ContextCompat.getColor(this, android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.textviewPriceTrial.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.textviewPriceMonthly.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.btnContinue.text = getString(R.string.trial_button_title)
            AnalyticsUtils.logEvent("zz_tap_start_yearly_trial")
            skuSelected = if(BillingClientLifecycle.SUBS_IDS.contains(trialSubscriptionIdConfig)) trialSubscriptionIdConfig else "sub.yearly.trial2"
        }

        // Same restyling with monthly selected. It buys the configured monthly id if SUBS_IDS
        // contains it, otherwise "sub.monthly1".
        binding.btnMonthly.setOnClickListener {
            binding.layoutTrial.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded))
            binding.layoutMonthly.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_selected_rounded))
            binding.layoutLifetime.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded))
            binding.imageRadioTrial.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioMonthly.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioTrial.setColorFilter(ContextCompat.getColor(this, android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.imageRadioMonthly.setColorFilter(ContextCompat.getColor(this, R.color.iap_selected), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.imageRadioLifetime.setColorFilter(ContextCompat.getColor(this, android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.textviewPriceTrial.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceMonthly.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.btnContinue.text = getString(R.string.continue_title)
            AnalyticsUtils.logEvent("zz_tap_upgrade_monthly")
            skuSelected = if(BillingClientLifecycle.SUBS_IDS.contains(monthlySubscriptionIdConfig)) monthlySubscriptionIdConfig else "sub.monthly1"
        }

        // Same restyling with lifetime selected. The lifetime product id is fixed as "onetime" and
        // is not read from config.
        binding.btnLifetime.setOnClickListener {
            binding.layoutTrial.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded))
            binding.layoutMonthly.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_unselected_rounded))
            binding.layoutLifetime.setBackground(ContextCompat.getDrawable(this, R.drawable.background_iap_selected_rounded))
            binding.imageRadioTrial.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioMonthly.setImageResource(R.drawable.ic_round_empty)
            binding.imageRadioLifetime.setImageResource(R.drawable.ic_round_selected)
            binding.imageRadioTrial.setColorFilter(ContextCompat.getColor(this, android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.imageRadioMonthly.setColorFilter(ContextCompat.getColor(this, android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.imageRadioLifetime.setColorFilter(ContextCompat.getColor(this, R.color.iap_selected), android.graphics.PorterDuff.Mode.SRC_IN)
            binding.textviewPriceTrial.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceMonthly.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            binding.textviewPriceLifetime.setTextColor(ContextCompat.getColor(this, R.color.iap_selected))
            binding.btnContinue.text = getString(R.string.continue_title)
            AnalyticsUtils.logEvent("zz_tap_upgrade_onetime")
            skuSelected = "onetime"
        }

        // Buys whatever skuSelected holds at tap time: the default trial id, the last tapped
        // option, or "onetime" when subscriptions are disabled.
        binding.btnContinue.setOnClickListener {
            AnalyticsUtils.logEvent("zz_tap_continue_iap")
            launchBillingFlow(skuSelected)
        }
    }

    /**
     * runOnUiThread lets the callback arrive from any thread. Changing the views' visibility
     * requests a new layout, so the global layout listener recomputes the spacer afterwards.
     */
    override fun onConfigChanged() {
        runOnUiThread {
            hideSubscribeViewsIfNeed()
            showPrices(billingClientLifecycle.productIdsWithProductDetails)
        }
    }

    override fun onResume() {
        super.onResume()
        hideCloseButtonAndSetupTimeShowIfNeed()
        // Asks billing to query purchases on every resume. Any exception is printed and swallowed
        // so that resume still finishes.
        try {
            billingClientLifecycle.queryPurchasesAsync(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared after hideCloseButtonAndSetupTimeShowIfNeed, so returning from the billing flow
        // does not hide the close button again.
        isFirstOpen = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the observer added in onCreate, so config changes stop reaching this
        // destroyed activity.
        ConfigAppRepository.getInstance().removeObserver(this)
    }
}
