package admanager

import android.app.Activity
import android.util.Log
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

/** The interstitial shown before the server starts (MainAction 10). */
class AdManager(activity: Activity) {
    var startAppAd: StartAppAd? = StartAppAd(activity)
    var isAdLoaded = false

    fun loadAd() {
        startAppAd?.loadAd(object : AdEventListener {
            override fun onReceiveAd(ad: Ad?) {
                isAdLoaded = true
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                isAdLoaded = false
                Log.w("AdManager", "[AdManager][loadAd] No ad loaded")
            }
        })
    }
}
