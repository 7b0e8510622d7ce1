package ui.ipcard

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.jalririx.ComposeHostActivity
import app.jalririx.RunningServer
import app.jalririx.auth.AuthManager
import app.jalririx.server.StatsTracker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The IP management screen as AppRootContent2 shows it (context, a new AuthManager, stop and back
 * callbacks), after two machines (127.0.0.2 with a phone and a tablet, 127.0.0.1 with a laptop)
 * have called the running server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class IpManagementScreenTest : RunningServer() {
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(ComposeHostActivity()).around(rule)

    private var stopped = 0
    private var back = 0

    @Before
    fun clientsCall() {
        // Clears the client history so the counts shown come only from the three calls below.
        StatsTracker.clearClientHistory()
        // Each call must get 200, so no client starts blocked.
        getFrom("127.0.0.2", "/api/auth-status", "Phone/1.0").use { assertEquals(200, it.code) }
        getFrom("127.0.0.2", "/api/auth-status", "Tablet/2.0").use { assertEquals(200, it.code) }
        getFrom("127.0.0.1", "/api/auth-status", "Laptop/3.0").use { assertEquals(200, it.code) }
        // The label becomes the card's name; the card still shows the IP.
        runBlocking { AuthManager(context).saveIpLabel("127.0.0.2", "Living room") }
        rule.setContent { ipManagementScreen(context, AuthManager(context), { stopped++ }, { back++ }) }
    }

    private fun await(matcher: SemanticsMatcher) =
        rule.waitUntil(20_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun card(name: String, vararg texts: String) =
        texts.fold(hasText(name)) { m, t -> m and hasText(t) }

    /**
     * Restricts the button to the given card, so another card's Block is not clicked.
     */
    private fun button(label: String, inCard: String) =
        rule.onNode(hasText(label) and hasClickAction() and hasAnyAncestor(hasText(inCard)))

    /**
     * Each status check is itself a request to the server.
     */
    private fun status(from: String) = getFrom(from, "/api/auth-status", "Phone/1.0").use { it.code }

    @Test
    fun listsClientsBlocksAndUnblocksWithUndo() {
        // Two user agents from one IP show as 2 devices and 2 requests.
        await(card("Living room", "127.0.0.2", "2 devices", "2 requests", "ACTIVE"))
        rule.onNode(card("127.0.0.1", "1 devices", "1 requests", "ACTIVE")).assertExists()
        rule.onNode(hasText("Living room") and hasText("Last seen:", substring = true)).assertExists()

        button("Block", "Living room").performClick()
        await(card("Living room", "BLOCKED", "Manually blocked"))
        // Blocking one address leaves the other served.
        assertEquals(403, status("127.0.0.2"))
        assertEquals(200, status("127.0.0.1"))
        rule.onNodeWithText("IP blocked").assertExists()
        // Undo on the "IP blocked" message restores the address.
        rule.onNodeWithText("Undo").performClick()
        await(card("Living room", "ACTIVE"))
        assertEquals(200, status("127.0.0.2"))

        button("Block", "Living room").performClick()
        await(card("Living room", "BLOCKED"))
        // Unblocking, then Undo, blocks the address again.
        button("Unblock", "Living room").performClick()
        await(card("Living room", "ACTIVE"))
        assertEquals(200, status("127.0.0.2"))
        rule.onNodeWithText("IP unblocked").assertExists()
        rule.onNodeWithText("Undo").performClick()
        await(card("Living room", "BLOCKED"))
        assertEquals(403, status("127.0.0.2"))
    }

    @Test
    fun bulkBlockAndUnblockStopServerAndBack() {
        await(card("Living room", "ACTIVE"))
        // Two rounds of the same bulk selection: the first blocks both cards, the second unblocks
        // them.
        for (label in listOf("Block", "Unblock")) {
            // Selection mode is entered at the start of each round.
            rule.onNodeWithContentDescription("Selection Mode").performClick()
            rule.onNode(hasText("Living room") and hasClickAction()).performClick()
            rule.onNode(hasText("127.0.0.1") and hasClickAction()).performClick()
            rule.onNodeWithText("2 selected").assertExists()
            // The bulk action button carrying the round's label.
            rule.onNode(hasText(label) and hasClickAction()).performClick()
            val state = if (label == "Block") "BLOCKED" else "ACTIVE"
            await(card("Living room", state))
            await(card("127.0.0.1", state))
            val code = if (label == "Block") 403 else 200
            assertEquals(code, status("127.0.0.2"))
            assertEquals(code, status("127.0.0.1"))
        }

        rule.onNodeWithText("Stop Server").performClick()
        // Stopping asks for confirmation first.
        rule.onNodeWithText("Stop Server?").assertExists()
        rule.onNodeWithText("Stop").performClick()
        rule.waitForIdle()
        // The stop callback runs once after confirmation.
        assertEquals(1, stopped)
        rule.onNodeWithText("Back to Main").performClick()
        assertEquals(1, back)
    }
}
