/*
 * Checks the server onboarding modal and the preferences that decide whether it appears again. One
 * test composes the modal with a URL and four callbacks and records which callback each button
 * fires. Another measures the modal on a landscape screen. The last drives OnboardingPreferences
 * through dismiss counts and permanent dismissal.
 */
package onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.jalririx.ComposeHostActivity
import app.jalririx.data.OnboardingPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ServerOnboardingTest {
    private val rule = createComposeRule()
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(ComposeHostActivity()).around(rule)

    @Test
    fun modalShowsTheUrlAndItsActionsCallBack() {
        // Collects callback names in click order.
        val calls = mutableListOf<String>()
        // Dismissing minimises the modal; the app then drops it, here a new one is composed.
        var shown by mutableIntStateOf(0)
        rule.setContent {
            key(shown) {
                ServerOnboardingModal(
                    "http://192.168.1.20:8080",
                    { calls += "share" },
                    { calls += "scan" },
                    { calls += "dismiss" },
                    { calls += "never" }
                )
            }
        }
        // The URL passed as the first argument is shown as text.
        rule.onNodeWithText("http://192.168.1.20:8080").assertIsDisplayed()
        rule.onNodeWithText("Share URL").performClick()
        rule.onNodeWithText("Scan QR Code").performClick()
        // Scrolls first because the button may sit below the visible part of the modal.
        rule.onNodeWithText("Got it!").performScrollTo().performClick()
        shown++
        rule.onNodeWithText("Don't show again").performScrollTo().performClick()
        // One callback per click, in click order, with no extra calls.
        assertEquals(listOf("share", "scan", "dismiss", "never"), calls)
    }

    /** A 700x400 dp screen is landscape: the modal takes the wider landscape size (580 dp, 16 dp padding). */
    @Test
    @Config(qualifiers = "w700dp-h400dp")
    fun landscapeUsesTheWiderModal() {
        rule.setContent { ServerOnboardingModal("http://192.168.1.20:8080", {}, {}, {}, {}) }
        // 548 dp is 580 dp minus 16 dp of padding on each side, which is the width left for the
        // title.
        rule.onNodeWithText("\ud83c\udf89 Your server is running!").assertWidthIsEqualTo(548.dp)
    }

    @Test
    fun shownAgainAfterTwoDismissalsNotAfterThreeNorAfterDontShowAgain() {
        val prefs = OnboardingPreferences(ApplicationProvider.getApplicationContext())
        // After two dismissals the modal is still shown; the third hides it.
        repeat(2) { prefs.incrementDismissCount() }
        assertTrue(prefs.shouldShowServerOnboarding())
        prefs.incrementDismissCount()
        assertFalse(prefs.shouldShowServerOnboarding())

        // Reset clears the count, yet the dismissed flag alone hides the modal.
        prefs.resetOnboardingPreferences()
        prefs.setServerOnboardingDismissed()
        assertFalse(prefs.shouldShowServerOnboarding())
    }
}
