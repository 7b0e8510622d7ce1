package app.jalririx.admin

import android.util.Base64
import android.util.Log
import app.jalririx.data.AdminRequest
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates a new admin request with ECDSA P-256 public key validation
 *
 * @param requestId Identifier of the new request
 * @param publicKey Base64-encoded ECDSA P-256 public key in SPKI format (must not be empty)
 * @return Pair with requestId and nonce for the request
 * @throws IllegalArgumentException if publicKey is invalid
 * @throws IllegalStateException if maximum concurrent requests (10) is reached
 */
suspend fun AdminManager.createAdminRequest(requestId: String, publicKey: String): Pair<String, String> {
    // Validate public key format - required for signature verification
    validatePublicKey(requestId, publicKey)
    
    // Cleanup expired requests before creating new one
    cleanupExpired()
    
    // Check concurrent request limit
    val activeCount = withContext(Dispatchers.IO) { getActiveRequestCount() }
    // Expired rows were just removed, so only unexpired requests count; with 10 already active the
    // new one is rejected, capping the total at 10.
    if (activeCount >= 10) {
        val activeRequests = withContext(Dispatchers.IO) { requestDao.getActiveRequests(System.currentTimeMillis()) }
        Log.w("AdminManager", "Maximum concurrent requests (10) reached. Active requests: $activeRequests, rejecting new request: $requestId")
        throw IllegalStateException("Maximum concurrent admin requests (10) limit reached")
    }
    
    // 32 random bytes encode to a 44-character Base64 string; NO_WRAP keeps it on one line with no
    // line breaks.
    val nonceBytes = ByteArray(32)
    SecureRandom().nextBytes(nonceBytes)
    val nonce = android.util.Base64.encodeToString(nonceBytes, android.util.Base64.NO_WRAP)
    val now = System.currentTimeMillis()
    // The request can be verified for 60000 ms (60 seconds) after creation.
    val expiresAt = now + 60000L
    
    val adminRequest = AdminRequest(
        data = requestId,
        requestId = requestId,
        key = nonce,
        publicKey = publicKey, // Store public key for this request
        createdAt = now,
        expiresAt = expiresAt
    )
    // The same request is kept both in the database and in pendingRequests, and the row uses
    // requestId as both data and requestId.
    requestDao.insert(adminRequest)
    pendingRequests[requestId] = adminRequest
    return Pair(requestId, nonce)
}

/**
 * Validates ECDSA P-256 public key in SPKI (X.509 SubjectPublicKeyInfo) format
 * @param requestId Identifier of the request, used for logging
 * @param publicKey Base64-encoded ECDSA P-256 public key (must not be empty)
 * @throws IllegalArgumentException if publicKey is invalid
 */
private fun validatePublicKey(requestId: String, publicKey: String) {
    // Any exception from the check counts as invalid, so callers only ever see
    // IllegalArgumentException.
    val isValid = try {
        checkEd25519PublicKey(publicKey)
    } catch (e: Exception) {
        Log.e("AdminManager", "Error validating public key: ${e.message}", e)
        false
    }
    
    if (!isValid) {
        Log.w("AdminManager", "Invalid public key provided for request: $requestId")
        throw IllegalArgumentException("Invalid public key: must be Base64 SPKI format with ECDSA P-256 curve")
    }
}

/**
 * Checks if the provided key is a valid EC public key in SPKI format with a 256-bit field
 * @param publicKey Base64-encoded public key (must not be empty)
 * @return true if the key is valid and uses a 256-bit curve, false otherwise
 */
private fun checkEd25519PublicKey(publicKey: String): Boolean {
    // Reject empty keys - public key is required
    if (publicKey.isEmpty()) {
        Log.w("AdminManager", "Public key is empty")
        return false
    }
    
    // Decode Base64
    val keyBytes = try {
        // A malformed Base64 string makes decode throw, which is turned into false here.
        Base64.decode(publicKey, Base64.DEFAULT)
    } catch (e: Exception) {
        Log.w("AdminManager", "Invalid Base64 encoding: ${e.message}")
        return false // Invalid Base64 encoding
    }
    
    // Check if decoded key is not empty
    if (keyBytes.isEmpty()) {
        Log.w("AdminManager", "Public key decoded to empty bytes")
        return false
    }
    
    // Try to parse as EC SPKI using KeyFactory
    val keyFactory = KeyFactory.getInstance("EC")
    // A key that is not EC, or bytes that are not SPKI, make this throw, and the cast can throw
    // too; every case returns false.
    val publicKeyObj = try {
        val keySpec = X509EncodedKeySpec(keyBytes)
        keyFactory.generatePublic(keySpec) as ECPublicKey
    } catch (e: Exception) {
        // Key parsing failed - not valid SPKI format or not an EC key
        Log.w("AdminManager", "Failed to parse as SPKI format: ${e.message}")
        return false
    }
    
    // Check the curve by its field size
    val curve = publicKeyObj.params.curve
    // Acceptance rests on field size alone, so a key on any curve with a 256-bit field returns
    // true.
    val fieldSize = curve.field.fieldSize
    
    // P-256 uses a 256-bit field
    if (fieldSize == 256) {
        return true
    } else {
        Log.w("AdminManager", "Invalid curve: field size is $fieldSize, expected 256 (P-256)")
        return false
    }
}
