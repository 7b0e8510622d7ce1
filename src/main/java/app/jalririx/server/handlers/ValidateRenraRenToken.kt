package app.jalririx.server.handlers

import android.util.Log

// Validate renraren auth token: it must match, be enabled and not be expired
internal suspend fun HttpRouter.checkRenraRenToken(token: String, requestId: String): Boolean {
    return try {
        val logMessage = token.take(10) + "..."

        val renraRenDao = db.renraRenDao()
        val renraRenItem = renraRenDao.getByRequestId(requestId)

        // A missing record, a token mismatch, a disabled share or a passed expiry all give false.
        val isValid = renraRenItem?.let {
            // Equal to expiresAt still counts as valid.
            it.authToken == token && it.isEnabled && System.currentTimeMillis() <= it.expiresAt
        } ?: false

        isValid
    } catch (e: Exception) {
        Log.e("HttpRouter", "Error validating renraren token", e)
        false
    }
}
