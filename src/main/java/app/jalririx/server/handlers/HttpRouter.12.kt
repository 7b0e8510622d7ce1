package app.jalririx.server.handlers

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import app.jalririx.server.StatsTracker
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.stream.ChunkedStream
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// Members of the class used here and declared in other parts of it:
//   fun addCorsHeaders(response: HttpResponse)
//   suspend fun authenticateRequest(request: FullHttpRequest, requireAdmin: Boolean): AuthenticationResult
//   private fun handleVideoHeadRequest(ctx: ChannelHandlerContext, req: FullHttpRequest, id: String)
//   private fun parseBufferSecondsRange(bufferSecondsHeader: String, rangeHeader: String?, total: Long, entity: VideoEntity): Pair<Long, Long>
//   private fun parseRange(range: String?, total: Long): Pair<Long, Long>
//   fun sendErrorResponse(ctx: ChannelHandlerContext, status: HttpResponseStatus)
//   fun sendNotFound(ctx: ChannelHandlerContext)
//   suspend fun getVideoData(id: String): VideoEntity?
class HttpRouter(
    private val context: Context
) : SimpleChannelInboundHandler<FullHttpRequest>() {
    
    companion object {
        private const val TAG = "HttpRouter"
        private const val BUFFER_SIZE = 1024 * 1024 // 1 MiB maximum chunk size
    }

    private fun serveVideo(ctx: ChannelHandlerContext, req: FullHttpRequest, uri: String) {
        // Takes the last path segment without any query string, e.g. "/video/abc123?t=5" gives
        // "abc123".
        val id = uri.substringAfterLast('/').substringBefore('?')
        
        // HEAD is handed off before the video lookup and the access checks below, so none of them
        // run for HEAD here.
        if (req.method() == HttpMethod.HEAD) {
            handleVideoHeadRequest(ctx, req, id)
            return
        }
        
        // Get video data
        val video = runBlocking(Dispatchers.IO) { getVideoData(id) }
        // The lookup runs before authentication, so an unknown id answers 404 whether or not the
        // caller is authenticated.
        if (video == null) {
            Log.w(TAG, "Video not found for id: $id")
            sendNotFound(ctx)
            return
        }
        
        // Check renraren authentication
        val authResult = runBlocking(Dispatchers.IO) {
            authenticateRequest(req, requireAdmin = false)
        }
        
        if (authResult.isAuthenticated) {
            when (authResult.role) {
                "admin" -> {
                    // Admin can access any video - continue
                }
                "user" -> {
                    // Validate the user's access to this video
                    if (authResult.enabledVideoIds != null) {
                        // A non-null list decides on its own and the selective-sharing setting is
                        // not consulted. An empty list forbids every video.
                        if (!authResult.enabledVideoIds.contains(video.id)) {
                            Log.w(TAG, "File not enabled in renraren for video id=$id, renraRenId=${authResult.renraRenId}")
                            sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
                            return
                        }
                    } else {
                        // Without a list of enabled videos, selective sharing decides visibility
                        val selectiveSharing = AppSettingsManager(context).loadSettings().selectiveSharing
                        // With selective sharing off, a "user" may stream any video. The
                        // selected-id set is loaded from the database on every request.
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
            val pfd = context.contentResolver.openFileDescriptor(videoUri, "r")
            if (pfd == null) {
                Log.w(TAG, "Cannot open file descriptor for: ${video.contentUri}")
                sendNotFound(ctx)
                return
            }
            // The descriptor is used only to read the size and is closed right away. The body is
            // read through a separate input stream below. A statSize of -1 fails the range check
            // and gives 416.
            pfd.use { it.statSize }
        } catch (e: Exception) {
            Log.e(TAG, "Error opening file descriptor", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            return
        }
        
        // Parse Range header or buffer-seconds header
        val reqRange = req.headers().get("buffer-seconds")
        val range = req.headers().get(HttpHeaderNames.RANGE)

        // A buffer-seconds header takes precedence over Range, though the Range value is still
        // passed along.
        val (start, end) = if (reqRange != null) {
            parseBufferSecondsRange(reqRange, range, fileLength, video)
        } else {
            parseRange(range, fileLength)
        }
        
        // Requires 0 <= start <= end < fileLength. For 1000 bytes, 0-999 passes and 0-1000 is
        // rejected.
        if (start > end || start < 0 || end >= fileLength) {
            Log.e(TAG, "Invalid range: start=$start, end=$end, total=$fileLength")
            sendErrorResponse(ctx, HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE)
            return
        }
        
        // Inclusive bounds, so 100-199 gives 100 bytes.
        val contentLength = (end - start + 1).coerceAtLeast(0L)
        if (contentLength <= 0) {
            Log.e(TAG, "Invalid content length: $contentLength")
            sendErrorResponse(ctx, HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE)
            return
        }
        
        // Build response
        val status = if (range != null) HttpResponseStatus.PARTIAL_CONTENT else HttpResponseStatus.OK
        val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, status)
        
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, video.mimeType)
        response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
        addCorsHeaders(response)
        
        // Both branches send the size of the selected range as Content-Length, not the file size.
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
            val inputStream = context.contentResolver.openInputStream(Uri.parse(video.contentUri))
            if (inputStream == null) {
                Log.e(TAG, "Could not open input stream for video")
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
                return
            }
            
            // Chunks are capped at 1 MiB, e.g. 4096 bytes for a 4 KiB range and 1 MiB for a 10 MiB
            // range. Since contentLength is at least 1 here, toInt cannot overflow.
            val bufferSize = minOf(BUFFER_SIZE.toLong(), contentLength).toInt()
            
            // Skip to start position
            if (start > 0) {
                inputStream.skip(start)
            }
            
            // Stream the requested bytes in chunks
            ctx.writeAndFlush(ChunkedStream(inputStream, bufferSize))
                .addListener { future ->
                    if (future.isSuccess) {
                        // Bytes are counted only when the whole write succeeds. This path closes
                        // the connection after every response.
                        StatsTracker.onBytesServed(contentLength)
                        ctx.flush()
                        ctx.close()
                    } else {
                        // Client disconnects (reset, broken pipe, aborted or closed channel)
                        // are not logged; only other errors are.
                        val cause = future.cause()
                        // Disconnects are recognised by matching message text, so only
                        // IOExceptions whose messages contain these phrases are treated as benign.
                        val isBenign = cause is IOException && listOf(
                            "Connection reset by peer",
                            "Broken pipe",
                            "Software caused connection abort"
                        ).any { cause.message?.contains(it) == true }
                        // Matching on the simple class name also covers the stackless
                        // closed-channel variant without depending on its class.
                        if (!isBenign &&
                            cause.javaClass.simpleName != "ClosedChannelException" &&
                            cause.javaClass.simpleName != "StacklessClosedChannelException") {
                            Log.e(TAG, "Error in chunked streaming", cause)
                        }
                        // Close resources silently on any failure
                        try {
                            // On failure the stream is closed here, and the channel is closed as
                            // well.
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
    
    private fun serveVideoContent(
        ctx: ChannelHandlerContext,
        msg: FullHttpRequest,
        entity: VideoEntity
    ) {
        // Stream video from its content URI
        val videoUri = Uri.parse(entity.contentUri)
        // This is declared outside the try so that both catch blocks can close it.
        var pfd: ParcelFileDescriptor? = null
        
        try {
            // Open file descriptor for reading
            pfd = context.contentResolver.openFileDescriptor(videoUri, "r")
            if (pfd == null) {
                Log.e(TAG, "Could not open video file descriptor")
                sendNotFound(ctx)
                return
            }
            
            val fileLength = pfd.statSize
            
            // Parse Range header
            val rangeHeader = msg.headers().get(HttpHeaderNames.RANGE)
            
            // Only a "bytes=" range gives 206. Any other Range value, or none, is answered with
            // the whole file as 200.
            if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
                // Partial content request (206)
                val rangeValue = rangeHeader.substring(6)
                val ranges = rangeValue.split("-")
                
                // A missing or non-numeric start becomes 0, so "bytes=-500" gives 0-500.
                val start = ranges[0].toLongOrNull() ?: 0L
                // An open or oversized end is clamped to the last byte, e.g. "bytes=900-5000" on
                // 1000 bytes gives 900-999.
                val end = minOf(
                    ranges.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toLongOrNull() ?: (fileLength - 1),
                    fileLength - 1
                )
                if (start < 0 || start > end) {
                    Log.e(TAG, "Invalid range: start=$start, end=$end, total=$fileLength")
                    pfd.close()
                    sendErrorResponse(ctx, HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE)
                    return
                }
                val contentLength = (end - start + 1)
                val bufferSize = minOf(BUFFER_SIZE.toLong(), contentLength).toInt()
                
                pfd.use { descriptor ->
                    // Open input stream and skip to start position
                    val fis = FileInputStream(descriptor.fileDescriptor)
                    fis.skip(start)
                    
                    val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.PARTIAL_CONTENT)
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, entity.mimeType)
                    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, contentLength.toString())
                    response.headers().set(HttpHeaderNames.CONTENT_RANGE, "bytes $start-$end/$fileLength")
                    response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
                    // Unlike serveVideo, this path leaves the connection open for further
                    // requests.
                    response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE)
                    addCorsHeaders(response)
                    
                    // The headers are only queued here. The writeAndFlush below sends them
                    // together with the first chunk.
                    ctx.write(response)
                    
                    // Stream content in chunks using ChunkedStream
                    ctx.writeAndFlush(ChunkedStream(fis, bufferSize))
                        .addListener { future ->
                            if (future.isSuccess) {
                                StatsTracker.onBytesServed(contentLength)
                            }
                        }
                }
            } else {
                // Full content request (200)
                pfd.use { descriptor ->
                    val fis = FileInputStream(descriptor.fileDescriptor)
                    
                    val response = DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK)
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, entity.mimeType)
                    response.headers().set(HttpHeaderNames.CONTENT_LENGTH, fileLength.toString())
                    response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
                    response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE)
                    addCorsHeaders(response)
                    
                    ctx.write(response)
                    
                    // Stream content using ChunkedStream
                    ctx.writeAndFlush(ChunkedStream(fis))
                        .addListener { future ->
                            if (future.isSuccess) {
                                StatsTracker.onBytesServed(fileLength)
                            }
                        }
                }
            }
            
        } catch (e: IOException) {
            // Client disconnects are not logged and no error response is sent. Only the descriptor
            // is closed.
            if (e.message?.contains("Connection reset by peer") == true || 
                e.message?.contains("Broken pipe") == true) {
                // Client disconnected, ignore
            } else {
                Log.e(TAG, "IOException while serving video", e)
            }
            pfd?.close()
        } catch (e: Exception) {
            Log.e(TAG, "Error serving video", e)
            pfd?.close()
            // Any non-IO failure is answered as 404 rather than 500.
            sendNotFound(ctx)
        }
    }

}
