/*
 * Renders the quick-share screens in a bare ComponentActivity against an OttServerService on a
 * free port, with an app PIN and password set. setUp indexes five files, starts the service and
 * waits until its port accepts connections. Each test then sets one screen as the activity's
 * content. Links made in the UI are checked over HTTP: the share page, the listing the link grants
 * and the 404 after deletion. tearDown closes the activity and the service and waits for the
 * stop's stats write before resetting the database.
 */
package app.renraren

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoRepository
import app.jalririx.resetDatabase
import app.jalririx.server.OttServerService
import app.jalririx.ui2.MainViewModel
import app.jalririx.ui2.createRenraRenAction
import app.jalririx.sharedFolder
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/** The quick-share screens as AppRootContent2 calls them, against the running server (PIN on). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1400dp")
class QuickShareScreensTest {
    /**
     * An empty rule launches no activity of its own; the screens are set on the scenario's
     * activity.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Binding port 0 asks the OS for a free port. The socket is closed straight away so the
     * service can bind that port.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val client = OkHttpClient()
    private lateinit var service: ServiceController<OttServerService>
    private lateinit var scenario: ActivityScenario<ComponentActivity>

    @Before
    fun setUp() = runBlocking {
        val (dir, tree) = sharedFolder()
        // Three videos, an image and a text file, all 10 bytes.
        listOf("a.mp4", "b.mp4", "c.mp4", "d.png", "e.txt").forEach { File(dir, it).writeBytes(ByteArray(10)) }
        VideoRepository(context).reindexFromFolder(tree.toString()) { _, _, _ -> }
        AuthManager(context).apply { setAppPin("1234"); setPassword("1234", true) }
        // The service listens on the port passed as extra_port.
        service = Robolectric.buildService(OttServerService::class.java, Intent().putExtra("extra_port", port))
        service.create().startCommand(0, 1)
        // Polls until a plain socket connects, so the server is accepting connections before any
        // test runs.
        waitFor { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
        // No manifest merger here: the host activity of the screens is declared for the test.
        shadowOf(context.packageManager).addOrUpdateActivity(
            ActivityInfo().apply { name = ComponentActivity::class.java.name; packageName = context.packageName })
        scenario = ActivityScenario.launch(ComponentActivity::class.java)
    }

    @After
    fun tearDown() {
        scenario.close()
        service.destroy()
        // The stop writes the stats row in the background; let it finish before the database closes.
        waitFor { runBlocking { AppDatabase.get(context).serverStatsDao().getStats()?.serverStartTime == 0L } }
        resetDatabase()
    }

    /**
     * Polls every 50 ms and fails after 10 seconds.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    private fun get(path: String) = client.newCall(Request.Builder().url("http://127.0.0.1:$port$path").build()).execute()
    /**
     * Fetches the listing that the quick-share id and token grant, and returns its display names
     * as a set.
     */
    private fun listed(requestId: String, token: String) =
        JSONObject(get("/api/videos?quickshareid=$requestId&token=$token").body!!.string()).getJSONArray("videos")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("displayName") }.toSet() }
    /**
     * Uses the unmerged tree so that texts inside merged nodes such as buttons and cards can be
     * found, waiting up to 20 seconds.
     */
    private fun waitForText(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun twoFilesAndFiveMinutesMakeALinkThatServesJustThem() {
        // Held in Compose state, so flipping it later recomposes the screen as if the server had
        // started.
        val serverRunning = mutableStateOf(false)
        scenario.onActivity { it.setContent { RenraRenSelectionScreen(LocalContext.current, serverRunning.value, null, {}, {}) } }
        waitForText("c.mp4")
        // Grid order is the index order: a, b, c.
        val boxes = compose.onAllNodes(isToggleable())
        // The first and third boxes select a.mp4 and c.mp4.
        boxes[0].performClick()
        boxes[2].performClick()
        compose.onNodeWithText("2 files selected", useUnmergedTree = true).assertExists()

        compose.onNodeWithText("Quick Share 2 files", useUnmergedTree = true).performClick()
        // While the server is off, the share button shows a notice instead of the expiry choice.
        compose.onNodeWithText("Server Not Running", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("OK", useUnmergedTree = true).performClick()
        serverRunning.value = true
        // After OK and the flag flip, the same button opens the expiry choice.
        compose.onNodeWithText("Quick Share 2 files", useUnmergedTree = true).performClick()
        compose.onNodeWithText("5 min", useUnmergedTree = true).performClick()
        compose.onNodeWithText("Create Link", useUnmergedTree = true).performClick()
        waitForText("/renraren/")

        // The full link is read from the node's semantics text.
        val link = compose.onNode(hasText("/renraren/", substring = true), useUnmergedTree = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text
        // The link ends in /renraren/<requestId>/<token>.
        val (requestId, token) = link.substringAfter("/renraren/").split("/")
        get("/renraren/$requestId/$token").use { assertTrue(it.body!!.string().contains("/api/videos")) }
        // The link grants exactly the two selected files.
        assertEquals(setOf("a.mp4", "c.mp4"), listed(requestId, token))

        compose.onNodeWithText("Copy", useUnmergedTree = true).performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the exact link on the clipboard.
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text)
        compose.onNodeWithText("Share", useUnmergedTree = true).performClick()
        scenario.onActivity {
            // Share starts a chooser whose wrapped intent carries the link as EXTRA_TEXT.
            val sent = shadowOf(it).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun previewOpensTheFilesViewerAndClosingKeepsTheSelection() {
        // Other files are switched on so that the image and the text file appear in the grid.
        AppSettingsManager(context).run { saveSettings(loadSettings().copy(enableOtherFiles = true)) }
        scenario.onActivity { it.setContent { RenraRenSelectionScreen(LocalContext.current, false, null, {}, {}) } }
        waitForText("e.txt")
        // One item is selected first so the last check can show that the previews did not clear
        // it.
        compose.onAllNodes(isToggleable())[0].performClick()
        // An image fills the screen under its name; Close returns to the grid.
        compose.onNode(hasSetTextAction()).performTextReplacement("d.png")
        compose.onNodeWithContentDescription("Preview").performClick()
        compose.onNodeWithContentDescription("d.png").assertExists()
        compose.onNodeWithContentDescription("Close").performClick()
        // Any other file opens the modal over the grid.
        compose.onNode(hasSetTextAction()).performTextReplacement("e.txt")
        compose.onNodeWithContentDescription("Preview").performClick()
        compose.onNodeWithText("Type: text/plain", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("Close", useUnmergedTree = true).performClick()
        compose.onNodeWithText("1 file selected", useUnmergedTree = true).assertExists()
    }

    @Test
    fun activeListCountsDownTogglesFilesAndDeletes() = runBlocking {
        val ids = AppDatabase.get(context).videoDao().getAll().associate { it.displayName to it.id }
        // Creates a five-minute link for a.mp4 and b.mp4 through the view-model action directly,
        // without the selection screen.
        val link = app.jalririx.ui2.MainViewModel().createRenraRenAction(context, 5, listOf(ids["a.mp4"]!!, ids["b.mp4"]!!))!!
        val (requestId, token) = link.substringAfter("/renraren/").split("/")
        scenario.onActivity {
            // Marking the server started on this port lets the cards build their links with it.
            ViewModelProvider(it)[MainViewModel::class.java].apply { initialize(it); markServerStarted(it, port) }
            it.setContent { ActiveQuickSharesScreen(LocalContext.current) {} }
        }
        // Just under five minutes remain, which the card shows as 4 minutes.
        waitForText("Expires in 4 minutes")
        waitForText("2 of 2 files enabled")
        // A card's tap shares its link on the running server's port
        compose.onNodeWithText("Request ID: $requestId", substring = true).performClick()
        scenario.onActivity {
            val sent = shadowOf(it).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(":$port/renraren/$requestId/$token"))
        }

        compose.onNodeWithContentDescription("Expand to view files").performClick()
        // Expanding shows one switch per file. The second switch disables b.mp4, and the listing
        // below confirms that only a.mp4 is still granted.
        compose.onAllNodes(isToggleable())[1].performClick()
        waitForText("1 of 2 files enabled")
        assertEquals(setOf("a.mp4"), listed(requestId, token))

        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Delete Quick Share", useUnmergedTree = true).assertExists()
        // Confirming in the dialog deletes the share, after which its page answers 404.
        compose.onNodeWithText("Delete", useUnmergedTree = true).performClick()
        waitForText("No Active Quick Shares")
        get("/renraren/$requestId/$token").use { assertEquals(404, it.code) }
    }
}
