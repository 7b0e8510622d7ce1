package app.jalririx.server.handlers

import android.content.Context
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.jalririx.tus.TusResponse
import app.jalririx.tus.TusUploadHelper

class HttpRouter(
    internal val context: Context,
    private val tusServer: TusUploadHelper,
    private val tusCleanupInterval: Long
) : SimpleChannelInboundHandler<FullHttpRequest>() {
    
    private var lastTusCleanup: Long = 0
    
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
        runBlocking(Dispatchers.IO) {
            try {
                // Periodic cleanup
                val now = System.currentTimeMillis()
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
    
}
