package app.jalririx

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import standin.camera.FRAME_FILE_PROPERTY

/** Points the camera stand-in at a PNG of a QR code holding [text]. */
fun showQrToCamera(text: String) {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
    val file = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
    ImageIO.write(image, "png", file)
    System.setProperty(FRAME_FILE_PROPERTY, file.path)
}

/** Shows a QR code of [text] to the camera, taps "Scan QR Code" and waits for [expected] on screen. */
fun ComposeTestRule.scanQr(text: String, expected: String) {
    showQrToCamera(text)
    onNodeWithText("Scan QR Code").performClick()
    waitUntil(10_000) { onAllNodesWithText(expected, substring = true).fetchSemanticsNodes().isNotEmpty() }
}
