/*
 * Starts an admin login: the POST body must be a JSON object with request_id and public_key, which
 * go to adminManager.runAsync to register a pending admin request and get back its id and a nonce.
 * The UI is then told about the new request on a separate IO coroutine that this handler does not
 * wait for, and the client receives the id and nonce as JSON. Each path ends by writing a JSON
 * response with Content-Type, Content-Length and CORS headers. Exceptions are sorted by type into
 * 400, 404 or 500 replies.
 */
package app.jalririx.server.handlers

import app.jalririx.admin.AdminManager
import app.jalririx.admin.AdminNotificationManager
import app.jalririx.admin.createAdminRequest as runAsync
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import ui.AdminUIManager

internal suspend fun HttpRouter.handleAdminLoginInit(msg: FullHttpRequest, ctx: ChannelHandlerContext) {
    try {
        // The whole body is decoded as UTF-8 and logged unchanged, public key included, before any
        // parsing.
        val content = msg.content().toString(CharsetUtil.UTF_8)
        logD(ctx, "Admin login init request: $content")
        
        // A body that is not a JSON object throws here, and that exception is neither
        // IllegalArgumentException nor IllegalStateException, so it ends in the last catch as a
        // 500.
        val json = JSONObject(content)
        // optString turns both a missing key and an empty value into "", so the checks below treat
        // them alike; request_id is checked first, so a body lacking both fields only reports
        // request_id.
        val requestId = json.optString("request_id", "")
        val publicKey = json.optString("public_key", "")
        
        // Validate inputs
        if (requestId.isEmpty()) {
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.BAD_REQUEST,
                Unpooled.copiedBuffer("{\"success\": false, \"message\": \"request_id is required\"}", CharsetUtil.UTF_8)
            )
            response.headers()[HttpHeaderNames.CONTENT_TYPE] = "application/json"
            // Length comes from the buffer's readable bytes, which is the UTF-8 byte count rather
            // than the string's character count.
            response.headers()[HttpHeaderNames.CONTENT_LENGTH] = response.content().readableBytes().toString()
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }
        
        if (publicKey.isEmpty()) {
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.BAD_REQUEST,
                Unpooled.copiedBuffer("{\"success\": false, \"message\": \"public_key is required\"}", CharsetUtil.UTF_8)
            )
            response.headers()[HttpHeaderNames.CONTENT_TYPE] = "application/json"
            response.headers()[HttpHeaderNames.CONTENT_LENGTH] = response.content().readableBytes().toString()
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }
        
        // Create admin request with the provided request_id
        logD(ctx, "Creating admin request with request_id: $requestId")
        // The result is destructured into (id, nonce), and the reply and UI call use that returned
        // id rather than the requestId read from the body.
        val result = adminManager.runAsync(requestId, publicKey)
        val (adminRequestId, nonce) = result
        logD(ctx, "Admin request created with ID: $adminRequestId, nonce generated")
        
        logD(ctx, "Calling AdminUIManager.handleAdminLoginRequestStatic")
        // When AdminUIManager.instance is null, a separate manager is built from context with
        // AdminManager.getInstance and a new notification manager, so
        // handleAdminLoginRequestStatic still runs for the new id.
        val adminUiManager = AdminUIManager.instance
        if (adminUiManager != null) {
            // launch returns at once in a fresh scope tied to nothing here, so the response below
            // is sent without waiting, and a failure inside the coroutine is not seen by this
            // try/catch.
            CoroutineScope(Dispatchers.IO).launch { adminUiManager.handleAdminLoginRequestStatic(adminRequestId) }
        } else {
            // Fallback: create new instance if static instance not available
            val newAdminManager = AdminManager.getInstance(context)
            val notificationManager = AdminNotificationManager(context)
            val fallbackUIManager = AdminUIManager(context, newAdminManager, notificationManager)
            CoroutineScope(Dispatchers.IO).launch { fallbackUIManager.handleAdminLoginRequestStatic(adminRequestId) }
        }
        // This is logged after the coroutine is launched, not after the UI work finishes.
        logD(ctx, "AdminUIManager call completed")
        
        // Return the nonce that was generated when creating the admin request
        val responseJson = """{"request_id": ${JSONObject.quote("$adminRequestId")}, "nonce": ${JSONObject.quote("$nonce")}}"""
        
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(responseJson, CharsetUtil.UTF_8)
        )
        
        response.headers().apply {
            set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        }
        addCorsHeaders(response)
        
        ctx.writeAndFlush(response)
        logD(ctx, "Admin login init successful: $adminRequestId")
        
    } catch (e: IllegalArgumentException) {
        // These typed catches must stay ahead of catch (e: Exception) because the first matching
        // clause wins. An IllegalArgumentException from anywhere in the try, which the log
        // attributes to the public key, becomes a 400 whose message is the exception text.
        logW(ctx, "Invalid public key in admin login init: ${e.message}")
        val errorResponse = "{\"success\": false, \"message\": \"${e.message}\"}"
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.BAD_REQUEST,
            Unpooled.copiedBuffer(errorResponse, CharsetUtil.UTF_8)
        )
        
        response.headers().apply {
            set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        }
        addCorsHeaders(response)
        
        ctx.writeAndFlush(response)
        
    } catch (e: IllegalStateException) {
        // Any IllegalStateException is answered with 404 and a fixed body, whatever its message
        // says.
        logW(ctx, "Admin request already in progress: ${e.message}")
        val errorResponse = "{\"error\": \"Admin request already in progress\"}"
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.NOT_FOUND,
            Unpooled.copiedBuffer(errorResponse, CharsetUtil.UTF_8)
        )
        
        // Content-Length here uses the string's length, which equals the byte count because the
        // body is a fixed ASCII string.
        response.headers().apply {
            set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            set(HttpHeaderNames.CONTENT_LENGTH, errorResponse.length.toString())
        }
        addCorsHeaders(response)
        
        ctx.writeAndFlush(response)
        
    } catch (e: Exception) {
        // Everything else, including JSON parse failures, becomes a 500, and the exception message
        // is echoed to the client.
        logE(ctx, "Admin login init error: ${e.message}")
        val errorResponse = "{\"error\": \"Internal server error: ${e.message}\"}"
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.INTERNAL_SERVER_ERROR,
            Unpooled.copiedBuffer(errorResponse, CharsetUtil.UTF_8)
        )
        
        response.headers().apply {
            set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        }
        addCorsHeaders(response)
        
        ctx.writeAndFlush(response)
    }
}
