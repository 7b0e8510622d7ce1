/*
 * Handles paths under /renraren/ by taking a request ID and token from the path and checking them
 * with validateRenraRenToken. A valid pair serves the React frontend's root page; anything else
 * gets a 404, and any exception becomes a 500.
 */
package app.jalririx.server.handlers

import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpResponseStatus

/**
 * 快分享路由处理 - React版本
 */
suspend fun HttpRouter.handleRenraRenRoute(uri: String, ctx: ChannelHandlerContext) {
    try {
        // With "/renraren/abc/xyz" this yields ["abc","xyz"]; segments after the second are
        // ignored, and a query string stays part of the token.
        val pathParts = uri.substringAfter("/renraren/").split("/")
        if (pathParts.size >= 2) {
            val requestId = pathParts[0]
            val token = pathParts[1]

            logD(ctx, "Renraren route accessed: requestId=$requestId")

            if (validateRenraRenToken(requestId, token)) {
                logD(ctx, "Renraren validated, serving React frontend")
                // 返回 React 版本的快分享页面
                serveReactFrontend(ctx, "/")
            } else {
                logW(ctx, "Invalid or expired renraren: requestId=$requestId")
                sendNotFound(ctx)
            }
        } else {
            logW(ctx, "Invalid renraren URL format: $uri")
            sendNotFound(ctx)
        }

    } catch (e: Exception) {
        logE(ctx, "Error handling renraren route: ${e.message}")
        sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
    }
}
