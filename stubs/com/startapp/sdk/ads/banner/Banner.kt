// Stand-in for the StartApp in-app SDK's banner (the SDK is not served): an empty view that shows
// no ad; loadAd reports to its listener that no ad was received. Only the members the app calls.
package com.startapp.sdk.ads.banner

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

interface BannerListener {
    fun onReceiveAd(banner: View?)
    fun onFailedToReceiveAd(banner: View?)
}

class Banner(activity: Activity) : FrameLayout(activity) {
    private var listener: BannerListener? = null

    fun setBannerListener(listener: BannerListener?) {
        this.listener = listener
    }

    fun loadAd() {
        listener?.onFailedToReceiveAd(this)
    }
}
