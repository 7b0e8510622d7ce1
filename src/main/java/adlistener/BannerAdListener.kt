package adlistener

import android.util.Log
import android.view.View
import com.startapp.sdk.ads.banner.BannerListener

/** The home screen banner's listener (DispatchingFunction kind 3): logs whether an ad came. */
class BannerAdListener : BannerListener {
    override fun onReceiveAd(banner: View?) {
        Log.d("BannerAdManager", "[BannerAdManager] Banner ad received")
    }

    override fun onFailedToReceiveAd(banner: View?) {
        Log.w("BannerAdManager", "[BannerAdManager] No banner ad")
    }
}
