package app.jalririx

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import standin.camera.FRAME_FILE_PROPERTY
import standin.websession.writeQrCode

/** Points the camera stand-in at a PNG of a QR code holding [text]. */
fun showQrToCamera(text: String) {
    val file = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
    writeQrCode(text, file)
    System.setProperty(FRAME_FILE_PROPERTY, file.path)
}

/** Shows a QR code of [text] to the camera, taps "Scan QR Code" and waits for [expected] on screen. */
fun ComposeTestRule.scanQr(text: String, expected: String) {
    showQrToCamera(text)
    onNodeWithText("Scan QR Code").performClick()
    waitUntil(10_000) { onAllNodesWithText(expected, substring = true).fetchSemanticsNodes().isNotEmpty() }
}
