package app.jalririx.server.handlers

import android.content.Context
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import io.netty.buffer.Unpooled
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpRouter(
    private val context: Context,
    private val db: AppDatabase
) : io.netty.channel.SimpleChannelInboundHandler<io.netty.handler.codec.http.FullHttpRequest>() {

    private fun serveVideos(ctx: io.netty.channel.ChannelHandlerContext, request: HttpRequest) {
        val uri = request.uri()

        // Values are read from the raw URI, and a missing or non-numeric value falls back to the
        // default. For "?page=3&limit=10", offset is 20.
        val page = uri.substringAfter("page=", "1").substringBefore("&").toIntOrNull() ?: 1
        val limit = uri.substringAfter("limit=", "20").substringBefore("&").toIntOrNull() ?: 20
        val offset = (page - 1) * limit

        val order = uri.substringAfter("order=", "asc").substringBefore("&").lowercase()
        // Any order value other than "desc" sorts ascending.
        val ascending = order != "desc"

        val fileTypeParam = uri.substringAfter("fileType=", "").substringBefore("&").trim()
        val fileTypeArray = if (fileTypeParam.isNotEmpty()) {
            // Comma-separated, lowercased, with blanks dropped; an empty set means no type filter.
            fileTypeParam.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
        } else {
            emptySet<String>()
        }

        val dao = AppDatabase.get(context).videoDao()

        // A database failure yields an empty list, so the reply is an empty page rather than an
        // error.
        val all: List<VideoEntity> = try {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                dao.getAll(ascending)
            }
        } catch (e: Throwable) {
            android.util.Log.e("HttpRouter", "Error getting videos from DB", e)
            emptyList()
        }

        val settings = AppSettingsManager(context).loadSettings()

        // Only a FullHttpRequest can be authenticated; any other request leaves authResult null
        // and gets 401.
        val authResult = if (request is FullHttpRequest) {
            kotlinx.coroutines.runBlocking(Dispatchers.IO) {
                authenticateRequest(request, requireAdmin = false)
            }
        } else {
            null
        }

        val isAuthenticated = authResult?.isAuthenticated() == true
        val isAdmin = authResult?.role == "admin"
        val enabledVideoIds = authResult?.enabledVideoIds

        if (!isAuthenticated) {
            android.util.Log.w("HttpRouter", "Unauthenticated request for videos list")
            sendErrorResponse(ctx, HttpResponseStatus.UNAUTHORIZED)
            return
        }

        // Ids chosen for selective sharing; also used for each item's "shared" flag
        val selectedIds = try {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                dao.getSelectedIds()
            }
        } catch (e: Throwable) {
            // If the selected ids can't be read, non-admins under selective sharing see an empty
            // list and every item reports shared=false.
            emptySet<Long>()
        }

        // Precedence: ids enabled on the auth result win, then selective sharing limits non-admins
        // to selected ids, and admins otherwise see everything.
        var list = if (enabledVideoIds != null) {
            all.filter { it.id in enabledVideoIds }
        } else if (!isAdmin && settings.selectiveSharing) {
            all.filter { it.id in selectedIds }
        } else {
            all
        }

        // This runs before the requested type filter, so asking for other types returns nothing
        // while they are disabled.
        if (!settings.enableOtherFiles) {
            list = list.filter { it.fileType == "video" }
        }

        if (fileTypeArray.isNotEmpty()) {
            list = list.filter {
                val videoFileType = it.fileType.lowercase()
                fileTypeArray.contains(videoFileType)
            }
        }

        // Total counts the filtered list before paging.
        val totalFilteredVideos = list.size

        val paginatedList = list.drop(offset).take(limit)

        val total = totalFilteredVideos

        // Ceiling division: total 45 with limit 20 gives 3 pages.
        val totalPages = (total + limit - 1) / limit

        val sb = StringBuilder()
        sb.append("{\"videos\":[")
        paginatedList.forEachIndexed { idx, v ->
            if (idx > 0) sb.append(',')
            // The path is fileName up to the last slash: "a/b/c.mp4" gives "a/b"; a name without a
            // slash gives "".
            val folderPath = if (v.fileName.contains("/")) {
                v.fileName.substringBeforeLast("/", v.fileName)
            } else {
                ""
            }
            // Without selective sharing, every item is reported as shared.
            val isSelected = if (settings.selectiveSharing) {
                v.id in selectedIds
            } else {
                true
            }
            sb.append('{')
            sb.append("\"id\":${v.id},")
            sb.append("\"displayName\":\"${v.displayName.replace("\"", "\\\"")}\",")
            sb.append("\"fileName\":\"${v.fileName.replace("\"", "\\\"")}\",")
            sb.append("\"folderName\":\"${v.folderName.replace("\"", "\\\"")}\",")
            sb.append("\"folderPath\":\"${folderPath.replace("\"", "\\\"")}\",")
            // Duration is sent only for video and audio; resolution only for video and image.
            if (shouldIncludeDuration(v.mimeType)) {
                sb.append("\"durationMs\":${v.durationMs},")
            }
            if (shouldIncludeResolution(v.mimeType)) {
                sb.append("\"width\":${v.width},\"height\":${v.height},")
            }
            sb.append("\"fileSizeBytes\":${v.fileSizeBytes},")
            sb.append("\"lastModifiedMs\":${v.lastModifiedMs},")
            sb.append("\"mimeType\":\"${v.mimeType}\",")
            sb.append("\"fileExtension\":\"${v.fileExtension}\",")
            sb.append("\"isStreamable\":${v.isStreamable},")
            sb.append("\"thumbnail\":\"/api/thumbnail/${v.id}\",")
            sb.append("\"shared\":$isSelected,")
            sb.append("\"fileType\":\"${v.fileType}\"")
            sb.append('}')
        }
        sb.append("],\"pagination\":{")
        sb.append("\"page\":$page,")
        sb.append("\"limit\":$limit,")
        sb.append("\"total\":$total,")
        sb.append("\"totalPages\":$totalPages")
        sb.append("}}")
        val body = sb.toString()

        val response = io.netty.handler.codec.http.DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(body, CharsetUtil.UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        // Length comes from the UTF-8 bytes, not the string length, so multibyte names are counted
        // correctly.
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
        addCorsHeaders(response)

        ctx.writeAndFlush(response)
    }

    private fun shouldIncludeDuration(mimeType: String): Boolean {
        return mimeType.startsWith("video/") || mimeType.startsWith("audio/")
    }

    private fun shouldIncludeResolution(mimeType: String): Boolean {
        return mimeType.startsWith("video/") || mimeType.startsWith("image/")
    }

    suspend fun getVideoData(id: String): VideoEntity? {
        // Id "0" stands for the bundled test video
        return if (id == "0") {
            // Fixed metadata; lastModifiedMs is the current time on each call.
            VideoEntity(
                id = 0,
                uri = "android.resource://${context.packageName}/assets/media/0.mp4",
                displayName = "Test Video",
                fileName = "Test Video",
                folderName = "Test",
                durationMs = 30000L,
                width = 1920,
                height = 1080,
                bucketId = "",
                fileSizeBytes = 1024 * 1024L,
                lastModifiedMs = System.currentTimeMillis(),
                mimeType = "video/mp4",
                fileExtension = "mp4",
                isStreamable = true
            )
        } else {
            val dao = AppDatabase.get(context).videoDao()
            try {
                // A non-numeric id or a database error both return null.
                dao.getById(id.toLong())
            } catch (e: Throwable) {
                null
            }
        }
    }

    internal suspend fun isFileEnabledInRenraRen(renraRenId: Long, videoId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val renraRenFileDao = db.renraRenFileDao()
                val renraRenFile = renraRenFileDao.getByRenraRenIdAndVideoId(renraRenId, videoId)
                // A missing row counts as not enabled.
                renraRenFile?.isEnabled == true
            } catch (e: Exception) {
                android.util.Log.e("HttpRouter", "Error checking renraren file enabled status", e)
                false
            }
        }
    }

    internal suspend fun validateRenraRenToken(requestId: String, token: String): AuthenticationResult {
        return withContext(Dispatchers.IO) {
            checkRenraRenToken(token, requestId, this@HttpRouter)
        }
    }
}
