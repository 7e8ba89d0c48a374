package com.belveren.kidsjumblewordsgame

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * Loads one native ad ahead of time and shows it inside an alert dialog, routing button clicks to
 * AdCallbacks by msgType.
 */
class NativeAdDialogHelper {
    private lateinit var loadedAd: UnifiedNativeAd
    private lateinit var dlgAdView: UnifiedNativeAdView
    private lateinit var adLoader: AdLoader
    private val callbacks: AdCallbacks
    private val context: Context
    /**
     * Guards loadedAd: it is lateinit, so reading it before an ad arrives throws
     * UninitializedPropertyAccessException.
     */
    private var adLoaded: Boolean = false

    constructor(callbacks: AdCallbacks, context: Context) {
        this.callbacks = callbacks
        this.context = context
    }

    fun loadAd() {
        // Reset so a dialog shown while a new request is pending hides the ad. The previous ad
        // stays in loadedAd, unbound, until the next ad arrives and it is destroyed.
        adLoaded = false
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        val builder = AdLoader.Builder(context, context.resources.getString(R.string.adunitid_native_nextlevel))
            .forUnifiedNativeAd { ad ->
                // Keep only the ad that arrives once loading has finished
                if (!adLoader.isLoading()) {
                    adLoaded = true
                    if (::loadedAd.isInitialized) loadedAd.destroy()
                    loadedAd = ad
                    callbacks.onAdReady()
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdClosed() = callbacks.onAdClosed()
            })
            .withNativeAdOptions(adOptions)
        adLoader = builder.build()
        // Requests exactly one ad for this load.
        adLoader.loadAds(AdRequest.Builder().build(), 1)
    }
    fun showAlertDialog(title:String,message: String,
                        positiveText: String?,negativeText: String,helpText: String?,msgType: String)
    {
        val builder = AlertDialog.Builder(context)
        if (title.length > 0) {
            builder.setTitle(title)
        }
        if (message.length > 0) {
            builder.setMessage(message)
        }
        // Back press and outside touches do not dismiss the dialog, so it closes only through a
        // button and one callback always fires.
        builder.setCancelable(false)
        builder.setPositiveButton(positiveText, object : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface,
                which: Int
            ) {
                // Only the exact string "EXIT" uses the exit callbacks. Any other msgType,
                // including an empty one, goes to the generic positive and negative callbacks.
                if(msgType.equals("EXIT")) {
                    callbacks.onExitConfirmed()
                }else{
                    callbacks.onPositiveClick()
                }

            }
        })

        // An empty negativeText gives a dialog with only the positive button.
        if (negativeText.length > 0) {
            builder.setNegativeButton(
                negativeText,
                object : DialogInterface.OnClickListener {
                    override fun onClick(
                        dialog: DialogInterface,
                        which: Int
                    ) {
                        if(msgType.equals("EXIT")) {
                            callbacks.onExitCancelled()
                        }else{
                            callbacks.onNegativeClick()
                        }
                    }
                })
        }
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // No parent here. The dialog supplies the container once setView attaches it.
        val dialogView = inflater.inflate(R.layout.dlg_nativeads_close, null)
        builder.setView(dialogView)
        val messageView = dialogView.findViewById<TextView>(R.id.tv_help)

        // For EXIT, helpText is ignored and the exit string is shown instead.
        if(msgType.equals("EXIT")) {
            messageView.setText(context.resources.getString(R.string.exitApp))
        }else{
            messageView.setText(helpText)
        }


        TextViewCompat.setAutoSizeTextTypeWithDefaults(messageView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        dlgAdView = dialogView.findViewById<UnifiedNativeAdView>(R.id.dlgAdView)
        // Hidden unless an ad finished loading. The same ad is bound again on every later dialog
        // until loadAd replaces it.
        dlgAdView.visibility = View.GONE
        if (adLoaded) {
            dlgAdView.visibility = View.VISIBLE
            bindNativeAd(loadedAd)
        }
        builder.create().show()
    }
    /**
     * The dialog layout must contain every ad_* id with these view types. A different type makes
     * the casts throw ClassCastException.
     */
    private fun bindNativeAd(nativeAd: UnifiedNativeAd) {

        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        dlgAdView.setMediaView(dlgAdView.findViewById<MediaView>(R.id.ad_media))

        // Set other ad assets.
        dlgAdView.setHeadlineView(dlgAdView.findViewById(R.id.ad_headline))
        dlgAdView.setBodyView(dlgAdView.findViewById(R.id.ad_body))
        dlgAdView.setCallToActionView(dlgAdView.findViewById(R.id.ad_call_to_action))
        dlgAdView.setIconView(dlgAdView.findViewById(R.id.ad_icon))
        dlgAdView.setPriceView(dlgAdView.findViewById(R.id.ad_price))
        dlgAdView.setStarRatingView(dlgAdView.findViewById(R.id.ad_stars))
        dlgAdView.setStoreView(dlgAdView.findViewById(R.id.ad_store))
        dlgAdView.setAdvertiserView(dlgAdView.findViewById(R.id.ad_advertiser))

        // The headline and media content are guaranteed to be in every UnifiedNativeAd.
        (dlgAdView.getHeadlineView() as TextView).setText(nativeAd.getHeadline())
        (dlgAdView.getBodyView() as TextView).setText(nativeAd.getBody())
        (dlgAdView.getCallToActionView() as Button).setText(nativeAd.getCallToAction())

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            // INVISIBLE rather than GONE keeps the slot's space, so the layout does not shift
            // between ads.
            dlgAdView.getIconView().setVisibility(View.INVISIBLE)
        } else {
            (dlgAdView.getIconView() as ImageView).setImageDrawable(nativeAd.getIcon().getDrawable())
            dlgAdView.getIconView().setVisibility(View.VISIBLE)
        }

        if (nativeAd.getPrice() == null) {
            dlgAdView.getPriceView().setVisibility(View.INVISIBLE)
        } else {
            dlgAdView.getPriceView().setVisibility(View.VISIBLE)
            (dlgAdView.getPriceView() as TextView).setText(nativeAd.getPrice())
        }

        if (nativeAd.getStore() == null) {
            dlgAdView.getStoreView().setVisibility(View.INVISIBLE)
        } else {
            dlgAdView.getStoreView().setVisibility(View.VISIBLE)
            (dlgAdView.getStoreView() as TextView).setText(nativeAd.getStore())
        }

        if (nativeAd.getStarRating() == null) {
            dlgAdView.getStarRatingView().setVisibility(View.INVISIBLE)
        } else {
            (dlgAdView.getStarRatingView() as RatingBar)
                .setRating(nativeAd.getStarRating().toFloat())
            dlgAdView.getStarRatingView().setVisibility(View.VISIBLE)
        }

        if (nativeAd.getAdvertiser() == null) {
            dlgAdView.getAdvertiserView().setVisibility(View.INVISIBLE)
        } else {
            (dlgAdView.getAdvertiserView() as TextView).setText(nativeAd.getAdvertiser())
            dlgAdView.getAdvertiserView().setVisibility(View.VISIBLE)
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        dlgAdView.setNativeAd(nativeAd)
    }

}
