// Stand-in for the StartApp in-app SDK's interstitial ad (the SDK is not served): it never has
// an ad, so loadAd reports "not loaded" and showAd reports "not displayed". Only the members the
// app calls.
package com.startapp.sdk.adsbase

import android.content.Context
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

class Ad

class StartAppAd(context: Context) {
    fun loadAd(listener: AdEventListener?) {
        listener?.onFailedToReceiveAd(null)
    }

    fun showAd(listener: AdDisplayListener?): Boolean {
        listener?.adNotDisplayed(null)
        return false
    }
}
