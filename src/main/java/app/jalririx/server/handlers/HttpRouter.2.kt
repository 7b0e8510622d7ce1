package app.jalririx.server.handlers

import app.jalririx.admin.AdminManager
import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppSettingsManager
import app.jalririx.server.OttServerService
import app.jalririx.service.dlna.SoapActionHandler
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Netty handler that routes HTTP requests. The auth status and admin login paths answer JSON,
 * blocked clients get a 403 or an HTML page, and the DLNA control paths answer UPnP SOAP.
 */
class HttpRouter(private val context: Context) : SimpleChannelInboundHandler<FullHttpRequest>() {

    companion object {
        private const val TAG = "HttpRouter"
    }

    /**
     * SupervisorJob keeps one failed auth status coroutine from cancelling the others launched in
     * this scope.
     */
    private val routerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val authManager = AuthManager(context)
    private val adminManager = AdminManager.getInstance(context)

    // Token validation time constants
    private val tokenValidityMs = 30 * 24 * 60 * 60 * 1000L // 30 days

    private fun getServerIp(): String {
        return try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress

            // ipAddress holds the first octet in its lowest byte, so 0x0101A8C0 prints as
            // 192.168.1.1. A value of 0 means no address has been assigned.
            if (ipAddress != 0) {
                val ip = String.format(
                    "%d.%d.%d.%d",
                    ipAddress and 0xff,
                    ipAddress shr 8 and 0xff,
                    ipAddress shr 16 and 0xff,
                    ipAddress shr 24 and 0xff
                )
                return ip
            }

            // If WiFi doesn't have IP, return localhost
            return "localhost"

        } catch (e: Exception) {
            Log.w(TAG, "Could not get IP from WiFi")
            "localhost"
        }
    }

    /**
     * The first match wins, checked in this order: a Bearer header, then the authToken cookie,
     * then the token query parameter. The query value is returned as it appears in the URI,
     * without URL decoding. An empty value gives "" rather than null.
     */
    private fun getTokenFromRequest(msg: FullHttpRequest): String? {
        // Check Authorization header
        val authHeader = msg.headers().get(HttpHeaderNames.AUTHORIZATION)
        if (authHeader?.startsWith("Bearer ") == true) {
            // 7 is the length of "Bearer ".
            return authHeader.substring(7)
        }

        // Check cookies
        val cookieHeader = msg.headers().get(HttpHeaderNames.COOKIE)
        if (cookieHeader != null) {
            val cookies = cookieHeader.split(";")
            for (cookie in cookies) {
                val trimmed = cookie.trim()
                if (trimmed.startsWith("authToken=")) {
                    // 10 is the length of "authToken=".
                    return trimmed.substring(10)
                }
            }
        }

        // Check query parameter
        val uri = msg.uri()
        // This is only a quick pre-check. A parameter matches only when its name is exactly
        // "token", so "mytoken=x" is skipped.
        if (uri.contains("token=")) {
            val queryStart = uri.substringAfter("?", "")
            if (queryStart.isNotEmpty()) {
                val params = queryStart.split("&")
                for (param in params) {
                    if (param.startsWith("token=")) {
                        return param.substringAfter("token=")
                    }
                }
            }
        }

        return null
    }

    private fun handleAdminLoginInit(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        // runBlocking holds the calling thread until the admin handler finishes.
        runBlocking(Dispatchers.IO) {
            app.jalririx.server.handlers.adminLoginInit(msg, this@HttpRouter, ctx)
        }
    }

    private fun handleAdminLoginPoll(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        runBlocking(Dispatchers.IO) {
            app.jalririx.server.handlers.adminLoginPoll(msg, this@HttpRouter, ctx)
        }
    }

    private fun handleAuthStatus(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val token = getTokenFromRequest(msg)
        logD(ctx, "Auth status GET request from ${ctx.channel().remoteAddress()?.toString() ?: "unknown"}, token provided: ${token != null}")

        // This method returns before any reply exists. The response is written later from a
        // Default-dispatcher thread.
        routerScope.launch {
            try {
                val passwordRequired = authManager.isPasswordEnabled()
                val (requestId, queryToken) = getRenraRenFromRequest(msg)

                var tokenValid = false
                var userRole: String? = null

                // A renraren pair takes precedence over any header, cookie or query token. The
                // other tokens are checked only when the pair is incomplete.
                if (requestId != null && queryToken != null) {
                    tokenValid = validateRenraRenToken(requestId, queryToken)
                    if (tokenValid) {
                        userRole = "user"
                        Log.d(TAG, "Auth status: Renraren token validated, requestId=$requestId")
                    } else {
                        Log.d(TAG, "Auth status: Invalid renraren token, requestId=$requestId")
                    }
                } else {
                    val headerToken = getTokenFromRequest(msg)
                    if (headerToken != null) {
                        // Admin-format tokens are checked only against AdminManager and never fall
                        // back to user token validation.
                        if (isAdminTokenFormat(headerToken)) {
                            val result = adminManager.hasValidAdminToken(headerToken)
                            if (result) {
                                tokenValid = true
                                userRole = "admin"
                            }
                        } else {
                            val authTokenValid = isTokenValidSuspend(headerToken)
                            if (authTokenValid) {
                                tokenValid = true
                                userRole = "user"
                            }
                        }
                    }
                }

                // Get root folder information
                val settingsManager = AppSettingsManager(context)
                val settings = settingsManager.loadSettings()
                val hasRootFolder = settings.selectedFolderUri != null
                val rootFolderName = if (hasRootFolder) {
                    try {
                        val uri = android.net.Uri.parse(settings.selectedFolderUri!!)
                        val documentFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, uri)
                        documentFile?.name ?: "Selected Folder"
                    } catch (e: Exception) {
                        Log.w(TAG, "Error getting root folder name for auth status: ${e.message}")
                        "Selected Folder"
                    }
                } else {
                    null
                }

                // With a requestId but no renraren token, this is false. That holds even when a
                // header token was validated above.
                val tokenProvided = if (requestId != null && queryToken != null) {
                    true
                } else {
                    requestId == null && getTokenFromRequest(msg) != null
                }

                // If no password required and not authenticated, allow anyway
                val isAuthenticated = if (!passwordRequired && !tokenValid) {
                    userRole = "user"
                    true
                } else {
                    tokenValid
                }

                val responseJson = buildString {
                    append("{")
                    append("\"passwordRequired\": $passwordRequired,")
                    if (tokenProvided) {
                        append("\"tokenProvided\": true,")
                        append("\"authenticated\": $isAuthenticated,")
                        // tokenValid mirrors isAuthenticated. So with no password set it reports
                        // true even for a rejected token.
                        append("\"tokenValid\": $isAuthenticated,")
                        if (isAuthenticated && userRole != null) {
                            append("\"userRole\": \"$userRole\",")
                        } else {
                            append("\"userRole\": null,")
                        }
                    } else {
                        append("\"tokenProvided\": false,")
                        append("\"authenticated\": $isAuthenticated,")
                        append("\"tokenValid\": false,")
                        if (isAuthenticated && userRole != null) {
                            append("\"userRole\": \"$userRole\",")
                        } else {
                            append("\"userRole\": null,")
                        }
                    }

                    append("\"serverVersion\": \"1.0.0\",")
                    append("\"rootFolderSelected\": $hasRootFolder,")
                    if (rootFolderName != null) {
                        append("\"rootFolderName\": \"${rootFolderName.replace("\"", "\\\"")}\",")
                    } else {
                        append("\"rootFolderName\": null,")
                    }
                    append("\"features\": {\"downloads\": true,\"streaming\": true,\"dlna\": true,\"selectiveSharing\": true},")
                    // 30 days is 2,592,000,000 ms. That exceeds Int.MAX_VALUE (2,147,483,647), so
                    // the 1000L factor is what keeps the product in Long range.
                    append("\"maxTokenAge\": $tokenValidityMs,")
                    append("\"timestamp\": ${System.currentTimeMillis()}")
                    append("}")
                }

                val response = DefaultFullHttpResponse(
                    HttpVersion.HTTP_1_1,
                    HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(responseJson, CharsetUtil.UTF_8)
                )

                response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
                // The length is taken from the encoded buffer, not the string, because a UTF-8
                // folder name can use several bytes per character.
                response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
                response.headers().set(
                    HttpHeaderNames.CACHE_CONTROL,
                    "no-cache, no-store, must-revalidate"
                )

                addCorsHeaders(response)

                ctx.writeAndFlush(response)

            } catch (e: Exception) {
                Log.e(TAG, "Auth status error", e)
                sendErrorResponse(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR)
            }
        }
    }

    private fun handleBlockedIp(ctx: ChannelHandlerContext, uri: String) {
        // API callers get a JSON 403. Every other path gets an HTML page.
        if (uri.startsWith("/api/")) {
            val errorJson = """{"error": "Access Denied", "message": "Your IP address has been blocked. Please contact the server administrator."}"""
            val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN,
                Unpooled.copiedBuffer(errorJson, CharsetUtil.UTF_8))
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            // The character count equals the byte count only while this message stays ASCII.
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, errorJson.length.toString())
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        // Any failure loading blocked.html falls back to index.html. A failure there is not
        // caught.
        try {
            serveAsset(ctx, "react-build/blocked.html", "text/html; charset=utf-8")
        } catch (e: Throwable) {
            // If blocked.html fails, serve index.html
            logD(ctx, "blocked.html not found, serving index.html")
            serveAsset(ctx, "react-build/index.html", "text/html; charset=utf-8")
        }
    }

    private fun handleDlnaConnectionManagerControl(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        try {
            // Get SOAP action from headers
            val soapAction = msg.headers().get("SOAPACTION")?.trim('"') ?: ""

            // Handle different ConnectionManager actions
            val responseXml = when {
                // Actions are matched by substring. These three names do not overlap, so the order
                // does not change the result.
                soapAction.contains("GetProtocolInfo") -> SoapActionHandler.handleGetProtocolInfo()
                soapAction.contains("GetCurrentConnectionIDs") -> SoapActionHandler.handleGetCurrentConnectionIDs()
                soapAction.contains("GetCurrentConnectionInfo") -> SoapActionHandler.handleGetCurrentConnectionInfo()
                else -> {
                    Log.w(TAG, "Unknown ConnectionManager action: $soapAction")
                    // An unknown action still gets a 200 with protocol info, not a SOAP fault.
                    SoapActionHandler.handleGetProtocolInfo()
                }
            }

            // Create response
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(responseXml.toByteArray(CharsetUtil.UTF_8))
            )

            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=utf-8")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
            // UPnP control responses carry an empty EXT header.
            response.headers().set("EXT", "")

            ctx.writeAndFlush(response)

        } catch (e: Exception) {
            Log.e(TAG, "Error handling ConnectionManager control", e)
            // Any failure here is answered with 404 rather than 500.
            sendNotFound(ctx)
        }
    }

    private fun handleDlnaContentDirectoryControl(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        try {
            // Get the DLNA server from the service
            val service = (context as? OttServerService)
            val dlnaServer = service?.dlnaServer
            val contentDirectory = dlnaServer?.contentDirectory

            if (contentDirectory == null) {
                Log.w(TAG, "ContentDirectory not available")
                sendNotFound(ctx)
                return
            }

            // Get SOAP action from headers
            val soapAction = msg.headers().get("SOAPACTION")?.trim('"') ?: ""
            // The Browse handler receives the SOAP body decoded as UTF-8.
            val requestBody = msg.content().toString(CharsetUtil.UTF_8)

            // Handle different SOAP actions
            val responseXml = when {
                // Browse is checked first, so any action whose name contains "Browse" is treated
                // as a Browse.
                soapAction.contains("Browse") -> {
                    SoapActionHandler.handleBrowseAction(requestBody, contentDirectory)
                }

                soapAction.contains("GetSearchCapabilities") -> {
                    SoapActionHandler.handleGetSearchCapabilities()
                }

                soapAction.contains("GetSortCapabilities") -> {
                    SoapActionHandler.handleGetSortCapabilities()
                }

                soapAction.contains("GetSystemUpdateID") -> {
                    SoapActionHandler.handleGetSystemUpdateID()
                }

                else -> {
                    Log.w(TAG, "Unknown DLNA action: $soapAction")
                    // An unknown action still gets a 200 with the system update ID, not a SOAP
                    // fault.
                    SoapActionHandler.handleGetSystemUpdateID()
                }
            }

            // Create response
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(responseXml.toByteArray(CharsetUtil.UTF_8))
            )

            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=utf-8")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
            response.headers().set("EXT", "")

            ctx.writeAndFlush(response)

        } catch (e: Exception) {
            Log.e(TAG, "Error handling DLNA control", e)
            sendNotFound(ctx)
        }
    }
}
