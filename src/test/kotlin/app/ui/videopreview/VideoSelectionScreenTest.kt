/*
 * Drives the selection screen over a shared folder holding six files of different types and checks
 * several behaviours. These are search, the type filter, select-all and clear-all, single toggles
 * and saving, each checked against the database and the list served by a started server. It also
 * checks the long-press preview for a video, a PDF and a text file. setUp writes and indexes the
 * files, caches their rows in videos for lookups by name, and turns on other files and selective
 * sharing before any test composes the screen. show composes the screen and records its View, and
 * updates counts the screen's save callback.
 */
package app.ui.videopreview

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import app.jalririx.ComposeHostActivity
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import app.jalririx.data.VideoRepository
import app.jalririx.resetDatabase
import app.jalririx.server.OttServerService
import app.jalririx.server.StatsTracker
import app.jalririx.sharedFolder
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The selection screen as AppRootContent2 calls it, over an indexed folder of every file type. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1600dp")
class VideoSelectionScreenTest {
    private val rule = createComposeRule()
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ComposeHostActivity()).around(rule)
    /**
     * The application context, shared by the database, the settings and the shadow that records
     * started activities.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use asks AppDatabase.get for the current instance rather than holding one
     * across tests.
     */
    private val dao get() = AppDatabase.get(context).videoDao()
    private lateinit var videos: List<VideoEntity>
    /**
     * Counts calls of the screen's fourth argument; the save test waits for it to reach 1.
     */
    private var updates = 0
    /**
     * Set during composition to LocalView, so the long-press test can walk the view tree from its
     * root to the player.
     */
    private var playerView: View? = null

    @Before
    fun setUp() = runBlocking {
        // Files written into dir are picked up when tree is reindexed below.
        val (dir, tree) = sharedFolder()
        // 1000 bytes counting up and wrapping past 127; the other media files hold 10 zero bytes
        // each.
        File(dir, "clip.mp4").writeBytes(ByteArray(1000) { it.toByte() })
        File(dir, "beach.mp4").writeBytes(ByteArray(10))
        // A minimal one-page PDF with a 200 by 200 page box, so a working renderer would show
        // "Page 1 of 1".
        File(dir, "notes.pdf").writeBytes("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".toByteArray())
        File(dir, "photo.jpg").writeBytes(ByteArray(10))
        File(dir, "song.mp3").writeBytes(ByteArray(10))
        File(dir, "readme.txt").writeText("hello")
        // Indexes every file in the folder; the progress callback is ignored.
        VideoRepository(context).reindexFromFolder(tree.toString()) { _, _, _ -> }
        // Snapshot of the indexed rows, used to map display names to ids and content URIs.
        videos = dao.getAll()
        val settings = AppSettingsManager(context)
        // copy keeps the other stored settings. Other files must be on so the PDF, image, audio
        // and text files are listed, and the summaries below count all six.
        settings.saveSettings(settings.loadSettings().copy(enableOtherFiles = true, selectiveSharing = true))
    }

    @After
    fun tearDown() = resetDatabase()

    /**
     * first throws if the name was not indexed.
     */
    private fun id(name: String) = videos.first { it.displayName == name }.id

    private fun show(serverRunning: Boolean = false) {
        rule.setContent {
            playerView = LocalView.current
            VideoSelectionScreen(LocalContext.current, serverRunning, {}, { updates++ })
        }
        // readme.txt appearing shows the list has loaded.
        waitForText("readme.txt")
    }

    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The total is fixed at 6, so assertExists fails for any other selected count.
     */
    private fun summary(selected: Int) = rule.onNodeWithText("$selected of 6 videos selected for local network streaming").assertExists()
    private fun gone(name: String) = assertTrue(rule.onAllNodesWithText(name).fetchSemanticsNodes().isEmpty())
    /**
     * Index 1 among the clickable siblings of the "Select Videos" header. The test uses it both as
     * select-all and as clear-all: pressing it twice over the full list gives 6, then 0.
     */
    private fun selectAllButton() = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("Select Videos")))[1]
    /**
     * Fires the long-click action through semantics rather than a touch gesture.
     */
    private fun longPress(name: String) = rule.onNodeWithText(name).performSemanticsAction(SemanticsActions.OnLongClick)
    /**
     * Pops the next recorded started intent, so each call consumes one.
     */
    private fun startedIntent(): Intent = shadowOf(context as Application).nextStartedActivity

    @Test
    fun searchFilterSelectAndSaveChangeWhatTheServerShares() = runBlocking {
        // Marks notes.pdf as shared before the screen opens, so the first summary reads 1.
        dao.updateVisibility(listOf(id("notes.pdf")), true)
        show(serverRunning = true)
        summary(1)
        rule.onNodeWithText("⚠️ Server is running. Changes will apply immediately and may affect connected clients.").assertExists()

        // Search, then select all: only what is shown is added.
        rule.onNode(hasSetTextAction()).performTextInput("beach")
        // Lets the search filter apply before checking that clip.mp4 is hidden.
        rule.waitForIdle()
        gone("clip.mp4")
        // Only beach.mp4 is shown, so select-all adds it to notes.pdf: 1 + 1 = 2.
        selectAllButton().performClick()
        summary(2)
        rule.onNode(hasSetTextAction()).performTextClearance()
        // The type filter: PDF only, then all again.
        rule.onNode(hasClickAction() and hasAnySibling(hasSetTextAction())).performClick()
        rule.onNodeWithText("PDF").performClick()
        gone("beach.mp4")
        rule.onNode(hasClickAction() and hasAnySibling(hasSetTextAction())).performClick()
        rule.onNodeWithText("All").performClick()
        // Select all over everything shown, then clear all, then single toggles (card tap).
        selectAllButton().performClick()
        summary(6)
        // With everything shown already selected, the same button clears all.
        selectAllButton().performClick()
        summary(0)
        // The taps turn clip.mp4 on, beach.mp4 on then off, and photo.jpg on, which gives 2.
        rule.onNodeWithText("clip.mp4").performClick()
        rule.onNodeWithText("beach.mp4").performClick()
        rule.onNodeWithText("beach.mp4").performClick()
        rule.onNodeWithText("photo.jpg").performClick()
        summary(2)

        // The button label carries the selected count; the second "Launch" confirms it.
        rule.onNodeWithText("Launch 2 items").performClick()
        rule.onNodeWithText("Launch").performClick()
        rule.waitUntil(20_000) { updates == 1 }
        // Exactly the two tapped files are saved. notes.pdf, selected at the start, was dropped by
        // clear-all.
        assertEquals(setOf(id("clip.mp4"), id("photo.jpg")), dao.getSelectedVideoIds(true).map { it.videoId }.toSet())
        assertEquals(2, dao.getSelectedCount())

        // Binds port 0 to get a free port number, then closes it so the service can bind it.
        val port = ServerSocket(0).use { it.localPort }
        val service = Robolectric.buildService(OttServerService::class.java, Intent().putExtra("extra_port", port))
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        service.create().startCommand(0, 1)
        try {
            // Polls a connection every 50 ms and fails if the server does not accept one within 10
            // s.
            val end = System.currentTimeMillis() + 10_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                assertTrue(System.currentTimeMillis() < end)
                Thread.sleep(50)
            }
            // With selective sharing on, the API lists only the two saved files.
            val listed = JSONObject(URL("http://127.0.0.1:$port/api/videos").readText()).getJSONArray("videos")
            assertEquals(setOf("clip.mp4", "photo.jpg"), (0 until listed.length()).map { listed.getJSONObject(it).getString("displayName") }.toSet())
        } finally {
            // In finally, so the service stops and the stats writes are drained even when an
            // assertion fails.
            service.destroy()
            // StatsTracker's writes run on its own IO scope: they must land before the database closes.
            val stats = StatsTracker::class.java.getDeclaredField("coroutineScope").apply { isAccessible = true }
            val writes = (stats.get(StatsTracker) as CoroutineScope).coroutineContext.job
            // Sleeps until the scope's job has no children left.
            while (writes.children.any()) Thread.sleep(20)
        }
    }

    @Test
    fun longPressOpensThePreviewOfEachType() {
        show()
        // Video: the full-screen player holds the file.
        longPress("clip.mp4")
        rule.waitForIdle()
        // Searches the host view tree for the first PlayerView; its current media item must point
        // at clip.mp4's content URI.
        val player = findPlayerView(playerView!!.rootView)!!.player!!
        assertEquals(videos.first { it.displayName == "clip.mp4" }.contentUri, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        rule.onNodeWithContentDescription("Back").performClick()

        // PDF: the page overlay, or (Robolectric has no PdfRenderer) the viewer's own error text;
        // either way it can send the file to another app.
        longPress("notes.pdf")
        // Either text counts as the PDF viewer having opened.
        rule.waitUntil(20_000) {
            (rule.onAllNodesWithText("Page 1 of 1").fetchSemanticsNodes() +
                rule.onAllNodesWithText("Unable to open PDF", substring = true).fetchSemanticsNodes()).isNotEmpty()
        }
        rule.onNodeWithContentDescription("Open externally").performClick()
        rule.waitForIdle()
        // "Open externally" starts an intent typed as a PDF.
        assertEquals("application/pdf", startedIntent().type)
        rule.onNodeWithContentDescription("Back").performClick()

        // Anything else: the preview, which ExoPlayer cannot play here, so it shows its error card.
        longPress("readme.txt")
        // The text file cannot be played in the preview, so its error card appears.
        waitForText("Can't Play in Preview")
        // The preview's share button toggles selection, and its label flips to the selected state.
        rule.onNodeWithText("✗ Don't Share This Video").performClick()
        rule.onNodeWithText("✓ Selected for Sharing").assertExists()
        rule.onNodeWithText("Open with Another App").performClick()
        // A chooser wrapping a VIEW intent for readme.txt's content URI.
        val chooser = startedIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW to videos.first { it.displayName == "readme.txt" }.contentUri, view.action to view.data.toString())
        rule.onNodeWithText("Back to Selection").performClick()
        // The selection made in the preview carries back to the list: 1 selected.
        summary(1)
    }

    /**
     * Depth-first search that returns the first PlayerView found, or null.
     */
    private fun findPlayerView(v: View): PlayerView? = when (v) {
        is PlayerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findPlayerView(v.getChildAt(it)) }
        else -> null
    }
}
