/*
 * Drives MainActivity through a Compose test rule, with a SystemHost that is stepped between UI
 * waits. The host answers the folder picker and records the activities and services the app
 * starts. Most tests begin with chooseFolder, which waits until its two files are indexed. Server
 * tests go through startServer, which clears the onboarding modal and the tutorial out of the way
 * unless a test asks for them. Checks read the live view-model state and the persisted settings.
 * tearDown stops whatever the host runs, waits for stats writes and resets the database, so each
 * test starts empty.
 */
package app.jalririx.ui2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.startapp.sdk.ads.banner.Banner
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.jalririx.MainActivity
import app.jalririx.SystemHost
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.OnboardingPreferences
import app.jalririx.resetDatabase
import app.jalririx.server.StatsTracker
import app.jalririx.server.OttServerService
import app.tutorial.TutorialPrefs
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The jobs of the start and the home screen, through MainActivity as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val host = SystemHost()
    /**
     * Being a getter, it reloads the persisted settings on every read, so an assertion sees what
     * was saved after the click before it.
     */
    private val settings get() = AppSettingsManager(rule.activity).loadSettings()
    /**
     * Also a getter, so each read gives the UI state at that moment.
     */
    private val state get() = rule.activity.viewModel.uiState.value

    @After
    fun tearDown() {
        host.stopAll()
        // StatsTracker writes its totals in the background; let that finish before the database goes.
        val scope = StatsTracker::class.java.getDeclaredField("coroutineScope").apply { isAccessible = true }
        val job = (scope.get(StatsTracker) as CoroutineScope).coroutineContext[Job]!!
        val end = System.currentTimeMillis() + 5000
        // Polls every 10 ms and gives up after 5 seconds even if a write is still active, so
        // teardown cannot hang.
        while (job.children.any { it.isActive } && System.currentTimeMillis() < end) Thread.sleep(10)
        resetDatabase()
    }

    /**
     * Each round steps the host by 20, lets Compose settle and then checks. After 20 seconds it
     * fails with the current UI state in the message, so a timeout shows what the screen held.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            host.step(rule.activity, 20)
            rule.waitForIdle()
            if (check()) return
            assertTrue("timed out waiting for $what: $state", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Scrolling first lets a click reach buttons that lie below the visible part of the home
     * screen.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Matches substrings over all nodes and returns false on no match instead of failing, so it
     * also serves for waits until something disappears.
     */
    private fun shown(text: String) = rule.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true))
        .fetchSemanticsNodes().isNotEmpty()
    private fun videoCount() = runBlocking { AppDatabase.get(rule.activity).videoDao().getAll().size }

    /** Chooses a folder of two files through the picker and waits for them to be indexed. */
    private fun chooseFolder(): File {
        // The folder is named Movies, which later shows as Internal Storage/Movies and ends the
        // saved URI as primary%3AMovies.
        val dir = File(Files.createTempDirectory("storage").toFile(), "Movies").apply { mkdirs() }
        // A 2000-byte clip, which the stats test relies on as the least number of bytes one
        // download serves.
        File(dir, "clip.mp4").writeBytes(ByteArray(2000) { it.toByte() })
        File(dir, "notes.pdf").writeBytes("%PDF-1.4".toByteArray())
        click("Choose Folder")
        host.step(rule.activity)
        host.pickFolder(rule.activity, dir)
        // The pdf is indexed as well as the mp4, so two rows are expected, and indexing must also
        // have finished.
        waitFor("the folder indexed") { videoCount() == 2 && !state.isIndexing }
        return dir
    }

    /** The onboarding modal and the first-run tutorial that may follow a start have their own tests. */
    private fun startServer(onboarding: Boolean = false, tutorial: Boolean = false): String {
        // Marking the onboarding modal and the tutorial as already seen keeps them from covering
        // the buttons later steps click.
        if (!onboarding) OnboardingPreferences(rule.activity).setServerOnboardingDismissed()
        if (!tutorial) TutorialPrefs(rule.activity).markTutorialDone()
        click("Start Server")
        waitFor("the server running") { shown("Server Running") }
        // localUrl is set once the server runs; callers cut the port from after its last colon.
        return state.localUrl!!
    }

    /**
     * Returns the status code after reading the body and disconnecting. A refused connection
     * throws instead, which the stop test counts as the port being closed.
     */
    private fun get(url: String): Int = (URL(url).openConnection() as HttpURLConnection).run {
        connectTimeout = 5000
        responseCode.also { inputStream.use { it.readBytes() }; disconnect() }
    }

    @Test
    fun homeScreenShows() {
        rule.onNodeWithText("Start Server").assertIsDisplayed()
        rule.onNodeWithText("No folder selected").assertIsDisplayed()
        assertEquals("8080", state.port)
        // The banner under home is the ad SDK's (DispatchingFunction kind 3), empty as no ad loads.
        fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
        // A recursive walk of the whole view tree, since the banner may sit at any depth under the
        // decor view.
        assertTrue(rule.activity.window.decorView.all().any { it is Banner })
    }

    @Test
    fun chosenFolderIsSavedShownAndIndexedWithProgress() {
        val dir = chooseFolder()
        rule.onNodeWithText("Internal Storage/Movies").assertIsDisplayed()
        // The picked folder is saved, and because indexing ran on it, it is also the last indexed
        // folder.
        assertTrue(settings.selectedFolderUri!!.endsWith("primary%3AMovies"))
        assertEquals(settings.selectedFolderUri, settings.lastIndexedFolderUri)

        File(dir, "beach.mp4").writeBytes(ByteArray(10))
        val progress = mutableListOf<IndexingProgress>()
        // The Unconfined collector records every indexingProgress value as it is emitted, so the
        // final total of the re-index can be checked.
        GlobalScope.launch(Dispatchers.Unconfined) {
            rule.activity.viewModel.uiState.collect { it.indexingProgress?.let(progress::add) }
        }
        click("Re-index")
        waitFor("the re-index") { videoCount() == 3 && !state.isIndexing }
        // beach.mp4 joins the two earlier files, so the last progress reports a total of 3.
        assertEquals(3, progress.last().total)
    }

    @Test
    fun customPortIsValidatedAndSaved() {
        click("Set Custom Port")
        val field = rule.onNodeWithText("Port")
        // Each replacement is validated at once: "abc" is not a number, and 80 lies below 1024.
        field.performTextReplacement("abc")
        rule.onNodeWithText("Enter a number").assertIsDisplayed()
        field.performTextReplacement("80")
        rule.onNodeWithText("Port must be 1024-65535").assertIsDisplayed()
        field.performTextReplacement("9090")
        // 9090 is in range, so the error clears, and the port is saved with the custom-port flag
        // set.
        assertEquals(null, state.portError)
        assertEquals(9090, settings.serverPort)
        assertTrue(settings.useCustomPort)
        click("Use Random Port")
        // Switching to a random port clears only the flag.
        assertFalse(settings.useCustomPort)
    }

    @Test
    fun startRunsTheServiceAndStopStopsIt() {
        chooseFolder()
        val url = startServer()
        val port = url.substringAfterLast(':')
        assertEquals(200, get("http://127.0.0.1:$port/"))
        click("Stop Server")
        waitFor("the server stopped") { shown("Start Server") }
        // Keeps retrying until a request fails, because the service may hold the port open for a
        // while after the card changes.
        waitFor("the port closed") { runCatching { get("http://127.0.0.1:$port/") }.isFailure }
    }

    @Test
    fun portInUseShowsTheServiceError() {
        chooseFolder()
        // ServerSocket(0) holds an OS-chosen free port open for the whole block, so the service
        // cannot bind it.
        ServerSocket(0).use { taken ->
            click("Set Custom Port")
            rule.onNodeWithText("Port").performTextReplacement("${taken.localPort}")
            click("Start Server")
            waitFor("the error") { shown("Port ${taken.localPort} is already in use") }
        }
        // The failed start leaves the server not running, even after the socket has closed.
        assertFalse(state.serverRunning)
        rule.onNodeWithContentDescription("Dismiss").performScrollTo().performClick()
        waitFor("the error dismissed") { !shown("already in use") }
    }

    @Test
    fun runningCardSharesShowsQrAndOpens() {
        chooseFolder()
        val url = startServer()
        rule.onNodeWithContentDescription("Share URL").performScrollTo().performClick()
        rule.onNodeWithText("Show QR").performScrollTo().performClick()
        // All three actions are taken before any wait. The host then has one started activity of
        // each kind to report.
        rule.onNodeWithContentDescription("Open in Browser").performScrollTo().performClick()
        waitFor("the QR code") { shown("Scan to connect instantly") }
        rule.onNodeWithContentDescription("QR Code for $url").assertExists()
        host.step(rule.activity)
        // single also asserts that exactly one chooser and exactly one view intent were started.
        val share = host.startedActivities.single { it.action == Intent.ACTION_CHOOSER }
        val open = host.startedActivities.single { it.action == Intent.ACTION_VIEW }
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT carries
        // the URL.
        assertEquals(url, share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(url, open.dataString)
    }

    @Test
    fun statsPanelShowsFilesAndServedBytes() {
        chooseFolder()
        val port = startServer().substringAfterLast(':')
        // The download endpoint takes the database id of clip.mp4.
        val id = runBlocking { AppDatabase.get(rule.activity).videoDao().getAll().first { it.displayName == "clip.mp4" }.id }
        // StatsTracker is a Kotlin object, so its total may already hold bytes from earlier work;
        // the wait below compares against this baseline.
        val before = StatsTracker.snapshot().totalBytesServed
        assertEquals(200, get("http://127.0.0.1:$port/api/download/$id"))
        rule.onNodeWithContentDescription("Refresh stats").performScrollTo().performClick()
        // The download served the 2000-byte clip, so the total must grow by at least that much.
        waitFor("the stats") { (state.stats?.totalBytes ?: 0) >= before + 2000 }
        // The count covers both indexed files, the pdf included.
        assertEquals(2, state.stats!!.videos)
        // Uptime counts from this start (the stored stats, loaded meanwhile, hold no start time).
        assertTrue(state.stats!!.uptimeMillis > 0)
        rule.onNodeWithText("Served").assertExists()
    }

    @Test
    fun togglesChangeTheSettings() {
        chooseFolder()
        click("📺 DLNA")
        click("📄 Other Files")
        click("🎯 Selective Sharing")
        // Turning on selective sharing selects every indexed item, here both files.
        waitFor("the selection") { shown("2 selected") }
        assertTrue(settings.dlnaEnabled)
        assertTrue(settings.enableOtherFiles)
        assertTrue(settings.selectiveSharing)
        assertEquals(2, runBlocking { AppDatabase.get(rule.activity).videoDao().getSelectedCount() })
        click("🎯 Selective Sharing")
        // Turning it off clears the selection again.
        waitFor("the selection cleared") { state.selectedVideoCount == 0 }
        assertFalse(settings.selectiveSharing)
    }

    @Test
    fun drawerAndTopBarSwitchScreens() {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Security Settings").performClick()
        // The security settings screen replaces home, so home's start button is gone.
        waitFor("the security settings") { shown("Set Your APP PIN") && !shown("Start Server") }
        rule.activity.onBackPressedDispatcher.onBackPressed()
        waitFor("home") { shown("Start Server") }
        rule.onNodeWithText("Quick Share").performClick()
        // Quick Share is reached from the top bar rather than from the drawer.
        waitFor("the quick-share screen") { !shown("Start Server") && shown("Quick Share") }
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("IP Management").performClick()
        waitFor("the IP management screen") { shown("Back to Main") }
        rule.onNodeWithText("Back to Main").performClick()
        waitFor("home") { shown("Start Server") }
    }

    /** After a start the modal shows the URL; it shares and opens QR sharing, comes back after "Got it!", not after "Don't show again". */
    @Test
    fun onboardingFollowsTheStartUntilDismissedForGood() {
        chooseFolder()
        val url = startServer(onboarding = true)
        waitFor("the onboarding") { shown("Your server is running!") }
        // The URL appears twice, on the running card and in the modal.
        rule.onAllNodes(androidx.compose.ui.test.hasText(url)).assertCountEquals(2)
        click("Share URL")
        host.step(rule.activity)
        // Sharing from the modal starts one activity, a chooser with the URL in its wrapped
        // intent.
        assertEquals(url, host.startedActivities.single().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        click("Scan QR Code")
        waitFor("QR sharing") { shown("Connect a web browser") }
        // Cancel closes QR sharing and returns to the modal.
        rule.onNodeWithText("Cancel").performClick()
        click("Got it!")
        waitFor("the onboarding minimised") { !shown("Your server is running!") }
        // In the first round the modal must return, since "Got it!" only minimised it, and "Don't
        // show again" then dismisses it. In the second round, with null, it must stay away.
        for (dismissal in listOf("Don't show again", null)) {
            click("Stop Server")
            // The stop is sent off the main thread; the next start must find the old service gone.
            waitFor("the server stopped") { shown("Start Server") && !host.isRunning(OttServerService::class.java) }
            startServer(onboarding = true)
            assertEquals(dismissal != null, shown("Your server is running!"))
            dismissal?.let(::click)
        }
    }

    /** On first run the tutorial steps through the running card's targets; finished or skipped, it does not come back. */
    @Test
    fun firstRunTutorialStepsThroughTheRunningCardOnce() {
        chooseFolder()
        startServer(tutorial = true)
        // The test clock moves past the tutorial's start delay.
        rule.mainClock.advanceTimeBy(600)
        waitFor("the tutorial") { shown("Step 1 of 2") && shown("Share your server") }
        rule.onNodeWithText("Next").performClick()
        waitFor("step 2") { shown("Step 2 of 2") && shown("Connect with a QR code") }
        rule.onNodeWithText("Got it!").performClick()
        waitFor("the tutorial finished") { !shown("Step 2 of 2") }
        assertFalse(tutorialAfterReopening())
        // Clearing the tutorial prefs makes the next launch count as a first run again.
        TutorialPrefs(rule.activity).prefs.edit().clear().commit()
        assertTrue(tutorialAfterReopening())
        rule.onNodeWithText("Skip").performClick()
        waitFor("the tutorial skipped") { !shown("Step 1 of 2") }
        assertFalse(tutorialAfterReopening())
    }

    /** Recreates the activity and lets the tutorial's 500 ms start delay pass on the test's clock. */
    private fun tutorialAfterReopening(): Boolean {
        // Recreating the activity leaves the service running, so home comes back in the running
        // state.
        rule.activityRule.scenario.recreate()
        waitFor("home again") { shown("Server Running") }
        rule.mainClock.advanceTimeBy(600)
        return shown("Step 1 of 2")
    }
}
