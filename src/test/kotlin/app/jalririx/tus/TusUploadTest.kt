package app.jalririx.tus

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.TusUploadSession
import app.jalririx.resetDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TusUploadTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var root: File

    @Before
    fun setUp() {
        TreeFolderProvider.base = tmp.root
        root = File(tmp.root, "root").apply { mkdir() }
        Robolectric.setupContentProvider(TreeFolderProvider::class.java, TreeFolderProvider.AUTHORITY)
        val settings = AppSettingsManager(context)
        settings.saveSettings(settings.loadSettings().copy(selectedFolderUri = TreeFolderProvider.treeUri.toString()))
    }

    @After
    fun tearDown() = resetDatabase()

    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)

    private fun chunk(helper: TusUploadHelper, id: String, offset: Long, text: String) =
        runBlocking { helper.uploadChunk(id, offset, text.length.toLong(), ByteArrayInputStream(text.toByteArray())) }

    @Test
    fun uploadInChunksLandsInSubfolderUnderAUniqueName() = runBlocking {
        File(root, "Kids/Cartoons").mkdirs()
        File(root, "Kids/Cartoons/clip.mp4").writeText("old")
        File(root, "Kids/Cartoons/clip_1.mp4").writeText("old")
        val helper = TusUploadHelper(context)
        val metadata = "filename ${b64("clip.mp4")},filetype ${b64("video/mp4")},folder ${b64("Kids/Cartoons")}"

        assertEquals(401, helper.createUpload(null, 10, metadata).statusCode)
        val created = helper.createUpload("admin-token", 10, metadata)
        assertEquals(201, created.statusCode)
        val id = created.headers.getValue("Location").removePrefix("/api/files/")

        assertEquals("5", chunk(helper, id, 0, "hello").headers["Upload-Offset"])
        assertEquals("5", helper.getUploadInfo(id).headers["Upload-Offset"])
        assertEquals(409, chunk(helper, id, 3, "xxxxx").statusCode)
        val last = chunk(helper, id, 5, "world")
        assertEquals(204, last.statusCode)
        assertEquals("10", last.headers["Upload-Offset"])

        assertEquals("helloworld", File(root, "Kids/Cartoons/clip_2.mp4").readText())
        assertEquals("completed", AppDatabase.get(context).tusUploadSessionDao().getSessionById(id)?.status)
        assertFalse(File(context.cacheDir, "tus_$id.tmp").exists())
    }

    @Test
    fun deleteCancelsAndCleanupDropsOldCompletedSessionsAndOrphans() = runBlocking {
        val helper = TusUploadHelper(context)
        val id = helper.createUpload("t", 10, "filename ${b64("a.bin")}").headers.getValue("Location").removePrefix("/api/files/")
        chunk(helper, id, 0, "abc")
        assertEquals(204, helper.deleteUpload(id).statusCode)
        assertEquals(404, helper.getUploadInfo(id).statusCode)
        assertFalse(File(context.cacheDir, "tus_$id.tmp").exists())

        val dao = AppDatabase.get(context).tusUploadSessionDao()
        val hourAgo = System.currentTimeMillis() - 3_700_000
        dao.insertSession(TusUploadSession(uploadId = "done", status = "completed", lastModified = hourAgo))
        val orphan = File(context.cacheDir, "tus_gone.tmp").apply { writeText("x") }
        helper.cleanupExpiredSessions()
        helper.cleanupOrphanedFiles()
        assertNull(dao.getSessionById("done"))
        assertFalse(orphan.exists())
    }

    @Test
    fun fileCategoryAndFolderPathRules() {
        val helper = TusUploadHelper(context)
        assertEquals(
            listOf("video", "image", "audio", "pdf", "other"),
            listOf("a.MKV", "b.webp", "c.mp3", "d.pdf", "e.zip").map { helper.getFileCategory(it) }
        )
        assertEquals("Kids/Cartoons", helper.validateFolderPath("Kids\\ Cartoons /").sanitizedPath)
        assertFalse(helper.validateFolderPath("Kids/a:b").isValid)
    }
}
