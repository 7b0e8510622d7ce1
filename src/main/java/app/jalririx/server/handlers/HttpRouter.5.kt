package app.jalririx.server.handlers

import android.content.Context
import android.net.Uri
import android.util.Log
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.UploadSettings
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import upload.UploadManager

class HttpRouter(
    private val context: Context
) : SimpleChannelInboundHandler<FullHttpRequest>() {

    /**
     * One UploadManager is created for each router instance and shared by all of its requests.
     */
    private val uploadManager = UploadManager(context)
    
    companion object {
        private const val TAG = "HttpRouter"
    }



    /**
     * Update the upload settings from a JSON body; requires an admin token.
     */
    private fun handleUpdateUploadSettings(ctx: ChannelHandlerContext, request: FullHttpRequest) {
        // The calling thread is blocked until the whole update, including the response write, has
        // run.
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            try {
                // Validate admin token
                val authResult = authenticateRequest(request, true) // Require admin token
                // Authentication alone is not enough here. A valid non-admin token still gets 403.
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
                    // This return leaves only the runBlocking block, and nothing after the
                    // forbidden response runs.
                    return@runBlocking
                }

                // Parse request body
                val content = request.content().toString(CharsetUtil.UTF_8)
                // A body that is malformed or is not a JSON object throws here and is answered
                // with 500 by the catch below.
                val jsonBody = JSONObject(content)

                // Extract settings from request
                val maxFileSizeBytes = jsonBody.optLong("maxFileSizeBytes", 100 * 1024 * 1024)
                // Each missing key falls back to a fixed default rather than the stored value, so
                // a partial body resets the fields it omits. The size default is 100 × 1024 × 1024
                // = 104,857,600 bytes.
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
                
                // The record is always built with id 1, so every call targets the same single
                // settings entry.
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
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, errorJson.length.toString())
                addCorsHeaders(response)
                ctx.writeAndFlush(response)
            }
        }
    }

    /**
     * Handle video HEAD request
     */
    private fun handleVideoHeadRequest(ctx: ChannelHandlerContext, request: FullHttpRequest, videoId: String) {
        // A HEAD path can still carry a query string, so everything from the first '?' on is
        // dropped. For example, "abc?t=5" becomes "abc".
        val cleanVideoId = videoId.substringBefore('?')

        // Resolve file info using Room
        val videoDao = AppDatabase.get(context).videoDao()
        // Any failure in the lookup turns into null, so a database error is answered with 404, the
        // same as an unknown id.
        val videoEntity = kotlin.runCatching {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                videoDao.getVideoById(cleanVideoId)
            }
        }.getOrNull()

        // The existence check runs before authentication, so an unknown id gets 404 even without
        // credentials.
        if (videoEntity == null) {
            Log.w(TAG, "[HEAD] File not found for id: $cleanVideoId")
            sendNotFound(ctx)
            return
        }
        
        // Get authentication context for shared field
        val authResult = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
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
                // A non-null set is final for this request, even when it is empty. The global
                // selective-sharing setting is read only when the set is null.
                if (enabledVideoIds != null) {
                    val canAccess = enabledVideoIds.contains(videoEntity.id)
                    if (!canAccess) {
                        Log.w(TAG, "[HEAD] File not enabled in renraren - id=$cleanVideoId, renraRenId=${authResult.renraRenId}")
                    }
                    // For the user role, the access flag and the shared flag are always equal.
                    // Only admin gets both as true regardless of the video.
                    Pair(canAccess, canAccess)
                } else {
                    // No renraren context: fall back to the global selective sharing setting
                    val settings = AppSettingsManager(context).loadSettings()
                    // With selective sharing off, a user can access every video.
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
                // Any role other than admin or user is denied with 403, not 401.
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
        // This condition only controls logging. The Content-Type header always uses resolvedMime,
        // whether or not this branch is taken.
        if (resolvedMime != videoEntity.mimeType && (videoEntity.mimeType.isBlank() || videoEntity.mimeType == "video/mp4" || videoEntity.mimeType == "application/octet-stream")) {
            Log.d(TAG, "[HEAD] Overriding MIME type for ${videoEntity.displayName}: ${videoEntity.mimeType} -> $resolvedMime")
        }

        try {
            val contentUri = Uri.parse(videoEntity.contentUri)
            // Either a null descriptor or a FileNotFoundException ends in 404.
            val descriptor = context.contentResolver.openFileDescriptor(contentUri, "r")

            if (descriptor == null) {
                Log.e(TAG, "[HEAD] Cannot open file descriptor for id=$cleanVideoId, uri=${videoEntity.contentUri}, type=${videoEntity.fileType}")
                sendNotFound(ctx)
                return
            }

            // Only the size is needed, so the descriptor is closed in finally as soon as the
            // response is queued. A HEAD response has no body to stream.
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
                // Content-Length reports the full file size, although a HEAD response sends no
                // bytes.
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, fileSize.toString())
                response.headers().set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
                response.headers().set(HttpHeaderNames.CACHE_CONTROL, "public, max-age=3600")
                
                // Custom headers
                response.headers().set("X-Shared", isShared.toString())

                // Example: "Movies/Trip/a.mp4" gives "Movies/Trip", and "a.mp4" gives an empty
                // path.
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
            // A permission failure from the content resolver is reported as 403, apart from the
            // 401 for a missing login.
            sendErrorResponse(ctx, HttpResponseStatus.FORBIDDEN)
        } catch (e: Exception) {
            Log.e(TAG, "[HEAD] Unexpected error in HEAD request for id=$cleanVideoId, type=${videoEntity.fileType}", e)
            sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
        }
    }
}
