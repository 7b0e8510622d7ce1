package app.jalririx.admin

import android.util.Log
import app.jalririx.data.AdminToken
import kotlin.coroutines.cancellation.CancellationException

/**
 * Verifies an admin request signature using the stored public key
 *
 * @param requestId The admin request identifier
 * @param signatureBase64 The Base64-encoded signature
 * @return AuthResult indicating success (Success), failure (Forbidden), or not approved yet (NotApproved)
 */
suspend fun AdminManager.verifyAdminRequest(requestId: String, signatureBase64: String): AuthResult {
    // Every exception, including database errors, becomes Forbidden instead of propagating.
    return try {
        cleanupExpired()
        
        // Get admin request from database
        val adminRequest = requestDao.getByRequestId(requestId)
        if (adminRequest == null) {
            Log.w("AdminManager", "Admin request not found in database: $requestId")
            return Forbidden(message = "Request not found")
        }
        
        // Check if request is expired
        if (System.currentTimeMillis() > adminRequest.expiresAt) {
            Log.w("AdminManager", "Admin request expired: $requestId")
            // Deleting the row means a later call for this id gets "Request not found" instead of
            // "Request expired".
            requestDao.deleteByRequestId(requestId) // Clean up expired request
            return Forbidden(message = "Request expired")
        }
        
        // Request must be approved before its signature is checked
        if (!adminRequest.isApproved) {
            // The signature is not checked until the request has been approved.
            return NotApproved()
        }
        
        // Verify signature using stored publicKey for this specific request
        val signatureValid = verifySignature(adminRequest.key, adminRequest.publicKey, signatureBase64)
        
        // The signature is checked against the stored nonce using the public key saved with the
        // request.
        if (!signatureValid) {
            Log.w("AdminManager", "[DEBUG] Signature verification failed for request: $requestId")
            Log.w("AdminManager", "[DEBUG] Verification details - nonce: ${adminRequest.key}, publicKey: ${adminRequest.publicKey.take(100)}..., signature: ${signatureBase64.take(100)}...")
            return Forbidden(message = "Signature verification failed")
        }
        
        // Signature is valid - issue a token
        val token = createChallenge(requestId)
        val tokenCreatedAt = System.currentTimeMillis()
        // The token is valid for 3600000 ms (1 hour).
        val tokenExpiresAt = tokenCreatedAt + 3600000L
        
        // Create and store token
        val adminToken = AdminToken(
            token = token,
            createdAt = tokenCreatedAt,
            expiresAt = tokenExpiresAt,
            requestId = requestId
        )
        // The token is inserted before the request is removed, so if the removal throws, the token
        // row stays but Forbidden is returned.
        tokenDao.insert(adminToken)
        
        // The nonce is single use: remove the stored request so the same signature cannot be reused
        requestDao.deleteByRequestId(requestId)
        
        // The in-memory entry is removed as well.
        pendingRequests.remove(requestId) // Remove from pending requests
        
        Success(token = token)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("AdminManager", "Error verifying signature", e)
        Forbidden(message = "Error during verification: ${e.message}")
    }
}
