/*
 * Drives the Compose QrSharingScreen under Robolectric with a WebSessionService running on a local
 * port. The service's base URL is put in the system property named by QrSharingApiService, and
 * session-42 is opened before any test runs. Scanning a known session sends the server URL to the
 * service. The other tests cover a denied camera permission and the error shown for an unknown
 * session or a stopped service.
 */
package app.jalririx.qr2

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.jalririx.ComposeHostActivity
import app.jalririx.qr.QrSharingApiService
import app.jalririx.scanQr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.websession.WebSessionService

/** QR sharing as AppRoot opens it: the scanned web session gets the server's URL through the web-session service. */
@RunWith(RobolectricTestRunner::class)
class QrSharingScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(ComposeHostActivity()).around(rule)
    init {
        // Camera access is granted up front, and the test that needs the permission flow revokes
        // it itself.
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
    }
    private val web = WebSessionService().start().also {
        System.setProperty(QrSharingApiService.BASE_URL_PROPERTY, it.baseUrl)
        it.openSession("session-42")
    }
    private val serverUrl = "http://127.0.0.1:8080"

    @After
    fun stopWeb() = web.stop()

    @Test
    fun scannedSessionGetsTheServerUrl() {
        rule.setContent { QrSharingScreen(serverUrl, {}) }
        rule.scanQr("session-42", "Server address sent")
        // The URL stored for the session is exactly the string passed to the screen.
        assertEquals(serverUrl, web.urlFor("session-42"))
    }

    @Test
    fun withoutTheCameraPermissionTheScannerAsksForIt() {
        shadowOf(context as Application).denyPermissions(Manifest.permission.CAMERA)
        rule.setContent { QrSharingScreen(serverUrl, {}) }
        rule.onNodeWithText("Scan QR Code").performClick()
        rule.onNodeWithText("Camera Permission Required").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Scan QR Code").assertExists()
    }

    @Test
    fun unknownSessionOrStoppedServiceShowsTheError() {
        rule.setContent { QrSharingScreen(serverUrl, {}) }
        rule.scanQr("session-gone", "HTTP 404: ")
        rule.onNodeWithText("Session not found", substring = true).assertExists()
        // With the service stopped a retry cannot connect, so waitUntil polls up to 10 seconds for
        // the failure text.
        web.stop()
        rule.onNodeWithText("Try Again").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Failed to connect", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
