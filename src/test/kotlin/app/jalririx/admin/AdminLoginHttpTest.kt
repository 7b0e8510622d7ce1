/*
 * Checks over real HTTP that admin-only routes refuse a bogus bearer token with 403 and accept the
 * token from adminToken, that the signed poll in adminPoll yields a token only once, and that a
 * poll naming an unknown request is refused.
 */
package app.jalririx.admin

import app.jalririx.RunningServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminLoginHttpTest : RunningServer() {
    @Test
    fun approvedAdminTokenOpensAdminRoutes() {
        val hide = """{"action":"hide","ids":[${id("clip.mp4")}]}"""
        post("/api/videos/visibility", hide) { header("Authorization", "Bearer bogus") }.use { assertEquals(403, it.code) }
        val token = adminToken()
        // The nonce is used up: the same signed poll gets no second token.
        post("/api/admin/login-poll", adminPoll).use { assertEquals(403, it.code) }
        post("/api/videos/visibility", hide) { header("Authorization", "Bearer $token") }.use { assertEquals(200, it.code) }
        get("/api/upload/settings") { header("Authorization", "Bearer $token") }.use { assertEquals(200, it.code) }
        // An unknown request id is answered with 403, the same status as a replayed poll, not 404.
        post("/api/admin/login-poll", """{"request_id":"unknown","signature":"AAAA"}""").use { assertEquals(403, it.code) }
    }
}
