/*
 * Logs a web client in by PIN: a non-empty pin from the JSON body is checked by
 * authManager.verifyWebPin together with the client IP. On success, a fresh token is stored
 * through the auth DAO with an expiry and returned. A missing or empty PIN gets 400, a wrong one
 * gets 401, and any exception gets a generic 500.
 */
package app.jalririx.server.handlers

import android.util.Log
import app.jalririx.data.AuthToken
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.util.CharsetUtil
import org.json.JSONObject

internal suspend fun HttpRouter.handleLoginPin(msg: FullHttpRequest, clientIp: String, ctx: ChannelHandlerContext) {
    try {
        val content = msg.content().toString(CharsetUtil.UTF_8)
        val json = JSONObject(content)
        val pin = json.optString("pin", "")

        if (pin.isEmpty()) {
            sendJsonResponse(ctx, HttpResponseStatus.BAD_REQUEST,
                """{"success": false, "error": "PIN is required"}""")
            return
        }

        // Verify PIN
        val isValid = authManager.verifyWebPin(pin, clientIp)

        if (!isValid) {
            sendJsonResponse(ctx, HttpResponseStatus.UNAUTHORIZED,
                """{"success": false, "error": "Invalid PIN"}""")
            return
        }

        // Generate authentication token
        val token = generateToken()
        // The expiry is an absolute epoch-millisecond time; if tokenValidityMs were 3,600,000 and
        // the clock read 1,000, expiresAt would be 3,601,000.
        val expiry = System.currentTimeMillis() + tokenValidityMs

        // The token is stored before the reply is sent, so it is already in the table by the time
        // the client can use it.
        db.authDao().insertToken(
            AuthToken(
                token = token,
                expiresAt = expiry
            )
        )

        sendJsonResponse(ctx, HttpResponseStatus.OK,
            """{"success": true, "token": "$token"}""")

    } catch (e: Exception) {
        // Unlike the admin handlers, the exception detail stays in the log and the client sees
        // only a fixed message.
        Log.e("HttpRouter", "PIN login error", e)
        sendJsonResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR,
            """{"success": false, "error": "Internal server error"}""")
    }
}
