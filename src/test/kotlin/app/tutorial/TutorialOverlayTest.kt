package app.tutorial

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TutorialOverlayTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The home screen's steps over their two targets (one at the top, one at the bottom), wired
     * the way the main screen does: bounds recorded into a map, Next advancing the step and
     * finishing after the last, Skip and finish marking the tutorial done and hiding it.
     */
    @Test
    fun stepsThroughItsTargetsAndDoesNotComeBackOnceFinishedOrSkipped() {
        val prefs = TutorialPrefs(ApplicationProvider.getApplicationContext())
        val bounds = mutableStateOf(mapOf<String, Rect>())
        var step by mutableIntStateOf(0)
        var visible by mutableStateOf(false)
        val start = { step = 0; visible = !prefs.isTutorialDone() }
        val done = { prefs.markTutorialDone(); visible = false }
        rule.setContent {
            Box(Modifier.fillMaxSize()) {
                for ((key, align) in listOf("share_button" to Alignment.TopCenter, "qr_toggle_button" to Alignment.BottomCenter)) {
                    Button(
                        onClick = {},
                        modifier = Modifier.align(align).padding(8.dp).tutorialTarget(key) { k, r -> bounds.value += k to r }
                    ) { Text(key) }
                }
                if (visible) {
                    TutorialOverlay(
                        mainTutorialSteps, step, bounds.value,
                        onNext = { if (step < mainTutorialSteps.size - 1) step++ else done() },
                        onSkip = done,
                        onComplete = done
                    )
                }
            }
        }
        start()
        val share = bounds.value.getValue("share_button")
        val qr = bounds.value.getValue("qr_toggle_button")
        rule.onNodeWithText("Step 1 of 2").assertExists()
        assertTrue(rule.onNodeWithText("Share your server").getBoundsInRoot().top.value > share.bottom / density())
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithText("Step 2 of 2").assertExists()
        assertTrue(rule.onNodeWithText("Connect with a QR code").getBoundsInRoot().bottom.value < qr.top / density())
        rule.onNodeWithText("Got it!").performClick()
        assertTrue(prefs.isTutorialDone())
        start()
        rule.onAllNodesWithText("Step 1 of 2").assertCountEquals(0)

        prefs.prefs.edit().clear().commit()
        start()
        rule.onNodeWithText("Skip").performClick()
        assertFalse(visible)
        start()
        assertFalse(visible)
    }

    private fun density() = rule.density.density
}
