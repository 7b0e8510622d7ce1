/*
 * Talks real HTTP to the server RunningServer starts, whose index holds three files, clip.mp4,
 * beach.mp4 and notes.pdf. The tests cover startup and clean shutdown, PIN login and the IP
 * blacklist, and listing with paging, type filter and selective sharing. They also cover search,
 * byte-range streaming and downloads, thumbnails and stats, and RenraRen share links. Settings and
 * auth are changed through AppSettingsManager, AuthManager and the DAOs while the server runs, so
 * later requests in the same test see the new state.
 */
package app.jalririx.server

import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.RenraRen
import app.jalririx.data.RenraRenFile
import app.jalririx.RunningServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The server as the app starts it: OttServerService with extra_port, real HTTP on localhost. */
@RunWith(RobolectricTestRunner::class)
class ServerTest : RunningServer() {
    @Test
    fun startsServesTheWebClientAndStopsCleanly() {
        get("/").use {
            // The root serves the web client page, which refers to /api/videos. Below, unknown
            // non-API paths get that HTML too, while unknown /api paths get 404.
            assertEquals(200, it.code)
            assertTrue(it.body!!.string().contains("/api/videos"))
        }
        get("/some/spa/route").use { assertTrue(it.body!!.string().contains("<html")) }
        get("/api/unknown").use { assertEquals(404, it.code) }
        get("/api/videos") { method("OPTIONS", null) }.use {
            // A CORS preflight OPTIONS request is answered 200 with a wildcard origin.
            assertEquals(200, it.code)
            assertEquals("*", it.header("Access-Control-Allow-Origin"))
        }
        // After destroy, the port is polled until a plain ServerSocket can bind it, which shows
        // the listener has let it go.
        service.destroy()
        waitFor { runCatching { java.net.ServerSocket(port).close() }.isSuccess }
        // Stopping resets the uptime counter to zero.
        assertEquals(0L, StatsTracker.getUptimeMillis())
        // A fresh, unstarted controller replaces the destroyed one held in service.
        service = Robolectric.buildService(OttServerService::class.java)
    }

    @Test
    fun pinLoginAuthStatusAndBlacklist() = runBlocking {
        val auth = AuthManager(context)
        auth.setAppPin("1234")
        // With the web password on, the list, download, thumbnail and seek-thumbnail routes answer
        // 401 until a token is given.
        auth.setPassword("1234", true)
        assertTrue(get("/api/auth-status").json().getBoolean("passwordRequired"))
        get("/api/videos").use { assertEquals(401, it.code) }
        get("/api/download/${id("clip.mp4")}") { head() }.use { assertEquals(401, it.code) }
        get("/api/thumbnail/${id("clip.mp4")}").use { assertEquals(401, it.code) }
        get("/api/seek-thumbnail/${id("clip.mp4")}?time=5").use { assertEquals(401, it.code) }
        val token = post("/api/login-pin", """{"pin":"1234"}""").json().getString("token")
        get("/api/seek-thumbnail/${id("clip.mp4")}?time=5&token=$token").use { assertEquals(200, it.code) }
        val status = get("/api/auth-status") { header("Authorization", "Bearer $token") }.json()
        assertTrue(status.getBoolean("authenticated"))
        assertTrue(get("/api/auth-status?token=$token").json().getBoolean("authenticated"))
        // Two files are listed because other files are off by default.
        assertEquals(2, get("/api/videos?token=$token").json().getJSONArray("videos").length())

        // Three wrong PINs from this client blacklist its address. After that even the valid token
        // gets 403 with an Access Denied body, and the root page says the client has been blocked.
        repeat(3) { post("/api/login-pin", """{"pin":"9999"}""").use { r -> assertEquals(401, r.code) } }
        get("/api/videos?token=$token").use {
            assertEquals(403, it.code)
            assertTrue(it.body!!.string().contains("Access Denied"))
        }
        get("/").use { assertTrue(it.body!!.string().contains("has been blocked")) }
    }

    @Test
    fun webPinLogsInWithoutAnAppPin() = runBlocking {
        AuthManager(context).setPassword("1234", true)
        // Only the web password is set here, and login-pin still accepts it.
        post("/api/login-pin", """{"pin":"1234"}""").use { assertEquals(200, it.code) }
    }

    @Test
    fun listsWithPagingOrderTypeFilterAndSelectiveSharing() = runBlocking {
        val settings = AppSettingsManager(context)
        // Other files are hidden until the setting allows them.
        assertEquals(2, get("/api/videos").json().getJSONObject("pagination").getInt("total"))
        // limit=0 still reports the full total.
        assertEquals(2, get("/api/videos?limit=0").json().getJSONObject("pagination").getInt("total"))
        settings.saveSettings(settings.loadSettings().copy(enableOtherFiles = true))
        // With three files, page 2 of size 2 holds only the third in ascending order, notes.pdf.
        val page = get("/api/videos?page=2&limit=2&order=asc").json()
        assertEquals(3, page.getJSONObject("pagination").getInt("total"))
        assertEquals("notes.pdf", page.getJSONArray("videos").getJSONObject(0).getString("displayName"))
        assertEquals(1, get("/api/videos?fileType=pdf").json().getJSONArray("videos").length())

        // With selective sharing on, only beach.mp4 is selected. The list shrinks to it, and
        // streaming the unselected clip is refused with 403.
        settings.saveSettings(settings.loadSettings().copy(selectiveSharing = true))
        AppDatabase.get(context).videoDao().updateVisibility(listOf(id("beach.mp4")), true)
        val shared = get("/api/videos").json().getJSONArray("videos")
        assertEquals(1, shared.length())
        assertEquals("beach.mp4", shared.getJSONObject(0).getString("displayName"))
        get("/api/video/${id("clip.mp4")}").use { assertEquals(403, it.code) }
    }

    @Test
    fun searchAndSuggestions() {
        // The query BEA finds beach.mp4, so matching ignores case.
        val found = get("/api/search?q=BEA").json().getJSONArray("videos")
        assertEquals(1, found.length())
        assertEquals("beach.mp4", found.getJSONObject(0).getString("displayName"))
        // An empty query returns no videos rather than all of them.
        assertEquals(0, get("/api/search?q=").json().getJSONArray("videos").length())
        val suggestions = get("/api/search/suggestions?q=clip").json().getJSONArray("suggestions")
        assertEquals("clip.mp4", suggestions.getJSONObject(0).getString("displayName"))
    }

    @Test
    fun streamsRangesHeadAndDownload() {
        val clip = id("clip.mp4")
        get("/api/video/$clip").use {
            assertEquals(200, it.code)
            assertEquals(1000, it.body!!.bytes().size)
        }
        get("/api/video/$clip") { header("Range", "bytes=10-19") }.use {
            // The expected bytes 10..19 equal their offsets in the clip, so a wrong offset shows
            // up as wrong content.
            assertEquals(206, it.code)
            assertEquals("bytes 10-19/1000", it.header("Content-Range"))
            // Below, the open range 990- yields the last 10 of 1000 bytes, and the suffix range
            // -10 resolves to bytes 990-999.
            assertEquals((10..19).map { b -> b.toByte() }, it.body!!.bytes().toList())
        }
        get("/api/video/$clip") { header("Range", "bytes=990-") }.use { assertEquals(10, it.body!!.bytes().size) }
        get("/api/video/$clip") { header("Range", "bytes=-10") }.use { assertEquals("bytes 990-999/1000", it.header("Content-Range")) }
        // The clip's duration is unknown, so buffer-seconds serves the range asked for, as 206.
        get("/api/video/$clip") { header("buffer-seconds", "5") }.use { assertEquals("bytes 0-999/1000", it.header("Content-Range")) }
        get("/api/video/$clip") { header("buffer-seconds", "5"); header("Range", "bytes=100-") }.use { assertEquals(900, it.body!!.bytes().size) }
        get("/api/video/$clip") { head() }.use {
            // HEAD returns the length and the display-name header without a body.
            assertEquals("1000", it.header("Content-Length"))
            assertEquals("clip.mp4", it.header("X-Display-Name"))
        }
        get("/api/download/$clip").use {
            assertTrue(it.header("Content-Disposition")!!.startsWith("attachment"))
            assertEquals(1000, it.body!!.bytes().size)
        }
        get("/api/video/99999").use { assertEquals(404, it.code) }
    }

    @Test
    fun thumbnailsStatsAndVisibility() {
        val clip = id("clip.mp4")
        get("/api/thumbnail/$clip").use {
            assertEquals("image/jpeg", it.header("Content-Type"))
            assertTrue(it.body!!.bytes().size > 100)
        }
        get("/api/seek-thumbnail/$clip?time=5").use { assertEquals("image/jpeg", it.header("Content-Type")) }
        val stats = get("/api/stats").json()
        // Stats count all three indexed files, including the pdf that the default list leaves out.
        assertEquals(3, stats.getInt("videos"))
        assertTrue(stats.getLong("totalBytes") > 0)
        // Without an admin token, the visibility change is refused with 403.
        post("/api/videos/visibility", """{"action":"hide","ids":[$clip]}""").use { assertEquals(403, it.code) }
    }

    @Test
    fun quickShareLinkScopesTheList() = runBlocking {
        val auth = AuthManager(context)
        auth.setAppPin("1234")
        auth.setPassword("1234", true)
        val db = AppDatabase.get(context)
        // The share expires a minute from now and links only beach.mp4. Its token tok1 is what
        // authenticates the requests below.
        val shareId = db.renraRenDao().insert(RenraRen(requestId = "req1", authToken = "tok1", expiresAt = System.currentTimeMillis() + 60_000, expiryMinutes = 1))
        db.renraRenFileDao().insertAll(listOf(RenraRenFile(shareId, id("beach.mp4"))))
        get("/renraren/req1/tok1").use { assertTrue(it.body!!.string().contains("/api/videos")) }
        get("/renraren/req1/wrong").use { assertEquals(404, it.code) }
        // Listing through the share returns only its linked file, and the unlinked clip can't be
        // streamed with the same credentials.
        val listed = get("/api/videos?quickshareid=req1&token=tok1").json().getJSONArray("videos")
        assertEquals(1, listed.length())
        assertEquals("beach.mp4", listed.getJSONObject(0).getString("displayName"))
        get("/api/video/${id("clip.mp4")}?quickshareid=req1&token=tok1").use { assertFalse(it.isSuccessful) }
    }
}
