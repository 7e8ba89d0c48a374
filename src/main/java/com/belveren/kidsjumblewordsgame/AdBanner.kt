/*
 * Size and unit id are set before the single ad request made in init. pause, resume and destroy
 * pass straight to the view, for the owning activity to call from its lifecycle.
 */
package com.belveren.kidsjumblewordsgame

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

// A banner ad view that loads its ad at once; large picks LARGE_BANNER over BANNER.
class AdBanner(activity: Activity, large: Boolean) {
    val view = AdView(activity)

    init {
        view.setAdSize(if (large) AdSize.LARGE_BANNER else AdSize.BANNER)
        view.setAdUnitId(activity.resources.getString(R.string.adunitid_banner))
        view.loadAd(AdRequest.Builder().build())
    }

    fun pause() = view.pause()

    fun resume() = view.resume()

    fun destroy() = view.destroy()
}
