/*
 * Drives the security settings screen against the real AuthManager and database. The tests cover
 * APP PIN setup with a repeat entry, and enabling, changing and disabling the web PIN behind an
 * APP PIN check. They also cover a reset that clears both PINs, the IP blacklist and the selected
 * folder. The screen builds its own AuthManager from the composition context, while the test seeds
 * and checks state through a second one on the application context. waitForText polls for up to 20
 * s for a substring match, and the database is reset after each test.
 */
package ui.auth

import android.content.Context
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.jalririx.ComposeHostActivity
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.BlacklistedIp
import app.jalririx.resetDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The security settings screen as AppRootContent2 shows it, against the real AuthManager and database. */
@RunWith(RobolectricTestRunner::class)
class AuthSettingsScreenTest {
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(ComposeHostActivity()).around(rule)
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A second AuthManager on the same context, used only to seed state and check what the screen
     * stored.
     */
    private val auth = AuthManager(context)
    /**
     * Counts calls of the screen's exit callback; the reset test expects exactly one.
     */
    private var exits = 0

    @After
    fun tearDown() = resetDatabase()

    private fun showScreen() = rule.setContent {
        // The screen gets its own AuthManager, so it sees only what was stored.
        AuthSettingsScreen(AuthManager(LocalContext.current), {}, { exits++ })
    }

    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    // The web PIN fields go by their labels; the APP PIN dialogs hold one field each
    private fun typeInto(label: String?, text: String) =
        rule.onNode(if (label == null) hasSetTextAction() else hasSetTextAction() and hasText(label)).performTextReplacement(text)

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Scrolls first because the option may lie below the visible screen.
     */
    private fun clickOnScreen(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Checks a web login as if it came from 127.0.0.1.
     */
    private fun webLogin(pin: String) = runBlocking { auth.verifyWebPin(pin, "127.0.0.1") }

    @Test
    fun appPinSetUpAsksTwiceAndStoresThePin() {
        showScreen()
        waitForText("Set Your APP PIN")
        // A mismatched second entry (1243) shows the error; entering 1234 again completes the
        // setup.
        typeInto(null, "1234")
        waitForText("Re-enter your PIN")
        typeInto(null, "1243")
        waitForText("PINs don't match")
        typeInto(null, "1234")
        waitForText("✓ APP PIN set successfully")
        assertTrue(runBlocking { auth.isAppPinSet() && auth.verifyAppPin("1234") })
    }

    @Test
    fun webPinSetChangeAndDisable() {
        // Seeds the APP PIN, which the change and disable steps below must verify.
        runBlocking { auth.setAppPin("1111") }
        showScreen()
        waitForText("Not Protected")
        clickOnScreen("Enable PIN for users")
        // A 3-digit PIN is refused.
        typeInto("PIN", "123")
        typeInto("Confirm PIN", "123")
        click("Save")
        waitForText("PIN must be exactly 4 digits")
        typeInto("PIN", "4321")
        typeInto("Confirm PIN", "4322")
        click("Save")
        waitForText("PINs don't match")
        typeInto("Confirm PIN", "4321")
        click("Save")
        waitForText("✓ PIN enabled successfully")
        // The web PIN and the APP PIN stay apart
        assertTrue(webLogin("4321"))
        assertFalse(webLogin("1111"))

        // Change: the APP PIN check refuses the web PIN, then accepts the APP PIN
        clickOnScreen("Change Server PIN")
        waitForText("Enter your APP PIN to continue")
        // The web PIN is refused at the APP PIN check.
        typeInto(null, "4321")
        click("Verify")
        waitForText("Incorrect PIN")
        typeInto(null, "1111")
        click("Verify")
        waitForText("Enter a new 4-digit PIN")
        typeInto("PIN", "5678")
        typeInto("Confirm PIN", "5678")
        click("Save")
        waitForText("✓ PIN changed successfully")
        assertTrue(webLogin("5678"))

        // Disabling asks for the APP PIN again through the same single-field dialog.
        clickOnScreen("Disable PIN Protection")
        typeInto(null, "1111")
        click("Verify")
        waitForText("Password removed")
        assertFalse(runBlocking { auth.isPasswordEnabled() })
    }

    @Test
    fun resetClearsSettingsAndExits() {
        runBlocking {
            auth.setAppPin("1111")
            // Turns on web PIN protection, which the screen reports as "Web clients need
            // password".
            auth.setPassword("1111", true)
            // One blacklisted address, so the test can check that the reset clears it.
            AppDatabase.get(context).authDao().addBlacklistedIp(BlacklistedIp("10.0.0.9", 1L, "test"))
        }
        // A stored folder, so the test can check that the reset clears it.
        AppSettingsManager(context).updateSelectedFolder("content://tree/x")
        showScreen()
        waitForText("Web clients need password")
        clickOnScreen("Reset PIN & App Settings")
        click("Reset")
        // The reset ends by calling the exit callback.
        rule.waitUntil(20_000) { exits == 1 }
        runBlocking {
            assertFalse(auth.isAppPinSet())
            assertFalse(auth.isPasswordEnabled())
            assertFalse(auth.isIpBlacklisted("10.0.0.9"))
        }
        // The selected folder is cleared along with the auth state.
        assertNull(AppSettingsManager(context).loadSettings().selectedFolderUri)
        assertEquals(1, exits)
    }
}
