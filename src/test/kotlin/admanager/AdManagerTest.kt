package admanager

import android.app.Activity
import app.jalririx.listeners.AdShowCallback
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    /** With the ad stand-in no ad loads, and a show request goes straight on to the server start. */
    @Test
    fun noAdLoadsAndTheStartGoesOn() {
        val ads = AdManager(Robolectric.buildActivity(Activity::class.java).get())
        ads.loadAd()
        assertFalse(ads.isAdLoaded)
        var started = false
        ads.startAppAd!!.showAd(AdShowCallback(19, ads) { started = true })
        assertTrue(started)
    }
}
