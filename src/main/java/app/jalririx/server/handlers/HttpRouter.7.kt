package app.jalririx.server.handlers

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Base64
import android.util.Log

import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import app.jalririx.server.OttServerService
import app.jalririx.server.StatsTracker
import app.jalririx.service.dlna.DlnaDescriptionGenerator

import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpResponse
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil.UTF_8
import io.netty.util.concurrent.Future
import java.net.InetAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import app.jalririx.tus.TusResponse

class HttpRouter(
    private val context: Context,
    private val qrToggleManager: QrToggleManager,
) : SimpleChannelInboundHandler<FullHttpRequest>() {

    private var tusHandler: TusServerHandler = TusServerHandler(context)
    private var currentAuthToken: String? = null
    private var authUserId: String = ""
    private var authPassword: String = ""

    fun setAuthToken(
        token: String,
        userId: String,
        password: String
    ) {
        currentAuthToken = token
        authUserId = userId
        authPassword = password
        tusHandler = TusServerHandler(context, token, 200L * 1024 * 1024 * 1024)
    }

    @Suppress("unused")
    fun clearAuthToken(token: String) {
        if (currentAuthToken == token) {
            currentAuthToken = null
            authUserId = ""
            authPassword = ""
            tusHandler = TusServerHandler(context)
        }
    }

    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        var uri = msg.uri()
        val method = msg.method()

        val query = if (uri.contains("?")) {
            uri.substringAfter("?").also { uri = uri.substringBefore("?") }
        } else ""

        logD(ctx, "Received request: ${method.name()} $uri")

        // Handle CORS preflight
        if (method == HttpMethod.OPTIONS) {
            val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK)
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        // Handle Basic Authentication
        if (currentAuthToken != null && uri != "/qr-toggle") {
            val authHeader = msg.headers().get(HttpHeaderNames.AUTHORIZATION)
            if (authHeader != null && authHeader.startsWith("Basic ")) {
                val base64Credentials = authHeader.substringAfter("Basic ").trim()
                val credentials = Base64.decode(base64Credentials, Base64.DEFAULT).toString(UTF_8)
                val (userId, password) = credentials.split(":", limit = 2)
                if (userId != authUserId || password != authPassword) {
                    Log.w(TAG, "âŒ Authentication failed: invalid credentials")
                    sendUnauthorized(ctx)
                    return
                } else {
                    Log.i(TAG, "âœ… Authentication successful for userId: $userId")
                }
            } else {
                Log.w(TAG, "âŒ Authentication failed: Missing or malformed Authorization header")
                sendUnauthorized(ctx)
                return
            }
        }

        // Handle TUS upload endpoints first
        if (uri.startsWith("/upload") || msg.headers().contains("Tus-Resumable")) {
            try {
                val tusResponse = when (method) {
                    HttpMethod.OPTIONS -> tusHandler.handleOptions()
                    HttpMethod.POST -> tusHandler.handlePost(msg.headers())
                    HttpMethod.HEAD -> {
                        val id = extractTusUploadId(uri)
                        tusHandler.handleHead(id)
                    }
                    HttpMethod.PATCH -> {
                        val id = extractTusUploadId(uri)
                        tusHandler.handlePatch(msg.headers(), id, msg.content())
                    }
                    HttpMethod.DELETE -> {
                        val id = extractTusUploadId(uri)
                        tusHandler.handleDelete(id)
                    }

                    else -> {
                        logD(ctx, "TUS method not allowed: ${method.name()}")
                        TusResponse(405, mapOf("Allow" to "OPTIONS, POST, HEAD, PATCH, DELETE"))
                    }
                }
                sendTusResponse(ctx, tusResponse)
                return
            } catch (e: Exception) {
                Log.e(TAG, "TUS handler error for uri=$uri", e)
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
                return
            }
        }
        when (uri) {
            "/" -> serveAsset(ctx, "web/index.html", "text/html; charset=utf-8")
            "/style.css" -> serveAsset(ctx, "web/style.css", "text/css")
            "/app.js" -> serveAsset(ctx, "web/app.js", "application/javascript; charset=utf-8")

            "/qr-toggle" -> {
                qrToggleManager.handleRequest(ctx, msg)
            }

            "/api/videos" -> handleVideosRequest(ctx)
            "/api/image-folders" -> handleImageFoldersRequest(ctx)
            "/api/image-folders/thumbnail" -> serveFolderThumbnail(ctx, query.substringAfter("id="))
            "/api/images" -> handleImagesRequest(ctx, query)
            "/api/threads" -> handleThreadsRequest(ctx)
            "/api/thumbnails.bin" -> handleThumbnailsRequest(ctx, msg.content())
            "/api/app-icon" -> serveAppIcon(ctx)
            "/api/file-info" -> serveFileInfo(ctx, query.substringAfter("id="))
            "/api/stats" -> StatsTracker.serveStats(ctx)
            "/api/qrcode" -> qrToggleManager.serveResolvedQrCode(ctx)

            // DLNA endpoints
            "/dlna/description.xml" -> serveDlnaDeviceDescription(ctx)
            "/dlna/ContentDirectory.xml" -> serveDlnaContentDirectoryDescription(ctx)
            "/dlna/ConnectionManager.xml" -> serveDlnaConnectionManagerDescription(ctx)
            "/qr-ota/upgrade-manifest.json" -> qrToggleManager.serveManifest(ctx)
            else -> when {
                uri.startsWith("/asset/thumb-") -> {
                    val id = uri.substringAfter("/asset/thumb-")
                    val video = runBlocking(Dispatchers.IO) { getVideoData(id) }
                    if (video != null) serveThumbnailContent(ctx, video) else sendNotFound(ctx)
                }

                uri.startsWith("/asset/") -> {
                    val id = uri.substringAfter("/asset/")
                    val video = runBlocking(Dispatchers.IO) { getVideoData(id) }
                    if (video != null) serveVideoContent(ctx, msg, video) else sendNotFound(ctx)
                }

                uri.startsWith("/upload") -> {
                    tusHandler.handle(ctx, msg)
                }

                uri.startsWith("/dlna/thumbnail/") -> serveDlnaThumbnail(ctx, uri)
                uri.startsWith("/dlna/") -> serveDlnaVideo(ctx, msg, uri)
                uri.startsWith("/qr-ota/") -> qrToggleManager.serveAssetFromManifest(ctx, uri)
                uri.startsWith("/fonts/") -> qrToggleManager.serveFontAsset(ctx, uri)
                else -> sendNotFound(ctx)
            }
        }
    }

    suspend fun getVideoData(id: String): VideoEntity? {
        return runBlocking(Dispatchers.IO) {
            val db = AppDatabase.get(context)
            db.videoDao().getById(id.toLong())
        }
    }

    private fun parseBufferSecondsRange(
        bufferSecondsHeader: String,
        rangeHeader: String?,
        fileSize: Long,
        video: VideoEntity
    ): Pair<Long, Long> {
        val bufferSeconds = bufferSecondsHeader.toFloatOrNull()
        if (bufferSeconds == null || bufferSeconds <= 0) {
            Log.w(TAG, "Invalid buffer-seconds header: $bufferSecondsHeader, falling back to normal range parsing")
            return parseRange(rangeHeader, fileSize)
        }

        val startPosition = if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
            val rangeStr = rangeHeader.substringAfter("bytes=")
            val ranges = rangeStr.split("-")
            (ranges.getOrNull(0)?.toLongOrNull() ?: 0).let { if (it >= 0) it else 0 }
        } else {
            0L
        }

        if (startPosition >= fileSize) {
            Log.w(TAG, "Start position $startPosition is beyond file size $fileSize, falling back to normal range parsing")
            return parseRange(rangeHeader, fileSize)
        }

        val durationSeconds = video.durationMs / 1000.0
        val bytesPerSecond = (fileSize.toFloat() / durationSeconds).toLong()
        val bytesToBuffer = (bufferSeconds * bytesPerSecond).toLong()
        val endPosition = (startPosition + bytesToBuffer - 1).let {
            if (it > fileSize - 1) fileSize - 1 else it
        }
        val finalEnd = if (endPosition < startPosition) startPosition else endPosition

        return Pair(startPosition, finalEnd)
    }

    private fun parseRange(range: String?, fileSize: Long): Pair<Long, Long> {
        if (range == null || !range.startsWith("bytes=")) return Pair(0L, fileSize - 1)
        val rangeStr = range.substringAfter("bytes=")
        val ranges = rangeStr.split("-")
        val start = ranges.getOrNull(0)?.toLongOrNull() ?: 0
        val end = ranges.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toLongOrNull() ?: (fileSize - 1)
        return Pair(
            if (start >= 0) start else 0,
            if (end > fileSize - 1) fileSize - 1 else end
        )
    }

    private fun addCorsHeaders(response: HttpResponse) {
        response.headers().apply {
            set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_ORIGIN, "*")
            set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_METHODS, "GET, POST, HEAD, OPTIONS, PATCH, DELETE")
            set(
                HttpHeaderNames.ACCESS_CONTROL_ALLOW_HEADERS,
                "Authorization, Range, Content-Type, Tus-Resumable, Upload-Length, Upload-Metadata, " +
                        "X-HTTP-Method-Override"
            )
            set(
                HttpHeaderNames.ACCESS_CONTROL_EXPOSE_HEADERS,
                "Content-Range, Accept-Ranges, Content-Length, Content-Type, Tus-Version, " +
                        "Tus-Resumable, Tus-Extension, Tus-Max-Size, Upload-Offset, Location"
            )
            set(HttpHeaderNames.ACCESS_CONTROL_MAX_AGE, "3600")
        }
    }

    private fun sendErrorResponse(ctx: ChannelHandlerContext, status: HttpResponseStatus) {
        val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status)
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, "0")
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    private fun sendJsonResponse(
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

    private fun sendNotFound(ctx: ChannelHandlerContext) {
        val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND)
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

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

    private fun serveAsset(ctx: ChannelHandlerContext, assetPath: String, contentType: String) {
        val assetManager = context.assets
        try {
            val assetStream = assetManager.open(assetPath)
            val bytes = assetStream.readBytes()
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
                    StatsTracker.onBytesServed(bytes.size)
                }
            }
        } catch (e: Throwable) {
            sendNotFound(ctx)
        }
    }


    private fun getServerIp(): String {
        return try {
            if (context is OttServerService) {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                val ipAddressInt = wifiManager?.connectionInfo?.ipAddress ?: 0
                String.format(
                    "%d.%d.%d.%d",
                    ipAddressInt and 0xFF,
                    (ipAddressInt shr 8) and 0xFF,
                    (ipAddressInt shr 16) and 0xFF,
                    (ipAddressInt shr 24) and 0xFF
                )
            } else {
                InetAddress.getLocalHost().hostAddress ?: "127.0.0.1"
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get server IP: ${e.message}")
            "127.0.0.1"
        }
    }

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

    private fun serveDlnaThumbnail(ctx: ChannelHandlerContext, uri: String) {
        try {
            val videoIdStr = uri.substringAfter("/dlna/thumbnail/").substringBefore('?')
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
                !settings.selectiveSharing || run {
                    val db = AppDatabase.get(context)
                    db.videoDao().getById(videoId) != null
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


    private fun serveDlnaVideo(ctx: ChannelHandlerContext, msg: FullHttpRequest, uri: String) {
        try {
            val videoIdStr = uri.substringAfter("").substringBefore('?')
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
                !settings.selectiveSharing || run {
                    val db = AppDatabase.get(context)
                    db.videoDao().getById(videoId) != null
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

    companion object {
        private const val TAG = "HttpRouter"
    }

}
