/*
 * Exercises the tus 1.0.0 upload endpoint over HTTP, and TusUploadHelper directly. The first test
 * walks a whole exchange: refused and accepted creation, offset and content-type checks, and
 * completion into a folder that already holds name clashes, followed by the listing that indexing
 * produces. The second test drives the helper's cancel path and both of its cleanups against the
 * database and the cache dir. The third test checks how the helper maps file names to categories
 * and how it validates folder paths.
 */
package app.jalririx.tus

import android.util.Base64
import app.jalririx.data.AppDatabase
import app.jalririx.RunningServer
import app.jalririx.data.TusUploadSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TusUploadTest : RunningServer() {
    /**
     * Upload-Metadata pairs each key with a Base64 value after a space, so the values are encoded
     * without line breaks.
     */
    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)

    /**
     * Every request carries the protocol version header. A body string is sent as
     * application/offset+octet-stream. A POST without a body gets an empty one, because OkHttp
     * rejects a POST with no body, while other methods send none.
     */
    private fun tus(method: String, path: String, body: String?, vararg headers: Pair<String, String>): Response =
        client.newCall(Request.Builder().url("http://127.0.0.1:$port$path")
            .method(method, body?.toByteArray()?.toRequestBody("application/offset+octet-stream".toMediaType()) ?: if (method == "POST") "".toRequestBody(null) else null)
            .header("Tus-Resumable", "1.0.0").apply { headers.forEach { (k, v) -> header(k, v) } }.build()).execute()

    @Test
    fun uploadInChunksLandsInSubfolderUnderAUniqueNameAndIsListed() {
        File(folder, "Kids/Cartoons").mkdirs()
        File(folder, "Kids/Cartoons/clip.mp4").writeText("old")
        File(folder, "Kids/Cartoons/clip_1.mp4").writeText("old")
        val metadata = "filename ${b64("clip.mp4")},filetype ${b64("video/mp4")},folder ${b64("Kids/Cartoons")}"
        // Creation without a bearer token is refused with 401.
        tus("POST", "/api/files/", null, "Upload-Length" to "10", "Upload-Metadata" to metadata).use { assertEquals(401, it.code) }
        val auth = "Authorization" to "Bearer ${adminToken()}"
        tus("OPTIONS", "/api/files/", null).use { assertEquals("1.0.0", it.header("Tus-Version")) }
        // The 201 answer carries the upload URL in Location, and every later request addresses it.
        val location = tus("POST", "/api/files/", null, auth, "Upload-Length" to "10", "Upload-Metadata" to metadata)
            .use { assertEquals(201, it.code); it.header("Location")!! }

        // Five bytes written at offset 0 bring the stored offset to 5, which the HEAD below
        // reports back.
        tus("PATCH", location, "hello", auth, "Upload-Offset" to "0").use { assertEquals("5", it.header("Upload-Offset")) }
        tus("HEAD", location, null, auth).use { assertEquals("5", it.header("Upload-Offset")) }
        // Upload-Offset 3 does not match the stored 5, so the server answers 409 and keeps
        // nothing.
        tus("PATCH", location, "xxxxx", auth, "Upload-Offset" to "3").use { assertEquals(409, it.code) }
        // The offset is right here, but a text/plain body is not the tus content type, so the
        // server answers 415.
        client.newCall(Request.Builder().url("http://127.0.0.1:$port$location").header("Tus-Resumable", "1.0.0")
            .header(auth.first, auth.second).header("Upload-Offset", "5")
            .method("PATCH", "world".toRequestBody("text/plain".toMediaType())).build()).execute().use { assertEquals(415, it.code) }
        // The last five bytes reach the declared Upload-Length of 10, which completes the upload.
        tus("PATCH", location, "world", auth, "Upload-Offset" to "5").use { assertEquals("10", it.header("Upload-Offset")) }

        // clip.mp4 and clip_1.mp4 already exist, so the finished file takes the next free suffix,
        // clip_2.
        assertEquals("helloworld", File(folder, "Kids/Cartoons/clip_2.mp4").readText())
        // Indexing follows the last chunk in the background.
        waitFor { get("/api/videos?limit=50").use { it.body!!.string().contains("\"clip_2.mp4\"") } }
        // The upload is already complete, yet a DELETE on it still answers 204.
        tus("DELETE", location, null, auth).use { assertEquals(204, it.code) }
    }

    @Test
    fun deleteCancelsAndCleanupDropsOldCompletedSessionsAndOrphans() = runBlocking {
        val helper = TusUploadHelper(context)
        // The upload id is the last path segment of the returned Location.
        val id = helper.createUpload("t", 10, "filename ${b64("a.bin")}").headers.getValue("Location").removePrefix("/api/files/")
        helper.uploadChunk(id, 0, 3, ByteArrayInputStream("abc".toByteArray()))
        assertEquals(204, helper.deleteUpload(id).statusCode)
        assertEquals(404, helper.getUploadInfo(id).statusCode)
        // A cancelled upload also loses its partial data, which sits in the cache dir as
        // tus_<id>.tmp.
        assertFalse(File(context.cacheDir, "tus_$id.tmp").exists())

        val dao = AppDatabase.get(context).tusUploadSessionDao()
        // 3,700,000 ms is just over an hour, old enough for cleanupExpiredSessions to drop a
        // completed session.
        val hourAgo = System.currentTimeMillis() - 3_700_000
        dao.insertSession(TusUploadSession(uploadId = "done", status = "completed", lastModified = hourAgo))
        // This temp file is named like an upload but has no session row, so cleanupOrphanedFiles
        // deletes it.
        val orphan = File(context.cacheDir, "tus_gone.tmp").apply { writeText("x") }
        helper.cleanupExpiredSessions()
        helper.cleanupOrphanedFiles()
        assertNull(dao.getSessionById("done"))
        assertFalse(orphan.exists())
    }

    @Test
    fun fileCategoryAndFolderPathRules() {
        val helper = TusUploadHelper(context)
        // Extensions match regardless of case, so a.MKV counts as video, and an unknown extension
        // falls to other.
        assertEquals(
            listOf("video", "image", "audio", "pdf", "other"),
            listOf("a.MKV", "b.webp", "c.mp3", "d.pdf", "e.zip").map { helper.getFileCategory(it) }
        )
        // The backslash becomes a slash, spaces around segments are trimmed and the trailing slash
        // is dropped.
        assertEquals("Kids/Cartoons", helper.validateFolderPath("Kids\\ Cartoons /").sanitizedPath)
        // A colon inside a segment makes the whole path invalid.
        assertFalse(helper.validateFolderPath("Kids/a:b").isValid)
    }
}
