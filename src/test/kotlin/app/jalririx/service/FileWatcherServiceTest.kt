/*
 * Checks that a running FileWatcherService adds files that appear in an already indexed folder.
 * The folder is indexed once through VideoRepository while it holds one file. The service is then
 * started on the same tree URI, and two more files are written. The test waits on the database,
 * then expects the dot-prefixed file to stay out of the index and a toast to name the new one.
 */
package app.jalririx.service

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.jalririx.data.AppDatabase
import app.jalririx.data.VideoRepository
import app.jalririx.resetDatabase
import app.jalririx.sharedFolder
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FileWatcherServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun indexesNewFilesAtTheNextCheck(): Unit = runBlocking {
        val (dir, tree) = sharedFolder()
        File(dir, "old.mp4").writeBytes(ByteArray(10))
        VideoRepository(context).reindexFromFolder(tree.toString()) { _, _, _ -> }
        val service = Robolectric.buildService(FileWatcherService::class.java, Intent().putExtra("folder_uri", tree.toString()))
        service.create().startCommand(0, 1)
        File(dir, "new.mp4").writeBytes(ByteArray(10))
        File(dir, ".hidden.mp4").writeBytes(ByteArray(10))
        val dao = AppDatabase.get(context).videoDao()
        val end = System.currentTimeMillis() + 45_000
        // Polls every 200 ms until two rows exist, giving up after 45 seconds so that a miss shows
        // in the assertions below rather than hanging.
        while (dao.getAll().size < 2 && System.currentTimeMillis() < end) Thread.sleep(200)
        // The extra half second gives a third row, such as one for the hidden file, time to land
        // before the list is checked.
        Thread.sleep(500)
        // Draining the main looper runs the toast the service posted, so the latest toast can be
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("new.mp4", "old.mp4"), dao.getAll().map { it.displayName }.sorted())
        assertEquals("New video found: new.mp4", ShadowToast.getTextOfLatestToast())
        service.destroy()
    }
}
