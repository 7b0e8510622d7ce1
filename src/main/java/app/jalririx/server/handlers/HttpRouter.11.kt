package app.jalririx.server.handlers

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
import io.netty.util.concurrent.Future
import io.netty.util.concurrent.GenericFutureListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class HttpRouter(
    private val db: AppDatabase
) : SimpleChannelInboundHandler<FullHttpRequest>() {

    companion object {
        private const val TAG = "HttpRouter"

        private fun onThumbnailWritten(bytes: ByteArray) = GenericFutureListener<Future<Void>> { future ->
            if (future.isSuccess) {
                StatsTracker.onBytesServed(bytes.size.toLong())
            }
        }

        private fun onThumbnailContentWritten(bytes: ByteArray) = GenericFutureListener<Future<Void>> { future ->
            if (future.isSuccess) {
                StatsTracker.onBytesServed(bytes.size.toLong())
            }
        }
    }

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
        }

        // Check thumbnail file exists before trying to serve
        val thumbnailFile = File(entity.thumbnailPath)
        if (!thumbnailFile.exists()) {
            Log.w(TAG, "Thumbnail file not found: ${entity.thumbnailPath}")
            Log.w(TAG, "Video: ${entity.displayName}, Size: ${entity.fileSizeBytes / (1024 * 1024)}MB, Duration: ${entity.durationMs}ms")
            Log.w(TAG, "This may be due to large file size or extraction failure - serving placeholder")

            // Try to serve placeholder thumbnail instead of 404
            servePlaceholderThumbnail(ctx, entity)
            return
        }

        val file = thumbnailFile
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

}
