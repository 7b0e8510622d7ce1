/*
 * Routes one call through a single function object, where the kind fixed at construction picks the
 * branch that runs. The target and the argument are cast to the types that branch expects, so a
 * mismatch throws ClassCastException. Kind 0 hands a VideoEntity to DlnaContentDirectory.mapVideo,
 * and kind 1 forwards barcode raw values to a QrResultHandler. Kind 2 copies a rotation State into
 * a graphics layer, and every other kind builds a banner ad view.
 */
package app.jalririx.service.dlna

import adlistener.BannerAdListener
import admanager.AdController
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.jalririx.MainActivity
import app.jalririx.data.VideoEntity
import com.startapp.sdk.ads.banner.Banner
import app.jalririx.admin.QrResultHandler
import standin.barcode.Barcode

/**
 * Single function object whose behaviour is selected by [kind]; [target] is the captured value.
 */
class DispatchingFunction(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> return DlnaContentDirectory.mapVideo(target as DlnaContentDirectory, o as VideoEntity)
            1 -> {
                val onResult = target as QrResultHandler
                // Barcodes with a null rawValue are skipped, and an empty list never calls the
                // handler.
                for (ref in o as List<Barcode>) {
                    val raw = ref.rawValue
                    if (raw != null) {
                        onResult.invoke(raw)
                    }
                }
                return Unit
            }
            2 -> {
                val rotation = target as State<*>
                val scope = o as GraphicsLayerScope
                // Any Number works here; for example, an Int 90 becomes 90f.
                scope.rotationZ = (rotation.value as Number).toFloat()
                return Unit
            }
            else -> {
                val adController = target as AdController
                val context = o as Context
                return try {
                    val view: View = try {
                        val banner = Banner(adController.activity as MainActivity)
                        banner.setBannerListener(BannerAdListener())
                        banner.loadAd()
                        banner
                    } catch (e: Exception) {
                        Log.e(
                            "BannerAdManager",
                            "[BannerAdManager][createBannerView] Failed to create banner ad view",
                            e
                        )
                        // Rethrowing hands the failure to the outer catch, which logs it again and
                        // returns the fallback view.
                        throw e
                    }
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner spans the full
                    // width at its own height.
                    view.layoutParams = ViewGroup.LayoutParams(-1, -2)
                    view
                } catch (e: Exception) {
                    // Fall back to an empty, zero-height view
                    Log.e("BannerAd", "[BannerAd] Failed to create banner view", e)
                    val fallback = View(context)
                    // A height of 0 means the fallback view takes no vertical space.
                    fallback.layoutParams = ViewGroup.LayoutParams(-1, 0)
                    fallback
                }
            }
        }
    }
}
