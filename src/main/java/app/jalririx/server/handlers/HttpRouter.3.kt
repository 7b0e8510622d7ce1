package app.jalririx.server.handlers

import android.content.Context
import android.net.Uri
import android.util.Log
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.DefaultHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import upload.UploadSettingsRepository

/**
 * HTTP Router — Netty inbound handler for the app's embedded HTTP server.
 */
class HttpRouter(
    internal val context: Context,
    internal val repository: AppRepository,
    private val transferRepository: TransferRepository,
    internal val onLog: (String) -> Unit,
    private val onRouteFileById: ((String, ActivityEntity, (Boolean, String) -> Unit) -> Unit)? = null,
    private val onServerAction: ((String, (Boolean, String) -> Unit) -> Unit)? = null,
    private val getServerState: (() -> ServerState)? = null,
    private val addManualClientCallback: ((String, String?, String?) -> ManualClient)? = null,
    private val isManualClientAccepted: ((String) -> Boolean)? = null,
    private val userPreferencesManager: UserPreferencesManager
) : SimpleChannelInboundHandler<FullHttpRequest>() {

    /**
     * Scope for launching background route work off the Netty I/O thread.
     */
    private val routerScope = CoroutineScope(Dispatchers.IO)
    
    /**
     * One settings repository serves every request handled by this router.
     */
    private val uploadManager = UploadSettingsRepository(context)

    // ─── File / canonical video download (HEAD) ──────────────────────────────

    private fun handleDownloadHeadRequest(ctx: ChannelHandlerContext, id: String) {
        // This runBlocking holds the calling thread until the lookup finishes. A missing video
        // yields 404, and `return` leaves the whole handler.
        val video = runBlocking(Dispatchers.IO) { getVideoData(id) } ?: run {
            Log.w("HttpRouter", "Video not found for HEAD request: $id")
            sendNotFound(ctx)
            return
        }

        val uri = Uri.parse(video.contentUri)
        // The size comes from the open descriptor's statSize, not from the stored fileSizeBytes. A
        // null descriptor gives 404, and any thrown exception gives 500.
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

        // A HEAD reply carries headers only. DefaultHttpResponse has no body, yet Content-Length
        // still states the full file size, as a GET would.
        val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK)

        response.headers().apply {
            set(HttpHeaderNames.CONTENT_TYPE, video.mimeType)
            set(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=\"${video.displayName}\"")
            set(HttpHeaderNames.CONTENT_LENGTH, fileSize.toString())
            set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
            set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
            set(HttpHeaderNames.ETAG, "\"${ "${video.id}-${video.fileSizeBytes}" }\"")

            // SimpleDateFormat is not thread-safe, so each request builds its own. Locale.US keeps
            // the day and month names in English, as HTTP dates require. The value is the current
            // time, not the file's modification time.
            val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            set(HttpHeaderNames.LAST_MODIFIED, dateFormat.format(Date()))

            // Additional file metadata headers for client display
            val folderPath = if (video.fileName.contains("/")) {
                // Everything before the last slash is the folder path. "Movies/Kids/a.mp4" gives
                // "Movies/Kids", and a name with no slash gives "".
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
        // The calling thread is held until a response is written. Each early exit writes its own
        // reply, then uses return@runBlocking to skip the later checks.
        runBlocking(Dispatchers.IO) {
            try {
                // Check if uploads are enabled
                if (!uploadManager.isUploadEnabled()) {
                    val response = DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1,
                        HttpResponseStatus.FORBIDDEN,
                        Unpooled.copiedBuffer("""{"success": false, "message": "File upload is disabled"}""", CharsetUtil.UTF_8)
                    )
                    // readableBytes is the UTF-8 byte count of the body, which is what
                    // Content-Length must hold.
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
                // The admin check applies only when the settings ask for it. Otherwise any caller
                // gets past this point.
                if (settings.requireAdminToken) {
                    val authResult = authenticateRequest(msg, requireAdmin = true)
                    // Authentication alone is not enough: the role must be exactly "admin".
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
                // A prefix match lets the boundary parameter follow the media type. A missing
                // header becomes "" and is rejected with 400.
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
                    set(HttpHeaderNames.CONTENT_LENGTH, errorMessage.length.toString())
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
        runBlocking(Dispatchers.IO) {
            try {
                // Check admin token
                val authResult = authenticateRequest(msg, requireAdmin = true)
                // Both conditions must hold, so an authenticated non-admin role still gets 403.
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
        // The calling thread waits here until processPinLogin has finished writing its reply.
        runBlocking(Dispatchers.IO) {
            processPinLogin(msg, clientIp, this@HttpRouter, ctx)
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
        val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK)
        addCorsHeaders(response)
        // Browsers may cache this preflight result for 86400 seconds, or 24 hours. The body is
        // empty.
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_MAX_AGE, "86400")
        ctx.writeAndFlush(response)
    }
    
    /**
     * Handle quick share route
     */
    private fun handleRenraRenRoute(ctx: ChannelHandlerContext, msg: FullHttpRequest, uri: String) {
        // The route runs on an IO coroutine, so this method returns at once and the response is
        // written later from another thread. Only the uri string is passed, so the coroutine never
        // touches msg, which SimpleChannelInboundHandler releases once channelRead0 returns.
        routerScope.launch {
            serveRenraRenRoute(uri, this@HttpRouter, ctx)
        }
    }
}
