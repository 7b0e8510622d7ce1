/*
 * Checks that the tutorial overlay puts its card beside the target of the current step: below a
 * button pinned to the top of the screen, and above one pinned to the bottom. Both buttons report
 * their bounds through tutorialTarget into one shared map. That map goes to TutorialOverlay with
 * the step index, and clicking Next raises the index through onNext. The recorded bounds are
 * treated as pixels and divided by the density, then compared with the card's dp bounds from
 * getBoundsInRoot.
 */
package app.tutorial

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import app.jalririx.ComposeHostActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TutorialOverlayTest {
    private val rule = createComposeRule()
    /**
     * The ComposeHostActivity rule is the outer link of the chain, so it is applied before the
     * compose rule and torn down after it.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(ComposeHostActivity()).around(rule)

    /**
     * The card goes below a target near the top and above one near the bottom (AUTO), next to
     * the bounds that tutorialTarget records.
     */
    @Test
    fun cardSitsNextToEachTarget() {
        // The map is held in state so that each recorded bound recomposes the overlay. The
        // callback's += builds a new map keyed by target name, so a target that is measured again
        // overwrites its own entry.
        val bounds = mutableStateOf(mapOf<String, Rect>())
        var step by mutableIntStateOf(0)
        rule.setContent {
            Box(Modifier.fillMaxSize()) {
                // The card texts asserted below expect the first two steps of mainTutorialSteps to
                // point at these two keys, one at the top centre and one at the bottom centre.
                for ((key, align) in listOf("share_button" to Alignment.TopCenter, "qr_toggle_button" to Alignment.BottomCenter)) {
                    Button(
                        onClick = {},
                        modifier = Modifier.align(align).padding(8.dp).tutorialTarget(key) { k, r -> bounds.value += k to r }
                    ) { Text(key) }
                }
                TutorialOverlay(mainTutorialSteps, step, bounds.value, onNext = { step++ }, onSkip = {}, onComplete = {})
            }
        }
        // getValue throws if a target never reported its bounds, so a missing tutorialTarget fails
        // here rather than in the comparison.
        val share = bounds.value.getValue("share_button")
        val qr = bounds.value.getValue("qr_toggle_button")
        // With density 2, a share bottom at 120 px is 60 dp, so the card's top must be below 60
        // dp.
        assertTrue(rule.onNodeWithText("Share your server").getBoundsInRoot().top.value > share.bottom / density())
        rule.onNodeWithText("Next").performClick()
        assertTrue(rule.onNodeWithText("Connect with a QR code").getBoundsInRoot().bottom.value < qr.top / density())
    }

    /**
     * Pixels per dp, used to bring the pixel bounds into dp.
     */
    private fun density() = rule.density.density
}
