// Stand-in for ML Kit's barcode scanner (its model is native code for phones): the members the QR
// analyzer calls, shaped as ML Kit's. It decodes the frame's luminance with ZXing's QR reader, so
// the text it gives is computed from the image.
package standin.barcode

import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class InputImage private constructor(val bytes: ByteArray, val width: Int, val height: Int) {
    companion object {
        const val IMAGE_FORMAT_NV21 = 17

        /** [bytes] starts with the Y plane (NV21); only that plane is read. */
        fun fromByteArray(bytes: ByteArray, width: Int, height: Int, rotationDegrees: Int, format: Int) =
            InputImage(bytes, width, height)
    }
}

class Barcode(val rawValue: String?)

class BarcodeScanner internal constructor() {
    /** The QR codes found in the image: none, or the one ZXing reads. */
    fun process(image: InputImage): List<Barcode> {
        val source = PlanarYUVLuminanceSource(image.bytes, image.width, image.height, 0, 0, image.width, image.height, false)
        return try {
            listOf(Barcode(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text))
        } catch (e: NotFoundException) {
            emptyList()
        } catch (e: ChecksumException) {
            emptyList()
        } catch (e: FormatException) {
            emptyList()
        }
    }
}

object BarcodeScanning {
    fun getClient() = BarcodeScanner()
}
