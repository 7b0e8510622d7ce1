package app.jalririx.server.handlers

import android.content.Context
import android.util.Log
import app.jalririx.data.AppDatabase
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.util.CharsetUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

class HttpRouter(
    private val context: Context,
    private val db: AppDatabase
) : SimpleChannelInboundHandler<FullHttpRequest>() {
    
    /**
     * Handle visibility update requests
     */
    private fun handleVisibilityUpdate(ctx: ChannelHandlerContext, req: FullHttpRequest) {
        // Require admin for visibility updates
        runBlocking(Dispatchers.IO) {
            try {
                val auth = authenticateRequest(req, requireAdmin = true)
                if (!auth.isAuthenticated || auth.role != "admin") {
                    Log.w("HttpRouter", "Visibility update forbidden: admin token missing/invalid")
                    sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                    return@runBlocking
                }

                val body = req.content().toString(CharsetUtil.UTF_8)
                val json = org.json.JSONObject(body)
                val action = json.optString("action", "").lowercase()
                val idsArray = json.optJSONArray("ids")

                if (action !in setOf("hide", "unhide") || idsArray == null || idsArray.length() == 0) {
                    sendJsonResponse(ctx, HttpResponseStatus.BAD_REQUEST, "{\"success\": false, \"message\": \"Provide action=hide|unhide and ids array\"}")
                    return@runBlocking
                }

                val ids = ArrayList<Long>()
                for (i in 0 until idsArray.length()) {
                    val id = idsArray.optLong(i)
                    if (id > 0) ids.add(id)
                }
                
                val dao = AppDatabase.get(context).videoDao()
                
                // Get state before update
                val beforeStates = ids.mapNotNull { id ->
                    dao.getSelection(id)?.let { selection ->
                        Triple(id, selection.isSelected, true)
                    }
                }
                
                val newState = action == "unhide"
                
                dao.updateVisibility(ids, isSelected = newState)
                
                // Verify state after batch update
                val afterStates = ids.mapNotNull { id ->
                    dao.getSelection(id)?.let { selection ->
                        Triple(id, selection.isSelected, selection.isSelected == newState)
                    }
                }
                val batchSuccess = afterStates.all { it.third }
                
                // Check current selected count
                val selectedCount = dao.getSelectedCount(true)
                
                sendJsonResponse(ctx, HttpResponseStatus.OK, "{\"success\": true, \"updated\": ${ids.size}}")
            } catch (e: Exception) {
                Log.e("HttpRouter", "Error updating visibility", e)
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            }
        }
    }
    
    /**
     * Token validation methods
     */
    private fun isAdminTokenFormat(token: String): Boolean {
        return try {
            val decoded = android.util.Base64.decode(token, android.util.Base64.NO_WRAP)
            val tokenData = String(decoded)
            tokenData.startsWith("admin:")
        } catch (e: Exception) {
            false
        }
    }

    private fun isProtectedRoute(uri: String): Boolean {
        // Protect all API endpoints except auth-related ones
        return uri.startsWith("/api/") && 
               !uri.startsWith("/api/login") && 
               !uri.startsWith("/api/login-pin") && 
               !uri.startsWith("/api/auth-status") && 
               !uri.startsWith("/api/theme") &&
               !uri.startsWith("/api/thumbnail/") &&
               !uri.startsWith("/api/seek-thumbnail/") &&
               !uri.startsWith("/api/files/")
    }

    /**
     * Checks if the given user token is valid and not expired.
     * @param token The user token to validate.
     * @return True if the token is valid, false otherwise.
     */
    private fun isTokenValid(token: String): Boolean {
        return runBlocking(Dispatchers.IO) {
            isTokenValidSuspend(token)
        }
    }
    
    /**
     * Checks if the given user token is valid and not expired (suspend version).
     * @param token The user token to validate.
     * @return True if the token is valid, false otherwise.
     */
    private suspend fun isTokenValidSuspend(token: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // First clean up any expired tokens
                db.authDao().deleteExpiredTokens(System.currentTimeMillis())
                
                val authToken = db.authDao().getToken(token)
                if (authToken == null) {
                    false
                } else {
                    val isValid = System.currentTimeMillis() <= authToken.expiresAt
                    if (!isValid) {
                        // Clean up the expired token immediately
                        db.authDao().deleteToken(token)
                    }
                    isValid
                }
            } catch (e: Exception) {
                Log.e("HttpRouter", "Error validating user token", e)
                false
            }
        }
    }
    
    private fun isValidToken(authHeader: String?): Boolean {
        if (authHeader == null || !authHeader.startsWith("Bearer ")) {
            return false
        }
        
        val token = authHeader.substring(7) // Remove "Bearer "
        return isTokenValid(token)
    }

    private fun logD(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "d", message)
    }

    private fun logE(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "e", message)
    }

    private fun logI(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "i", message)
    }

    private fun logRequestPerformance(ctx: ChannelHandlerContext?, uri: String, method: HttpMethod, startTime: Long, status: HttpResponseStatus? = null) {
        val duration = System.currentTimeMillis() - startTime
        val statusCode = status?.code() ?: 200
        val logLevel = when {
            duration > 5000 -> "W"  // Warning for very slow requests
            duration > 1000 -> "I"  // Info for slow requests  
            else -> "D"             // Debug for normal requests
        }
        
        val message = "\u23f1\ufe0f API Performance: ${method.name()} $uri - ${duration}ms - Status: $statusCode"
        
        if (ctx != null) {
            logWithContext(ctx, "HttpRouter", logLevel, message)
        } else if (logLevel == "W") {
            // Use direct Log calls when context is not available
            Log.w("HttpRouter", message)
        }
    }

    private fun logW(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "w", message)
    }
}
