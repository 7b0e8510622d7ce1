/*
 * Drives the upload management screen: it loads stored settings, saves edits to the database, and
 * keeps a decimal limit exact under German locale. A companion test checks how saved rules change
 * what the server's tus upload endpoint accepts. The shared helpers compose the screen and wait
 * for "Save Settings", toggle the n-th toggleable node, and save, then wait for the confirmation
 * message. Toggle indices follow the screen's order of switches, then the category checkboxes.
 */
package uploadscreen

import android.util.Base64
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.jalririx.ComposeHostActivity
import app.jalririx.RunningServer
import app.jalririx.data.AppDatabase
import app.jalririx.data.UploadSettings
import app.jalririx.resetDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import upload.UploadSettingsRepository

/**
 * The activity rule is the outer link, around the compose rule.
 */
private fun screenRule(rule: ComposeContentTestRule): RuleChain = RuleChain.outerRule(ComposeHostActivity()).around(rule)

/** The screen as AppRootContent2 shows it; the switches in order, then the four category checkboxes. */
private fun ComposeContentTestRule.showScreen(onBack: () -> Unit = {}) {
    setContent { UploadManagementScreen(onBack, Modifier.padding(PaddingValues())) }
    waitUntil(20_000) { onAllNodesWithText("Save Settings").fetchSemanticsNodes().isNotEmpty() }
}

/**
 * Indices count every toggleable node in layout order; the callers name what each index is.
 */
private fun ComposeContentTestRule.toggle(index: Int) = onAllNodes(isToggleable())[index].performScrollTo().performClick()

private fun ComposeContentTestRule.save() {
    onNodeWithText("Save Settings").performScrollTo().performClick()
    // Waits for the confirmation so the database holds the saved row before it is read.
    waitUntil(20_000) { onAllNodesWithText("✓ Upload settings saved successfully").fetchSemanticsNodes().isNotEmpty() }
}

@RunWith(RobolectricTestRunner::class)
class UploadManagementScreenTest {
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule)
    private val repository = UploadSettingsRepository(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun loadsStoredRulesAndSavesTheEditedRow() {
        // 512 MiB shows as 0.5 in the GB field and as 512MB below it.
        val halfGiB = 512L * 1024 * 1024
        // Stores video and image types with a file count of 3, which the screen must load.
        runBlocking { repository.updateSettings(UploadSettings(maxFileSizeBytes = halfGiB, allowedTypes = "videos,images", allowAllFileTypes = false, maxFilesPerUpload = 3)) }
        var backs = 0
        rule.showScreen { backs++ }
        // A limit under 1 GiB reads in the field's unit (GB), with its size in MB below
        rule.onNode(hasText("Maximum Size (GB)") and hasText("0.5")).assertExists()
        rule.onNodeWithText("512MB").assertExists()
        rule.onNode(hasText("video/*,image/*")).assertExists()

        rule.toggle(1) // Require Admin Token off
        rule.toggle(6) // Images off
        rule.toggle(7) // Documents on
        // Replaces the stored count of 3 with 5.
        rule.onNode(hasText("Maximum File Count")).performTextReplacement("5")
        rule.save()

        // The MIME types and extensions are rebuilt from the checked categories, videos and
        // documents, while the size limit stays unchanged.
        assertEquals(
            UploadSettings(
                maxFileSizeBytes = halfGiB,
                allowedMimeTypes = "video/*,application/pdf,text/*",
                allowedExtensions = "mp4,avi,mkv,mov,wmv,flv,webm,pdf,txt,doc,docx",
                allowedTypes = "videos,documents",
                requireAdminToken = false,
                maxFilesPerUpload = 5,
                allowAllFileTypes = false,
            ),
            runBlocking { AppDatabase.get(ApplicationProvider.getApplicationContext()).uploadSettingsDao().getUploadSettings() }
        )
        rule.onNodeWithContentDescription("Back").performClick()
        assertEquals(1, backs)
    }

    @Test
    @Config(qualifiers = "de")
    fun aLimitWithDecimalsSavesUnchangedInALocaleWithDecimalCommas() {
        // 1.5 GiB, shown as a decimal in a locale that writes "1,5"; saving without edits must
        // give back the same byte count.
        val size = 1536L * 1024 * 1024
        runBlocking { repository.updateSettings(UploadSettings(maxFileSizeBytes = size)) }
        rule.showScreen()
        rule.save()
        assertEquals(size, runBlocking { AppDatabase.get(ApplicationProvider.getApplicationContext()).uploadSettingsDao().getUploadSettings() }!!.maxFileSizeBytes)
    }
}

@RunWith(RobolectricTestRunner::class)
class UploadSettingsServerTest : RunningServer() {
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule)

    private fun create(name: String): Int {
        // tus metadata puts the file name in Base64; NO_WRAP keeps it on one line.
        val metadata = "filename ${Base64.encodeToString(name.toByteArray(), Base64.NO_WRAP)}"
        // A tus creation POST with an empty body and a declared length of 10 bytes; only the
        // status code is returned.
        return client.newCall(Request.Builder().url("http://127.0.0.1:$port/api/files/").post("".toRequestBody(null))
            .header("Tus-Resumable", "1.0.0").header("Upload-Length", "10").header("Upload-Metadata", metadata).build())
            .execute().use { it.code }
    }

    @Test
    fun savedRulesChangeWhatTusUploadsAccept() {
        // With the default settings, creation is refused with 401 before the screen changes
        // anything.
        assertEquals(401, create("a.mp4"))
        rule.showScreen()
        rule.toggle(1) // Require Admin Token off
        // Turning off allow-all makes the category rules apply; with documents off, the PDF gets
        // 400 while the mp4 is created with 201.
        rule.toggle(3) // Allow All File Types off
        rule.toggle(7) // Documents off
        rule.save()
        assertEquals(400, create("b.pdf"))
        assertEquals(201, create("a.mp4"))
    }
}
