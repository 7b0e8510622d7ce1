/*
 * Drives the phone side of the admin login against a running server. Before each test a web
 * login-init is posted with a fresh key pair, the request's notification is awaited and its intent
 * launched, so MainActivity opens on the approval popup. The tests then approve by scanning the
 * request's QR code, scan a wrong code and see it fail with the request still pending, or let the
 * popup's minute pass.
 */
package app.jalririx.admin

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.util.Base64
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.jalririx.MainActivity
import app.jalririx.RunningServer
import app.jalririx.scanQr
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The phone's side of the admin login: a web client's login-init is shown (notification, then the
 * popup); its QR code, scanned, approves it. (The in-app popup without the notification needs
 * ProcessLifecycleOwner, whose start-up provider Robolectric does not run.)
 */
@RunWith(RobolectricTestRunner::class)
class AdminApprovalPopupTest : RunningServer() {
    /**
     * An empty rule: the activity is launched by the scenario in loginInit, not by the rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * A new P-256 key pair and request id per test instance, so each test logs in as a separate
     * web client.
     */
    private val keys: KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val requestId = "web-${System.nanoTime()}"
    private lateinit var poll: String
    private val adminNotification get() =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull { it.channelId == "admin_login_channel" }

    @Before
    fun loginInit() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        val init = post("/api/admin/login-init", JSONObject().put("request_id", requestId)
            .put("public_key", Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)).toString()).json()
        // The login-poll body, signed over the server's nonce; built once in setup and reused by
        // each test.
        poll = JSONObject().put("request_id", requestId).put("signature", Base64.encodeToString(
            Signature.getInstance("SHA256withECDSA").apply { initSign(keys.private); update(Base64.decode(init.getString("nonce"), Base64.DEFAULT)) }.sign(),
            Base64.NO_WRAP)).toString()
        // The phone is told by a notification; tapping it opens the app on the popup.
        waitFor { adminNotification != null }
        // Launches the intent the notification's PendingIntent holds, as a tap on the notification
        // would.
        scenario = ActivityScenario.launch(shadowOf(adminNotification!!.contentIntent).savedIntent)
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Requested by", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @After
    fun closeApp() {
        // A setup that failed before the launch leaves scenario unset, so there is nothing to
        // close.
        if (::scenario.isInitialized) scenario.close()
    }

    @Test
    fun scanningTheRequestsQrApprovesIt() {
        // Pending before the scan, so the poll answers 202.
        post("/api/admin/login-poll", poll).use { assertEquals(202, it.code) }
        rule.scanQr(requestId, "Request approved")
        val token = post("/api/admin/login-poll", poll).json().getString("auth_token")
        // The token decodes to text starting with admin followed by a colon.
        assertEquals("admin", String(Base64.decode(token, Base64.DEFAULT)).substringBefore(':'))
        // The approval takes the request's notification away.
        assertNull(adminNotification)
    }

    @Test
    fun anotherQrFails() {
        rule.scanQr("web-someone-else", "QR code scanning failed")
        // Still pending after the wrong code: 202 again.
        post("/api/admin/login-poll", poll).use { assertEquals(202, it.code) }
    }

    @Test
    fun noScanWithinTheMinuteTimesOut() {
        // Moves only the Compose clock, by 61 s, just past the popup's minute.
        rule.mainClock.advanceTimeBy(61_000)
        rule.onNodeWithText("The login request has timed out", substring = true).assertExists()
    }
}
