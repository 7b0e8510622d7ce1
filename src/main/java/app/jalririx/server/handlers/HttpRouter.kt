package app.jalririx.server.handlers

import app.jalririx.admin.AdminManager
import app.jalririx.admin.AdminNotificationManager
import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.server.StatsTracker
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponse
import io.netty.util.AttributeKey
import io.netty.util.concurrent.Future
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import app.jalririx.tus.TusUploadHelper
import upload.UploadSettingsRepository

class HttpRouter(private val context: Context) : SimpleChannelInboundHandler<FullHttpRequest>() {
    companion object {
        /**
         * Key for a per-channel attribute that holds a RequestContext, so state set on one request
         * can be read by later handler calls on the same channel.
         */
        private val REQUEST_CONTEXT_KEY = AttributeKey.valueOf<RequestContext>("requestContext")
    }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and every other job
     * started on it.
     */
    private val routerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var lastTusCleanup: Long = 0L
    internal val authManager: AuthManager = AuthManager(context)
    internal val adminManager: AdminManager = AdminManager(context)
    private val adminNotificationManager: AdminNotificationManager = AdminNotificationManager(context)
    private val uploadManager: UploadSettingsRepository = UploadSettingsRepository(context)
    private val tusServer: TusUploadHelper = TusUploadHelper(context)
    internal val db: AppDatabase = AppDatabase.get(context)
    /**
     * 604800000 ms is 7 days (7 × 24 × 3600 × 1000).
     */
    internal val tokenValidityMs: Long = 604800000L
    /**
     * 3600000 ms is one hour; lastTusCleanup holds the time of the last run.
     */
    private val tusCleanupInterval: Long = 3600000L

    /**
     * Add CORS headers to a response, together with the COOP + COEP pair
     * that puts the served pages in a cross-origin isolated context.
     */
    internal fun addCorsHeaders(response: HttpResponse) {
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_ORIGIN, "*")
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_METHODS, "GET, POST, OPTIONS, HEAD")
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_HEADERS, "Content-Type, Authorization, Range, buffer-seconds, renrarenID")
        response.headers().set(
            HttpHeaderNames.ACCESS_CONTROL_EXPOSE_HEADERS,
            "Content-Type, Content-Length, Content-Range, Content-Disposition, Accept-Ranges, Cache-Control, ETag, Last-Modified, X-Shared, X-Folder-Name, X-Folder-Path, X-File-Name, X-Display-Name, X-File-Type",
        )
        // Cross-origin isolation headers
        response.headers().set("Cross-Origin-Embedder-Policy", "require-corp")
        // With require-corp, pages served here can only embed cross-origin resources that opt in
        // through CORP or CORS headers.
        response.headers().set("Cross-Origin-Opener-Policy", "same-origin")
    }

    internal suspend fun authenticateRequest(request: FullHttpRequest, requireAdmin: Boolean = false): AuthenticationResult = withContext(Dispatchers.IO) {
        
        // Password protection enabled
        if (authManager.isPasswordEnabled()) {
            // Check renraren first, then admin or user token
            val (reqId, _) = getRenraRenFromRequest(request)
            // A renraren ID, whether from header or query, decides the outcome; such a request
            // never falls back to user or admin token checks, even when the renraren is invalid.
            if (reqId != null) {
                // Renraren authentication detected
                if (requireAdmin) return@withContext AuthenticationResult(null, false, null, null)
                // Validate renraren and get allowed video IDs
                val (valid, renraRenId, allowedIds) = checkRenraRenAuthentication(request)
                // Success needs all three values; allowedIds may still be an empty set if no file
                // is enabled.
                if (valid && renraRenId != null && allowedIds != null) {
                    return@withContext AuthenticationResult("user", true, renraRenId, allowedIds)
                }
                return@withContext AuthenticationResult(null, false, null, null)
            }

            val token = getTokenFromRequest(request)
            
            if (token == null) {
                // No token found
                return@withContext AuthenticationResult(null, false, null, null)
            }
            
            // Determine token type and check accordingly
            if (isAdminTokenFormat(token)) {
                // The token's format alone picks the admin path; an admin-format token that fails
                // here is not retried as a user token.
                if (adminManager.checkAdminToken(token)) {
                    return@withContext AuthenticationResult("admin", true, null, null)
                }
                return@withContext AuthenticationResult(null, false, null, null)
            }
            
            // Not admin token. If admin required, reject immediately.
            if (requireAdmin) {
                return@withContext AuthenticationResult(null, false, null, null)
            }
            
            // User token
            if (isTokenValidSuspend(token)) {
                return@withContext AuthenticationResult("user", true, null, null)
            }
            return@withContext AuthenticationResult(null, false, null, null)
        } else {
            // Password protection disabled. Default to anonymous user.
            if (!requireAdmin) {
                // With password protection off, every non-admin request is an anonymous "user" and
                // needs no token.
                return@withContext AuthenticationResult("user", true, null, null)
            }
            // Admin access still needs a valid admin token
            val token = getTokenFromRequest(request)
            // Admin routes still need an admin-format token that passes checkAdminToken, even with
            // the password off.
            if (token == null || !isAdminTokenFormat(token)) {
                return@withContext AuthenticationResult(null, false, null, null)
            }
            if (adminManager.checkAdminToken(token)) {
                return@withContext AuthenticationResult("admin", true, null, null)
            }
            return@withContext AuthenticationResult(null, false, null, null)
        }
    }

    /**
     * Close listener of a client channel: marks the client as disconnected.
     */
    private fun onClientChannelClosed(clientId: String, future: Future<*>) {
        // Matches the close-listener shape; only clientId is used.
        StatsTracker.onClientDisconnected(clientId)
    }

    /**
     * Check renraren authentication for the current request.
     * Returns Triple of (isValid, renraRenId, allowedVideoIds)
     */
    private suspend fun checkRenraRenAuthentication(msg: FullHttpRequest): Triple<Boolean, Long?, Set<Long>?> = 
        withContext(Dispatchers.IO) {
            // The token here is the one getTokenFromRequest finds, so a renraren uses the same
            // token places as a normal login.
            val (reqIdStr, token) = getRenraRenFromRequest(msg)
            
            if (reqIdStr == null || token == null) {
                return@withContext Triple(false, null, null)
            }
            
            // Validate token
            if (!validateRenraRenToken(reqIdStr, token)) {
                return@withContext Triple(false, null, null)
            }
            
            // Check if renraren exists
            val requestId = reqIdStr
            // A record can be missing even after validation; that case is logged and rejected.
            val renraRen = db.renraRenDao().getByRequestId(requestId)
            if (renraRen == null) {
                Log.w("HttpRouter", "Renraren not found after validation - requestId: $requestId")
                return@withContext Triple(false, null, null)
            }
            
            // Get allowed video IDs
            val files = db.renraRenFileDao().getEnabledByRenraRenId(renraRen.id)
            val allowedIds = files.map { it.videoId }.toSet()
            
            Triple(true, renraRen.id, allowedIds)
        }

    /**
     * Create error headers for Tus responses
     */
    private fun createTusErrorHeaders(): Map<String, String> {
        return mapOf(
            "Tus-Resumable" to "1.0.0",
            "Access-Control-Allow-Origin" to "*",
            "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified"
        )
    }

    /**
     * Detect MIME type from file extension
     */
    private fun detectContentType(filePath: String): String {
        // Suffixes are checked in order. "app.js.map" ends with ".map", so it gets
        // application/json, and any unknown suffix gets application/octet-stream.
        return when {
            filePath.endsWith(".html", ignoreCase = true) -> "text/html; charset=utf-8"
            filePath.endsWith(".js", ignoreCase = true) -> "application/javascript"
            filePath.endsWith(".mjs", ignoreCase = true) -> "application/javascript"
            filePath.endsWith(".css", ignoreCase = true) -> "text/css"
            filePath.endsWith(".json", ignoreCase = true) -> "application/json"
            filePath.endsWith(".png", ignoreCase = true) -> "image/png"
            filePath.endsWith(".jpg", ignoreCase = true) -> "image/jpeg"
            filePath.endsWith(".jpeg", ignoreCase = true) -> "image/jpeg"
            filePath.endsWith(".gif", ignoreCase = true) -> "image/gif"
            filePath.endsWith(".svg", ignoreCase = true) -> "image/svg+xml"
            filePath.endsWith(".webp", ignoreCase = true) -> "image/webp"
            filePath.endsWith(".ico", ignoreCase = true) -> "image/x-icon"
            filePath.endsWith(".woff", ignoreCase = true) -> "font/woff"
            filePath.endsWith(".woff2", ignoreCase = true) -> "font/woff2"
            filePath.endsWith(".ttf", ignoreCase = true) -> "font/ttf"
            filePath.endsWith(".otf", ignoreCase = true) -> "font/otf"
            filePath.endsWith(".eot", ignoreCase = true) -> "application/vnd.ms-fontobject"
            filePath.endsWith(".xml", ignoreCase = true) -> "application/xml"
            filePath.endsWith(".txt", ignoreCase = true) -> "text/plain"
            filePath.endsWith(".map", ignoreCase = true) -> "application/json"
            else -> "application/octet-stream"
        }
    }

    private fun detectMimeTypeFromExtension(fileName: String, fallbackMimeType: String?): String {
        // A blank value, "video/mp4" or "application/octet-stream" is treated as unresolved, so
        // the extension can refine it. For example, "clip.mkv" with fallback "video/mp4" resolves
        // to the Matroska type.
        val explicitOrFallback = fallbackMimeType?.takeIf { it.isNotBlank() && it != "video/mp4" && it != "application/octet-stream" }
        if (explicitOrFallback != null) {
            return explicitOrFallback
        }

        // Takes the text after the last dot, lowercased with Locale.ROOT so the result does not
        // depend on the device locale. A name with no dot yields "".
        val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        if (extension.isEmpty()) {
            return fallbackMimeType ?: "application/octet-stream"
        }

        // The platform map wins; the table below covers only extensions it does not know.
        val fromMap = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (!fromMap.isNullOrBlank()) {
            return fromMap
        }

        return when (extension) {
            "m4v" -> "video/mp4"
            "mp4" -> "video/mp4"
            "mov" -> "video/quicktime"
            "mkv" -> "video/x-matroska"
            "webm" -> "video/webm"
            "avi" -> "video/x-msvideo"
            "mp3" -> "audio/mpeg"
            "aac" -> "audio/aac"
            "wav" -> "audio/wav"
            "ogg" -> "audio/ogg"
            "flac" -> "audio/flac"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            "json" -> "application/json"
            "xml" -> "application/xml"
            "html" -> "text/html"
            "htm" -> "text/html"
            "jpg" -> "image/jpeg"
            "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "bmp" -> "image/bmp"
            "svg" -> "image/svg+xml"
            else -> fallbackMimeType ?: "application/octet-stream"
        }
    }

    /**
     * Generate a random token (32 characters, alphanumeric)
     */
    internal fun generateToken(): String {
        // 62 symbols over 32 picks gives about 190 bits (32 × log2 62).
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        return (1..32).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    private fun getAdminTokenFromRequest(msg: FullHttpRequest): String? {
        // Check a_token header
        msg.headers().get("a_token")?.let { 
            if (it.isNotEmpty()) return it 
        }
        // Check custom Admin header
        msg.headers().get(HttpHeaderNames.AUTHORIZATION)?.let {
            // Case-sensitive "Admin " prefix of 6 characters; the rest is returned untrimmed.
            if (it.startsWith("Admin ")) return it.substring(6)
        }
        return null
    }

    /**
     * Get HTTP server port from settings
     */
    private fun getHttpServerPort(): Int {
        // Settings are loaded again on every call, so a port change is picked up without a
        // restart.
        return AppSettingsManager(context).loadSettings().serverPort
    }

    /**
     * Extract renraren request ID and token from request
     */
    private fun getRenraRenFromRequest(msg: FullHttpRequest): Pair<String?, String?> {
        // Check header first (case-insensitive)
        var reqId: String? = null
        
        // Matches the header name in any casing.
        msg.headers().names().find { it.equals("renrarenID", ignoreCase = true) }?.let { key ->
            reqId = msg.headers().get(key)
        }
        
        // Fallback to query params
        if (reqId == null) {
            val uri = msg.uri()
            // A URI without '?' gives "", which skips the parsing.
            val queryPart = uri.substringAfter("?", "")
            if (queryPart.isNotEmpty()) {
                val pairs = queryPart.split("&")
                for (pair in pairs) {
                    // limit = 2 keeps any '=' inside the value; a pair with no '=' is ignored.
                    val parts = pair.split("=", limit = 2)
                    if (parts.size == 2) {
                        // URLDecoder turns '+' into a space before trimming. A key or value with
                        // bad percent escapes throws.
                        val key = URLDecoder.decode(parts[0], "UTF-8").trim()
                        val value = URLDecoder.decode(parts[1], "UTF-8").trim()
                        // If the parameter repeats, the last non-empty value wins.
                        if (key.equals("quickshareid", ignoreCase = true) && value.isNotEmpty()) {
                            reqId = value
                        }
                    }
                }
            }
        }
        
        // The token is read even when no renraren ID was found, and the caller decides what to
        // do with it.
        val token = getTokenFromRequest(msg)
        return Pair(reqId, token)
    }

}
