package app.jalririx.server.handlers

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log

import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import app.jalririx.server.StatsTracker
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.DefaultHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Netty handler that receives whole HTTP requests as FullHttpRequest and serves video downloads, a
 * favicon, generated placeholder thumbnails and the bundled React frontend.
 */
class HttpRouter(
    private val context: Context
) : SimpleChannelInboundHandler<FullHttpRequest>() {

    companion object {

        private const val REACT_INDEX_HTML = "react-build/index.html"

        /**
         * Upper bound on each streamed chunk, 8 * 1024 * 1024 = 8,388,608 bytes; smaller bodies
         * use their own length as the chunk size.
         */
        private const val STREAM_CHUNK_SIZE = 8 * 1024 * 1024

        /**
         * Thumbnails may be cached for five minutes.
         */
        private const val CACHE_THUMBNAILS = "public, max-age=300"
    }

    private fun serveDownload(ctx: ChannelHandlerContext, req: FullHttpRequest, uri: String) {
        // The id is the last path segment without its query, e.g. "/download/42?x=1" gives "42".
        val videoId = uri.substringAfterLast('/').substringBefore('?')

        // HEAD requests are handed off before the video lookup and the role checks below.
        if (req.method() == HttpMethod.HEAD) {
            handleDownloadHeadRequest(ctx, videoId)
            return
        }

        // The handler waits for the lookup before it writes anything to the channel.
        val videoData = runBlocking(Dispatchers.IO) { getVideoData(videoId) }
        if (videoData == null) {
            Log.w("HttpRouter", "Video not found for download id: $videoId")
            sendNotFound(ctx)
            return
        }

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

                // A non-null list limits this request to exactly those ids; the selective-sharing
                // setting is then not consulted.
                val enabledVideoIds = authResult.enabledVideoIds
                if (enabledVideoIds != null) {

                    if (!enabledVideoIds.contains(videoData.id)) {
                        Log.w("HttpRouter", "File not enabled in renraren for download id=$videoId, renraRenId=${authResult.renraRenId}")
                        sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                        return
                    }
                } else {

                    // Settings are reloaded on every request, so a change applies to the next
                    // download.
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
                // Any role other than "admin" or "user" is refused.
                Log.w("HttpRouter", "Invalid authentication role for download id=$videoId")
                sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
                return
            }
        }

        val contentType = videoData.mimeType
        val fileName = videoData.displayName
        val uriD = Uri.parse(videoData.contentUri)
        // The length comes from the file itself, not from the stored fileSizeBytes; the descriptor
        // is closed right after reading its size.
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
        // start and end are inclusive byte positions: start 100 and end 199 give a length of 100.
        val (start, end) = parseRange(rangeHeader, fileLength)

        // Any Range header yields 206, whatever its value.
        val responseStatus = if (rangeHeader != null) HttpResponseStatus.PARTIAL_CONTENT else HttpResponseStatus.OK
        val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, responseStatus)

        response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType)
        response.headers().set(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=\"$fileName\"")
        response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
        // The tag is built from the stored id and size, so it changes only when either of those
        // changes.
        response.headers().set(HttpHeaderNames.ETAG, "\"${videoData.id}-${videoData.fileSizeBytes}\"")
        // Locale.US keeps day and month names in English, as HTTP dates require.
        response.headers().set(HttpHeaderNames.LAST_MODIFIED, java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US).format(java.util.Date()))
        response.headers().set(HttpHeaderNames.CONNECTION, "keep-alive")
        addCorsHeaders(response)

        // An end before start produces a zero length rather than a negative one.
        var contentLength = end - start + 1
        if (contentLength < 0) contentLength = 0

        if (responseStatus == HttpResponseStatus.PARTIAL_CONTENT) {
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
            response.headers().set(HttpHeaderNames.CONTENT_RANGE, "bytes $start-$end/$fileLength")
        } else {
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
        }

        // Headers go out before the input stream is opened, so the status and length are already
        // committed when the body starts.
        ctx.writeAndFlush(response)

        try {
            val input = context.contentResolver.openInputStream(uriD)
            if (input == null) {
                Log.e("HttpRouter", "Could not open input stream for download")
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
                return
            }

            if (start > 0) {
                // Moves the stream to the first byte of the requested range.
                input.skip(start)
            }

            // Example: a 3 MiB body reads in one 3 MiB chunk, while a 20 MiB body reads in 8 MiB
            // chunks.
            val chunkSize = STREAM_CHUNK_SIZE.toLong().coerceAtMost(contentLength).toInt()
            val chunkedStream = io.netty.handler.stream.ChunkedStream(input, chunkSize)

            ctx.writeAndFlush(chunkedStream).addListener { future ->
                onDownloadStreamWritten(contentLength, ctx, input, future)
            }

        } catch (e: Exception) {
            Log.e("HttpRouter", "Error during download", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
        }
    }

    private fun onDownloadStreamWritten(
        contentLength: Long,
        ctx: ChannelHandlerContext,
        input: InputStream,
        future: io.netty.util.concurrent.Future<*>
    ) {
        // The advertised length is counted as served, and the channel is closed after every
        // completed download.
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

            if (!isNormalDisconnection) {
                Log.e("HttpRouter", "Error in download streaming", cause)
            }
            try {
                // On failure the input stream is closed here.
                input.close()
            } catch (e: Exception) {
                Log.w("HttpRouter", "Error closing download input stream", e)
            }
        }
    }

    /**
     * Answers with a fixed embedded PNG, cached for one day and sent without CORS headers.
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
     * Draws a 320x180 JPEG from the video's metadata when no real thumbnail is served.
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
            // Vertical offsets are relative to the centre: the icon sits above it, then the label,
            // size and duration lines go below in that order.
            canvas.drawText("🎬", baseWidth / 2f, baseHeight / 2f - 10f, iconPaint)

            canvas.drawText("Video", baseWidth / 2f, baseHeight / 2f + 20f, paint)

            if (videoData.fileSizeBytes > 0) {
                // Whole MiB, truncated: 1,572,864 bytes shows "1MB", and anything under 1 MiB
                // shows "0MB".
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
                // Truncated minutes: 125,000 ms shows "2min", and anything under a minute shows
                // "0min".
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

            // The JPEG bytes are already copied out, so the bitmap can be released.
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
            // Any drawing or encoding failure is answered with 404, not 500.
            Log.e("HttpRouter", "Failed to generate placeholder thumbnail for video ${videoData.id}: ${e.message}")

            sendNotFound(ctx)
        }
    }

    private fun onPlaceholderThumbnailWritten(
        thumbnailData: ByteArray,
        future: io.netty.util.concurrent.Future<*>
    ) {
        // Bytes count toward the stats only when the write succeeded.
        if (future.isSuccess) {
            StatsTracker.onBytesServed(thumbnailData.size.toLong())
        }
    }

    @SuppressLint("UseKtx")
    fun serveReactFrontend(ctx: ChannelHandlerContext, uri: String) {
        val assetManager: AssetManager = context.assets

        // The query string is dropped before the path is mapped onto an asset.
        val cleanPath = uri.substringBefore("?")

        // "/" or "" maps to the index, "/static/app.js" maps to "react-build/static/app.js", and
        // "app.css" maps to "react-build/app.css".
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

                // Only non-HTML assets get a one-day cache; HTML responses carry no Cache-Control
                // header.
                if (!assetPath.endsWith(".html", ignoreCase = true)) {
                    response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=86400")
                }

                addCorsHeaders(response)
                ctx.writeAndFlush(response).addListener { future ->
                    onReactFrontendWritten(content, this, ctx, assetPath, future)
                }
            }
        } catch (e: Throwable) {

            // Any failure, not only a missing asset, falls through to index.html.
            logD(ctx, "File not found: $assetPath, serving index.html for SPA routing")

            try {
                // Unknown paths get the index with status 200, so the client-side router can
                // resolve them.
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
                // When even the index cannot be read, the request ends with 404.
                logW(ctx, "Failed to serve React index.html: ${e2.message}")
                sendNotFound(ctx)
            }
        }
    }

}
