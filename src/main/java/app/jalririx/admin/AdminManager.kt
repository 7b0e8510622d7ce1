/*
 * Stores admin login requests in the app database and an in-memory map, checks ECDSA signatures
 * over a 32-byte challenge, and deletes expired requests and tokens in the background.
 * Construction opens both DAOs and then starts a one-thread scheduler that calls cleanupExpired
 * every ten seconds. createAdminRequest writes each new request to the database first and then to
 * pendingRequests. verifySignature reads no stored state, and it returns false instead of throwing
 * when any step fails.
 */
package app.jalririx.admin

import android.content.Context
import android.util.Base64
import android.util.Log
import app.jalririx.data.AdminRequest
import app.jalririx.data.AdminRequestDao
import app.jalririx.data.AdminTokenDao
import app.jalririx.data.AppDatabase
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyFactory
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AdminManager(context: Context) {

    internal val requestDao: AdminRequestDao
    internal val tokenDao: AdminTokenDao

    init {
        val database = AppDatabase.get(context)
        requestDao = database.adminRequestDao()
        tokenDao = database.adminTokenDao()
    }

    /**
     * Keyed by request id and written from Dispatchers.IO threads. cleanupExpired deletes only
     * database rows and leaves these entries in place.
     */
    internal val pendingRequests = ConcurrentHashMap<String, AdminRequest>()
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(AdminAuthCleanupThreadFactory())

    init {
        // Schedule periodic cleanup
        scheduler.scheduleAtFixedRate({
            try {
                // runBlocking blocks the scheduler thread until both deletes finish. At a fixed
                // rate, a run that takes longer than ten seconds delays the next run instead of
                // overlapping it.
                runBlocking { cleanupExpired() }
            } catch (e: Exception) {
                Log.e("AdminManager", "Scheduled cleanup failed", e)
            }
        }, 10_000L, 10_000L, TimeUnit.MILLISECONDS)
    }

    companion object {
        @Volatile
        private var instance: AdminManager? = null

        // One manager for the app: each one starts its own cleanup thread and keeps its own
        // pending requests.
        fun getInstance(context: Context): AdminManager =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // building a manager. @Volatile lets the unlocked first read see a fully built
                // instance.
                instance ?: AdminManager(context.applicationContext).also { instance = it }
            }
    }

    /**
     * The insert runs on Dispatchers.IO before the map is written. If the insert throws, the
     * exception reaches the caller and pendingRequests is left unchanged.
     */
    suspend fun createAdminRequest(sessionToken: String, challengeData: String): String = withContext(Dispatchers.IO) {
        val requestId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        // Expiry is in epoch milliseconds. For example, with REQUEST_EXPIRY_SECONDS of 300, a
        // request made at 1,000,000 ms expires at 1,300,000 ms.
        val expiresAt = now + AdminConfig.REQUEST_EXPIRY_SECONDS * 1000

        // The session token is stored in data and challengeData in key. publicKey starts as an
        // empty string.
        val request = AdminRequest(
            requestId = requestId,
            data = sessionToken,
            key = challengeData,
            publicKey = "",
            createdAt = now,
            expiresAt = expiresAt
        )

        requestDao.insert(request)
        pendingRequests[requestId] = request
        requestId
    }

    /**
     * Encodes the text admin:<requestId>:<current epoch millis> as Base64 without line breaks. The
     * result is only returned and is not stored.
     */
    fun createChallenge(requestId: String): String {
        // Simple challenge
        return Base64.encodeToString("admin:$requestId:${System.currentTimeMillis()}".toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Returns true only when the key parses as an SPKI EC key, the challenge decodes to exactly 32
     * bytes and the signature verifies over those bytes. Any exception, such as invalid Base64 in
     * publicKey or signature, ends in false.
     */
    fun verifySignature(challenge: String, publicKey: String, signature: String): Boolean {
        return try {
            val publicKeyPreview = publicKey.take(50)
            val signaturePreview = signature.take(50)

            val pubKeyBytes = Base64.decode(publicKey, Base64.DEFAULT)
            val pubKeyPrefix = pubKeyBytes.take(16).joinToString("") { "%02x".format(it) }
            val pubKeySuffix = pubKeyBytes.takeLast(16).joinToString("") { "%02x".format(it) }

            // Public key is expected in SPKI (X.509) format
            val keyFactory = KeyFactory.getInstance("EC")

            // Parse as SPKI
            val ecPublicKey = try {
                val keySpec = X509EncodedKeySpec(pubKeyBytes)
                keyFactory.generatePublic(keySpec) as ECPublicKey
            } catch (e: Exception) {
                android.util.Log.e("AdminManager", "Failed to parse public key as SPKI (X.509) format", e)
                android.util.Log.e("AdminManager", "Public key bytes (full hex): ${pubKeyBytes.joinToString("") { "%02x".format(it) }}")
                return false
            }

            val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            val signatureHex = signatureBytes.joinToString("") { "%02x".format(it) }

            // A 64-byte signature is taken as raw r || s and converted to DER;
            // any other length is used as it is
            val derSignature = if (signatureBytes.size == 64) {
                // Raw concatenated format - convert to DER for Java
                val r = signatureBytes.sliceArray(0..31)
                val s = signatureBytes.sliceArray(32..63)
                val rHex = r.joinToString("") { "%02x".format(it) }
                val sHex = s.joinToString("") { "%02x".format(it) }
                val derBytes = rawToDer(signatureBytes)
                val derHex = derBytes.joinToString("") { "%02x".format(it) }
                derBytes
            } else {
                val derHex = signatureBytes.joinToString("") { "%02x".format(it) }
                signatureBytes
            }

            val derSigLogPrefix = derSignature.take(4).joinToString("") { "%02x".format(it) }
            val derFirstByte = if (derSignature.isNotEmpty()) derSignature[0].toInt() and 0xFF else 0

            // Nonce is Base64-encoded, decode it to get the original challenge bytes
            val challengeBytes = try {
                Base64.decode(challenge, Base64.DEFAULT)
            } catch (e: Exception) {
                android.util.Log.e("AdminManager", "Failed to decode nonce from Base64", e)
                return false
            }

            // Base64 of 32 bytes is 44 characters ending in one '='. Any other decoded length is
            // rejected.
            if (challengeBytes.size != 32) {
                android.util.Log.w("AdminManager", "Nonce decoded length is ${challengeBytes.size} bytes, expected 32 bytes")
                android.util.Log.w("AdminManager", "Nonce (decoded bytes, hex): ${challengeBytes.joinToString("") { "%02x".format(it) }}")
                return false
            }
            val challengeHex = challengeBytes.joinToString("") { "%02x".format(it) }
            val challengePrefix = challengeBytes.take(8).joinToString("") { "%02x".format(it) }
            val challengeSuffix = challengeBytes.takeLast(8).joinToString("") { "%02x".format(it) }

            // SHA256withECDSA hashes the challenge bytes before verifying
            try {
                // The signer must therefore have used ECDSA with SHA-256 over the same 32 raw
                // bytes, not over a digest it computed first.
                val sig = Signature.getInstance("SHA256withECDSA")
                sig.initVerify(ecPublicKey)
                sig.update(challengeBytes)
                // Malformed DER may throw a SignatureException, which the catch below turns into
                // false.
                val verified = sig.verify(derSignature)

                if (!verified) {
                    android.util.Log.w("AdminManager", "[VERIFY] ✗ Signature verification FAILED")
                    android.util.Log.w("AdminManager", "[VERIFY] Check: DER encoding, hash computation, or public key format")
                }

                verified
            } catch (e: Exception) {
                android.util.Log.e("AdminManager", "[VERIFY] ✗ Verification exception: ${e.message}", e)
                android.util.Log.e("AdminManager", "[VERIFY] Exception type: ${e.javaClass.simpleName}")
                false
            }
        } catch (e: Exception) {
            Log.e("AdminManager", "Error verifying signature", e)
            android.util.Log.e("AdminManager", "Exception type: ${e.javaClass.simpleName}, message: ${e.message}")
            false
        }
    }

    /**
     * Convert a raw ECDSA signature (64 bytes: r || s) to DER format.
     * P-256 signatures are 32 bytes each for r and s in the concatenated format.
     */
    private fun rawToDer(raw: ByteArray): ByteArray {
        require(raw.size == 64) { "Raw ECDSA signature must be 64 bytes for P-256, got ${raw.size}" }

        val r = raw.sliceArray(0..31)
        val s = raw.sliceArray(32..63)

        // Convert to BigIntegers
        val rBigInt = BigInteger(1, r)
        val sBigInt = BigInteger(1, s)

        // Convert to bytes (may include leading zeros if high bit set)
        val rBytes = rBigInt.toByteArray()
        val sBytes = sBigInt.toByteArray()

        // Build DER sequence
        val rSeq = ByteArrayOutputStream().apply {
            write(0x02) // INTEGER tag
            // A one-byte length works because each value here is at most 33 bytes, which is below
            // the 128 limit of DER's short length form.
            write(rBytes.size)
            write(rBytes)
        }.toByteArray()

        val sSeq = ByteArrayOutputStream().apply {
            write(0x02) // INTEGER tag
            write(sBytes.size)
            write(sBytes)
        }.toByteArray()

        val seq = ByteArrayOutputStream().apply {
            write(0x30) // SEQUENCE tag
            write(rSeq.size + sSeq.size)
            write(rSeq)
            write(sSeq)
        }.toByteArray()

        return seq
    }

    /**
     * One now value serves both DAOs, so requests and tokens share a single cutoff.
     */
    suspend fun cleanupExpired() {
        val now = System.currentTimeMillis()
        requestDao.deleteExpired(now)
        tokenDao.deleteExpired(now)
    }

}
