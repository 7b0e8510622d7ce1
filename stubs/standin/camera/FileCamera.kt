// Stand-in for the phone's back camera as CameraX offers it (this machine has no camera device):
// the few CameraX-shaped members the QR scanner calls. Binding an ImageAnalysis to a lifecycle
// starts a frame source that reads the image file named by the system property
// `jalririx.camera.frame` (PNG/JPEG/...) every 100 ms and hands its luminance (the Y plane a real
// camera frame carries) to the analyzer on the analyzer's executor, until unbindAll or the
// lifecycle's end. No file, or an unreadable one, gives no frames. Preview shows nothing.
package standin.camera

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import javax.imageio.ImageIO

const val FRAME_FILE_PROPERTY = "jalririx.camera.frame"

abstract class UseCase

/** One camera frame: its luminance, one byte a pixel, row by row. */
class ImageProxy(val width: Int, val height: Int, val luminance: ByteArray, private val onClose: () -> Unit) {
    fun close() = onClose()
}

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

class Preview private constructor() : UseCase() {
    var surfaceProvider: Any? = null
        private set

    fun setSurfaceProvider(provider: Any?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    internal var analyzer: Analyzer? = null
    internal var executor: Executor? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    class Builder {
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}

class CameraControl {
    @Volatile
    var torchOn = false
        private set

    fun enableTorch(on: Boolean): ListenableFuture<Void?> {
        torchOn = on
        return Futures.immediateFuture(null)
    }
}

class Camera internal constructor() {
    val cameraControl = CameraControl()
}

class ProcessCameraProvider private constructor() {
    private val running = mutableListOf<AtomicBoolean>()

    fun unbindAll() {
        synchronized(running) {
            running.forEach { it.set(false) }
            running.clear()
        }
    }

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        for (analysis in useCases.filterIsInstance<ImageAnalysis>()) {
            val on = AtomicBoolean(true)
            synchronized(running) { running += on }
            Thread({ deliverFrames(owner, analysis, on) }, "file-camera").apply { isDaemon = true }.start()
        }
        return Camera()
    }

    private fun deliverFrames(owner: LifecycleOwner, analysis: ImageAnalysis, on: AtomicBoolean) {
        // Only the latest frame: a new one is read once the analyzer has closed the last.
        val busy = AtomicBoolean(false)
        while (on.get() && owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            val frame = if (busy.get()) null else readFrame { busy.set(false) }
            val analyzer = analysis.analyzer
            val executor = analysis.executor
            if (frame != null && analyzer != null && executor != null) {
                busy.set(true)
                executor.execute { if (on.get()) analyzer.analyze(frame) else frame.close() }
            }
            Thread.sleep(100)
        }
    }

    private fun readFrame(onClose: () -> Unit): ImageProxy? {
        val path = System.getProperty(FRAME_FILE_PROPERTY) ?: return null
        val image = try {
            ImageIO.read(File(path))
        } catch (e: Exception) {
            null
        } ?: return null
        val y = ByteArray(image.width * image.height)
        for (row in 0 until image.height) for (col in 0 until image.width) {
            val rgb = image.getRGB(col, row)
            y[row * image.width + col] =
                ((((rgb shr 16) and 0xff) * 299 + ((rgb shr 8) and 0xff) * 587 + (rgb and 0xff) * 114) / 1000).toByte()
        }
        return ImageProxy(image.width, image.height, y, onClose)
    }

    companion object {
        private val instance = ProcessCameraProvider()

        fun getInstance(context: android.content.Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(instance)
    }
}
