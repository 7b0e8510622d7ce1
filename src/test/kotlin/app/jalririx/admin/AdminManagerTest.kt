/*
 * Exercises AdminManager directly against the Robolectric database. A request is created with the
 * test's EC public key, which yields a request id and a Base64 nonce. The nonce is signed with the
 * matching private key and handed back to verifyAdminRequest, which gives a token only after
 * approveAdminRequest. The tests also cover expiry, the cap on active requests and the purge of
 * expired tokens. resetDatabase after each test keeps one test's rows out of the next.
 */
package app.jalririx.admin

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.jalririx.data.AdminToken
import app.jalririx.data.AppDatabase
import app.jalririx.resetDatabase
// The member createAdminRequest(sessionToken, challengeData) shadows the extension, which the
// router calls as runAsync.
import app.jalririx.admin.createAdminRequest as runAsync
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val manager = AdminManager(context)
    /**
     * Each test instance gets a fresh P-256 key pair. The public key is sent as Base64 of its
     * X.509 encoding, with NO_WRAP so no line breaks enter the string.
     */
    private val keys: KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)

    @After
    fun tearDown() = resetDatabase()

    // "SHA256withECDSA" gives DER; the P1363 form is the raw r || s that browsers' WebCrypto gives.
    private fun sign(nonce: String, algorithm: String): String {
        // The nonce is Base64-decoded first, so the signature covers its raw bytes, not the Base64
        // text.
        val sig = Signature.getInstance(algorithm).apply { initSign(keys.private); update(Base64.decode(nonce, Base64.DEFAULT)) }
        return Base64.encodeToString(sig.sign(), Base64.NO_WRAP)
    }

    @Test
    fun approvedRequestWithValidSignatureYieldsAdminToken() = runBlocking {
        // Both signature encodings must pass the same flow, and each pass creates its own request.
        for ((id, algorithm) in listOf("raw" to "SHA256withECDSAinP1363Format", "der" to "SHA256withECDSA")) {
            val (requestId, nonce) = manager.runAsync(id, publicKey)
            val signature = sign(nonce, algorithm)
            assertEquals(NotApproved(), manager.verifyAdminRequest(requestId, signature))
            assertTrue(manager.approveAdminRequest(requestId))
            // A signature made by the right key over a different nonce must still fail after
            // approval.
            val other = sign(Base64.encodeToString(ByteArray(32), Base64.NO_WRAP), algorithm)
            assertEquals(Forbidden("Signature verification failed"), manager.verifyAdminRequest(requestId, other))
            val result = manager.verifyAdminRequest(requestId, signature) as Success
            assertTrue(manager.isAdminTokenValid(result.token))
        }
    }

    @Test
    fun expiredRequestIsRefused() = runBlocking {
        val (requestId, nonce) = manager.runAsync("r1", publicKey)
        val dao = AppDatabase.get(context).adminRequestDao()
        dao.update(dao.getByRequestId(requestId)!!.copy(isApproved = true, expiresAt = System.currentTimeMillis() - 1))
        // The cleanup at the start of verification already drops the expired row.
        assertEquals(Forbidden("Request not found"), manager.verifyAdminRequest(requestId, sign(nonce, "SHA256withECDSA")))
        assertFalse(manager.approveAdminRequest(requestId))
    }

    @Test(expected = IllegalStateException::class)
    fun eleventhActiveRequestIsRefused(): Unit = runBlocking {
        // Ten requests are accepted, so the limit on active requests is exactly ten, and the
        // eleventh throws.
        repeat(10) { manager.runAsync("r$it", publicKey) }
        manager.runAsync("r10", publicKey)
    }

    @Test
    fun expiredTokensArePurged() = runBlocking {
        val tokens = AppDatabase.get(context).adminTokenDao()
        // An expiresAt of 1 lies long before the current time, so cleanupExpired must delete the
        // row.
        tokens.insert(AdminToken("old", createdAt = 0, expiresAt = 1, requestId = "r"))
        manager.cleanupExpired()
        assertEquals(null, tokens.getByToken("old"))
    }
}
