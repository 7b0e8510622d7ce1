package admanager

import android.app.Activity

/** The banner ad's manager (MainActivity.bannerAdManager): the banner is made for its activity. */
class AdController(val activity: Activity)
