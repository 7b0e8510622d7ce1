/*
 * Checks UploadSettingsRepository.validateFile against stored upload settings. It covers the size
 * limit, the extension and MIME allow lists, a missing extension, allow-all mode and disabled
 * uploads. Each test stores settings before validating, and the database is reset after each test.
 */
package upload

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.jalririx.data.UploadSettings
import app.jalririx.resetDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileUploadValidatorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val repository = UploadSettingsRepository(context)

    @After
    fun tearDown() = resetDatabase()

    /**
     * Runs validation with a size in bytes, a file name and an optional MIME type.
     */
    private fun check(size: Long, name: String, mime: String?) = runBlocking { repository.validateFile(size, name, mime) }

    @Test
    fun sizeLimitAndTypeRules() = runBlocking {
        repository.updateSettings(UploadSettings(maxFileSizeBytes = 512L * 1024 * 1024, allowAllFileTypes = false,
            allowedExtensions = "mp4,jpg", allowedMimeTypes = "video/*,image/jpeg"))
        assertEquals(UploadValidationResult(true, "File is valid"), check(10, "a.MP4", "video/mp4"))
        // One byte over 512 MiB fails, and the message gives the limit in MB.
        assertEquals("File size exceeds maximum allowed size of 512MB", check(512L * 1024 * 1024 + 1, "a.mp4", "video/mp4").message)
        assertEquals("File extension 'exe' is not allowed", check(10, "a.exe", null).message)
        // The extension is allowed but the MIME type is not, so the file fails on MIME.
        assertEquals("MIME type 'image/png' is not allowed", check(10, "a.jpg", "image/png").message)
        assertEquals("File must have an extension", check(10, "README", null).message)
    }

    @Test
    fun allowAllSkipsTypesButNotSizeOrDisabled() = runBlocking {
        // The type rules left at their defaults here let an exe through at exactly the 100-byte
        // limit, while 101 bytes fails.
        repository.updateSettings(UploadSettings(maxFileSizeBytes = 100, allowedExtensions = "mp4"))
        assertEquals(true, check(100, "a.exe", "application/x-msdownload").isValid)
        assertEquals(false, check(101, "a.exe", null).isValid)
        // With uploads disabled, even a 1-byte mp4 is refused.
        repository.updateSettings(UploadSettings(isUploadEnabled = false))
        assertEquals("File upload is disabled", check(1, "a.mp4", "video/mp4").message)
    }
}
