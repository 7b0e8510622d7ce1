package app.jalririx.server.handlers

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import app.jalririx.data.AppDatabase
import app.jalririx.server.StatsTracker
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class HttpRouter(val context: Context, val db: AppDatabase) : SimpleChannelInboundHandler<FullHttpRequest>() {

    private fun serveSeekThumbnail(ctx: ChannelHandlerContext, msg: FullHttpRequest, uri: String) {
        try {
            // URI format: /api/seek-thumbnail/{videoId}?time=seconds
            val afterThumb = uri.substringAfter("/api/seek-thumbnail/")
            val videoIdStr = afterThumb.substringBefore('?')
            val videoId = videoIdStr.toLongOrNull()

            // Extract time parameter
            val timeSeconds = if (afterThumb.contains('?')) {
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
            }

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

                val frameTimeUs = (timeSeconds * 1_000_000).toLong()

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

    private fun serveStats(ctx: ChannelHandlerContext) {
        // Return simple JSON stats; include active clients count, bytes served, video count and user agents
        val videoDao = AppDatabase.get(context).videoDao()
        val videos = try {
            runBlocking(Dispatchers.IO) { loadVideos(videoDao) }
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
}
