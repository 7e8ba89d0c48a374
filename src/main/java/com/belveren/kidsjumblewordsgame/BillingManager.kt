/*
 * Sells one in-app item, identified by the sku passed in, through the Play Billing client and
 * reports the outcome to a BillingListener. The caller must call startConnection first, since it
 * creates the lateinit billingClient that every other method uses. When setup succeeds,
 * billingReady becomes true and purchases the store already holds are replayed, so an owned item
 * restores premium on each connection. startPurchase looks up the item's details and launches the
 * purchase flow. Results come back to onPurchasesUpdated, and every purchase passes through
 * handlePurchase2, which acknowledges it when needed before calling onPremiumPurchased; each
 * failure path logs and calls onBillingFailed.
 */
package com.belveren.kidsjumblewordsgame

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * The context must be an Activity, because startPurchase casts it to launch the billing flow.
 */
class BillingManager(myInterface: BillingListener, myCtx: Context, skuPara: String) :
    PurchasesUpdatedListener {
    val listener: BillingListener
    private lateinit var billingClient: BillingClient
    private val context: Context
    private var sku: String = ""
    /**
     * True only after a successful setup, and reset on a failed setup or a disconnect; it gates
     * both verifyPreviousPurchases and startPurchase.
     */
    var billingReady: Boolean = false
    /**
     * Shows a modal message with a single OK button; setCancelable(false) means it cannot be
     * dismissed by back or an outside tap.
     */
    private fun showDialog(s: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(s)
        builder.setNeutralButton("OK", null)
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Invoked by the billing client for results of a launched flow. ITEM_ALREADY_OWNED is treated
     * as success and grants premium without acknowledging; any other non-OK code, such as the user
     * cancelling, is reported as a failure.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                handlePurchase2(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            showDialog("Application upgraded to premium version!")
            listener.onPremiumPurchased()
        } else {
            Log.e("BILLING_LIBRARY_FAILED", "onPurchasesUpdated(ResponseCode):" + billingResult.responseCode)
            listener.onBillingFailed()
        }
    }

    /**
     * Only the PURCHASED state grants premium; PENDING or any other state logs and reports
     * failure, so a pending purchase never reaches onPremiumPurchased here.
     */
    private fun handlePurchase2(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                // A completed purchase must be acknowledged before premium is granted
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken).build()
                // Acknowledgement is asynchronous, so premium is granted only inside this callback
                // and only when it answers OK.
                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    object : AcknowledgePurchaseResponseListener {
                        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                showDialog("Thank you for upgrading to Premium Version!")
                                listener.onPremiumPurchased()
                            } else {
                                Log.e("BILLING_LIBRARY_FAILED", ("acknowledgePurchase(ResponseCode):" + billingResult.responseCode))
                                listener.onBillingFailed()
                            }
                        }
                    })
            } else {
                // Already acknowledged purchases, such as those replayed at connection time, grant
                // premium at once and show the thank-you dialog again.
                showDialog("Thank you for upgrading to Premium Version!")
                listener.onPremiumPurchased()
            }
        } else {
            Log.e("BILLING_LIBRARY_FAILED", "handlePurchase(PurchaseState):" + purchase.purchaseState)
            listener.onBillingFailed()
        }
    }

    /**
     * Uses the synchronous queryPurchases for INAPP items; with an OK result and an empty list, no
     * listener method is called.
     */
    private fun verifyPreviousPurchases() {
        if (!billingReady) {
            return
        }
        val p = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (p.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchases: List<Purchase>? = p.purchasesList
            for (pch in purchases!!) {
                handlePurchase2(pch)
            }
        } else {
            Log.e(
                "BILLING_LIBRARY_FAILED",
                ("verifyPreviousPurchased-queryPurchases(ResponseCode):" + p.responseCode)
            )
            listener.onBillingFailed()
        }
    }

    /**
     * Skips ending when the client does not report itself ready.
     */
    fun endConnection() {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    fun startConnection() {
        // A fresh client is built on every call; setListener(this) routes purchase results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingReady = true
                    // Replays owned purchases as soon as the client is usable.
                    verifyPreviousPurchases()
                } else {
                    billingReady = false
                    listener.onBillingFailed()
                    Log.e(
                        "BILLING_LIBRARY_FAILED",
                        "onBillingSetupFinished(ResponseCode):" + billingResult.responseCode
                    )
                }
            }

            // No reconnect is attempted here, so startPurchase shows its toast until
            // startConnection is called again.
            override fun onBillingServiceDisconnected() {
                billingReady = false
                listener.onBillingFailed()
                Log.e("BILLING_LIBRARY_FAILED", "onBillingServiceDisconnected")
            }
        })
    }

    fun startPurchase() {
        // When billing is not ready, only a toast is shown and the listener is not notified.
        if (!billingReady) {
            Toast.makeText(
                context,
                "Looks like Google Billing is not supported on your device.",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The details query asks for just the one configured sku.
        val skuList: MutableList<String> = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, list: List<SkuDetails>?) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for (skuDetails in list) {
                        val sku2 = skuDetails.sku
                        // Only the detail whose sku matches launches the flow; if no entry
                        // matches, nothing happens and the listener is not called.
                        if (sku == sku2) {
                            val flowPara = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                            billingClient.launchBillingFlow(context as Activity, flowPara)
                        }
                    }
                } else {
                    Log.e(
                        "BILLING_LIBRARY_FAILED",
                        "startPurchase-querySkuDetailsAsync-onSkuDetailsResponse(ResponseCode):" + billingResult.responseCode
                    )
                    listener.onBillingFailed()
                }
            }
        })
    }

    /**
     * Stores the constructor arguments; the sku keeps its empty default only until this runs.
     */
    init {
        listener = myInterface
        context = myCtx
        sku = skuPara
    }
}
