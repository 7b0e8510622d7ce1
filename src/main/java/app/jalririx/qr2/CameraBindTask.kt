/*
 * Binds a back-camera preview and a QR analysis use case to a lifecycle when run with mode 0;
 * other modes do nothing. The untyped constructor fields are cast to their real types at the start
 * of run, so a wrong type throws before any binding. It waits for the provider future, unbinds
 * every earlier use case, binds the new pair, stores the returned camera in boundCameraState and
 * attaches the preview surface. Exceptions inside the try block are logged, not rethrown.
 */
package app.jalririx.qr2

import android.content.Context
import android.util.Log
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.jalririx.admin.QrResultHandler
import com.google.common.util.concurrent.ListenableFuture
import standin.camera.CameraSelector
import standin.camera.ImageAnalysis
import standin.camera.Preview
import standin.camera.ProcessCameraProvider
import java.util.concurrent.Executor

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
                // get() blocks the calling thread until the future completes, and any failure it
                // raises is thrown here, outside the try below.
                val provider = (cameraProviderFuture as ListenableFuture<*>).get() as ProcessCameraProvider?
                val ctx = context as Context
                val lifecycle = lifecycleOwner as LifecycleOwner
                val pv = previewView as PreviewView
                val callback = onCameraReady as QrResultHandler
                @Suppress("UNCHECKED_CAST")
                val bound = boundCameraState as MutableState<Any?>

                val preview = Preview.Builder().build()

                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

                // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so
                // scanning works on the newest image instead of a backlog.
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                // Analysis callbacks run on the main-thread executor of ctx, sharing the UI
                // thread.
                val executor: Executor = ContextCompat.getMainExecutor(ctx)
                val analyzer = QrCodeAnalyzer(ctx, callback)

                // Attach the analyzer to the analysis use case on the main executor
                analysis.setAnalyzer(executor, analyzer)

                try {
                    // A null provider throws here, inside the try, so it is logged like a binding
                    // failure.
                    provider!!
                    // Unbind all use cases before binding the new ones
                    provider.unbindAll()
                    // The camera returned by binding is kept in boundCameraState for callers that
                    // need its controls.
                    bound.value = provider.bindToLifecycle(lifecycle, cameraSelector, preview, analysis)
                    preview.setSurfaceProvider(pv.surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("QrScanner", "Use case binding failed", exc)
                }
            }
        }
    }
}
