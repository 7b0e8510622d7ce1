/*
 * Runs each DAO of AppDatabase against the Robolectric database and checks its queries case by
 * case. The cases cover video rows and their selection flags, auth settings, tokens and the IP
 * blacklist, admin requests and tokens, RenraRen shares with their file links, upload settings,
 * TUS sessions and the persistent stats. Each test writes rows, reads them back through the query
 * under test and compares ids, names or counts. Timestamps are small fixed numbers compared
 * against a chosen now, and resetDatabase clears everything after each test.
 */
package app.jalririx.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.jalririx.resetDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = AppDatabase.get(context)

    @After
    fun tearDown() = resetDatabase()

    /**
     * Each row gets a distinct content URI built from its name, and a fileName under Root/.
     */
    private fun video(name: String) = VideoEntity(contentUri = "content://x/$name", displayName = name, fileName = "Root/$name")

    @Test
    fun videosAndSelections() = runBlocking {
        val dao = db.videoDao()
        dao.upsertAll(listOf(video("b.mp4"), video("a.mp4"), video(".hidden.mp4")))
        val all = dao.getAll()
        // Both queries return the same order here. '.' sorts before lowercase letters, so
        // .hidden.mp4 comes first.
        assertEquals(listOf(".hidden.mp4", "a.mp4", "b.mp4"), all.map { it.displayName })
        assertEquals(listOf(".hidden.mp4", "a.mp4", "b.mp4"), dao.getAllSortedByDisplayNameAsc().map { it.displayName })
        assertEquals("a.mp4", dao.getByContentUri("content://x/a.mp4")?.displayName)
        // An id of 0 inserts a new row; a known id replaces it.
        val a = dao.getByContentUri("content://x/a.mp4")!!
        dao.upsert(a.copy(durationMs = 42))
        assertEquals(42L, dao.getById(a.id)?.durationMs)
        assertEquals(3, dao.getAll().size)

        // All three rows are marked selected, then a is cleared, leaving two selected rows and a
        // as the only unselected id.
        dao.updateVisibility(all.map { it.id }, true)
        dao.updateVisibility(listOf(a.id), false)
        assertEquals(2, dao.getSelectedCount())
        assertEquals(setOf(a.id), dao.getSelectedVideoIds(false).map { it.videoId }.toSet())
        assertFalse(dao.getSelection(a.id)!!.isSelected)

        // The cleanup removes the dot-prefixed .hidden.mp4 row, so only a and b remain. A name
        // that merely starts with Trash is not matched, and the next call removes nothing.
        assertEquals(1, dao.cleanupTrashedFiles())
        assertEquals(listOf("a.mp4", "b.mp4"), dao.observeAll().first().map { it.displayName }.sorted())
        dao.upsert(video("Trashy.mp4"))
        assertEquals(0, dao.cleanupTrashedFiles())
        dao.clearAllSelections()
        assertTrue(dao.getAllSelections().isEmpty())
    }

    @Test
    fun authSettingsTokensAndBlacklist() = runBlocking {
        val dao = db.authDao()
        assertNull(dao.getAuthSettings())
        dao.updateAuthSettings(AuthSettings(isPasswordEnabled = true, password = "1234"))
        assertEquals("1234", dao.getAuthSettings()?.password)

        // With now = 200, t1 (expires 100) is deleted and t2 (expires 300) survives.
        dao.insertToken(AuthToken("t1", createdAt = 0, expiresAt = 100))
        dao.insertToken(AuthToken("t2", createdAt = 0, expiresAt = 300))
        dao.deleteExpiredTokens(200)
        assertNull(dao.getToken("t1"))
        assertNotNull(dao.getToken("t2"))

        // isIpBlacklisted returns the matching row or null, and that row is what
        // removeBlacklistedIp takes.
        assertNull(dao.isIpBlacklisted("10.0.0.9"))
        dao.addBlacklistedIp(BlacklistedIp("10.0.0.9"))
        val row = dao.isIpBlacklisted("10.0.0.9")
        assertNotNull(row)
        assertEquals(listOf("10.0.0.9"), dao.getAllBlacklistedIps().first().map { it.ip })
        dao.removeBlacklistedIp(row!!)
        assertNull(dao.isIpBlacklisted("10.0.0.9"))

        dao.saveIpLabel(IpLabel("10.0.0.9", "Phone"))
        assertEquals("Phone", dao.getIpLabel("10.0.0.9")?.customName)
    }

    @Test
    fun adminRequestsAndTokens() = runBlocking {
        val requests = db.adminRequestDao()
        requests.insert(AdminRequest("r1", "d", "k", "pub", createdAt = 0, expiresAt = 1_000))
        requests.insert(AdminRequest("r2", "d2", "k2", "pub", createdAt = 0, expiresAt = 10))
        // At now = 500, r2 (expires 10) has lapsed and r1 (expires 1000) is active.
        assertEquals(listOf("r1"), requests.getActiveRequests(500).map { it.requestId })
        val approved = requests.getByRequestId("r1")!!.copy(isApproved = true, approvedAt = 5)
        requests.update(approved)
        assertEquals(5L, requests.getByDataAndKey("d", "k")?.approvedAt)
        // Once approved, r1 no longer counts as active even though it has not expired.
        assertTrue(requests.getActiveRequests(500).isEmpty())
        // deleteExpired(500) removes only r2, leaving r1 as the single row.
        assertEquals(1, requests.deleteExpired(500))
        assertEquals(1, requests.getCount())

        val tokens = db.adminTokenDao()
        tokens.insert(AdminToken("admin-t", createdAt = 0, expiresAt = 100, requestId = "r1"))
        assertEquals("admin-t", tokens.getByRequestId("r1")?.token)
        // The token expired at 100, so a purge at 200 deletes it.
        assertEquals(1, tokens.deleteExpired(200))
        assertNull(tokens.getByToken("admin-t"))
    }

    @Test
    fun quickSharesWithFiles() = runBlocking {
        db.videoDao().upsertAll(listOf(video("a.mp4"), video("b.mp4")))
        val ids = db.videoDao().getAll().map { it.id }
        val shares = db.renraRenDao()
        // insert returns the new row's id, which links each RenraRenFile to its share.
        val shareId = shares.insert(RenraRen(requestId = "req", authToken = "tok", expiresAt = 1_000, expiryMinutes = 5))
        val files = db.renraRenFileDao()
        files.insertAll(ids.map { RenraRenFile(shareId, it) })
        // Disabling the first video leaves only the second among the enabled links.
        files.updateFileEnabled(shareId, ids[0], false)
        assertEquals(listOf(ids[1]), files.getEnabledByRenraRenId(shareId).map { it.videoId })
        assertEquals("tok", shares.getByRequestId("req")?.authToken)
        // The share expires at 1000, so it is still active at 500 and expired at 2000.
        assertEquals(listOf(shareId), shares.getAllActive(500).map { it.id })
        // Deleting the share cascades to its file links.
        assertEquals(1, shares.deleteExpired(2_000))
        assertTrue(files.getByRenraRenId(shareId).isEmpty())
    }

    @Test
    fun uploadSettingsTusSessionsAndStats() = runBlocking {
        val upload = db.uploadSettingsDao()
        // No settings row exists until the first upsert, and getUploadSettings and getSettings
        // both read that one row.
        assertNull(upload.getUploadSettings())
        upload.upsertUploadSettings(UploadSettings(maxFilesPerUpload = 3))
        assertEquals(3, upload.getSettings()?.maxFilesPerUpload)

        val tus = db.tusUploadSessionDao()
        tus.insertSession(TusUploadSession(uploadId = "u1", fileName = "a.mp4", fileSize = 10, createdAt = 1))
        tus.insertSession(TusUploadSession(uploadId = "u2", fileName = "b.mp4", fileSize = 10, createdAt = 5, status = "completed"))
        // u2 is completed, so only u1 counts as an active session.
        assertEquals(listOf("u1"), tus.getActiveSessions().map { it.uploadId })
        tus.updateSession(tus.getSessionById("u1")!!.copy(uploadedBytes = 10))
        assertEquals(10L, tus.getSessionById("u1")?.uploadedBytes)
        // Sessions created before 3 are removed: u1 (created at 1) goes and u2 (created at 5)
        // stays.
        tus.deleteOldSessions(3)
        assertNull(tus.getSessionById("u1"))
        assertNotNull(tus.getSessionById("u2"))

        val stats = PersistentStatsManager(context)
        stats.initializeStats()
        stats.updateBytesServed(1000)
        stats.updateBytesServed(500)
        stats.updateClientsConnected()
        // Bytes served accumulate across calls, 1000 + 500 = 1500, and one client connection
        // counts as 1.
        assertEquals(1500L, stats.getStats().totalBytesServed)
        assertEquals(1L, db.serverStatsDao().getStats()?.totalClientsConnected)
    }
}
