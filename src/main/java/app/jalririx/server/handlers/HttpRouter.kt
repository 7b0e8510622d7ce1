/*
 * Routes each aggregated HTTP request in channelRead0: blocked IPs first, then exact login,
 * auth-status, admin, upload and TUS routes, then the /api/, /dlna/ and /renraren/ groups, and any
 * other path to the bundled React assets. authenticateRequest turns a renraren id and token, an
 * admin-format token or a user token into an AuthenticationResult, which the media handlers
 * combine with a renraren's enabled videos or the selective-sharing selection. Media bodies follow
 * a header write as a ChunkedStream over LimitedInputStream. Shared state is routerScope,
 * lastTusCleanup, the StatsTracker counters and the per-channel RequestContext that logWithContext
 * reads.
 */
package app.jalririx.server.handlers

import app.jalririx.admin.AdminManager
import app.jalririx.admin.AdminNotificationManager
import app.jalririx.admin.isAdminTokenValid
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
import android.net.wifi.WifiManager
import app.jalririx.server.OttServerService
import app.jalririx.service.dlna.SoapActionHandler
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import android.net.Uri
import io.netty.handler.codec.http.DefaultHttpResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import io.netty.handler.codec.http.HttpMethod
import java.io.ByteArrayInputStream
import java.io.InputStream
import io.netty.handler.codec.http.LastHttpContent
import java.io.PrintWriter
import java.io.StringWriter
import app.jalririx.tus.TusResponse
import app.jalririx.data.UploadSettings
import org.json.JSONObject
import app.jalririx.data.VideoEntity
import app.jalririx.service.dlna.DlnaDescriptionGenerator
import io.netty.util.CharsetUtil.UTF_8
import android.annotation.SuppressLint
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Color
import java.io.IOException
import io.netty.handler.codec.http.HttpRequest
import android.media.MediaMetadataRetriever
import java.io.ByteArrayOutputStream
import io.netty.util.concurrent.GenericFutureListener
import java.io.File
import android.os.ParcelFileDescriptor
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.stream.ChunkedStream
import java.io.FileInputStream

/**
 * Netty handler that routes HTTP requests. The auth status and admin login paths answer JSON,
 * blocked clients get a 403 or an HTML page, and the DLNA control paths answer UPnP SOAP.
 *
 * Netty handler that receives whole HTTP requests as FullHttpRequest and serves video downloads, a
 * favicon, generated placeholder thumbnails and the bundled React frontend.
 *
 * Netty inbound handler for FullHttpRequest messages. It serves search results and search
 * suggestions as hand-built JSON.
 *
 * Exact route comparisons use the full request URI, including any query string, except for the
 * auth status path, which ignores its query string.
 */
class HttpRouter(internal val context: Context) : SimpleChannelInboundHandler<FullHttpRequest>() {
    /**
     * Holds what all router instances share: the channel attribute key for per-request log
     * context, the logging helpers that read it, asset and chunk-size constants, the thumbnail
     * cache policy, and listener factories that add written byte counts to StatsTracker only after
     * a successful write.
     */
    companion object {
        private const val TAG = "HttpRouter"

        /**
         * AttributeKey for storing request-specific logging context in the Netty channel.
         * Used to correlate log messages with the originating HTTP request.
         */
        private val REQUEST_CONTEXT_KEY = AttributeKey.valueOf<RequestContext>("request-context")

        /**
         * Retrieves the [RequestContext] from a channel context if available.
         */
        fun getRequestContext(ctx: ChannelHandlerContext?): RequestContext? {
            // Every step is null-propagating, so a null ctx, or a channel whose attribute
            // channelRead0 has not set yet, yields null instead of throwing. Callers then log the
            // bare message without the method and URI prefix.
            return ctx?.channel()?.attr(REQUEST_CONTEXT_KEY)?.get()
        }

        /**
         * Logs [message] at [level], prepending request metadata if available in [ctx].
         */
        fun logWithContext(ctx: ChannelHandlerContext?, tag: String, level: String, message: String) {
            // The attribute holds whatever channelRead0 stored last on this channel. On a
            // connection that carries several requests it is overwritten on each read, so a
            // handler that logs later from another thread prints the method and URI current at
            // that moment.
            val requestContext = getRequestContext(ctx)
            // With a stored context of GET and /api/videos?page=2, the message "x" becomes "[GET
            // /api/videos?page=2] x"; the full URI, query string included, is printed. The level
            // is lowercased before matching, so the upper-case "W" from logRequestPerformance is
            // written, while its "I" and "D" are dropped like the "d" and "i" of logD and logI.
            val finalMessage = if (requestContext != null) {
                "[${requestContext.method} ${requestContext.uri}] $message"
            } else {
                message
            }
            // Debug and info messages are not written.
            when (level.lowercase()) {
                "w" -> Log.w(tag, finalMessage)
                "e" -> Log.e(tag, finalMessage)
            }
        }

        /**
         * Asset path of the frontend entry page. serveReactFrontend returns it for "/" and for an
         * empty path, and also serves it whenever the asset mapped from the URI cannot be opened,
         * so deep links into the single-page app still load.
         */
        private const val REACT_INDEX_HTML = "react-build/index.html"

        /**
         * Upper bound of 8 MiB on the ChunkedStream chunk size in serveDownload. The chunk
         * actually used is the smaller of this and the range length, raised to at least 1, so a
         * 100-byte range is read as a single 100-byte chunk.
         */
        private const val STREAM_CHUNK_SIZE = 8 * 1024 * 1024

        /**
         * Cache-Control used only for generated placeholder thumbnails: five minutes, against the
         * hour given to stored thumbnail files, so clients ask again sooner and can pick up a real
         * thumbnail once it exists on disk.
         */
        private const val CACHE_THUMBNAILS = "public, max-age=300"

        /**
         * Builds a write listener for serveThumbnail that adds the image size to StatsTracker only
         * when the future succeeded; failed or cancelled writes add nothing to the served-bytes
         * total.
         */
        private fun onThumbnailWritten(bytes: ByteArray) = GenericFutureListener<Future<Void>> { future ->
            if (future.isSuccess) {
                StatsTracker.onBytesServed(bytes.size.toLong())
            }
        }

        /**
         * Invoked from the write listener in serveReactFrontend. It counts the asset's byte size
         * as served only when the write succeeded, the same rule the thumbnail listeners apply.
         */
        private fun onReactFrontendWritten(content: ByteArray, router: HttpRouter, ctx: ChannelHandlerContext, assetPath: String, future: Future<*>) {
            if (future.isSuccess) {
                StatsTracker.onBytesServed(content.size.toLong())
            }
        }

        /**
         * Same success-only counting as onThumbnailWritten, attached to the DLNA thumbnail writes
         * made by serveThumbnailContent.
         */
        private fun onThumbnailContentWritten(bytes: ByteArray) = GenericFutureListener<Future<Void>> { future ->
            if (future.isSuccess) {
                StatsTracker.onBytesServed(bytes.size.toLong())
            }
        }

        /**
         * Chunk cap for serveVideo and the ranged branch of serveVideoContent; serveDownload uses
         * STREAM_CHUNK_SIZE instead. A range shorter than 1 MiB gets a chunk equal to its own
         * length.
         */
        private const val BUFFER_SIZE = 1024 * 1024 // 1 MiB maximum chunk size
    }

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the scope or its
     * siblings. handleAuthStatus and handleRenraRenRoute launch here, so channelRead0 returns at
     * once and their replies are written later from an IO thread.
     */
    private val routerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Wall-clock millis of the last TUS cleanup. Starting at 0 means the first TUS request this
     * instance handles runs cleanup, because now minus 0 is far above tusCleanupInterval.
     */
    private var lastTusCleanup: Long = 0L
    /**
     * Supplies isPasswordEnabled for authenticateRequest and handleAuthStatus, and isIpBlacklisted
     * for the check at the top of channelRead0.
     */
    internal val authManager: AuthManager = AuthManager(context)
    /**
     * Obtained through getInstance, unlike the other managers, which are constructed per router;
     * it validates admin-format tokens.
     */
    internal val adminManager: AdminManager = AdminManager.getInstance(context)
    private val adminNotificationManager: AdminNotificationManager = AdminNotificationManager(context)
    /**
     * Source of the upload switches and limits read by handleFileUpload and
     * handleGetUploadSettings, and the target that handleUpdateUploadSettings writes to.
     */
    private val uploadManager: UploadSettingsRepository = UploadSettingsRepository(context)
    /**
     * Serves all /api/files/ requests in handleTusRequest: capabilities, session creation, offset
     * lookup, chunk writes, deletion and the periodic cleanup.
     */
    private val tusServer: TusUploadHelper = TusUploadHelper(context)
    /**
     * Room database holding auth tokens, renraren rows and renraren file rows; the video queries
     * in several handlers call AppDatabase.get(context) again instead of using this field.
     */
    internal val db: AppDatabase = AppDatabase.get(context)
    /**
     * 604,800,000 ms is seven days. In this class it is only reported as maxTokenAge in the
     * auth-status JSON; token checks compare against each stored token's own expiresAt.
     */
    internal val tokenValidityMs: Long = 604800000L
    /**
     * 3,600,000 ms is one hour. Cleanup runs only when strictly more than this has passed since
     * lastTusCleanup: after a run at minute 0, requests at minutes 30 and 59 skip it and the first
     * request after minute 60 runs it again.
     */
    private val tusCleanupInterval: Long = 3600000L

    /**
     * Add CORS headers to a response, together with the COOP + COEP pair
     * that puts the served pages in a cross-origin isolated context.
     */
    internal fun addCorsHeaders(response: HttpResponse) {
        // All values are fixed. The allowed request headers include Range and buffer-seconds,
        // which serveVideo reads, and renrarenID, which getRenraRenFromRequest looks for.
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_ORIGIN, "*")
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_METHODS, "GET, POST, OPTIONS, HEAD")
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_HEADERS, "Content-Type, Authorization, Range, buffer-seconds, renrarenID")
        // Browsers let cross-origin scripts read only the headers listed here, so the X- headers
        // set by the HEAD handlers must appear in this list; a newly added custom header stays
        // invisible to frontend code until it is added.
        response.headers().set(
            HttpHeaderNames.ACCESS_CONTROL_EXPOSE_HEADERS,
            "Content-Type, Content-Length, Content-Range, Content-Disposition, Accept-Ranges, Cache-Control, ETag, Last-Modified, X-Shared, X-Folder-Name, X-Folder-Path, X-File-Name, X-Display-Name, X-File-Type",
        )
        // Cross-origin isolation headers
        response.headers().set("Cross-Origin-Embedder-Policy", "require-corp")
        // Both isolation headers go on every response that passes through this method, so anything
        // a served page embeds from another origin must itself allow embedding under require-corp
        // or the browser blocks it.
        response.headers().set("Cross-Origin-Opener-Policy", "same-origin")
    }

    /**
     * Decision order with the password on: a renraren id decides alone, then an admin-format
     * token, then a user token. With it off, non-admin callers pass as anonymous "user" and only
     * admin callers need a valid admin token. Example: password on, a Bearer token that decodes to
     * "admin:..." and requireAdmin false gives role "admin" if isAdminTokenValid passes, otherwise
     * unauthenticated, without retrying it as a user token.
     */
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
                // Success needs all three parts. renraRenId and allowedIds come from the database
                // lookup, and the allowed set can be empty, in which case the caller counts as
                // authenticated but every per-video check later fails.
                if (valid && renraRenId != null && allowedIds != null) {
                    return@withContext AuthenticationResult("user", true, renraRenId, allowedIds)
                }
                return@withContext AuthenticationResult(null, false, null, null)
            }

            // Reached only when neither the renrarenID header nor a quickshareid query parameter
            // supplied an id.
            val token = getTokenFromRequest(request)
            
            if (token == null) {
                // No token found
                return@withContext AuthenticationResult(null, false, null, null)
            }
            
            // Determine token type and check accordingly
            if (isAdminTokenFormat(token)) {
                // An admin-format token that fails isAdminTokenValid is rejected here and is never
                // tried as an ordinary user token.
                if (adminManager.isAdminTokenValid(token)) {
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
                // isTokenValidSuspend deletes expired tokens before its lookup, so this check also
                // writes to the database.
                return@withContext AuthenticationResult("user", true, null, null)
            }
            return@withContext AuthenticationResult(null, false, null, null)
        } else {
            // Password protection disabled. Default to anonymous user.
            if (!requireAdmin) {
                return@withContext AuthenticationResult("user", true, null, null)
            }
            // Admin access still needs a valid admin token
            val token = getTokenFromRequest(request)
            // Admin routes still need an admin-format token that passes isAdminTokenValid, even with
            // the password off.
            if (token == null || !isAdminTokenFormat(token)) {
                return@withContext AuthenticationResult(null, false, null, null)
            }
            if (adminManager.isAdminTokenValid(token)) {
                return@withContext AuthenticationResult("admin", true, null, null)
            }
            return@withContext AuthenticationResult(null, false, null, null)
        }
    }

    /**
     * Close listener of a client channel: marks the client as disconnected.
     */
    private fun onClientChannelClosed(clientId: String, future: Future<*>) {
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
            
            // Both an id and a token are needed. An id with no Bearer header, authToken cookie or
            // token= query parameter fails here without touching the database.
            if (reqIdStr == null || token == null) {
                return@withContext Triple(false, null, null)
            }
            
            // Validate token
            if (!validateRenraRenToken(reqIdStr, token)) {
                return@withContext Triple(false, null, null)
            }
            
            // Check if renraren exists
            val requestId = reqIdStr
            // The row is looked up by the string request id; if it is missing even though the
            // token check passed, the request is logged and rejected.
            val renraRen = db.renraRenDao().getByRequestId(requestId)
            if (renraRen == null) {
                Log.w("HttpRouter", "Renraren not found after validation - requestId: $requestId")
                return@withContext Triple(false, null, null)
            }
            
            // Get allowed video IDs
            val files = db.renraRenFileDao().getEnabledByRenraRenId(renraRen.id)
            // Only files returned by getEnabledByRenraRenId count, and duplicate video ids
            // collapse in the set. serveVideo, serveDownload, handleVideoHeadRequest and
            // serveVideos test video ids against this set.
            val allowedIds = files.map { it.videoId }.toSet()
            
            Triple(true, renraRen.id, allowedIds)
        }

    /**
     * Create error headers for Tus responses
     */
    private fun createTusErrorHeaders(): Map<String, String> {
        // Headers for TUS responses built in this class rather than by tusServer (the 400, 405,
        // 415 and 500 cases), so those clients still receive Tus-Resumable and can read the upload
        // headers across origins.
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
        // Suffixes are compared case-insensitively and the first match wins. Source maps (".map")
        // are reported as JSON, and any unlisted extension falls back to application/octet-stream.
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
            // ".woff2" sits after ".woff" without being shadowed, because a name ending in
            // ".woff2" does not end with ".woff".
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

    /**
     * A stored type is kept unless it is blank, "video/mp4" or "application/octet-stream", which
     * are treated as generic defaults; then the extension decides. Example: stored "video/mp4" and
     * name "clip.MKV" give extension "mkv", answered by MimeTypeMap, or by "video/x-matroska" from
     * the table below if the platform map has no entry.
     */
    private fun detectMimeTypeFromExtension(fileName: String, fallbackMimeType: String?): String {
        val explicitOrFallback = fallbackMimeType?.takeIf { it.isNotBlank() && it != "video/mp4" && it != "application/octet-stream" }
        if (explicitOrFallback != null) {
            return explicitOrFallback
        }

        // With "" as the default, a name without a dot gives an empty extension; "archive.tar.gz"
        // gives "gz". Lowercasing with Locale.ROOT makes "MOV" and "mov" match the same way on any
        // device locale.
        val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        if (extension.isEmpty()) {
            // With no extension the original fallback is returned even if it was one of the
            // generic values skipped above, so a file named "README" stored as video/mp4 stays
            // video/mp4.
            return fallbackMimeType ?: "application/octet-stream"
        }

        // The platform map is asked before the local table, so the table only covers extensions
        // that the device's map lacks.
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
        // Draws 32 characters independently from a 62-symbol alphabet using SecureRandom, which
        // gives about 190 bits (32 times log2 62, roughly 5.95 bits each). A new SecureRandom is
        // created on every call.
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
            if (it.startsWith("Admin ")) return it.substring(6)
        }
        return null
    }

    /**
     * Extract renraren request ID and token from request
     */
    private fun getRenraRenFromRequest(msg: FullHttpRequest): Pair<String?, String?> {
        // Check header first (case-insensitive)
        var reqId: String? = null
        
        // This scan finds the header under whatever case the client sent and then reads its value
        // by that exact name. A header present with an empty value still yields a non-null id, so
        // the query fallback below is skipped.
        msg.headers().names().find { it.equals("renrarenID", ignoreCase = true) }?.let { key ->
            reqId = msg.headers().get(key)
        }
        
        // Fallback to query params
        if (reqId == null) {
            // The query key accepted here is "quickshareid" in any case, not "renrarenID". When it
            // appears twice the last non-empty value wins: "?quickshareid=a&quickshareid=b" gives
            // "b".
            val uri = msg.uri()
            val queryPart = uri.substringAfter("?", "")
            if (queryPart.isNotEmpty()) {
                val pairs = queryPart.split("&")
                for (pair in pairs) {
                    val parts = pair.split("=", limit = 2)
                    if (parts.size == 2) {
                        // Keys and values are URL-decoded and trimmed. A malformed escape such as
                        // "%zz" makes URLDecoder throw IllegalArgumentException, which propagates
                        // to the caller.
                        val key = URLDecoder.decode(parts[0], "UTF-8").trim()
                        val value = URLDecoder.decode(parts[1], "UTF-8").trim()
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
        // The token may come from a Bearer header, the authToken cookie or a token= parameter; it
        // is not tied to the renraren id in any way here, and the pair is judged by
        // validateRenraRenToken later.
        return Pair(reqId, token)
    }

    /**
     * Used only for the DLNA device description. Any exception, or an address of 0 meaning Wi-Fi
     * has no IPv4 address, yields "localhost" instead.
     */
    private fun getServerIp(): String {
        return try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress

            if (ipAddress != 0) {
                val ip = String.format(
                    "%d.%d.%d.%d",
                    ipAddress and 0xff,
                    ipAddress shr 8 and 0xff,
                    ipAddress shr 16 and 0xff,
                    ipAddress shr 24 and 0xff
                )
                return ip
            }

            // If WiFi doesn't have IP, return localhost
            return "localhost"

        } catch (e: Exception) {
            Log.w(TAG, "Could not get IP from WiFi")
            "localhost"
        }
    }

    /**
     * Search order is a "Bearer " Authorization header, then the authToken cookie, then a token=
     * query parameter; the first hit wins, so a Bearer header overrides a cookie. Values are
     * returned as they are, without trimming and without URL-decoding.
     */
    private fun getTokenFromRequest(msg: FullHttpRequest): String? {
        // Check Authorization header
        val authHeader = msg.headers().get(HttpHeaderNames.AUTHORIZATION)
        if (authHeader?.startsWith("Bearer ") == true) {
            // 7 is the length of "Bearer ". A header of just "Bearer " yields an empty, non-null
            // token, which stops the cookie and query checks below.
            return authHeader.substring(7)
        }

        // Check cookies
        val cookieHeader = msg.headers().get(HttpHeaderNames.COOKIE)
        if (cookieHeader != null) {
            val cookies = cookieHeader.split(";")
            for (cookie in cookies) {
                val trimmed = cookie.trim()
                if (trimmed.startsWith("authToken=")) {
                    // 10 is the length of "authToken=", so "authToken=abc" yields "abc". The
                    // cookie name match is case-sensitive.
                    return trimmed.substring(10)
                }
            }
        }

        // Check query parameter
        val uri = msg.uri()
        // The contains test is only a quick filter; a parameter counts only if it starts with
        // "token=". So "?mytoken=x" passes the filter but returns nothing, and "?a=1&token=x%20y"
        // returns "x%20y" still encoded.
        if (uri.contains("token=")) {
            val queryStart = uri.substringAfter("?", "")
            if (queryStart.isNotEmpty()) {
                val params = queryStart.split("&")
                for (param in params) {
                    if (param.startsWith("token=")) {
                        return param.substringAfter("token=")
                    }
                }
            }
        }

        return null
    }

    /**
     * Runs handleAdminLoginInit(msg, ctx) on Dispatchers.IO and blocks the calling thread until it
     * returns; the reply is written by that call.
     */
    private fun handleAdminLoginInit(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        runBlocking(Dispatchers.IO) {
            this@HttpRouter.handleAdminLoginInit(msg, ctx)
        }
    }

    private fun handleAdminLoginPoll(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        runBlocking(Dispatchers.IO) {
            this@HttpRouter.handleAdminLoginPoll(msg, ctx)
        }
    }

    /**
     * The JSON is written asynchronously from routerScope, so channelRead0 returns before the
     * reply exists. The status is 200 unless the launched block throws, in which case a bodyless
     * 500 goes out instead.
     */
    private fun handleAuthStatus(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val token = getTokenFromRequest(msg)
        logD(ctx, "Auth status GET request from ${ctx.channel().remoteAddress()?.toString() ?: "unknown"}, token provided: ${token != null}")

        routerScope.launch {
            try {
                val passwordRequired = authManager.isPasswordEnabled()
                // getRenraRenFromRequest returns the same token that getTokenFromRequest finds, so
                // queryToken can come from a Bearer header or the authToken cookie, not only from
                // the query string.
                val (requestId, queryToken) = getRenraRenFromRequest(msg)

                var tokenValid = false
                var userRole: String? = null

                // A renraren pair takes precedence over any header, cookie or query token. The
                // other tokens are checked only when the pair is incomplete.
                if (requestId != null && queryToken != null) {
                    // Only the token check runs in this branch; unlike
                    // checkRenraRenAuthentication, it does not look up the renraren row or its
                    // enabled files.
                    tokenValid = validateRenraRenToken(requestId, queryToken)
                    if (tokenValid) {
                        userRole = "user"
                        Log.d(TAG, "Auth status: Renraren token validated, requestId=$requestId")
                    } else {
                        Log.d(TAG, "Auth status: Invalid renraren token, requestId=$requestId")
                    }
                } else {
                    val headerToken = getTokenFromRequest(msg)
                    if (headerToken != null) {
                        // The token's format picks the branch: an admin-format token that fails
                        // admin validation leaves tokenValid false and is not tried as a user
                        // token.
                        if (isAdminTokenFormat(headerToken)) {
                            val result = adminManager.isAdminTokenValid(headerToken)
                            if (result) {
                                tokenValid = true
                                userRole = "admin"
                            }
                        } else {
                            val authTokenValid = isTokenValidSuspend(headerToken)
                            if (authTokenValid) {
                                tokenValid = true
                                userRole = "user"
                            }
                        }
                    }
                }

                // Get root folder information
                val settingsManager = AppSettingsManager(context)
                // Settings are loaded on every auth-status request. The root folder name comes
                // from the document tree URI, with "Selected Folder" used when the provider
                // returns no name or the lookup throws.
                val settings = settingsManager.loadSettings()
                val hasRootFolder = settings.selectedFolderUri != null
                val rootFolderName = if (hasRootFolder) {
                    try {
                        val uri = android.net.Uri.parse(settings.selectedFolderUri!!)
                        val documentFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, uri)
                        documentFile?.name ?: "Selected Folder"
                    } catch (e: Exception) {
                        Log.w(TAG, "Error getting root folder name for auth status: ${e.message}")
                        "Selected Folder"
                    }
                } else {
                    null
                }

                // With a requestId but no renraren token, this is false. That holds even when a
                // header token was validated above.
                val tokenProvided = if (requestId != null && queryToken != null) {
                    true
                } else {
                    requestId == null && getTokenFromRequest(msg) != null
                }

                // If no password required and not authenticated, allow anyway
                val isAuthenticated = if (!passwordRequired && !tokenValid) {
                    // With the password off, an unauthenticated caller is reported as an
                    // authenticated "user". A valid admin token keeps "admin", because this branch
                    // runs only when tokenValid is false.
                    userRole = "user"
                    true
                } else {
                    tokenValid
                }

                // Hand-built JSON. When a token was provided, the tokenValid field repeats
                // isAuthenticated: with the password off and an invalid token, tokenValid reads
                // true. Example with the password on and a valid user Bearer token:
                // passwordRequired true, tokenProvided true, authenticated true, tokenValid true,
                // userRole "user".
                val responseJson = buildString {
                    append("{")
                    append("\"passwordRequired\": $passwordRequired,")
                    if (tokenProvided) {
                        append("\"tokenProvided\": true,")
                        append("\"authenticated\": $isAuthenticated,")
                        append("\"tokenValid\": $isAuthenticated,")
                        if (isAuthenticated && userRole != null) {
                            append("\"userRole\": \"$userRole\",")
                        } else {
                            append("\"userRole\": null,")
                        }
                    } else {
                        append("\"tokenProvided\": false,")
                        append("\"authenticated\": $isAuthenticated,")
                        append("\"tokenValid\": false,")
                        if (isAuthenticated && userRole != null) {
                            append("\"userRole\": \"$userRole\",")
                        } else {
                            append("\"userRole\": null,")
                        }
                    }

                    append("\"serverVersion\": \"1.0.0\",")
                    append("\"rootFolderSelected\": $hasRootFolder,")
                    if (rootFolderName != null) {
                        append("\"rootFolderName\": \"${rootFolderName.replace("\"", "\\\"")}\",")
                    } else {
                        append("\"rootFolderName\": null,")
                    }
                    append("\"features\": {\"downloads\": true,\"streaming\": true,\"dlna\": true,\"selectiveSharing\": true},")
                    // Reports the fixed seven-day tokenValidityMs and the current server time in
                    // millis, read when the JSON is built.
                    append("\"maxTokenAge\": $tokenValidityMs,")
                    append("\"timestamp\": ${System.currentTimeMillis()}")
                    append("}")
                }

                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(responseJson, CharsetUtil.UTF_8)
                )

                response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                // The length is taken from the encoded buffer, so it counts UTF-8 bytes; a folder
                // name with non-ASCII letters makes it larger than the string's character count.
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                response.headers().set(
                    HttpHeaderNames.CACHE_CONTROL,
                    "no-cache, no-store, must-revalidate"
                )

                addCorsHeaders(response)

                ctx.writeAndFlush(response)

            } catch (e: Exception) {
                Log.e(TAG, "Auth status error", e)
                // Reached for failures before the write, such as a settings or database error; the
                // 500 is sent from the coroutine with CORS headers and no body.
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            }
        }
    }

    /**
     * API paths get a JSON 403. Any other path gets the blocked page, or the index page if that
     * asset is missing, sent by serveAsset with status 200.
     */
    private fun handleBlockedIp(ctx: ChannelHandlerContext, uri: String) {
        if (uri.startsWith("/api/")) {
            val errorJson = """{"error": "Access Denied", "message": "Your IP address has been blocked. Please contact the server administrator."}"""
            val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN,
                Unpooled.copiedBuffer(errorJson, CharsetUtil.UTF_8))
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            // The JSON text is plain ASCII, so its character count equals its UTF-8 byte count.
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, errorJson.length.toString())
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        // A missing blocked.html falls back to index.html. A failure there is not caught.
        try {
            // Opening and closing the asset first probes for it. serveAsset turns a missing asset
            // into a 404 on its own and never throws, so without this probe a missing blocked page
            // would never fall back to the index page.
            context.assets.open("react-build/blocked.html").close()
            serveAsset(ctx, "react-build/blocked.html", "text/html; charset=utf-8")
        } catch (e: Throwable) {
            // If blocked.html fails, serve index.html
            logD(ctx, "blocked.html not found, serving index.html")
            serveAsset(ctx, "react-build/index.html", "text/html; charset=utf-8")
        }
    }

    /**
     * Dispatch is by substring match on the SOAPACTION header with surrounding quotes trimmed; the
     * first match wins. A missing or unknown action is answered with the GetProtocolInfo reply
     * rather than an error.
     */
    private fun handleDlnaConnectionManagerControl(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        try {
            // Get SOAP action from headers
            val soapAction = msg.headers().get("SOAPACTION")?.trim('"') ?: ""

            // Handle different ConnectionManager actions
            val responseXml = when {
                soapAction.contains("GetProtocolInfo") -> SoapActionHandler.handleGetProtocolInfo()
                soapAction.contains("GetCurrentConnectionIDs") -> SoapActionHandler.handleGetCurrentConnectionIDs()
                soapAction.contains("GetCurrentConnectionInfo") -> SoapActionHandler.handleGetCurrentConnectionInfo()
                else -> {
                    Log.w(TAG, "Unknown ConnectionManager action: $soapAction")
                    SoapActionHandler.handleGetProtocolInfo()
                }
            }

            // Create response
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(responseXml.toByteArray(CharsetUtil.UTF_8))
            )

            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=utf-8")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
            // An EXT header with an empty value is added as on UPnP control replies. DLNA
            // responses are sent without the CORS headers that the API responses carry.
            response.headers().set("EXT", "")

            ctx.writeAndFlush(response)

        } catch (e: Exception) {
            Log.e(TAG, "Error handling ConnectionManager control", e)
            // Any exception, including one from SoapActionHandler, becomes a bodyless 404 instead
            // of a SOAP fault.
            sendNotFound(ctx)
        }
    }

    /**
     * Works only when the router was built with an OttServerService context whose DLNA server
     * exists and exposes a content directory; otherwise the reply is 404.
     */
    private fun handleDlnaContentDirectoryControl(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        try {
            // Get the DLNA server from the service
            val service = (context as? OttServerService)
            val dlnaServer = service?.getDlnaServer()
            val contentDirectory = dlnaServer?.contentDirectory

            if (contentDirectory == null) {
                Log.w(TAG, "ContentDirectory not available")
                sendNotFound(ctx)
                return
            }

            // Get SOAP action from headers
            val soapAction = msg.headers().get("SOAPACTION")?.trim('"') ?: ""
            val requestBody = msg.content().toString(CharsetUtil.UTF_8)

            // Handle different SOAP actions
            val responseXml = when {
                // Checks are substring tests on the SOAPACTION value, taken in order, so any
                // action name containing "Browse" lands here first. Browse is the only action
                // given the request body.
                soapAction.contains("Browse") -> {
                    SoapActionHandler.handleBrowseAction(requestBody, contentDirectory)
                }

                soapAction.contains("GetSearchCapabilities") -> {
                    SoapActionHandler.handleGetSearchCapabilities()
                }

                soapAction.contains("GetSortCapabilities") -> {
                    SoapActionHandler.handleGetSortCapabilities()
                }

                soapAction.contains("GetSystemUpdateID") -> {
                    SoapActionHandler.handleGetSystemUpdateID()
                }

                else -> {
                    Log.w(TAG, "Unknown DLNA action: $soapAction")
                    // Unknown actions get the GetSystemUpdateID reply with status 200 instead of a
                    // SOAP error.
                    SoapActionHandler.handleGetSystemUpdateID()
                }
            }

            // Create response
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(responseXml.toByteArray(CharsetUtil.UTF_8))
            )

            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=utf-8")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
            response.headers().set("EXT", "")

            ctx.writeAndFlush(response)

        } catch (e: Exception) {
            Log.e(TAG, "Error handling DLNA control", e)
            sendNotFound(ctx)
        }
    }

    // ─── File / canonical video download (HEAD) ──────────────────────────────

    private fun handleDownloadHeadRequest(ctx: ChannelHandlerContext, id: String) {
        // Called from serveDownload after its role checks, so the video is looked up a second time
        // here; a missing id becomes 404. The return inside the elvis run block leaves this
        // method.
        val video = runBlocking(Dispatchers.IO) { getVideoData(id) } ?: run {
            Log.w("HttpRouter", "Video not found for HEAD request: $id")
            sendNotFound(ctx)
            return
        }

        val uri = Uri.parse(video.contentUri)
        // The size comes from the descriptor's statSize. The descriptor is closed by use right
        // after the read, and a null descriptor sends 404 and returns from the method, not just
        // from the lambda.
        val fileSize = try {
            context.contentResolver
                .openFileDescriptor(uri, "r")?.use { it.statSize } ?: run {
                Log.w("HttpRouter", "Cannot open file descriptor for HEAD: ${video.contentUri}")
                sendNotFound(ctx)
                return
            }
        } catch (e: Exception) {
            Log.e("HttpRouter", "Error opening file descriptor for HEAD", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            return
        }

        // DefaultHttpResponse carries no body, so only headers go out, with Content-Length giving
        // the full file size a GET would send.
        val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK)

        response.headers().apply {
            set(HttpHeaderNames.CONTENT_TYPE, video.mimeType)
            set(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=\"${video.displayName}\"")
            set(HttpHeaderNames.CONTENT_LENGTH, fileSize.toString())
            set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
            set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
            set(HttpHeaderNames.ETAG, "\"${ "${video.id}-${video.fileSizeBytes}" }\"")

            // Last-Modified is the current time in RFC 1123 format, not the file's lastModifiedMs,
            // so it changes on each request while the ETag stays the same.
            val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            set(HttpHeaderNames.LAST_MODIFIED, dateFormat.format(Date()))

            // Additional file metadata headers for client display
            val folderPath = if (video.fileName.contains("/")) {
                // folderPath is everything before the last "/", so "Trips/Summer/a.mp4" gives
                // "Trips/Summer"; a name without "/" gives an empty string.
                video.fileName.substringBeforeLast("/")
            } else {
                ""
            }
            set("X-Folder-Name", video.folderName)
            set("X-Folder-Path", folderPath)
            set("X-File-Name", video.fileName)
            set("X-Display-Name", video.displayName)
        }

        addCorsHeaders(response)

        ctx.writeAndFlush(response)
    }

    /**
     * Handle file upload
     */
    private fun handleFileUpload(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        // Checks run in order: uploads enabled, then an admin token if the settings require it,
        // then the multipart content type. Each failure writes its own JSON error with CORS
        // headers and returns from the runBlocking block.
        runBlocking(Dispatchers.IO) {
            try {
                // Check if uploads are enabled
                if (!uploadManager.isUploadEnabled()) {
                    val response = DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1,
                        HttpResponseStatus.FORBIDDEN,
                        Unpooled.copiedBuffer("""{"success": false, "message": "File upload is disabled"}""", CharsetUtil.UTF_8)
                    )
                    response.headers().apply {
                        set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                        set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                    }
                    addCorsHeaders(response)
                    ctx.writeAndFlush(response)
                    return@runBlocking
                }

                // Check if admin token is required
                val settings = uploadManager.loadUploadSettings()
                if (settings.requireAdminToken) {
                    // requireAdmin true makes renraren ids and user tokens fail, so only an
                    // admin-format token that passes isAdminTokenValid gets through, whether or
                    // not the password is on.
                    val authResult = authenticateRequest(msg, requireAdmin = true)
                    if (!authResult.isAuthenticated || authResult.role != "admin") {
                        val response = DefaultFullHttpResponse(
                            HttpVersion.HTTP_1_1,
                            HttpResponseStatus.FORBIDDEN,
                            Unpooled.copiedBuffer("""{"success": false, "message": "Valid admin token required for file upload"}""", CharsetUtil.UTF_8)
                        )
                        response.headers().apply {
                            set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                            set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                        }
                        addCorsHeaders(response)
                        ctx.writeAndFlush(response)
                        return@runBlocking
                    }
                }

                // Require multipart form data
                val contentType = msg.headers().get(HttpHeaderNames.CONTENT_TYPE) ?: ""
                // startsWith accepts parameters after the type, so "multipart/form-data;
                // boundary=x" passes.
                if (!contentType.startsWith("multipart/form-data")) {
                    val response = DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1,
                        HttpResponseStatus.BAD_REQUEST,
                        Unpooled.copiedBuffer("""{"success": false, "message": "Content-Type must be multipart/form-data"}""", CharsetUtil.UTF_8)
                    )
                    response.headers().apply {
                        set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                        set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                    }
                    addCorsHeaders(response)
                    ctx.writeAndFlush(response)
                    return@runBlocking
                }

                // Send success response; multipart parsing is not implemented
                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK,
                    Unpooled.copiedBuffer("""{"success": true, "message": "Upload endpoint ready. Multipart parsing implementation needed."}""", CharsetUtil.UTF_8)
                )
                response.headers().apply {
                    set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                    set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                }
                addCorsHeaders(response)
                ctx.writeAndFlush(response)

            } catch (e: Exception) {
                Log.e("HttpRouter", "File upload error", e)
                val errorMessage = """{"success": false, "message": "Error: ${e.message}"}"""
                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.INTERNAL_SERVER_ERROR,
                    Unpooled.copiedBuffer(errorMessage, CharsetUtil.UTF_8)
                )
                response.headers().apply {
                    set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                    set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                }
                addCorsHeaders(response)
                ctx.writeAndFlush(response)
            }
        }
    }

    /**
     * Handle get upload settings (admin only)
     */
    private fun handleGetUploadSettings(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        // Admin-only read. A failed check answers 403 JSON; an exception while loading answers a
        // bodyless 500.
        runBlocking(Dispatchers.IO) {
            try {
                // Check admin token
                val authResult = authenticateRequest(msg, requireAdmin = true)
                if (!authResult.isAuthenticated || authResult.role != "admin") {
                    val response = DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1,
                        HttpResponseStatus.FORBIDDEN,
                        Unpooled.copiedBuffer("""{"success": false, "message": "Valid admin token required"}""", CharsetUtil.UTF_8)
                    )
                    response.headers().apply {
                        set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                        set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                    }
                    addCorsHeaders(response)
                    ctx.writeAndFlush(response)
                    return@runBlocking
                }

                val settings = uploadManager.loadUploadSettings()
                // The settings are placed into JSON with string templates; the string fields go
                // inside quotes exactly as stored.
                val settingsJson = """{
                    "maxFileSizeBytes": ${settings.maxFileSizeBytes},
                    "allowedMimeTypes": "${settings.allowedMimeTypes}",
                    "allowedExtensions": "${settings.allowedExtensions}",
                    "allowedTypes": "${settings.allowedTypes}",
                    "isUploadEnabled": ${settings.isUploadEnabled},
                    "requireAdminToken": ${settings.requireAdminToken},
                    "allowSubdirectories": ${settings.allowSubdirectories},
                    "maxFilesPerUpload": ${settings.maxFilesPerUpload}
                }"""

                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(settingsJson, CharsetUtil.UTF_8)
                )
                response.headers().apply {
                    set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                    set(HttpHeaderNames.CONTENT_LENGTH, settingsJson.length.toString())
                }
                addCorsHeaders(response)
                ctx.writeAndFlush(response)
            } catch (e: Exception) {
                Log.e("HttpRouter", "Get upload settings error", e)
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            }
        }
    }

    /**
     * Handle login with PIN
     */
    private fun handleLoginPin(ctx: ChannelHandlerContext, msg: FullHttpRequest, clientIp: String) {
        // clientIp is the address text from channelRead0. The call runs on Dispatchers.IO and
        // blocks until handleLoginPin(msg, clientIp, ctx) returns.
        runBlocking(Dispatchers.IO) {
            this@HttpRouter.handleLoginPin(msg, clientIp, ctx)
        }
    }

    /**
     * Handle CORS preflight request (HTTP OPTIONS method).
     * 
     * OPTIONS requests are sent by browsers before making cross-origin requests
     * to check CORS permissions. This responds with allowed methods and headers.
     * 
     * @param ctx Channel context to write response to
     */
    private fun handleOptions(ctx: ChannelHandlerContext) {
        // Empty 200 with the fixed CORS headers. Access-Control-Max-Age of 86400 seconds lets
        // browsers cache the preflight for a day. channelRead0 sends every OPTIONS here except
        // those under /api/files/, which TUS answers itself.
        val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK)
        addCorsHeaders(response)
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_MAX_AGE, "86400")
        ctx.writeAndFlush(response)
    }
    
    /**
     * Handle quick share route
     */
    private fun handleRenraRenRoute(ctx: ChannelHandlerContext, msg: FullHttpRequest, uri: String) {
        // Launched in routerScope, so channelRead0 returns at once and the reply is written later
        // from an IO thread; only the URI and ctx are passed on, not the request.
        routerScope.launch {
            this@HttpRouter.handleRenraRenRoute(uri, ctx)
        }
    }

    private fun handleRequest(ctx: ChannelHandlerContext, request: FullHttpRequest, uri: String, startTime: Long) {
        val method = request.method()
        
        // Handle OPTIONS requests (CORS preflight)
        if (method == HttpMethod.OPTIONS) {
            handleOptions(ctx)
            return
        }
        
        // Route to appropriate handler
        when {
            uri.startsWith("/api/") -> {
                // Special handling for visibility update
                if (uri == "/api/videos/visibility" && method == HttpMethod.POST) {
                    handleVisibilityUpdate(ctx, request)
                }
                else if (uri.startsWith("/api/videos")) {
                    serveVideos(ctx, request)
                }
                else if (uri.startsWith("/api/search/suggestions")) {
                    serveSearchSuggestions(ctx, request)
                } else if (uri.startsWith("/api/search")) {
                    serveSearch(ctx, request)
                } else if (uri.startsWith("/api/stats")) {
                    serveStats(ctx)
                } else if (uri.startsWith("/api/thumbnail/")) {
                    serveThumbnail(ctx, request, uri)
                } else if (uri.startsWith("/api/seek-thumbnail/")) {
                    serveSeekThumbnail(ctx, request, uri)
                } else if (uri.startsWith("/api/video/")) {
                    serveVideo(ctx, request, uri)
                } else if (uri.startsWith("/api/download/")) {
                    serveDownload(ctx, request, uri)
                } else {
                    logW(ctx, "API endpoint not found: $uri")
                    sendNotFound(ctx)
                }
                logRequestPerformance(ctx, uri, method, startTime)
            }
            uri.startsWith("/dlna/") -> {
                // DLNA routes
                when {
                    uri == "/dlna/device.xml" -> {
                        serveDlnaDeviceDescription(ctx)
                    }
                    uri == "/dlna/ContentDirectory.xml" -> {
                        serveDlnaContentDirectoryDescription(ctx)
                    }
                    uri == "/dlna/ConnectionManager.xml" -> {
                        serveDlnaConnectionManagerDescription(ctx)
                    }
                    uri == "/dlna/control/ContentDirectory" && method == HttpMethod.POST -> {
                        handleDlnaContentDirectoryControl(ctx, request)
                    }
                    uri == "/dlna/control/ConnectionManager" && method == HttpMethod.POST -> {
                        handleDlnaConnectionManagerControl(ctx, request)
                    }
                    uri.startsWith("/dlna/video/") -> {
                        serveDlnaVideo(ctx, request, uri)
                    }
                    uri.startsWith("/dlna/thumbnail/") -> {
                        serveDlnaThumbnail(ctx, uri)
                    }
                    else -> {
                        logW(ctx, "DLNA endpoint not found: $uri")
                        sendNotFound(ctx)
                    }
                }
            }
            uri == "/favicon.ico" -> {
                // Favicon route
                serveFavicon(ctx)
            }
            else -> {
                // Frontend routes (React)
                logD(ctx, "Serving React frontend for: $uri")
                serveReactFrontend(ctx, uri)
            }
        }
    }
    
    // TUS Protocol endpoints
    /**
     * Handle TUS protocol requests
     */
    private fun handleTusRequest(ctx: ChannelHandlerContext, request: FullHttpRequest) {
        // Dispatches the /api/files/ TUS endpoints by method, blocking the channel thread until
        // tusServer returns. Every reply goes through sendTusResponse, and any exception becomes a
        // 500 with the TUS error headers.
        runBlocking(Dispatchers.IO) {
            try {
                // Periodic cleanup
                val now = System.currentTimeMillis()
                // Cleanup runs inline on a request, before that request is served, so the request
                // that triggers it waits for both cleanup calls.
                if (now - lastTusCleanup > tusCleanupInterval) {
                    logD(ctx, "TUS cleanup: Running scheduled cleanup")
                    tusServer.cleanupExpiredSessions()
                    tusServer.cleanupOrphanedFiles()
                    lastTusCleanup = now
                    logD(ctx, "TUS cleanup: Completed")
                }
                
                val uri = request.uri()
                val method = request.method()
                // The admin token is only passed on for authenticated admins
                val authResult = authenticateRequest(request, true)
                val adminToken = if (authResult.isAuthenticated && authResult.role == "admin") {
                    // Re-reads the raw token. For an admin this is the same string
                    // authenticateRequest checked, since both go through getTokenFromRequest.
                    getTokenFromRequest(request)
                } else {
                    null
                }
                val authenticated = authResult.isAuthenticated
                
                logD(ctx, "TUS request: $method $uri, adminToken: ${if (adminToken != null) "present" else "missing"}, authenticated: $authenticated")
                
                // OPTIONS: Return server capabilities
                if (method == HttpMethod.OPTIONS) {
                    // Warn if an OPTIONS request has Content-Length > 0
                    val contentLengthHeader = request.headers().get(HttpHeaderNames.CONTENT_LENGTH)?.toLongOrNull()
                    // Only logs; the capabilities reply is sent whatever the Content-Length says.
                    if (contentLengthHeader != null && contentLengthHeader > 0) {
                        logW(ctx, "TUS OPTIONS: Invalid Content-Length=$contentLengthHeader (should be 0 or missing). This violates HTTP/1.1 spec (RFC 7231) and TUS protocol. Client should not send Content-Length for OPTIONS requests. NettyHttpServer handler should have corrected this.")
                    }
                    logD(ctx, "TUS OPTIONS: Returning server capabilities")
                    val response = tusServer.getServerCapabilities()
                    logD(ctx, "TUS OPTIONS response: status=${response.statusCode}")
                    sendTusResponse(ctx, response)
                    return@runBlocking
                }
                
                // POST: Create upload session
                if (method == HttpMethod.POST) {
                    // A missing or non-numeric Upload-Length becomes -1, which is answered with
                    // 400 below; a length of 0 is passed to createUpload.
                    val uploadLengthHeader = request.headers().get("Upload-Length")?.toLongOrNull() ?: -1L
                    val uploadMetadata = request.headers().get("Upload-Metadata")
                    val contentLength = request.headers().get(HttpHeaderNames.CONTENT_LENGTH)?.toLongOrNull()
                    val readableBytes = request.content().readableBytes().toLong()
                    
                    logD(ctx, "TUS POST: uploadLength=$uploadLengthHeader, contentLength=$contentLength, readableBytes=$readableBytes, metadata=$uploadMetadata")
                    
                    // TUS POST should have no body
                    if (contentLength != null && contentLength > 0) {
                        logW(ctx, "TUS POST: Unexpected Content-Length=$contentLength (should be 0 for TUS POST). This may cause HttpObjectAggregator to hang waiting for $contentLength bytes.")
                    }
                    
                    if (uploadLengthHeader == -1L) {
                        logW(ctx, "TUS POST: Upload-Length header missing, returning 400")
                        sendTusResponse(ctx, TusResponse(400, createTusErrorHeaders(), "Upload-Length header required"))
                        return@runBlocking
                    }
                    
                    val response = tusServer.createUpload(adminToken, uploadLengthHeader, uploadMetadata)
                    logD(ctx, "TUS POST response: status=${response.statusCode}, location=${response.headers["Location"]}")
                    sendTusResponse(ctx, response)
                    return@runBlocking
                }
                
                // HEAD: Get upload session info
                if (method == HttpMethod.HEAD) {
                    // The upload id is everything after "/api/files/", query text included:
                    // "/api/files/abc?x=1" gives "abc?x=1".
                    val uploadId = uri.substringAfter("/api/files/")
                    logD(ctx, "TUS HEAD: uploadId=$uploadId")
                    val response = tusServer.getUploadInfo(uploadId)
                    logD(ctx, "TUS HEAD response: status=${response.statusCode}, uploadId=$uploadId")
                    sendTusResponse(ctx, response)
                    return@runBlocking
                }
                
                // PATCH: Upload chunk
                if (method == HttpMethod.PATCH) {
                    val uploadId = uri.substringAfter("/api/files/")
                    val uploadOffset = request.headers().get("Upload-Offset")?.toLongOrNull() ?: -1L
                    val readableBytes = request.content().readableBytes().toLong()
                    val contentLength = request.headers().get(HttpHeaderNames.CONTENT_LENGTH)?.toLongOrNull()
                    val contentType = request.headers().get(HttpHeaderNames.CONTENT_TYPE)
                    
                    // Validate Content-Type header
                    val TUS_CONTENT_TYPE = "application/offset+octet-stream"
                    // The exact value is required; a Content-Type with parameters, such as
                    // "application/offset+octet-stream; charset=x", is answered with 415.
                    if (contentType == null || contentType != TUS_CONTENT_TYPE) {
                        logW(ctx, "TUS PATCH: Invalid Content-Type header - got=$contentType, expected=$TUS_CONTENT_TYPE, uploadId=$uploadId")
                        sendTusResponse(ctx, TusResponse(415, createTusErrorHeaders(), ""))
                        return@runBlocking
                    }
                    
                    // Check if Content-Length header matches actual body size
                    if (contentLength != null && contentLength != readableBytes) {
                        logW(ctx, "TUS PATCH: Content-Length header mismatch - header=$contentLength, readableBytes=$readableBytes, uploadId=$uploadId")
                    }
                    
                    // Read chunk data using readableBytes
                    val chunkSize = readableBytes.toInt()
                    val chunkData = ByteArray(chunkSize)
                    request.content().readBytes(chunkData)
                    val chunkStream: InputStream = ByteArrayInputStream(chunkData)
                    
                    logD(ctx, "TUS PATCH: uploadId=$uploadId, offset=$uploadOffset, readableBytes=$readableBytes, contentLengthHeader=$contentLength, actualBytesRead=$chunkSize")
                    
                    if (uploadOffset == -1L) {
                        logW(ctx, "TUS PATCH: Upload-Offset header missing, returning 400")
                        sendTusResponse(ctx, TusResponse(400, createTusErrorHeaders(), "Upload-Offset header required"))
                        return@runBlocking
                    }
                    
                    // readableBytes is passed as the chunk length together with a stream over
                    // exactly those bytes.
                    val response = tusServer.uploadChunk(uploadId, uploadOffset, readableBytes, chunkStream)
                    if (response.statusCode == 204) {
                        logD(ctx, "TUS PATCH response: status=${response.statusCode} (No Content), uploadId=$uploadId, uploadOffset=${response.headers["Upload-Offset"]}")
                    } else {
                        logD(ctx, "TUS PATCH response: status=${response.statusCode}, uploadId=$uploadId")
                    }
                    sendTusResponse(ctx, response)
                    return@runBlocking
                }
                
                // DELETE: Delete upload session
                if (method == HttpMethod.DELETE) {
                    val uploadId = uri.substringAfter("/api/files/")
                    logD(ctx, "TUS DELETE: uploadId=$uploadId")
                    val response = tusServer.deleteUpload(uploadId)
                    logD(ctx, "TUS DELETE response: status=${response.statusCode}, uploadId=$uploadId")
                    sendTusResponse(ctx, response)
                    return@runBlocking
                }
                
                // Method not allowed
                logW(ctx, "TUS request: Method not allowed: $method $uri")
                sendTusResponse(ctx, TusResponse(405, createTusErrorHeaders(), "Method not allowed"))
                
            } catch (e: Exception) {
                val method = request.method()
                val uri = request.uri()
                val errorMessage = e.message
                // The full stack trace is printed into a string so it can go into the single logE
                // message, which carries the request context prefix.
                val stackTrace = StringWriter().also { sw ->
                    val pw = PrintWriter(sw)
                    e.printStackTrace(pw)
                    pw.flush()
                }.toString()
                logE(ctx, "TUS request error: method=$method, uri=$uri, error=$errorMessage\n$stackTrace")
                sendTusResponse(ctx, TusResponse(500, createTusErrorHeaders(), "Internal server error"))
            }
        }
    }
    
    /**
     * Update the upload settings from a JSON body; requires an admin token.
     */
    private fun handleUpdateUploadSettings(ctx: ChannelHandlerContext, request: FullHttpRequest) {
        // Absent JSON fields fall back to fixed defaults, not to the stored settings, so posting
        // only {"isUploadEnabled": false} also resets maxFileSizeBytes to 104,857,600 bytes (100
        // MiB) and requireAdminToken to true.
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            try {
                // Validate admin token
                val authResult = authenticateRequest(request, true) // Require admin token
                if (!authResult.isAuthenticated || authResult.role != "admin") {
                    val response = DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1,
                        HttpResponseStatus.FORBIDDEN,
                        Unpooled.copiedBuffer("""{"success": false, "message": "Valid admin token required"}""", CharsetUtil.UTF_8)
                    )
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                    addCorsHeaders(response)
                    ctx.writeAndFlush(response)
                    return@runBlocking
                }

                // Parse request body
                val content = request.content().toString(CharsetUtil.UTF_8)
                // A body that is not a JSON object makes JSONObject throw; the catch below answers
                // 500 with the exception message in the JSON.
                val jsonBody = JSONObject(content)

                // Extract settings from request
                val maxFileSizeBytes = jsonBody.optLong("maxFileSizeBytes", 100 * 1024 * 1024)
                val allowedMimeTypes = jsonBody.optString("allowedMimeTypes", "video/*,audio/*,image/*,application/pdf,text/*")
                val allowedExtensions = jsonBody.optString("allowedExtensions", "mp4,avi,mkv,mov,wmv,flv,webm,mp3,wav,flac,aac,ogg,jpg,jpeg,png,gif,pdf,txt,doc,docx")
                val allowedTypes = jsonBody.optString("allowedTypes", "videos,audio,images,documents")
                val isUploadEnabled = jsonBody.optBoolean("isUploadEnabled", true)
                val requireAdminToken = jsonBody.optBoolean("requireAdminToken", true)
                val allowSubdirectories = jsonBody.optBoolean("allowSubdirectories", true)
                val maxFilesPerUpload = jsonBody.optInt("maxFilesPerUpload", 10)

                // Update settings
                val updatedSettings = UploadSettings(
                    id = 1,
                    maxFileSizeBytes = maxFileSizeBytes,
                    allowedMimeTypes = allowedMimeTypes,
                    allowedExtensions = allowedExtensions,
                    allowedTypes = allowedTypes,
                    isUploadEnabled = isUploadEnabled,
                    requireAdminToken = requireAdminToken,
                    allowSubdirectories = allowSubdirectories,
                    maxFilesPerUpload = maxFilesPerUpload
                )
                
                // The settings object always carries id 1, so every update writes the same
                // settings id.
                withContext(Dispatchers.IO) {
                    uploadManager.updateSettings(updatedSettings)
                }

                // Return success response
                val responseJson = """{"success": true, "message": "Upload settings updated successfully"}"""
                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(responseJson, CharsetUtil.UTF_8)
                )
                response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, responseJson.length.toString())
                addCorsHeaders(response)

                ctx.writeAndFlush(response)

            } catch (e: Exception) {
                Log.e(TAG, "Update upload settings error", e)
                val errorJson = """{"success": false, "message": "Error: ${e.message}"}"""
                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.INTERNAL_SERVER_ERROR,
                    Unpooled.copiedBuffer(errorJson, CharsetUtil.UTF_8)
                )
                response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                addCorsHeaders(response)
                ctx.writeAndFlush(response)
            }
        }
    }

    /**
     * Handle video HEAD request
     */
    private fun handleVideoHeadRequest(ctx: ChannelHandlerContext, request: FullHttpRequest, videoId: String) {
        // The id handed over by serveVideo is already cut at "?"; this cut repeats that for any
        // other caller.
        val cleanVideoId = videoId.substringBefore('?')

        // Resolve file info using Room
        val videoDao = AppDatabase.get(context).videoDao()
        // runCatching turns a lookup failure into null, which is answered with 404 like an unknown
        // id.
        val videoEntity = kotlin.runCatching {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                loadVideoById(videoDao, cleanVideoId)
            }
        }.getOrNull()

        if (videoEntity == null) {
            Log.w(TAG, "[HEAD] File not found for id: $cleanVideoId")
            sendNotFound(ctx)
            return
        }
        
        // Get authentication context for shared field
        val authResult = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            // Authentication runs after the lookup, so an unknown id gets 404 before any token is
            // checked.
            authenticateRequest(request, false)
        }

        if (!authResult.isAuthenticated) {
            // Unauthenticated request
            Log.w(TAG, "[HEAD] Unauthenticated request for file id=$cleanVideoId")
            sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
            return
        }
        
        // Check permissions: first value grants access, second is reported as shared
        val (hasAccess, isShared) = when (authResult.role) {
            "admin" -> Pair(true, true)
            "user" -> {
                // For user role, check whether the video is enabled in this user's renraren
                val enabledVideoIds = authResult.enabledVideoIds
                // A renraren caller may only read videos in its enabled set; X-Shared then equals
                // the access result.
                if (enabledVideoIds != null) {
                    val canAccess = enabledVideoIds.contains(videoEntity.id)
                    if (!canAccess) {
                        Log.w(TAG, "[HEAD] File not enabled in renraren - id=$cleanVideoId, renraRenId=${authResult.renraRenId}")
                    }
                    Pair(canAccess, canAccess)
                } else {
                    // No renraren context: fall back to the global selective sharing setting
                    val settings = AppSettingsManager(context).loadSettings()
                    // With selective sharing on, only ids in getSelectedVideoIds(true) are
                    // allowed; with it off, every video is. Admins skip this and always report
                    // X-Shared true.
                    val canAccess = if (settings.selectiveSharing) {
                        val selectedVideoIds = runBlocking(Dispatchers.IO) {
                            AppDatabase.get(context).videoDao()
                                .getSelectedVideoIds(true)
                                .map { it.videoId }
                                .toSet()
                        }
                        selectedVideoIds.contains(videoEntity.id)
                    } else {
                        true
                    }
                    Pair(canAccess, canAccess)
                }
            }
            else -> {
                Log.w(TAG, "[HEAD] Invalid authentication role for file id=$cleanVideoId")
                Pair(false, false)
            }
        }

        if (!hasAccess) {
            Log.w(TAG, "[HEAD] Forbidden HEAD request for file id=$cleanVideoId, type=${videoEntity.fileType}")
            sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
            return
        }

        // Detect the MIME type from the file extension, falling back to the stored one
        val resolvedMime = detectMimeTypeFromExtension(videoEntity.displayName, videoEntity.mimeType)
        // Only logs when a generic stored type was replaced. resolvedMime is used for Content-Type
        // in every case.
        if (resolvedMime != videoEntity.mimeType && (videoEntity.mimeType.isBlank() || videoEntity.mimeType == "video/mp4" || videoEntity.mimeType == "application/octet-stream")) {
            Log.d(TAG, "[HEAD] Overriding MIME type for ${videoEntity.displayName}: ${videoEntity.mimeType} -> $resolvedMime")
        }

        try {
            val contentUri = Uri.parse(videoEntity.contentUri)
            // openFileDescriptor can return null or throw; null and FileNotFoundException become
            // 404, SecurityException becomes 403, and anything else 500.
            val descriptor = context.contentResolver.openFileDescriptor(contentUri, "r")

            if (descriptor == null) {
                Log.e(TAG, "[HEAD] Cannot open file descriptor for id=$cleanVideoId, uri=${videoEntity.contentUri}, type=${videoEntity.fileType}")
                sendNotFound(ctx)
                return
            }

            try {
                val fileSize = descriptor.statSize
                
                Log.d(TAG, "[HEAD] Metadata request - id=$cleanVideoId, type=${videoEntity.fileType}")

                // Create successful HEAD response
                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK
                )
                
                // Set headers
                response.headers().set(HttpHeaderNames.CONTENT_TYPE, resolvedMime)
                // The HEAD reply reports the full file size and advertises byte ranges; no body is
                // attached even though a full response object is used.
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, fileSize.toString())
                response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
                response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
                
                // Custom headers
                response.headers().set("X-Shared", isShared.toString())

                val folderPath = if (videoEntity.fileName.contains("/")) {
                    videoEntity.fileName.substringBeforeLast("/")
                } else {
                    ""
                }

                response.headers().set("X-Folder-Name", videoEntity.folderName)
                response.headers().set("X-Folder-Path", folderPath)
                response.headers().set("X-File-Name", videoEntity.fileName)
                response.headers().set("X-Display-Name", videoEntity.displayName)
                response.headers().set("X-File-Type", videoEntity.fileType)

                // Add CORS headers
                addCorsHeaders(response)

                // Send response
                ctx.writeAndFlush(response).addListener { future ->
                    if (future.isSuccess) {
                        Log.d(TAG, "[HEAD] Metadata sent - id=$cleanVideoId, type=${videoEntity.fileType}")
                    } else {
                        Log.e(TAG, "[HEAD] Failed to send HEAD response - id: $cleanVideoId, error: ${future.cause()?.message}")
                    }
                }
            } finally {
                // The descriptor was needed only for statSize, so it is closed as soon as the
                // response is queued.
                try {
                    descriptor.close()
                } catch (e: Exception) {
                    Log.w(TAG, "[HEAD] Error closing file descriptor for id=$cleanVideoId: ${e.message}")
                }
            }
            
        } catch (e: java.io.FileNotFoundException) {
            Log.e(TAG, "[HEAD] File not found exception for id=$cleanVideoId, uri=${videoEntity.contentUri}, type=${videoEntity.fileType}: ${e.message}")
            sendNotFound(ctx)
        } catch (e: SecurityException) {
            Log.e(TAG, "[HEAD] Security exception for id=$cleanVideoId, uri=${videoEntity.contentUri}, type=${videoEntity.fileType}: ${e.message}")
            sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
        } catch (e: Exception) {
            Log.e(TAG, "[HEAD] Unexpected error in HEAD request for id=$cleanVideoId, type=${videoEntity.fileType}", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
        }
    }

    /**
     * Handle visibility update requests
     */
    private fun handleVisibilityUpdate(ctx: ChannelHandlerContext, req: FullHttpRequest) {
        // Require admin for visibility updates
        runBlocking(Dispatchers.IO) {
            // The body must look like {"action": "hide" or "unhide", "ids": [...]}. A failed admin
            // check answers 403 and any exception answers 500.
            try {
                val auth = authenticateRequest(req, requireAdmin = true)
                if (!auth.isAuthenticated || auth.role != "admin") {
                    Log.w("HttpRouter", "Visibility update forbidden: admin token missing/invalid")
                    sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                    return@runBlocking
                }

                val body = req.content().toString(CharsetUtil.UTF_8)
                val json = org.json.JSONObject(body)
                // The action is lowercased first, so "HIDE" and "Unhide" are accepted.
                val action = json.optString("action", "").lowercase()
                val idsArray = json.optJSONArray("ids")

                if (action !in setOf("hide", "unhide") || idsArray == null || idsArray.length() == 0) {
                    sendJsonResponse(ctx, HttpResponseStatus.BAD_REQUEST, "{\"success\": false, \"message\": \"Provide action=hide|unhide and ids array\"}")
                    return@runBlocking
                }

                val ids = ArrayList<Long>()
                // optLong gives 0 for entries that are not numbers, and ids of 0 or less are
                // dropped: [5, "x", -2] gives [5]. The "updated" count in the reply is the size of
                // this filtered list.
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
                
                // "unhide" sets isSelected true and "hide" sets it false; that flag is what
                // selective sharing reads in the video, download and listing handlers.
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
        // A format test only: the token must base64-decode to text starting with "admin:". Text
        // that is not valid base64 makes decode throw, which counts as not admin; whether the
        // token is actually valid is up to isAdminTokenValid.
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
        // Every call first deletes all tokens already expired, then looks this one up. A row whose
        // expiresAt equals the current millis still passes the <= test.
        return withContext(Dispatchers.IO) {
            try {
                // First clean up any expired tokens
                db.authDao().deleteExpiredTokens(System.currentTimeMillis())
                
                val authToken = db.authDao().getToken(token)
                if (authToken == null) {
                    false
                } else {
                    // The clock is read again after the purge, so a token that expired between the
                    // two reads is caught here, deleted and rejected.
                    val isValid = System.currentTimeMillis() <= authToken.expiresAt
                    if (!isValid) {
                        // Clean up the expired token immediately
                        db.authDao().deleteToken(token)
                    }
                    isValid
                }
            } catch (e: Exception) {
                // Database errors count as an invalid token, so the caller sees an unauthenticated
                // request rather than a 500.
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

    /**
     * logWithContext writes only "w" and "e", so messages sent through logD are not written at
     * all.
     */
    internal fun logD(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "d", message)
    }

    internal fun logE(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "e", message)
    }

    /**
     * Dropped by logWithContext in the same way as logD.
     */
    internal fun logI(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "i", message)
    }

    /**
     * status defaults to 200 when not passed, and channelRead0 passes none, so 200 is what it
     * logs. Over 5000 ms is "W", over 1000 ms "I", else "D"; only "W" is written, so a 6 s request
     * is logged and a 2 s one is not.
     */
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

    internal fun logW(ctx: ChannelHandlerContext, message: String) {
        logWithContext(ctx, "HttpRouter", "w", message)
    }

    /**
     * Turns buffer-seconds into a byte window that starts at the Range start and is sized by the
     * average byte rate. Example: a 100,000,000-byte file lasting 200 s gives 500,000 bytes per
     * second; buffer-seconds 4 with "bytes=1000000-" gives 1000000 to 2999999.
     */
    private fun parseBufferSecondsRange(
        bufferSecondsHeader: String,
        rangeHeader: String?,
        fileSize: Long,
        video: VideoEntity
    ): Pair<Long, Long> {
        val bufferSeconds = bufferSecondsHeader.toFloatOrNull()
        // Non-numeric, zero or negative values ignore buffer-seconds and fall back to plain Range
        // parsing of the same header.
        if (bufferSeconds == null || bufferSeconds <= 0) {
            Log.w(TAG, "Invalid buffer-seconds header: $bufferSecondsHeader, falling back to normal range parsing")
            return parseRange(rangeHeader, fileSize)
        }

        val requested = parseRange(rangeHeader, fileSize)
        val startPosition = requested.first

        // A start at or past the end is returned unchanged, so serveVideo's own bounds check
        // answers it with 416.
        if (startPosition >= fileSize) {
            Log.w(TAG, "Start position $startPosition is beyond file size $fileSize, falling back to normal range parsing")
            return requested
        }

        val durationSeconds = video.durationMs / 1000.0
        // With durationMs 0 the duration is unknown and gives no usable byte rate, so the plain
        // range is used.
        if (durationSeconds <= 0) {
            Log.w(TAG, "Unknown duration for buffer-seconds request, falling back to normal range parsing")
            return requested
        }
        // The rate is the average over the whole file, so the window only approximates the
        // requested seconds for variable-bitrate media.
        val bytesPerSecond = (fileSize.toFloat() / durationSeconds).toLong()
        val bytesToBuffer = (bufferSeconds * bytesPerSecond).toLong()
        // The end is clamped to the last byte, so buffering near the end of the file returns just
        // the remaining tail.
        val endPosition = (startPosition + bytesToBuffer - 1).let {
            if (it > fileSize - 1) fileSize - 1 else it
        }
        // If the rate or the buffer rounds to 0 bytes, the end would be start minus 1; this raises
        // it to start, giving a one-byte window.
        val finalEnd = if (endPosition < startPosition) startPosition else endPosition

        return Pair(startPosition, finalEnd)
    }

    /**
     * Parses a single "bytes=" range. On a 1000-byte file "bytes=200-" gives 200-999 and
     * "bytes=200-5000" gives 200-999. A missing header or one without the "bytes=" prefix gives
     * the whole file, 0 to size minus 1, which is 0 to -1 for an empty file.
     */
    private fun parseRange(range: String?, fileSize: Long): Pair<Long, Long> {
        if (range == null || !range.startsWith("bytes=")) return Pair(0L, fileSize - 1)
        val rangeStr = range.substringAfter("bytes=")
        val ranges = rangeStr.split("-")
        if (ranges.getOrNull(0)?.isEmpty() == true) {
            // A suffix larger than the file starts at 0: "bytes=-5000" on 1000 bytes gives 0-999.
            // A non-numeric suffix gives the whole file.
            val suffix = ranges.getOrNull(1)?.toLongOrNull() ?: return Pair(0L, fileSize - 1)
            return Pair((fileSize - suffix).coerceAtLeast(0L), fileSize - 1)
        }
        // Only the text around the first "-" is used: "bytes=0-99,200-299" splits into "0",
        // "99,200" and "299", the middle part fails to parse, and the result is 0 to the last
        // byte. A start past the file is not clamped here: "bytes=2000-" on 1000 bytes gives
        // 2000-999, left for the caller to reject.
        val start = ranges.getOrNull(0)?.toLongOrNull() ?: 0
        val end = ranges.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toLongOrNull() ?: (fileSize - 1)
        return Pair(
            if (start >= 0) start else 0,
            if (end > fileSize - 1) fileSize - 1 else end
        )
    }

    /**
     * Bodyless error with Content-Length 0 and CORS headers, so cross-origin clients can still
     * read the status code.
     */
    internal fun sendErrorResponse(ctx: ChannelHandlerContext, status: HttpResponseStatus) {
        val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status)
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, "0")
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    /**
     * Content-Length is read from the encoded buffer, so it counts UTF-8 bytes rather than
     * characters.
     */
    internal fun sendJsonResponse(
        ctx: ChannelHandlerContext,
        status: HttpResponseStatus,
        json: String
    ) {
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            status,
            Unpooled.copiedBuffer(json, UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    /**
     * The 404 has an empty body and carries the CORS headers.
     */
    internal fun sendNotFound(ctx: ChannelHandlerContext) {
        val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND)
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    /**
     * HttpResponseStatus.valueOf accepts any code, returning a generic status for numbers it has
     * no constant for. Every header from tusServer is copied first, so the Content-Length set
     * below replaces any Content-Length among them.
     */
    private fun sendTusResponse(ctx: ChannelHandlerContext, tusResponse: TusResponse) {
        val status = HttpResponseStatus.valueOf(tusResponse.statusCode)
        val content =
            tusResponse.body?.let { Unpooled.copiedBuffer(it, UTF_8) } ?: Unpooled.EMPTY_BUFFER
        val response =
            DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, content)
        tusResponse.headers.forEach { (key, value) ->
            response.headers().set(key, value)
        }
        // Content-Length follows the body, zero when there is none
        val b = tusResponse.body
        // A null body and an empty body both give Content-Length 0.
        if (!b.isNullOrEmpty()) {
            val bytes = b.length
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes)
        } else {
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, 0)
        }
        logD(
            ctx,
            "TUS response sent: status=${tusResponse.statusCode}, headers=${tusResponse.headers.keys.joinToString(",")}, bodyLength=${tusResponse.body?.length ?: 0}, contentLengthHeader=${
                response.headers().get(HttpHeaderNames.CONTENT_LENGTH)
            }"
        )
        ctx.writeAndFlush(response)
    }

    private fun sendUnauthorized(ctx: ChannelHandlerContext) {
        val body = """{"error": "Unauthorized"}"""
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.UNAUTHORIZED,
            Unpooled.copiedBuffer(body, UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, body.length.toString())
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    /**
     * Reads the whole asset into memory and sends it with 200. Any Throwable, a missing asset
     * included, becomes a 404, and bytes are added to StatsTracker only after a successful write.
     */
    private fun serveAsset(ctx: ChannelHandlerContext, assetPath: String, contentType: String) {
        val assetManager = context.assets
        try {
            val assetStream = assetManager.open(assetPath)
            val bytes = assetStream.use { it.readBytes() }
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(bytes)
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType)
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.size.toString())
            addCorsHeaders(response)
            ctx.writeAndFlush(response).addListener { future: Future<*> ->
                if (future.isSuccess) {
                    StatsTracker.onBytesServed(bytes.size.toLong())
                }
            }
        } catch (e: Throwable) {
            sendNotFound(ctx)
        }
    }


    /**
     * The !! turns a null server or port into a NullPointerException, which the catch maps to
     * 8080, the same value used when the context is not the service.
     */
    private fun getHttpServerPort(): Int {
        return try {
            if (context is OttServerService) {
                context.getHttpServer()?.getPort()!!
            } else {
                8080 // fallback port
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get HTTP server port: ${e.message}")
            8080
        }
    }


    /**
     * Static XML from DlnaDescriptionGenerator; Content-Length is measured from the encoded bytes,
     * and no CORS headers are added.
     */
    private fun serveDlnaConnectionManagerDescription(ctx: ChannelHandlerContext) {
        val description = DlnaDescriptionGenerator.generateConnectionManagerServiceDescription()

        val response = DefaultFullHttpResponse(
            io.netty.handler.codec.http.HttpVersion.HTTP_1_1,
            io.netty.handler.codec.http.HttpResponseStatus.OK,
            Unpooled.wrappedBuffer(description.toByteArray(UTF_8))
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=utf-8")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())

        ctx.writeAndFlush(response)
    }

    private fun serveDlnaContentDirectoryDescription(ctx: ChannelHandlerContext) {
        val description = DlnaDescriptionGenerator.generateContentDirectoryServiceDescription()

        val response = DefaultFullHttpResponse(
            io.netty.handler.codec.http.HttpVersion.HTTP_1_1,
            io.netty.handler.codec.http.HttpResponseStatus.OK,
            Unpooled.wrappedBuffer(description.toByteArray(UTF_8))
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=utf-8")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())

        ctx.writeAndFlush(response)
    }

    /**
     * Needs the running DLNA server for its device UUID; without it the reply is 404. Any
     * exception while building the XML is also answered with 404.
     */
    private fun serveDlnaDeviceDescription(ctx: ChannelHandlerContext) {
        try {
            // Get the DLNA server instance to access the UUID
            val dlnaServer = (context as? OttServerService)?.getDlnaServer()
            if (dlnaServer == null) {
                Log.w(TAG, "DLNA server not available")
                sendNotFound(ctx)
                return
            }

            val serverIp = getServerIp()

            // The Wi-Fi address and the HTTP server port are handed to the generator, so the
            // device description carries the address this server listens on.
            val description = DlnaDescriptionGenerator.generateDeviceDescription(
                deviceUuid = dlnaServer.getDeviceUuid(),
                deviceName = "JalriRix Media Server",
                manufacturer = "",
                modelName = "Personal Video Server",
                serverIp = serverIp,
                port = getHttpServerPort()
            )

            val response = DefaultFullHttpResponse(
                io.netty.handler.codec.http.HttpVersion.HTTP_1_1,
                io.netty.handler.codec.http.HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(description.toByteArray(UTF_8))
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=utf-8")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())

            ctx.writeAndFlush(response)

        } catch (e: Exception) {
            Log.e(TAG, "Error serving device description", e)
            sendNotFound(ctx)
        }
    }

    /**
     * DLNA thumbnails take no token. Access depends only on selective sharing, and a video that is
     * not selected, or has no selection row, is answered with 404 rather than 403.
     */
    private fun serveDlnaThumbnail(ctx: ChannelHandlerContext, uri: String) {
        try {
            val videoIdStr = uri.substringAfter("/dlna/thumbnail/").substringBefore('?')
            // Non-numeric ids are 404. The parsed id is turned back into a string for
            // getVideoData, so "007" is looked up as "7".
            val videoId = videoIdStr.toLongOrNull()

            if (videoId == null) {
                Log.w(TAG, "Invalid DLNA thumbnail ID: $videoIdStr")
                sendNotFound(ctx)
                return
            }

            val video = runBlocking(Dispatchers.IO) {
                getVideoData(videoId.toString())
            }

            if (video == null) {
                Log.w(TAG, "DLNA thumbnail video not found: $videoId")
                sendNotFound(ctx)
                return
            }

            // Check if thumbnail is allowed for external sharing
            val isAllowed = runBlocking(Dispatchers.IO) {
                val settings = AppSettingsManager(context).loadSettings()
                // || short-circuits: with selective sharing off, the selection row is never read.
                !settings.selectiveSharing || run {
                    val db = AppDatabase.get(context)
                    db.videoDao().getSelection(videoId)?.isSelected == true
                }
            }

            if (!isAllowed) {
                Log.w(TAG, "DLNA thumbnail not selected for sharing: $videoId")
                sendNotFound(ctx)
                return
            }
            video.displayName

            // Serve the thumbnail using the existing mechanism
            serveThumbnailContent(ctx, video)

        } catch (e: Exception) {
            Log.e(TAG, "Error serving DLNA thumbnail", e)
            sendNotFound(ctx)
        }
    }


    /**
     * Same checks as serveDlnaThumbnail, with no token and sharing-only access; the video is then
     * streamed by serveVideoContent, which handles Range on its own.
     */
    private fun serveDlnaVideo(ctx: ChannelHandlerContext, msg: FullHttpRequest, uri: String) {
        try {
            val videoIdStr = uri.substringAfter("/dlna/video/").substringBefore('?')
            val videoId = videoIdStr.toLongOrNull()

            if (videoId == null) {
                Log.w(TAG, "Invalid DLNA video ID: $videoIdStr")
                sendNotFound(ctx)
                return
            }

            val video = runBlocking(Dispatchers.IO) {
                getVideoData(videoId.toString())
            }

            if (video == null) {
                Log.w(TAG, "DLNA video not found: $videoId")
                sendNotFound(ctx)
                return
            }

            // Check if video is allowed for external sharing
            val isAllowed = runBlocking(Dispatchers.IO) {
                val settings = AppSettingsManager(context).loadSettings()
                // Only an existing selection row with isSelected true allows access while
                // selective sharing is on.
                !settings.selectiveSharing || run {
                    val db = AppDatabase.get(context)
                    db.videoDao().getSelection(videoId)?.isSelected == true
                }
            }

            if (!isAllowed) {
                Log.w(TAG, "DLNA video not selected for sharing: $videoId")
                sendNotFound(ctx)
                return
            }
            video.displayName

            // Serve the video using the existing mechanism
            serveVideoContent(ctx, msg, video)

        } catch (e: Exception) {
            Log.e(TAG, "Error serving DLNA video", e)
            sendNotFound(ctx)
        }
    }

    /**
     * Order: video lookup, authentication, role checks, HEAD handoff, file size, headers, then the
     * streamed body. A missing video is answered with 404 before any token is checked.
     */
    private fun serveDownload(ctx: ChannelHandlerContext, req: FullHttpRequest, uri: String) {
        // Takes the last path segment without its query: "/api/download/42?x=1" gives "42".
        val videoId = uri.substringAfterLast('/').substringBefore('?')

        val videoData = runBlocking(Dispatchers.IO) { getVideoData(videoId) }
        if (videoData == null) {
            Log.w("HttpRouter", "Video not found for download id: $videoId")
            sendNotFound(ctx)
            return
        }

        // requireAdmin false lets renraren, user and admin callers through; with the password off
        // every caller is an anonymous "user".
        val authResult = runBlocking(Dispatchers.IO) { authenticateRequest(req, requireAdmin = false) }
        if (!authResult.isAuthenticated) {
            Log.w("HttpRouter", "Unauthenticated request for download id=$videoId")
            sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
            return
        }

        when (authResult.role) {
            "admin" -> {
                // Admins may download any video
            }
            "user" -> {

                // A renraren caller may download only videos in its enabled set, whatever the
                // selective-sharing setting says.
                val enabledVideoIds = authResult.enabledVideoIds
                if (enabledVideoIds != null) {

                    if (!enabledVideoIds.contains(videoData.id)) {
                        Log.w("HttpRouter", "File not enabled in renraren for download id=$videoId, renraRenId=${authResult.renraRenId}")
                        sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                        return
                    }
                } else {

                    // Without a renraren set, selective sharing applies to plain user tokens and
                    // to anonymous callers alike.
                    val selectiveSharingActive = AppSettingsManager(context).loadSettings().selectiveSharing

                    // With selective sharing on, only selected videos may be downloaded
                    if (selectiveSharingActive && !runBlocking(Dispatchers.IO) {
                            AppDatabase.get(context).videoDao().getSelectedVideoIds(true).map { it.videoId }.toSet()
                        }.contains(videoData.id)
                    ) {
                        Log.w("HttpRouter", "Forbidden download for hidden video id=$videoId (selective sharing enabled)")
                        sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                        return
                    }

                }
            }
            else -> {
                Log.w("HttpRouter", "Invalid authentication role for download id=$videoId")
                sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
                return
            }
        }

        // HEAD requests are handed off after the video lookup and the role checks above.
        if (req.method() == HttpMethod.HEAD) {
            // HEAD is handed off only after the role checks, so a HEAD for a forbidden video gets
            // 403 like a GET.
            handleDownloadHeadRequest(ctx, videoId)
            return
        }

        val contentType = videoData.mimeType
        val fileName = videoData.displayName
        val uriD = Uri.parse(videoData.contentUri)
        // The descriptor is opened only to read the size and is closed by use right after; the
        // body is read through a separate stream below.
        val fileLength = try {
            val fd = context.contentResolver.openFileDescriptor(uriD, "r")
            if (fd == null) {
                Log.w("HttpRouter", "Cannot open file descriptor for download: ${videoData.contentUri}")
                sendNotFound(ctx)
                return
            }
            fd.use { it.statSize }
        } catch (e: Exception) {
            Log.e("HttpRouter", "Error opening file descriptor for download", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            return
        }

        val rangeHeader = req.headers().get(HttpHeaderNames.RANGE)
        val (start, end) = parseRange(rangeHeader, fileLength)

        // 206 is chosen whenever any Range header is present, even one parseRange ignored for
        // lacking "bytes="; the Content-Range then covers the whole file.
        val responseStatus = if (rangeHeader != null) HttpResponseStatus.PARTIAL_CONTENT else HttpResponseStatus.OK
        val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, responseStatus)

        response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType)
        response.headers().set(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=\"$fileName\"")
        response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
        // The ETag is the id and the stored size, such as "42-1048576" in quotes, so it changes
        // only when the stored size changes.
        response.headers().set(HttpHeaderNames.ETAG, "\"${videoData.id}-${videoData.fileSizeBytes}\"")
        response.headers().set(HttpHeaderNames.LAST_MODIFIED, java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("GMT") }.format(java.util.Date()))
        response.headers().set(HttpHeaderNames.CONNECTION, "keep-alive")
        addCorsHeaders(response)

        // The inclusive range length: 100-199 gives 100 bytes. A start past the end gives a
        // negative value, which is raised to 0.
        var contentLength = end - start + 1
        if (contentLength < 0) contentLength = 0

        if (responseStatus == HttpResponseStatus.PARTIAL_CONTENT) {
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
            response.headers().set(HttpHeaderNames.CONTENT_RANGE, "bytes $start-$end/$fileLength")
        } else {
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
        }

        // The headers are flushed first; the body follows as a separate ChunkedStream write.
        ctx.writeAndFlush(response)

        try {
            // The stream is opened fresh from the content URI. skip moves it to the range start,
            // and LimitedInputStream then caps what is read at contentLength.
            val input = context.contentResolver.openInputStream(uriD)
            if (input == null) {
                Log.e("HttpRouter", "Could not open input stream for download")
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
                return
            }

            if (start > 0) {
                input.skip(start)
            }

            // The chunk is the smaller of 8 MiB and contentLength, but at least 1, because
            // ChunkedStream rejects a chunk size of 0; a 3 MB range is read as one 3 MB chunk.
            val chunkSize = STREAM_CHUNK_SIZE.toLong().coerceAtMost(contentLength).coerceAtLeast(1L).toInt()
            val chunkedStream = io.netty.handler.stream.ChunkedStream(LimitedInputStream(input, contentLength), chunkSize)

            ctx.writeAndFlush(chunkedStream).addListener { future ->
                onDownloadStreamWritten(contentLength, ctx, input, future)
            }

        } catch (e: Exception) {
            Log.e("HttpRouter", "Error during download", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
        }
    }

    /**
     * Listener for the download body. On success it counts the range bytes and closes the channel;
     * on failure it logs only causes that do not look like a client disconnect and closes the
     * input stream.
     */
    private fun onDownloadStreamWritten(
        contentLength: Long,
        ctx: ChannelHandlerContext,
        input: InputStream,
        future: io.netty.util.concurrent.Future<*>
    ) {
        // Closing after the body ends the connection, so the keep-alive header does not lead to
        // reuse of this channel.
        if (future.isSuccess) {
            StatsTracker.onBytesServed(contentLength)
            ctx.flush()
            ctx.close()
        } else {
            val cause = future.cause()

            // Client-side disconnects are expected and not worth logging
            val isNormalDisconnection =
                (cause is IOException &&
                        (cause.message?.contains("Connection reset by peer") == true ||
                                cause.message?.contains("Broken pipe") == true ||
                                cause.message?.contains("Software caused connection abort") == true)) ||
                        cause.javaClass.simpleName == "ClosedChannelException" ||
                        cause.javaClass.simpleName == "StacklessClosedChannelException"

            // Disconnects are recognised by message text and by the exception class's simple name,
            // so a disconnect reported with other wording is logged as an error.
            if (!isNormalDisconnection) {
                Log.e("HttpRouter", "Error in download streaming", cause)
            }
            try {
                input.close()
            } catch (e: Exception) {
                Log.w("HttpRouter", "Error closing download input stream", e)
            }
        }
    }

    /**
     * Sends a fixed PNG byte array built in code, cached for a day. No asset or file is read, and
     * no CORS headers are added.
     */
    private fun serveFavicon(ctx: ChannelHandlerContext) {
        val PNG_MAGIC = byteArrayOf(
            0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A,
            0x00, 0x00, 0x00, 0x0D,
            0x49, 0x48, 0x44, 0x52,
            0x00, 0x00, 0x00, 0x01,
            0x00, 0x00, 0x00, 0x01,
            0x08,
            0x06,
            0x00, 0x00, 0x00,
            0x1F, 0x15, 0xC4.toByte(), 0x89.toByte(),
            0x00, 0x00, 0x00, 0x0A,
            0x49, 0x44, 0x41, 0x54,
            0x78,
            0x9C.toByte(),
            0x63,
            0x00,
            0x01,
            0x00, 0x00,
            0x05,
            0x00,
            0x01,
            0x0D, 0x0A, 0x2D, 0xB4.toByte(),
            0x00, 0x00, 0x00, 0x00,
            0x49, 0x45, 0x4E, 0x44,
            0xAE.toByte(),
            0x42, 0x60, 0x82.toByte()
        )
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            io.netty.buffer.Unpooled.wrappedBuffer(PNG_MAGIC)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/png")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, PNG_MAGIC.size.toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=86400")
        ctx.writeAndFlush(response)
    }

    /**
     * Draws a 320 by 180 JPEG at quality 80 when no stored thumbnail file exists. Size and
     * duration lines appear only when positive and are truncated: 1,572,864 bytes shows "1MB" and
     * 119,999 ms shows "1min".
     */
    private fun servePlaceholderThumbnail(ctx: ChannelHandlerContext, videoData: VideoEntity) {

        try {
            val videoName = videoData.displayName
            val baseWidth = 320
            val baseHeight = 180

            val bitmap = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(bitmap)

            canvas.drawColor(Color.parseColor("#2D3748"))

            val paint = android.graphics.Paint().apply {
                color = Color.WHITE
                textSize = 24f
                textAlign = android.graphics.Paint.Align.CENTER
                isAntiAlias = true
                typeface = android.graphics.Typeface.DEFAULT_BOLD
            }

            val iconPaint = android.graphics.Paint().apply {
                color = Color.parseColor("#4299E1")
                textSize = 48f
                textAlign = android.graphics.Paint.Align.CENTER
                isAntiAlias = true
            }
            // Text is centred horizontally, and every y offset is measured from the image middle
            // at 90, so the icon and the lines sit at y 80, 110, 135 and 155.
            canvas.drawText("🎬", baseWidth / 2f, baseHeight / 2f - 10f, iconPaint)

            canvas.drawText("Video", baseWidth / 2f, baseHeight / 2f + 20f, paint)

            if (videoData.fileSizeBytes > 0) {
                // Integer division by 1,048,576 (1 MiB), so files under 1 MiB show "0MB".
                val sizeText = "${videoData.fileSizeBytes / (1024 * 1024)}MB"
                val sizePaint = android.graphics.Paint().apply {
                    color = Color.parseColor("#A0AEC0")
                    textSize = 16f
                    textAlign = android.graphics.Paint.Align.CENTER
                    isAntiAlias = true
                }
                canvas.drawText(sizeText, baseWidth / 2f, baseHeight / 2f + 45f, sizePaint)
            }

            if (videoData.durationMs > 0) {
                val durationMinutes = videoData.durationMs / 60000
                val durationText = "${durationMinutes}min"
                val durationPaint = android.graphics.Paint().apply {
                    color = Color.parseColor("#A0AEC0")
                    textSize = 16f
                    textAlign = android.graphics.Paint.Align.CENTER
                    isAntiAlias = true
                }
                canvas.drawText(durationText, baseWidth / 2f, baseHeight / 2f + 65f, durationPaint)
            }

            val outputStream = java.io.ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            val thumbnailData = outputStream.toByteArray()

            // The bitmap is recycled once its JPEG bytes are copied out; only the byte array is
            // handed to Netty.
            bitmap.recycle()
            outputStream.close()

            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                io.netty.buffer.Unpooled.wrappedBuffer(thumbnailData)
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/jpeg")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, thumbnailData.size.toString())
            response.headers().set(HttpHeaderNames.CACHE_CONTROL, CACHE_THUMBNAILS)
            addCorsHeaders(response)

            ctx.writeAndFlush(response).addListener { future ->
                onPlaceholderThumbnailWritten(thumbnailData, future)
            }

        } catch (e: Exception) {
            // Any drawing or encoding failure becomes a bodyless 404.
            Log.e("HttpRouter", "Failed to generate placeholder thumbnail for video ${videoData.id}: ${e.message}")

            sendNotFound(ctx)
        }
    }

    /**
     * Counts the placeholder's bytes as served only when the write succeeded.
     */
    private fun onPlaceholderThumbnailWritten(
        thumbnailData: ByteArray,
        future: io.netty.util.concurrent.Future<*>
    ) {
        if (future.isSuccess) {
            StatsTracker.onBytesServed(thumbnailData.size.toLong())
        }
    }

    /**
     * Maps the URI path onto assets under react-build/: "/static/js/main.js?v=3" opens
     * react-build/static/js/main.js and "/" opens the index. Any asset that fails to open, such as
     * the path "/videos/42", is answered with index.html and status 200.
     */
    @SuppressLint("UseKtx")
    fun serveReactFrontend(ctx: ChannelHandlerContext, uri: String) {
        val assetManager: AssetManager = context.assets

        val cleanPath = uri.substringBefore("?")

        // A path without a leading "/" gets one inserted, so both forms land under react-build/.
        val assetPath = when {
            cleanPath == "/" || cleanPath.isEmpty() -> REACT_INDEX_HTML
            cleanPath.startsWith("/") -> "react-build${cleanPath}"
            else -> "react-build/${cleanPath}"
        }

        try {
            assetManager.open(assetPath).use { inputStream ->
                val content = inputStream.readBytes()
                val contentType = detectContentType(assetPath)

                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK,
                    io.netty.buffer.Unpooled.wrappedBuffer(content)
                )
                response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType)
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, content.size.toString())

                // Non-HTML assets are cached for a day; HTML gets no Cache-Control, so a new index
                // page reaches clients without waiting for a cache to expire.
                if (!assetPath.endsWith(".html", ignoreCase = true)) {
                    response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=86400")
                }

                addCorsHeaders(response)
                ctx.writeAndFlush(response).addListener { future ->
                    onReactFrontendWritten(content, this, ctx, assetPath, future)
                }
            }
        } catch (e: Throwable) {

            logD(ctx, "File not found: $assetPath, serving index.html for SPA routing")

            // If index.html itself cannot be read, the reply is a 404.
            try {
                assetManager.open(REACT_INDEX_HTML).use { indexStream ->
                    val indexContent = indexStream.readBytes()
                    val response = DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1,
                        HttpResponseStatus.OK,
                        io.netty.buffer.Unpooled.wrappedBuffer(indexContent)
                    )
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/html; charset=utf-8")
                    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, indexContent.size.toString())
                    addCorsHeaders(response)

                    ctx.writeAndFlush(response).addListener { future ->
                        if (future.isSuccess) {
                            StatsTracker.onBytesServed(indexContent.size.toLong())
                        }
                    }
                }
            } catch (e2: Throwable) {
                logW(ctx, "Failed to serve React index.html: ${e2.message}")
                sendNotFound(ctx)
            }
        }
    }

    /**
     * Serve search results
     */
    private fun serveSearch(ctx: ChannelHandlerContext, request: HttpRequest) {
        // Reads q, page, limit and fileType from the raw URI, each taken after the first
        // occurrence of its name and up to the next "&"; only q is URL-decoded. Example:
        // "?q=cat&page=2&limit=10" searches "cat" with offset 10.
        val uri = request.uri()

        val query = java.net.URLDecoder.decode(
            uri.substringAfter("q=", "").substringBefore("&"),
            "UTF-8"
        ).trim()

        val page = uri.substringAfter("page=", "1").substringBefore("&").toIntOrNull() ?: 1
        // limit is at least 1, which keeps the totalPages division below away from zero.
        val limit = uri.substringAfter("limit=", "20").substringBefore("&").toIntOrNull()?.coerceAtLeast(1) ?: 20
        val offset = (page - 1) * limit

        // Extract fileType filter parameter (comma-separated list)
        val fileTypeParam = uri.substringAfter("fileType=", "").substringBefore("&").trim()
        val fileTypeFilters = if (fileTypeParam.isNotEmpty()) {
            fileTypeParam.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
        } else {
            emptySet<String>()
        }

        // An empty query returns a fixed empty result whose pagination says page 1 and limit 20,
        // whatever was requested.
        if (query.isEmpty()) {
            // Return empty results for empty query
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.copiedBuffer(
                    """{"videos":[],"pagination":{"page":1,"limit":20,"total":0,"totalPages":0}}""",
                    CharsetUtil.UTF_8
                )
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
            response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        val videoDao = AppDatabase.get(context).videoDao()
        // Search errors give an empty list and total 0 with status 200, not an error status.
        val result = try {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                searchVideos(videoDao, request, fileTypeFilters, offset, limit, query)
            }
        } catch (e: Throwable) {
            Log.e("HttpRouter", "Error searching videos", e)
            Triple(emptyList<VideoEntity>(), 0, emptySet<Long>())
        }

        val videos = result.first
        val total = result.second

        val settings = AppSettingsManager(context).loadSettings()
        // The third element holds the ids used for each item's shared flag; it matters only while
        // selective sharing is on.
        val allowedVideoIds = result.third

        val json = buildString {
            append("{\"videos\":[")
            videos.forEachIndexed { index, video ->
                if (index > 0) append(",")
                val allowed = if (settings.selectiveSharing) {
                    allowedVideoIds.contains(video.id)
                } else {
                    true
                }
                append("{")
                append("\"id\":${video.id},")
                append("\"displayName\":\"${video.displayName.replace("\"", "\\\"")}\",")
                append("\"fileName\":\"${video.fileName.replace("\"", "\\\"")}\",")
                append("\"folderName\":\"${video.folderName.replace("\"", "\\\"")}\",")

                if (shouldIncludeDuration(video.mimeType)) {
                    append("\"durationMs\":${video.durationMs},")
                }

                if (shouldIncludeResolution(video.mimeType)) {
                    append("\"width\":${video.width},\"height\":${video.height},")
                }

                append("\"fileSizeBytes\":${video.fileSizeBytes},")
                append("\"lastModifiedMs\":${video.lastModifiedMs},")
                append("\"mimeType\":\"${video.mimeType}\",")
                append("\"fileExtension\":\"${video.fileExtension}\",")
                append("\"isStreamable\":${video.isStreamable},")
                append("\"thumbnail\":\"/api/thumbnail/${video.id}\",")
                append("\"shared\":${allowed},")
                append("\"fileType\":\"${video.fileType}\"")
                append("}")
            }
            append("],\"pagination\":{")
            append("\"page\":$page,")
            append("\"limit\":$limit,")
            append("\"total\":$total,")
            // Ceiling division: total 45 and limit 20 give (45 + 19) / 20 = 3 pages; a total of 0
            // gives 0 pages.
            append("\"totalPages\":${(total + limit - 1) / limit}")
            append("}}")
        }

        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(json, CharsetUtil.UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    /**
     * Serve search suggestions
     * Returns a lightweight JSON list of matching videos based on the search query
     */
    private fun serveSearchSuggestions(ctx: ChannelHandlerContext, request: HttpRequest) {
        // Splits the query string into a map with keys and values URL-decoded; a repeated key
        // keeps its last value and a pair without "=" is dropped.
        val uri = request.uri()
        val queryStart = uri.indexOf("?")
        val queryString = if (queryStart >= 0) uri.substring(queryStart + 1) else ""

        val params = queryString.split("&").mapNotNull {
            val parts = it.split("=", limit = 2)
            if (parts.size == 2) {
                val key = java.net.URLDecoder.decode(parts[0], "UTF-8")
                val value = java.net.URLDecoder.decode(parts[1], "UTF-8")
                key to value
            } else null
        }.toMap()

        val query = params["q"]?.trim() ?: ""
        // limit is clamped to 1 through 20 and defaults to 8: limit=50 gives 20 and limit=abc
        // gives 8.
        val limit = params["limit"]?.toIntOrNull()?.coerceIn(1, 20) ?: 8

        // Extract fileType filter parameter (comma-separated list)
        val fileTypeParam = params["fileType"]?.trim() ?: ""
        val fileTypeFilters = if (fileTypeParam.isNotEmpty()) {
            fileTypeParam.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
        } else {
            emptySet<String>()
        }

        if (query.isEmpty()) {
            val json = """{"suggestions":[]}"""
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.copiedBuffer(json, CharsetUtil.UTF_8)
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, json.length.toString())
            response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        val videoDao = AppDatabase.get(context).videoDao()

        // The loader returns the matches together with the sharing ids and settings it used. On
        // failure the settings are loaded again, so the reply is an empty list that still follows
        // the current sharing flag.
        val (searchSuggestions, sharingInfo) = try {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                loadSearchSuggestions(videoDao, request, fileTypeFilters, query, limit)
            }
        } catch (e: Exception) {
            Log.e("HttpRouter", "[Suggestions] Error fetching search suggestions", e)
            e.printStackTrace()
            val settings = AppSettingsManager(context).loadSettings()
            Pair(emptyList<VideoEntity>(), Pair(emptySet<Long>(), settings))
        }
        val (allowedIds, settings) = sharingInfo

        val json = buildString {
            append("{\"suggestions\":[")
            searchSuggestions.forEachIndexed { index, video ->
                if (index > 0) append(",")
                // Extract folder path from fileName (everything before the last "/")
                val lastSlash = video.fileName.lastIndexOf("/")
                // folderPath is the fileName before its last "/", or an empty string when the name
                // has none.
                val folderPath = if (lastSlash >= 0) video.fileName.substring(0, lastSlash) else ""

                val allowed = if (settings.selectiveSharing) {
                    allowedIds.contains(video.id)
                } else {
                    true
                }

                append("{")
                append("\"id\":${video.id},")
                append("\"displayName\":\"${video.displayName.replace("\"", "\\\"")}\",")
                append("\"fileName\":\"${video.fileName.replace("\"", "\\\"")}\",")
                append("\"folderName\":\"${video.folderName.replace("\"", "\\\"")}\",")
                append("\"folderPath\":\"${folderPath.replace("\"", "\\\"")}\",")

                if (shouldIncludeDuration(video.mimeType)) {
                    append("\"durationMs\":${video.durationMs},")
                }

                if (shouldIncludeResolution(video.mimeType)) {
                    append("\"width\":${video.width},\"height\":${video.height},")
                }

                append("\"fileSizeBytes\":${video.fileSizeBytes},")
                append("\"lastModifiedMs\":${video.lastModifiedMs},")
                append("\"mimeType\":\"${video.mimeType}\",")
                append("\"fileExtension\":\"${video.fileExtension}\",")
                append("\"isStreamable\":${video.isStreamable},")
                append("\"thumbnail\":\"/api/thumbnail/${video.id}\",")
                append("\"shared\":${allowed},")
                append("\"fileType\":\"${video.fileType}\"")
                append("}")
            }
            append("]}")
        }

        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(json, CharsetUtil.UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    /**
     * Serves a 160 by 90 JPEG frame at ?time= seconds. Bad ids or times answer 404; a time past
     * the duration, or a frame that cannot be extracted, falls back to serveThumbnail.
     */
    private fun serveSeekThumbnail(ctx: ChannelHandlerContext, msg: FullHttpRequest, uri: String) {
        try {
            // URI format: /api/seek-thumbnail/{videoId}?time=seconds
            val afterThumb = uri.substringAfter("/api/seek-thumbnail/")
            val videoIdStr = afterThumb.substringBefore('?')
            val videoId = videoIdStr.toLongOrNull()

            // Extract time parameter
            val timeSeconds = if (afterThumb.contains('?')) {
                // The time is read after the first "time=". If the query lacks it, substringAfter
                // returns the whole remainder, such as "12?x=1", which fails to parse and leads to
                // 404.
                val timePartVal = afterThumb.substringAfter("time=")
                val timeStr = if (timePartVal.contains('&')) timePartVal.substringBefore('&') else timePartVal
                timeStr.toDoubleOrNull()
            } else null

            if (videoId == null || timeSeconds == null || timeSeconds < 0) {
                Log.w("HttpRouter", "Invalid seek thumbnail request: $uri")
                sendNotFound(ctx)
                return
            }

            // Get video data
            val video = runBlocking(Dispatchers.IO) { getVideoData(videoId.toString()) }
            if (video == null) {
                Log.w("HttpRouter", "Video not found for seek thumbnail: $videoId")
                sendNotFound(ctx)
                return
            }

            // Extract renraren info from request
            val (requestIdParam, tokenParam) = getRenraRenFromRequest(msg)

            // If renraren parameters are provided, validate them
            if (requestIdParam != null && tokenParam != null) {
                // With a renraren pair the token check, the row lookup and the enabled-file check
                // all have to pass; authenticateRequest is not consulted in that case.
                val isValidToken = runBlocking(Dispatchers.IO) { validateRenraRenToken(requestIdParam, tokenParam) }
                if (!isValidToken) {
                    Log.w("HttpRouter", "Invalid renraren token for seek thumbnail id=$videoId")
                    sendNotFound(ctx)
                    return
                }

                // Check if file is enabled in renraren
                val qs = runBlocking(Dispatchers.IO) { db.renraRenDao().getByRequestId(requestIdParam) }
                if (qs == null) {
                    Log.w("HttpRouter", "Renraren not found for requestId=$requestIdParam")
                    sendNotFound(ctx)
                    return
                }
                val isEnabled = runBlocking(Dispatchers.IO) { isFileEnabledInRenraRen(qs.id, video.id) }
                if (!isEnabled) {
                    Log.w("HttpRouter", "File not enabled in renraren for seek thumbnail id=$videoId")
                    sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                    return
                }
            } else if (!runBlocking(Dispatchers.IO) { authenticateRequest(msg) }.isAuthenticated) {
                Log.w("HttpRouter", "Unauthenticated request for seek thumbnail id=$videoId")
                sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
                return
            }

            // Compared in ms: 31.5 s on a 30,000 ms video falls back to the main thumbnail, and a
            // video with durationMs 0 falls back for any time above 0.
            if (timeSeconds * 1000 > video.durationMs) {
                Log.w("HttpRouter", "Seek time ${timeSeconds}s exceeds video duration ${video.durationMs}ms for video $videoId")
                // Fall back to main thumbnail
                serveThumbnail(ctx, msg, "/api/thumbnail/$videoId")
                return
            }

            val retriever = MediaMetadataRetriever()
            var bmp: Bitmap? = null

            try {
                val uri = Uri.parse(video.contentUri)
                retriever.setDataSource(context, uri)

                // Seconds to microseconds, as getFrameAtTime expects: 12.5 s becomes 12,500,000.
                val frameTimeUs = (timeSeconds * 1_000_000).toLong()

                // Tries the nearest sync frame first, then the exact closest frame, then the
                // previous sync frame; the first non-null result is used.
                bmp = retriever.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (bmp == null) {
                    bmp = retriever.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST)
                }
                if (bmp == null) {
                    bmp = retriever.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
                }

                if (bmp == null) {
                    Log.w("HttpRouter", "All frame extraction strategies failed for time ${timeSeconds}s, video $videoId, falling back to main thumbnail")
                    retriever.release()
                    serveThumbnail(ctx, msg, "/api/thumbnail/$videoId")
                    return
                }

                // Scale down to 160x90 for seek thumbnails
                val scaledBmp = Bitmap.createScaledBitmap(bmp!!, 160, 90, true)

                val baos = ByteArrayOutputStream()
                scaledBmp.compress(Bitmap.CompressFormat.JPEG, 75, baos)
                val bytes = baos.toByteArray()
                // Clean up bitmaps
                if (scaledBmp != bmp) {
                    scaledBmp.recycle()
                }
                bmp!!.recycle()

                val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(bytes))
                response.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/jpeg")
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.size.toString())
                response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=300") // 5 minutes
                addCorsHeaders(response)
                ctx.writeAndFlush(response).addListener { future ->
                    if (future.isSuccess) StatsTracker.onBytesServed(bytes.size.toLong())
                }
            } finally {
                // The retriever is released whether the frame was served or an exception was
                // thrown; a failing release is only logged.
                try {
                    retriever.release()
                } catch (e: Exception) {
                    Log.e("HttpRouter", "Error releasing MediaMetadataRetriever", e)
                }
                // Ensure bitmap is recycled if it wasn't already
                bmp?.recycle()
            }
        } catch (e: Exception) {
            Log.e("HttpRouter", "Error generating seek thumbnail", e)
            sendNotFound(ctx)
        }
    }

    /**
     * Takes one StatsTracker snapshot for the client count, byte total and user agents. The video
     * count is the size of the list serveStatsVideos returns, or 0 if it throws.
     */
    private fun serveStats(ctx: ChannelHandlerContext) {
        // Return simple JSON stats; include active clients count, bytes served, video count and user agents
        val videoDao = AppDatabase.get(context).videoDao()
        val videos = try {
            runBlocking(Dispatchers.IO) { serveStatsVideos() }
        } catch (e: Throwable) {
            emptyList()
        }
        val snapshot = StatsTracker.snapshot()
        val sb = StringBuilder()
        sb.append("{")
        sb.append("\"activeClients\":${snapshot.activeClientCount},")
        sb.append("\"totalBytes\":${snapshot.totalBytesServed},")
        sb.append("\"videos\":${videos.size},")
        sb.append("\"userAgents\":{")
        var first = true
        // Builds a JSON object that maps each user-agent string to its count; only double quotes
        // in the agent text are escaped.
        for ((ua, count) in snapshot.userAgents) {
            if (!first) sb.append(',')
            first = false
            sb.append("\"")
            sb.append(ua.replace("\"","\\\""))
            sb.append("\":")
            sb.append(count)
        }
        sb.append("}")
        sb.append("}")
        val body = sb.toString()
        val resp = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.copiedBuffer(body, CharsetUtil.UTF_8))
        resp.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        addCorsHeaders(resp)
        ctx.writeAndFlush(resp)
    }

    /**
     * With a renraren pair, its token must validate and the file must be enabled in that renraren;
     * without one, authenticateRequest decides. A missing thumbnail file gives a generated
     * placeholder rather than 404.
     */
    private fun serveThumbnail(ctx: ChannelHandlerContext, request: FullHttpRequest, path: String) {
        val thumbnailId = path.substringAfter("/api/thumbnail/").substringBefore('?')

        val entity = runBlocking(Dispatchers.IO) { getVideoData(thumbnailId) }
        if (entity == null) {
            Log.w(TAG, "Video not found for id: $thumbnailId")
            sendNotFound(ctx)
            return
        }
        
        // Validate renraren token if present
        val (renrarenId, renrarenToken) = getRenraRenFromRequest(request)
        // A failed token or a missing renraren row answers 404, while a file not enabled in the
        // share answers 403.
        if (renrarenId != null && renrarenToken != null) {
            // Validate renraren access
            val isValid = runBlocking(Dispatchers.IO) { validateRenraRenToken(renrarenId, renrarenToken) }
            if (!isValid) {
                Log.w(TAG, "Invalid renraren token for thumbnail id=$thumbnailId")
                sendNotFound(ctx)
                return
            }

            // Get renraren to verify file is enabled
            val renraren = runBlocking(Dispatchers.IO) {
                db.renraRenDao().getByRequestId(renrarenId)
            }
            if (renraren == null) {
                Log.w(TAG, "Renraren not found for requestId=$renrarenId")
                sendNotFound(ctx)
                return
            }
            
            // Verify this file is actually in the renraren
            val fileInShare = runBlocking(Dispatchers.IO) {
                isFileEnabledInRenraRen(renraren.id, entity.id)
            }
            if (!fileInShare) {
                Log.w(TAG, "File not enabled in renraren for thumbnail id=$thumbnailId")
                sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                return
            }
        } else if (!runBlocking(Dispatchers.IO) { authenticateRequest(request) }.isAuthenticated) {
            Log.w(TAG, "Unauthenticated request for thumbnail id=$thumbnailId")
            sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
            return
        }

        // Check thumbnail file exists before trying to serve
        val thumbnailFile = File(entity.thumbnailPath)
        // The file path comes from the stored entity; when nothing exists there, a placeholder is
        // drawn on the fly.
        if (!thumbnailFile.exists()) {
            Log.w(TAG, "Thumbnail file not found: ${entity.thumbnailPath}")
            Log.w(TAG, "Video: ${entity.displayName}, Size: ${entity.fileSizeBytes / (1024 * 1024)}MB, Duration: ${entity.durationMs}ms")
            Log.w(TAG, "This may be due to large file size or extraction failure - serving placeholder")

            // Try to serve placeholder thumbnail instead of 404
            servePlaceholderThumbnail(ctx, entity)
            return
        }

        val file = thumbnailFile
        // The stored file is read whole and sent as image/jpeg, cached for an hour.
        val bytes = file.readBytes()

        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.wrappedBuffer(bytes)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/jpeg")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.size.toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
        addCorsHeaders(response)

        ctx.writeAndFlush(response).addListener(onThumbnailWritten(bytes))
    }

    /**
     * DLNA variant of the stored-thumbnail path: no placeholder, a missing file is 404, and the
     * cache lifetime is a day instead of an hour.
     */
    private fun serveThumbnailContent(ctx: ChannelHandlerContext, entity: app.jalririx.data.VideoEntity) {
        try {
            val thumbnailFile = File(entity.thumbnailPath)
            if (!thumbnailFile.exists()) {
                Log.w(TAG, "Thumbnail file not found: ${entity.thumbnailPath}")
                sendNotFound(ctx)
                return
            }
            
            val bytes = thumbnailFile.readBytes()
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(bytes)
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/jpeg")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.size.toString())
            response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=86400")
            addCorsHeaders(response)
            
            ctx.writeAndFlush(response).addListener(onThumbnailContentWritten(bytes))
        } catch (e: Exception) {
            Log.e(TAG, "Error serving thumbnail", e)
            sendNotFound(ctx)
        }
    }

    // Members of the class used here and declared in other parts of it:
    //   fun addCorsHeaders(response: HttpResponse)
    //   suspend fun authenticateRequest(request: FullHttpRequest, requireAdmin: Boolean): AuthenticationResult
    //   private fun handleVideoHeadRequest(ctx: ChannelHandlerContext, req: FullHttpRequest, id: String)
    //   private fun parseBufferSecondsRange(bufferSecondsHeader: String, rangeHeader: String?, total: Long, entity: VideoEntity): Pair<Long, Long>
    //   private fun parseRange(range: String?, total: Long): Pair<Long, Long>
    //   fun sendErrorResponse(ctx: ChannelHandlerContext, status: HttpResponseStatus)
    //   fun sendNotFound(ctx: ChannelHandlerContext)
    //   suspend fun getVideoData(id: String): VideoEntity?
    private fun serveVideo(ctx: ChannelHandlerContext, req: FullHttpRequest, uri: String) {
        // The last path segment without its query is the id, so "/api/video/42?t=1" gives "42".
        // HEAD is handed off before any lookup, leaving lookup and auth to handleVideoHeadRequest.
        val id = uri.substringAfterLast('/').substringBefore('?')
        
        if (req.method() == HttpMethod.HEAD) {
            handleVideoHeadRequest(ctx, req, id)
            return
        }
        
        // Get video data
        val video = runBlocking(Dispatchers.IO) { getVideoData(id) }
        if (video == null) {
            Log.w(TAG, "Video not found for id: $id")
            sendNotFound(ctx)
            return
        }
        
        // Check renraren authentication
        val authResult = runBlocking(Dispatchers.IO) {
            authenticateRequest(req, requireAdmin = false)
        }
        
        // Authentication runs after the lookup, so an unknown id is answered with 404 before any
        // token check.
        if (authResult.isAuthenticated) {
            when (authResult.role) {
                "admin" -> {
                    // Admin can access any video - continue
                }
                "user" -> {
                    // Validate the user's access to this video
                    if (authResult.enabledVideoIds != null) {
                        // A renraren caller may stream only videos in its enabled set.
                        if (!authResult.enabledVideoIds.contains(video.id)) {
                            Log.w(TAG, "File not enabled in renraren for video id=$id, renraRenId=${authResult.renraRenId}")
                            sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                            return
                        }
                    } else {
                        // Without a list of enabled videos, selective sharing decides visibility
                        val selectiveSharing = AppSettingsManager(context).loadSettings().selectiveSharing
                        // Without a renraren set, selective sharing applies to user tokens and
                        // anonymous callers; admins skip the check.
                        if (selectiveSharing && !runBlocking(Dispatchers.IO) {
                                AppDatabase.get(context).videoDao().getSelectedVideoIds(true).map { it.videoId }.toSet()
                            }.contains(video.id)) {
                            Log.w(TAG, "Forbidden stream for hidden video id=$id (selective sharing enabled)")
                            sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                            return
                        }
                    }
                }
                else -> {
                    Log.w(TAG, "Invalid authentication role for video id=$id")
                    sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
                    return
                }
            }
        } else {
            Log.w(TAG, "Unauthenticated request for video id=$id")
            sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
            return
        }
        
        // Stream video from its content URI
        val videoUri = Uri.parse(video.contentUri)
        
        // Read the file size through a file descriptor
        val fileLength = try {
            // The descriptor is used only for statSize and is closed by use right after; the body
            // is read through a fresh stream below.
            val pfd = context.contentResolver.openFileDescriptor(videoUri, "r")
            if (pfd == null) {
                Log.w(TAG, "Cannot open file descriptor for: ${video.contentUri}")
                sendNotFound(ctx)
                return
            }
            pfd.use { it.statSize }
        } catch (e: Exception) {
            Log.e(TAG, "Error opening file descriptor", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            return
        }
        
        // Parse Range header or buffer-seconds header
        val reqRange = req.headers().get("buffer-seconds")
        // buffer-seconds takes priority when present, but it still uses the Range header's start
        // position.
        val range = req.headers().get(HttpHeaderNames.RANGE)

        // Both paths return an inclusive start and end, checked against the file size next.
        val (start, end) = if (reqRange != null) {
            parseBufferSecondsRange(reqRange, range, fileLength, video)
        } else {
            parseRange(range, fileLength)
        }
        
        // Rejects out-of-bounds windows: "bytes=2000-" on a 1000-byte file gives 2000-999 and 416,
        // and an empty file gives 0 to -1, also 416.
        if (start > end || start < 0 || end >= fileLength) {
            Log.e(TAG, "Invalid range: start=$start, end=$end, total=$fileLength")
            sendErrorResponse(ctx, HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE)
            return
        }
        
        // After the bounds check the length is at least 1; this second check is an extra guard.
        val contentLength = (end - start + 1).coerceAtLeast(0L)
        if (contentLength <= 0) {
            Log.e(TAG, "Invalid content length: $contentLength")
            sendErrorResponse(ctx, HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE)
            return
        }
        
        // Build response
        val status = if (range != null || reqRange != null) HttpResponseStatus.PARTIAL_CONTENT else HttpResponseStatus.OK
        // A request carrying only buffer-seconds, without Range, is also answered with 206 and a
        // Content-Range.
        val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, status)
        
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, video.mimeType)
        response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
        addCorsHeaders(response)
        
        if (status == HttpResponseStatus.PARTIAL_CONTENT) {
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
            response.headers().set(
                HttpHeaderNames.CONTENT_RANGE,
                "bytes $start-$end/$fileLength"
            )
        } else {
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
        }
        
        // Send response headers
        ctx.writeAndFlush(response)
        
        // Stream video content using ChunkedStream
        try {
            // A second stream is opened on the same content URI; the descriptor above is already
            // closed.
            val inputStream = context.contentResolver.openInputStream(Uri.parse(video.contentUri))
            if (inputStream == null) {
                Log.e(TAG, "Could not open input stream for video")
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
                return
            }
            
            // The chunk is the smaller of 1 MiB and contentLength, which is at least 1 here.
            val bufferSize = minOf(BUFFER_SIZE.toLong(), contentLength).toInt()
            
            // Skip to start position
            if (start > 0) {
                inputStream.skip(start)
            }
            
            // Stream the requested bytes in chunks
            ctx.writeAndFlush(ChunkedStream(LimitedInputStream(inputStream, contentLength), bufferSize))
                .addListener { future ->
                    if (future.isSuccess) {
                        // On success the bytes are counted and the channel is closed, so each
                        // streamed range uses its own connection.
                        StatsTracker.onBytesServed(contentLength)
                        ctx.flush()
                        ctx.close()
                    } else {
                        // Client disconnects (reset, broken pipe, aborted or closed channel)
                        // are not logged; only other errors are.
                        val cause = future.cause()
                        // Disconnects are recognised by message text or by closed-channel class
                        // names; only other causes are logged, and both the stream and the channel
                        // are closed quietly in every failure case.
                        val isBenign = cause is IOException && listOf(
                            "Connection reset by peer",
                            "Broken pipe",
                            "Software caused connection abort"
                        ).any { cause.message?.contains(it) == true }
                        if (!isBenign &&
                            cause.javaClass.simpleName != "ClosedChannelException" &&
                            cause.javaClass.simpleName != "StacklessClosedChannelException") {
                            Log.e(TAG, "Error in chunked streaming", cause)
                        }
                        // Close resources silently on any failure
                        try {
                            inputStream.close()
                        } catch (_: Exception) {}
                        try {
                            ctx.close()
                        } catch (_: Exception) {}
                    }
                }
        } catch (e: Exception) {
            Log.e(TAG, "Error streaming video", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
        }
    }
    
    /**
     * Streams from a single ParcelFileDescriptor. AutoCloseInputStream wraps it, so closing the
     * stream closes the descriptor. Headers go out with write, the body as a ChunkedStream, then
     * an empty last content ends the response while the connection stays open.
     */
    private fun serveVideoContent(
        ctx: ChannelHandlerContext,
        msg: FullHttpRequest,
        entity: VideoEntity
    ) {
        // Stream video from its content URI
        val videoUri = Uri.parse(entity.contentUri)
        var pfd: ParcelFileDescriptor? = null
        
        try {
            // Open file descriptor for reading
            pfd = context.contentResolver.openFileDescriptor(videoUri, "r")
            if (pfd == null) {
                Log.e(TAG, "Could not open video file descriptor")
                sendNotFound(ctx)
                return
            }
            
            // The size comes from the same descriptor that is streamed, so size and content are
            // read from the same opened file.
            val fileLength = pfd.statSize
            
            // Parse Range header
            val rangeHeader = msg.headers().get(HttpHeaderNames.RANGE)
            
            // A Range header without the "bytes=" prefix is handled as no Range, and the whole
            // file goes out with 200.
            if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
                // Partial content request (206)
                // "bytes=-500" is the last 500 bytes. An open or oversized end is clamped to the
                // last byte, e.g. "bytes=900-5000" on 1000 bytes gives 900-999.
                val (start, end) = parseRange(rangeHeader, fileLength)
                // start above end covers starts past the file: "bytes=2000-" on 1000 bytes gives
                // 2000-999 and 416, after the descriptor is closed.
                if (start < 0 || start > end) {
                    Log.e(TAG, "Invalid range: start=$start, end=$end, total=$fileLength")
                    pfd.close()
                    sendErrorResponse(ctx, HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE)
                    return
                }
                val contentLength = (end - start + 1)
                val bufferSize = minOf(BUFFER_SIZE.toLong(), contentLength).toInt()
                
                pfd.let { descriptor ->
                    // Open input stream and skip to start position; closing it closes the descriptor
                    val fis = ParcelFileDescriptor.AutoCloseInputStream(descriptor)
                    // skip positions the wrapped stream at the range start before
                    // LimitedInputStream caps the read at contentLength.
                    fis.skip(start)
                    
                    val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.PARTIAL_CONTENT)
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, entity.mimeType)
                    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
                    response.headers().set(HttpHeaderNames.CONTENT_RANGE, "bytes $start-$end/$fileLength")
                    response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
                    response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE)
                    addCorsHeaders(response)
                    
                    // write without flush queues the headers; the flush of the following chunked
                    // write sends them together with the body.
                    ctx.write(response)
                    
                    // Stream content in chunks using ChunkedStream
                    ctx.writeAndFlush(ChunkedStream(LimitedInputStream(fis, contentLength), bufferSize))
                        .addListener { future ->
                            if (future.isSuccess) {
                                StatsTracker.onBytesServed(contentLength)
                            }
                        }
                    // EMPTY_LAST_CONTENT marks the end of this HTTP response, so the kept-alive
                    // connection can carry the next request.
                    ctx.writeAndFlush(LastHttpContent.EMPTY_LAST_CONTENT)
                }
            } else {
                // Full content request (200)
                pfd.let { descriptor ->
                    val fis = ParcelFileDescriptor.AutoCloseInputStream(descriptor)
                    
                    val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK)
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, entity.mimeType)
                    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, fileLength.toString())
                    response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
                    response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE)
                    addCorsHeaders(response)
                    
                    // Headers are queued without a flush; the full-file ChunkedStream below uses
                    // ChunkedStream's default chunk size and no LimitedInputStream.
                    ctx.write(response)
                    
                    // Stream content using ChunkedStream
                    ctx.writeAndFlush(ChunkedStream(fis))
                        .addListener { future ->
                            if (future.isSuccess) {
                                StatsTracker.onBytesServed(fileLength)
                            }
                        }
                    // Ends the 200 response the same way as the ranged branch, leaving the
                    // connection open.
                    ctx.writeAndFlush(LastHttpContent.EMPTY_LAST_CONTENT)
                }
            }
            
        } catch (e: IOException) {
            // Client disconnect messages are not logged. In every IOException case the descriptor
            // is closed and no error response is sent.
            if (e.message?.contains("Connection reset by peer") == true || 
                e.message?.contains("Broken pipe") == true) {
                // Client disconnected, ignore
            } else {
                Log.e(TAG, "IOException while serving video", e)
            }
            pfd?.close()
        } catch (e: Exception) {
            // Other failures log, close the descriptor and answer 404.
            Log.e(TAG, "Error serving video", e)
            pfd?.close()
            sendNotFound(ctx)
        }
    }

    /**
     * Loads every video sorted, authenticates, filters by the renraren set or, for non-admins, by
     * selective sharing, then drops non-video types unless other files are enabled, applies the
     * fileType filter, and paginates in memory. Example: 45 matches with page=3 and limit=20 give
     * offset 40, 5 items and totalPages 3.
     */
    private fun serveVideos(ctx: io.netty.channel.ChannelHandlerContext, request: HttpRequest) {
        val uri = request.uri()

        // page and limit are read from the raw URI by substring, each raised to at least 1;
        // non-numeric values fall back to 1 and 20.
        val page = uri.substringAfter("page=", "1").substringBefore("&").toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = uri.substringAfter("limit=", "20").substringBefore("&").toIntOrNull()?.coerceAtLeast(1) ?: 20
        val offset = (page - 1) * limit

        // Any order value other than "desc" sorts ascending, including a missing one.
        val order = uri.substringAfter("order=", "asc").substringBefore("&").lowercase()
        val ascending = order != "desc"

        val fileTypeParam = uri.substringAfter("fileType=", "").substringBefore("&").trim()
        val fileTypeArray = if (fileTypeParam.isNotEmpty()) {
            fileTypeParam.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
        } else {
            emptySet<String>()
        }

        val dao = AppDatabase.get(context).videoDao()

        val all: List<VideoEntity> = try {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                allVideosSorted(ascending)
            }
        } catch (e: Throwable) {
            android.util.Log.e("HttpRouter", "Error getting videos from DB", e)
            emptyList()
        }

        val settings = AppSettingsManager(context).loadSettings()

        // Only a FullHttpRequest can be authenticated; any other request gets a null result and is
        // answered with 401.
        val authResult = if (request is FullHttpRequest) {
            kotlinx.coroutines.runBlocking(Dispatchers.IO) {
                authenticateRequest(request, requireAdmin = false)
            }
        } else {
            null
        }

        // The full list is loaded before this check, so a 401 reply still pays for the database
        // read.
        val isAuthenticated = authResult?.isAuthenticated == true
        val isAdmin = authResult?.role == "admin"
        val enabledVideoIds = authResult?.enabledVideoIds

        if (!isAuthenticated) {
            android.util.Log.w("HttpRouter", "Unauthenticated request for videos list")
            sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
            return
        }

        // Ids chosen for selective sharing; also used for each item's "shared" flag
        val selectedIds = try {
            // A failure here gives an empty set, which with selective sharing on hides every video
            // from non-admin callers.
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                selectedVideoIds()
            }
        } catch (e: Throwable) {
            emptySet<Long>()
        }

        // A renraren set takes priority over selective sharing; admins, whose result has no set,
        // see every video.
        var list = if (enabledVideoIds != null) {
            all.filter { it.id in enabledVideoIds }
        } else if (!isAdmin && settings.selectiveSharing) {
            all.filter { it.id in selectedIds }
        } else {
            all
        }

        // With other files disabled only fileType "video" survives, before the query's fileType
        // filter, so "?fileType=image" then returns an empty page.
        if (!settings.enableOtherFiles) {
            list = list.filter { it.fileType == "video" }
        }

        if (fileTypeArray.isNotEmpty()) {
            list = list.filter {
                val videoFileType = it.fileType.lowercase()
                fileTypeArray.contains(videoFileType)
            }
        }

        val totalFilteredVideos = list.size

        // An offset past the end gives an empty page while total still reports the full filtered
        // count.
        val paginatedList = list.drop(offset).take(limit)

        val total = totalFilteredVideos

        // Ceiling division, safe because limit is at least 1: 45 items at 20 per page give 3
        // pages.
        val totalPages = (total + limit - 1) / limit

        val sb = StringBuilder()
        sb.append("{\"videos\":[")
        paginatedList.forEachIndexed { idx, v ->
            if (idx > 0) sb.append(',')
            val folderPath = if (v.fileName.contains("/")) {
                // The contains check guarantees a "/", so the default argument is never used:
                // "A/B/c.mp4" gives "A/B".
                v.fileName.substringBeforeLast("/", v.fileName)
            } else {
                ""
            }
            // shared follows the global selection even for renraren and admin callers; with
            // selective sharing off every item is marked shared.
            val isSelected = if (settings.selectiveSharing) {
                v.id in selectedIds
            } else {
                true
            }
            sb.append('{')
            sb.append("\"id\":${v.id},")
            sb.append("\"displayName\":\"${v.displayName.replace("\"", "\\\"")}\",")
            sb.append("\"fileName\":\"${v.fileName.replace("\"", "\\\"")}\",")
            sb.append("\"folderName\":\"${v.folderName.replace("\"", "\\\"")}\",")
            sb.append("\"folderPath\":\"${folderPath.replace("\"", "\\\"")}\",")
            if (shouldIncludeDuration(v.mimeType)) {
                sb.append("\"durationMs\":${v.durationMs},")
            }
            if (shouldIncludeResolution(v.mimeType)) {
                sb.append("\"width\":${v.width},\"height\":${v.height},")
            }
            sb.append("\"fileSizeBytes\":${v.fileSizeBytes},")
            sb.append("\"lastModifiedMs\":${v.lastModifiedMs},")
            sb.append("\"mimeType\":\"${v.mimeType}\",")
            sb.append("\"fileExtension\":\"${v.fileExtension}\",")
            sb.append("\"isStreamable\":${v.isStreamable},")
            sb.append("\"thumbnail\":\"/api/thumbnail/${v.id}\",")
            sb.append("\"shared\":$isSelected,")
            sb.append("\"fileType\":\"${v.fileType}\"")
            sb.append('}')
        }
        sb.append("],\"pagination\":{")
        sb.append("\"page\":$page,")
        sb.append("\"limit\":$limit,")
        sb.append("\"total\":$total,")
        sb.append("\"totalPages\":$totalPages")
        sb.append("}}")
        val body = sb.toString()

        val response = io.netty.handler.codec.http.DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(body, CharsetUtil.UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
        addCorsHeaders(response)

        ctx.writeAndFlush(response)
    }

    /**
     * Durations go out only for video/ and audio/ types; other items omit the field entirely
     * rather than sending 0.
     */
    private fun shouldIncludeDuration(mimeType: String): Boolean {
        return mimeType.startsWith("video/") || mimeType.startsWith("audio/")
    }

    /**
     * Width and height go out only for video/ and image/ types; other items omit both fields.
     */
    private fun shouldIncludeResolution(mimeType: String): Boolean {
        return mimeType.startsWith("video/") || mimeType.startsWith("image/")
    }

    /**
     * Id "0" returns a built-in entity pointing at an app resource URI without touching the
     * database. Any other id is parsed as a Long, and a non-numeric id or a database error gives
     * null, which callers answer with 404.
     */
    suspend fun getVideoData(id: String): VideoEntity? {
        // Id "0" stands for the bundled test video
        return if (id == "0") {
            VideoEntity(
                id = 0,
                contentUri = "android.resource://${context.packageName}/assets/media/0.mp4",
                displayName = "Test Video",
                fileName = "Test Video",
                folderName = "Test",
                durationMs = 30000L,
                width = 1920,
                height = 1080,
                thumbnailPath = "",
                fileSizeBytes = 1024 * 1024L,
                lastModifiedMs = System.currentTimeMillis(),
                mimeType = "video/mp4",
                fileExtension = "mp4",
                isStreamable = true
            )
        } else {
            val dao = AppDatabase.get(context).videoDao()
            try {
                // toLong throws on text such as "abc" or "4a"; the catch turns that into null just
                // like a missing row.
                dao.getById(id.toLong())
            } catch (e: Throwable) {
                null
            }
        }
    }

    /**
     * True only when the renraren file row exists and isEnabled is set; a missing row or a
     * database error gives false, which the thumbnail handlers answer with 403.
     */
    internal suspend fun isFileEnabledInRenraRen(renraRenId: Long, videoId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val renraRenFileDao = db.renraRenFileDao()
                val renraRenFile = renraRenFileDao.getByRenraRenIdAndVideoId(renraRenId, videoId)
                renraRenFile?.isEnabled == true
            } catch (e: Exception) {
                android.util.Log.e("HttpRouter", "Error checking renraren file enabled status", e)
                false
            }
        }
    }

    /**
     * The arguments are passed on in the other order: checkRenraRenToken takes the token first and
     * the request id second.
     */
    internal suspend fun validateRenraRenToken(requestId: String, token: String): Boolean {
        return withContext(Dispatchers.IO) {
            checkRenraRenToken(token, requestId)
        }
    }

    /**
     * Entry point for each aggregated request. It stores the log context, rejects blacklisted IPs,
     * records the client in StatsTracker, then dispatches with exact URI and method checks ahead
     * of prefix checks, so routes such as /api/upload/settings win over the /api/ catch-all.
     */
    @Throws(IOException::class)
    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val startTime = System.currentTimeMillis()
        val uri = msg.uri()
        val clientAddress = ctx.channel().remoteAddress()?.toString() ?: "unknown"
        val userAgent = msg.headers()[HttpHeaderNames.USER_AGENT]
        val method = msg.method().name()
        // The IP is the text between the leading "/" and the first ":" of the remote address
        // string.
        val clientIp = clientAddress.substringAfter("/").substringBefore(":")

        // Store request context for logging
        val requestContext = RequestContext(uri, method, clientIp)
        // Setting the attribute first lets every later log line for this request, including ones
        // from other threads, carry the method and URI.
        ctx.channel().attr(REQUEST_CONTEXT_KEY).set(requestContext)

        logWithContext(ctx, "HttpRouter", "d", "Request: $uri from $clientAddress")

        // Check if IP is blacklisted
        if (runBlocking(Dispatchers.IO) { authManager.isIpBlacklisted(clientIp) }) {
            // Blocked clients are answered before StatsTracker records them and before the close
            // listener is added below.
            logW(ctx, "Blocked IP attempting access: $clientIp")
            handleBlockedIp(ctx, uri)
            return
        }

        // Counts the connection with its User-Agent; the matching disconnect comes from the close
        // listener added at the end.
        StatsTracker.onClientConnected(clientAddress, userAgent)

        // OPTIONS under /api/files/ is left for handleTusRequest, which answers it with the TUS
        // server capabilities.
        if (msg.method() == HttpMethod.OPTIONS && !uri.startsWith("/api/files/")) {
            handleOptions(ctx)
        } else if (uri == "/api/login-pin" && msg.method() == HttpMethod.POST) {
            handleLoginPin(ctx, msg, clientIp)
        } else if (uri == "/api/auth-status" && msg.method() == HttpMethod.OPTIONS) {
            logD(ctx, "Auth status OPTIONS preflight request from ${ctx.channel().remoteAddress()}")
            handleOptions(ctx)
        } else if (uri.substringBefore('?') == "/api/auth-status") {
            handleAuthStatus(ctx, msg)
        } else if (uri == "/api/admin/login-init" && msg.method() == HttpMethod.POST) {
            handleAdminLoginInit(ctx, msg)
        } else if (uri == "/api/admin/login-poll" && msg.method() == HttpMethod.POST) {
            handleAdminLoginPoll(ctx, msg)
        } else if (uri == "/api/upload/settings" && msg.method() == HttpMethod.GET) {
            handleGetUploadSettings(ctx, msg)
        } else if (uri == "/api/upload/settings" && msg.method() == HttpMethod.POST) {
            handleUpdateUploadSettings(ctx, msg)
        } else if (uri == "/api/upload" && msg.method() == HttpMethod.POST) {
            handleFileUpload(ctx, msg)
        } else if (uri.startsWith("/api/files/")) {
            // Every method under /api/files/ goes to TUS, ahead of the /api/ catch-all.
            handleTusRequest(ctx, msg)
        } else if (uri.startsWith("/api/")) {
            if (uri == "/api/videos/visibility" && msg.method() == HttpMethod.POST) {
                handleVisibilityUpdate(ctx, msg)
            } else if (uri.startsWith("/api/videos")) {
                serveVideos(ctx, msg)
            } else if (uri.startsWith("/api/search/suggestions")) {
                serveSearchSuggestions(ctx, msg)
            } else if (uri.startsWith("/api/search")) {
                serveSearch(ctx, msg)
            } else if (uri.startsWith("/api/stats")) {
                serveStats(ctx)
            } else if (uri.startsWith("/api/thumbnail/")) {
                serveThumbnail(ctx, msg, uri)
            } else if (uri.startsWith("/api/seek-thumbnail/")) {
                serveSeekThumbnail(ctx, msg, uri)
            } else if (uri.startsWith("/api/video/")) {
                serveVideo(ctx, msg, uri)
            } else if (uri.startsWith("/api/download/")) {
                serveDownload(ctx, msg, uri)
            } else {
                logW(ctx, "API endpoint not found: $uri")
                sendNotFound(ctx)
            }
            // Timing is logged only for this group, after the handler returns; these handlers
            // block until their reply is queued, so the time includes the database and auth work.
            logRequestPerformance(ctx, uri, msg.method(), startTime)
        } else if (uri.startsWith("/dlna/")) {
            if (uri == "/dlna/device.xml") {
                serveDlnaDeviceDescription(ctx)
            } else if (uri == "/dlna/ContentDirectory.xml") {
                serveDlnaContentDirectoryDescription(ctx)
            } else if (uri == "/dlna/ConnectionManager.xml") {
                serveDlnaConnectionManagerDescription(ctx)
            } else if (uri == "/dlna/control/ContentDirectory" && msg.method() == HttpMethod.POST) {
                handleDlnaContentDirectoryControl(ctx, msg)
            } else if (uri == "/dlna/control/ConnectionManager" && msg.method() == HttpMethod.POST) {
                handleDlnaConnectionManagerControl(ctx, msg)
            } else if (uri.startsWith("/dlna/video/")) {
                serveDlnaVideo(ctx, msg, uri)
            } else if (uri.startsWith("/dlna/thumbnail/")) {
                serveDlnaThumbnail(ctx, uri)
            } else {
                logW(ctx, "DLNA endpoint not found: $uri")
                sendNotFound(ctx)
            }
        } else if (uri.startsWith("/renraren/")) {
            // The renraren route replies asynchronously, so this branch returns before any
            // response is written.
            handleRenraRenRoute(ctx, msg, uri)
        } else if (uri == "/favicon.ico") {
            serveFavicon(ctx)
        } else {
            logD(ctx, "Serving React frontend for: $uri")
            serveReactFrontend(ctx, uri)
        }
        // Pairs with onClientConnected above: when the channel closes, ResponseSendListener
        // reports the same address string as disconnected.
        ctx.channel().closeFuture().addListener(ResponseSendListener(clientAddress))
    }

}

/**
 * Listener that removes the client from the stats when its channel closes.
 */
private class ResponseSendListener(
    private val clientAddress: String
) : io.netty.channel.ChannelFutureListener {
    /**
     * Runs when the channel's close future completes, whatever caused the close.
     */
    override fun operationComplete(future: io.netty.channel.ChannelFuture) {
        StatsTracker.onClientDisconnected(clientAddress)
    }
}

/** Reads at most [remaining] bytes of [input], so a bounded range sends only its own bytes. */
private class LimitedInputStream(private val input: InputStream, private var remaining: Long) : InputStream() {
    /**
     * A single-byte read stops at the cap and does not count an end-of-stream result as a byte.
     */
    override fun read(): Int {
        if (remaining <= 0) return -1
        val b = input.read()
        if (b >= 0) remaining--
        return b
    }

    /**
     * Each read asks for at most the remaining bytes, so with 100 left and a 1 MiB buffer the
     * source is asked for 100; at 0 it returns -1 without touching the source, which ends the
     * ChunkedStream.
     */
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (remaining <= 0) return -1
        val n = input.read(b, off, minOf(len.toLong(), remaining).toInt())
        if (n > 0) remaining -= n
        return n
    }

    /**
     * Capped by remaining, so ChunkedStream never sees more bytes available than the range still
     * allows.
     */
    override fun available(): Int = minOf(input.available().toLong(), remaining).toInt()

    /**
     * Closing the wrapper closes the underlying stream, and for an AutoCloseInputStream that also
     * closes its file descriptor.
     */
    override fun close() = input.close()
}
