package app.jalririx.qr2

import app.media.h_2
import af.g_2
import android.content.Context
import android.os.Trace
import android.util.Log
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.colorspace.c_2
import androidx.lifecycle.LifecycleOwner
import d0.c0_2
import d0.c1_2
import d0.f0_2
import d0.q_2
import f0.g1_2
import f0.h1
import f0.r0_2
import f0.u0_2
import f0.y_2
import i0.b_2
import s0.e_2
import app.core.oe_2
import app.core.za_2
import y8.m_2
import java.util.concurrent.Executor

/**
 * Mode 0 builds a preview and an analysis use case, then binds both to the lifecycle after
 * unbinding all others.
 */
class CameraBindTask(
    @JvmField val cameraProviderFuture: Any?,
    @JvmField val context: Any?,
    @JvmField val lifecycleOwner: Any?,
    @JvmField val previewView: Any?,
    @JvmField val onCameraReady: Any?,
    @JvmField val boundCameraState: Any?,
    @JvmField val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // The provider may be null here. The !! below then throws inside the try, so
                // binding is logged as failed rather than crashing.
                val provider = (cameraProviderFuture as b_2<*>).get() as e_2?
                val ctx = context as Context
                val lifecycle = lifecycleOwner as LifecycleOwner
                val pv = previewView as PreviewView
                @Suppress("UNCHECKED_CAST")
                val callback = onCameraReady as (Any?) -> Any?
                @Suppress("UNCHECKED_CAST")
                val bound = boundCameraState as MutableState<Any?>

                val previewBuilder = c0_2(1)
                val previewConfig = h1(g1_2.c(previewBuilder.b))
                u0_2.r(previewConfig)
                val preview = c1_2(previewConfig)
                preview.p = c1_2.w

                val cameraSelector = q_2.c

                val analysisBuilder = c0_2(0)
                analysisBuilder.b.q(r0_2.b, 0)
                val analysisConfig = r0_2(g1_2.c(analysisBuilder.b))
                u0_2.r(analysisConfig)
                val analysis = f0_2(analysisConfig)
                val executor: Executor = m_2.c(ctx)
                val analyzer = c_2(ctx, callback)

                // Attach the analyzer to the analysis use case on the main executor
                synchronized(analysis.p) {
                    val slot = analysis.o
                    val wrapped = h_2(analyzer, 2)
                    synchronized(slot.r) {
                        slot.a = wrapped
                        slot.g = executor
                    }
                    // m() runs only when no analyzer was set before. Later calls just swap in the
                    // new one.
                    if (analysis.q == null) {
                        analysis.m()
                    }
                    analysis.q = analyzer
                }

                try {
                    provider!!
                    // Unbind all use cases before binding the new ones
                    Trace.beginSection(oe_2.c("CX:unbindAll"))
                    // The trace section is closed in finally, so it ends even if unbinding throws.
                    try {
                        za_2.a()
                        e_2.b(provider, 0)
                        provider.c.i()
                    } finally {
                        Trace.endSection()
                    }
                    // Set only after a successful bind. On failure bound keeps its previous value.
                    bound.value = provider.c(lifecycle, cameraSelector, preview, analysis)
                    // Reached only if binding returned; any exception above skips attaching the
                    // surface.
                    preview.C(pv.surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("QrScanner", "Use case binding failed", exc)
                }
            }
            else -> (cameraProviderFuture as g_2).n(context as y_2, lifecycleOwner as y_2, previewView as n0.m_2, onCameraReady as n0.m_2, boundCameraState as Map.Entry<*, *>)
        }
    }
}
