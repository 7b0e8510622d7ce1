package app.jalririx.admin

import android.util.Log
import app.jalririx.data.AdminRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Approve an admin request stored in the database
 * @param requestId The request ID to approve
 * @return true if the request is approved (or already was), false if missing, expired or on error
 */
suspend fun AdminManager.approveAdminRequest(requestId: String): Boolean = withContext(Dispatchers.IO) {
    try {
        val request = requestDao.getByRequestId(requestId)
        if (request == null) {
            Log.w("AdminManager", "Admin request not found in database: $requestId")
            return@withContext false
        }
        if (System.currentTimeMillis() > request.expiresAt) {
            Log.w("AdminManager", "Admin request expired: $requestId")
            requestDao.deleteByRequestId(requestId)
            return@withContext false
        }
        if (request.isApproved) {
            return@withContext true
        }
        val approvedRequest = request.copy(
            isApproved = true,
            approvedAt = System.currentTimeMillis()
        )
        requestDao.update(approvedRequest)
        true
    } catch (e: Exception) {
        Log.e("AdminManager", "Error approving admin request", e)
        false
    }
}

/**
 * Look up an admin request; expired requests are deleted
 * @param requestId The request ID to look up
 * @return AdminRequest if valid and not expired, null otherwise
 */
suspend fun AdminManager.getAdminRequest(requestId: String): AdminRequest? = withContext(Dispatchers.IO) {
    val request = requestDao.getByRequestId(requestId) ?: return@withContext null
    if (System.currentTimeMillis() <= request.expiresAt) {
        return@withContext request
    }
    Log.w("AdminManager", "Admin request expired: $requestId")
    requestDao.deleteByRequestId(request.requestId)
    null
}

/**
 * Check whether an admin token exists and has not expired; expired tokens are deleted
 */
suspend fun AdminManager.isAdminTokenValid(token: String): Boolean = withContext(Dispatchers.IO) {
    val adminToken = tokenDao.getByToken(token) ?: return@withContext false
    if (System.currentTimeMillis() <= adminToken.expiresAt) {
        return@withContext true
    }
    Log.w("AdminManager", "Admin token expired")
    tokenDao.deleteToken(token)
    false
}
