/*
 * Answers a client that polls for the outcome of an admin login it started earlier. The JSON body
 * supplies request_id and signature, verifyAdminRequest checks them off the calling dispatcher,
 * and the type of its result picks the reply. Fields that are present but empty get a 400. A
 * missing field, a body that is not JSON and any thrown error all go through the outer catch and
 * become a 500 that carries the exception message.
 */
package app.jalririx.server.handlers

import app.jalririx.admin.Forbidden
import app.jalririx.admin.NotApproved
import app.jalririx.admin.Success
import app.jalririx.admin.verifyAdminRequest
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The client polls this after login init. The outcome of verifyAdminRequest picks the reply: 200 with
 * an auth token, 202 while not yet approved, or 403 when refused.
 */
internal suspend fun HttpRouter.handleAdminLoginPoll(msg: FullHttpRequest, ctx: ChannelHandlerContext) {
    try {
        val content = msg.content().toString(CharsetUtil.UTF_8)
        logD(ctx, "Admin login poll request: $content")

        val json = JSONObject(content)
        // getString, unlike optString in the init handler, throws when the key is absent. A
        // missing request_id or signature therefore reaches the catch below and returns 500, not
        // the 400 that follows.
        val requestId = json.getString("request_id")
        val signature = json.getString("signature")

        // Only fields that are present with an empty value reach this 400; for example,
        // {"request_id": "", "signature": "x"} lands here.
        if (requestId.isEmpty() || signature.isEmpty()) {
            val errorResponse = "{\"error\": \"request_id and signature are required\"}"
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.BAD_REQUEST,
                Unpooled.copiedBuffer(errorResponse, CharsetUtil.UTF_8)
            )
            // Content-Length counts the characters of a fixed ASCII string, which equals its byte
            // count.
            response.headers().apply {
                set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                set(HttpHeaderNames.CONTENT_LENGTH, errorResponse.length.toString())
            }
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        // verifyAdminRequest runs on Dispatchers.IO, so its work against adminManager stays off the
        // caller's dispatcher.
        when (val result = withContext(Dispatchers.IO) {
            adminManager.verifyAdminRequest(requestId, signature)
        }) {
            is Success -> {
                // Unlike the init handler, the token is inserted by plain string interpolation
                // rather than JSONObject.quote. The role is always the literal admin.
                val responseJson = """{"auth_token": "${result.token}", "role": "admin"}"""
                val respOK = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(responseJson, CharsetUtil.UTF_8)
                )
                respOK.headers().apply {
                    set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                    set(HttpHeaderNames.CONTENT_LENGTH, responseJson.length.toString())
                }
                addCorsHeaders(respOK)
                ctx.writeAndFlush(respOK)
                logD(ctx, "Admin login poll successful: token generated for request: $requestId")
            }
            is NotApproved -> {
                // A 202 tells the poller to ask again later, and the same text is sent under both
                // message and error.
                val waiting = "{\"status\": \"waiting\", \"message\": \"Request not approved yet. Please scan QR code.\", \"error\": \"Request not approved yet. Please scan QR code.\"}"
                val respAccepted = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.ACCEPTED,
                    Unpooled.copiedBuffer(waiting, CharsetUtil.UTF_8)
                )
                respAccepted.headers().apply {
                    set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                    set(HttpHeaderNames.CONTENT_LENGTH, waiting.length.toString())
                }
                addCorsHeaders(respAccepted)
                ctx.writeAndFlush(respAccepted)
                logD(ctx, "Admin login poll: request not approved yet for request: $requestId - QR not scanned (waiting)")
            }
            is Forbidden -> {
                // A refusal gets a fixed forbidden body, and the reason in result.message goes
                // only to the log.
                val msgErr = "{\"error\": \"forbidden\"}"
                val respErr = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.FORBIDDEN,
                    Unpooled.copiedBuffer(msgErr, CharsetUtil.UTF_8)
                )
                respErr.headers().apply {
                    set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                    set(HttpHeaderNames.CONTENT_LENGTH, msgErr.length.toString())
                }
                addCorsHeaders(respErr)
                ctx.writeAndFlush(respErr)
                logW(ctx, "Admin login poll: forbidden - ${result.message} for request: $requestId")
            }
        }
    } catch (e: Exception) {
        // Messages from parse errors, missing keys and verification failures are all placed in the
        // 500 body returned to the client.
        logE(ctx, "Admin login poll error: ${e.message}")
        val errorResponse = "{\"success\": false, \"message\": \"Error: ${e.message}\"}"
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
