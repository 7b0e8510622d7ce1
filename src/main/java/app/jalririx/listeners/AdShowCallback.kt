package app.jalririx.listeners

import admanager.AdManager
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener

/** Runs [onDone] once the interstitial is closed or could not be shown; a closed ad is replaced. */
class AdShowCallback(
    private val kind: Int,
    private val adManager: AdManager,
    private val onDone: () -> Unit
) : AdDisplayListener {
    override fun adHidden(ad: Ad?) {
        adManager.isAdLoaded = false
        adManager.loadAd()
        onDone()
    }

    override fun adDisplayed(ad: Ad?) {}

    override fun adClicked(ad: Ad?) {}

    override fun adNotDisplayed(ad: Ad?) {
        onDone()
    }
}
