/*
 * Indexes a real folder tree through VideoRepository under Robolectric. sharedFolder gives both a
 * local directory to write files into and the tree URI the repository reads. Each test builds
 * files on disk, indexes them and checks the rows stored through the video DAO. reindexFromFolder
 * rebuilds the table for the whole tree and reports progress, while indexVideo adds or updates one
 * document together with its selection row.
 */
package app.jalririx.data

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import androidx.test.core.app.ApplicationProvider
import app.jalririx.resetDatabase
import app.jalririx.sharedFolder
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val dao = AppDatabase.get(context).videoDao()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun reindexFromFolderIndexesTheTree() = runBlocking {
        val (dir, tree) = sharedFolder("Movies")
        File(dir, "clip.mp4").writeBytes(ByteArray(1000))
        File(dir, "manual.pdf").writeText("%PDF-1.4")
        File(dir, ".hidden.mp4").writeText("x")
        File(dir, "Kids").mkdir()
        // A real 64 x 48 JPEG lets the indexer read an image size and write a thumbnail.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", File(dir, "Kids/photo.jpg"))
        val progress = mutableListOf<String>()

        // Each progress callback is recorded as current/total label, so both order and counts can
        // be compared.
        VideoRepository(context).reindexFromFolder(tree.toString()) { current, total, label -> progress.add("$current/$total $label") }

        val rows = dao.getAll().associateBy { it.fileName }
        // The dot-prefixed file is skipped. Stored file names are paths that start at the tree's
        // own folder name and include subfolders.
        assertEquals(setOf("Movies/clip.mp4", "Movies/manual.pdf", "Movies/Kids/photo.jpg"), rows.keys)
        // Counts restart in each folder: the root has two indexed files (1/2, 2/2) and Kids has
        // one (1/1).
        assertEquals(listOf("1/2 Movies/clip.mp4", "2/2 Movies/manual.pdf", "1/1 Movies/Kids/photo.jpg"), progress)
        val clip = rows.getValue("Movies/clip.mp4")
        // folderName is the direct parent folder: Movies for the clip, Kids for the photo below.
        assertEquals(listOf("clip.mp4", "Movies", "video", "video/mp4", 1000L), listOf(clip.displayName, clip.folderName, clip.fileType, clip.mimeType, clip.fileSizeBytes))
        assertTrue(clip.isStreamable)
        assertEquals("pdf", rows.getValue("Movies/manual.pdf").fileType)
        val photo = rows.getValue("Movies/Kids/photo.jpg")
        assertEquals(listOf("Kids", "image", "jpg"), listOf(photo.folderName, photo.fileType, photo.fileExtension))
        assertEquals(File(dir, "Kids/photo.jpg").length(), photo.fileSizeBytes)
        // The image is not streamable, unlike the clip.
        assertFalse(photo.isStreamable)
        assertEquals(listOf(64, 48), listOf(photo.width, photo.height))
        // A JPEG thumbnail is written for the image; the video has no frame under Robolectric.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), File(photo.thumbnailPath).readBytes().take(2))
        assertTrue(File(photo.thumbnailPath).name.startsWith("thumb_"))
        assertEquals("", clip.thumbnailPath)

        // A re-index rebuilds the table and drops the old rows' thumbnails.
        File(dir, "Kids/photo.jpg").delete()
        VideoRepository(context).reindexFromFolder(tree.toString()) { _, _, _ -> }
        assertEquals(setOf("Movies/clip.mp4", "Movies/manual.pdf"), dao.getAll().map { it.fileName }.toSet())
        assertFalse(File(photo.thumbnailPath).exists())
    }

    @Test
    fun indexVideoAddsOneFileWithItsSelection() = runBlocking {
        val (dir, tree) = sharedFolder("Movies")
        // The tree is stored as the selected folder before any single-file indexing.
        AppSettingsManager(context).updateSelectedFolder(tree.toString())
        File(dir, "new.mkv").writeBytes(ByteArray(10))
        File(dir, "Kids").mkdir()
        File(dir, "Kids/up.bin").writeBytes(ByteArray(5))
        val root = DocumentFile.fromTreeUri(context, tree)!!
        val repository = VideoRepository(context)

        // FileWatcherService's form, then the finished-upload form with its folder and category.
        repository.indexVideo(root.findFile("new.mkv")!!.uri)
        // The extra arguments give the initial selection (false), the folder name and the file
        // category.
        repository.indexVideo(root.findFile("Kids")!!.findFile("up.bin")!!.uri, false, "Kids", "other")

        val rows = dao.getAll().associateBy { it.fileName }
        assertEquals(setOf("Movies/new.mkv", "Movies/Kids/up.bin"), rows.keys)
        // A .mkv file is classed as video even though no category was passed.
        assertEquals("video", rows.getValue("Movies/new.mkv").fileType)
        assertTrue(dao.getSelection(rows.getValue("Movies/new.mkv").id)!!.isSelected)
        // The first form leaves the file selected, while the second was indexed with selection
        // false.
        assertFalse(dao.getSelection(rows.getValue("Movies/Kids/up.bin").id)!!.isSelected)
        // A file indexed again (the watcher after a folder index or an upload) keeps its one row.
        repository.indexVideo(root.findFile("new.mkv")!!.uri)
        assertEquals(rows.values.map { it.id }.toSet(), dao.getAll().map { it.id }.toSet())
    }
}
