package app.jalririx.server.handlers

import android.util.Log
import app.jalririx.auth.AuthManager
import app.jalririx.server.StatsTracker
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.util.AttributeKey
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Exact route comparisons use the full request URI, including any query string.
 */
class HttpRouter(
    private val authManager: AuthManager
) : SimpleChannelInboundHandler<FullHttpRequest>() {

    companion object {
        /**
         * AttributeKey for storing request-specific logging context in the Netty channel.
         * Used to correlate log messages with the originating HTTP request.
         */
        private val REQUEST_CONTEXT_KEY = AttributeKey.valueOf<RequestContext>("request-context")

        /**
         * Retrieves the [RequestContext] from a channel context if available.
         */
        fun getRequestContext(ctx: ChannelHandlerContext?): RequestContext? {
            // This returns null when ctx is null or no request has set the attribute yet.
            return ctx?.channel()?.attr(REQUEST_CONTEXT_KEY)?.get()
        }

        /**
         * Logs [message] at [level], prepending request metadata if available in [ctx].
         */
        fun logWithContext(ctx: ChannelHandlerContext?, tag: String, level: String, message: String) {
            val requestContext = getRequestContext(ctx)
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
    }

    @Throws(IOException::class)
    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val startTime = System.currentTimeMillis()
        val uri = msg.uri()
        val clientAddress = ctx.channel().remoteAddress()?.toString() ?: "unknown"
        val userAgent = msg.headers()[HttpHeaderNames.USER_AGENT]
        val method = msg.method().name()
        val clientIp = clientAddress.substringAfter("/").substringBefore(":")

        // Store request context for logging
        val requestContext = RequestContext(uri, method, clientIp)
        // The context is set before any logging so messages carry the method and URI. On a reused
        // channel, each request overwrites the previous value.
        ctx.channel().attr(REQUEST_CONTEXT_KEY).set(requestContext)

        logWithContext(ctx, "HttpRouter", "d", "Request: $uri from $clientAddress")

        // Check if IP is blacklisted
        if (runBlocking(Dispatchers.IO) { authManager.isIpBlacklisted(clientIp) }) {
            logW(ctx, "Blocked IP attempting access: $clientIp")
            handleBlockedIp(ctx, uri)
            return
        }

        StatsTracker.onClientConnected(clientAddress, userAgent)

        // Only OPTIONS requests outside "/api/files/" are answered here. OPTIONS requests under
        // that prefix fall through to handleTusRequest.
        if (msg.method() == HttpMethod.OPTIONS && !uri.startsWith("/api/files/")) {
            handleOptions(ctx)
        } else if (uri == "/api/login-pin" && msg.method() == HttpMethod.POST) {
            handleLoginPin(ctx, msg, clientIp)
        } else if (uri == "/api/auth-status" && msg.method() == HttpMethod.OPTIONS) {
            logD(ctx, "Auth status OPTIONS preflight request from ${ctx.channel().remoteAddress()}")
            handleOptions(ctx)
        } else if (uri == "/api/auth-status") {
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
            handleTusRequest(ctx, msg)
        } else if (uri.startsWith("/api/")) {
            // This exact match must stay ahead of the "/api/videos" prefix check, or that check
            // would claim it.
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
            // Timing is logged only for "/api/" routes.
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
            handleRenraRenRoute(ctx, msg, uri)
        } else if (uri == "/favicon.ico") {
            serveFavicon(ctx)
        } else {
            // Every path not matched above goes to the frontend.
            logD(ctx, "Serving React frontend for: $uri")
            serveReactFrontend(ctx, uri)
        }
        // One listener is added per request that passed the block check. When the channel closes,
        // each listener runs once, undoing that request's onClientConnected.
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
     * This runs on every channel close, whatever the cause.
     */
    override fun operationComplete(future: io.netty.channel.ChannelFuture) {
        StatsTracker.onClientDisconnected(clientAddress)
    }
}
