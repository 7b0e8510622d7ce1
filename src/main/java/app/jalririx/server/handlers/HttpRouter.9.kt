package app.jalririx.server.handlers

import android.content.Context
import android.util.Log

import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil

/**
 * Netty inbound handler for FullHttpRequest messages. It serves search results and search
 * suggestions as hand-built JSON.
 */
class HttpRouter(
    private val context: Context
) : SimpleChannelInboundHandler<FullHttpRequest>() {

    /**
     * Serve search results
     */
    private fun serveSearch(ctx: ChannelHandlerContext, request: HttpRequest) {
        val uri = request.uri()

        val query = java.net.URLDecoder.decode(
            uri.substringAfter("q=", "").substringBefore("&"),
            "UTF-8"
        ).trim()

        val page = uri.substringAfter("page=", "1").substringBefore("&").toIntOrNull() ?: 1
        // Limit is kept at 1 or more, so the totalPages division further down can never divide by
        // zero.
        val limit = uri.substringAfter("limit=", "20").substringBefore("&").toIntOrNull()?.coerceAtLeast(1) ?: 20
        // Zero-based start index of the requested page. For example, page 3 with limit 20 gives
        // offset 40.
        val offset = (page - 1) * limit

        // Extract fileType filter parameter (comma-separated list)
        val fileTypeParam = uri.substringAfter("fileType=", "").substringBefore("&").trim()
        // Filter values are trimmed, lowercased and stripped of blanks. For example, "
        // Video,AUDIO,," becomes {"video", "audio"}. An empty set means every file type passes.
        val fileTypeFilters = if (fileTypeParam.isNotEmpty()) {
            fileTypeParam.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
        } else {
            emptySet<String>()
        }

        // A blank query skips the database entirely. The fixed body reports page 1 and limit 20
        // whatever was requested.
        if (query.isEmpty()) {
            // Return empty results for empty query
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.copiedBuffer(
                    """{"videos":[],"pagination":{"page":1,"limit":20,"total":0,"totalPages":0}}""",
                    CharsetUtil.UTF_8
                )
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            // Length is taken from the encoded buffer, so multi-byte UTF-8 characters are counted
            // as bytes.
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
            response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        val videoDao = AppDatabase.get(context).videoDao()
        // runBlocking holds the calling thread until the database and settings work on the IO
        // dispatcher has finished.
        val result = try {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                // Look up shared video IDs and the matching page of results
                val sharingSettings = AppSettingsManager(context).loadSettings()
                val sharedIds = if (sharingSettings.selectiveSharing) {
                    videoDao.getSharedVideoIds().toSet()
                } else {
                    emptySet()
                }
                val matches = videoDao.searchVideos(query).filter {
                    fileTypeFilters.isEmpty() || it.fileType.toString().lowercase() in fileTypeFilters
                }
                // Total is the match count after the file-type filter but before paging, so it
                // covers every page and not just this slice.
                Triple(matches.drop(offset.coerceAtLeast(0)).take(limit), matches.size, sharedIds)
            }
        } catch (e: Throwable) {
            Log.e("HttpRouter", "Error searching videos", e)
            Triple(emptyList<VideoEntity>(), 0, emptySet<Long>())
        }

        val videos = result.first
        val total = result.second

        // Settings are loaded again here. allowedVideoIds is only consulted when selectiveSharing
        // is on; otherwise every video is reported as shared.
        val settings = AppSettingsManager(context).loadSettings()
        val allowedVideoIds = result.third

        val json = buildString {
            append("{\"videos\":[")
            videos.forEachIndexed { index, video ->
                if (index > 0) append(",")
                val allowed = if (settings.selectiveSharing) {
                    allowedVideoIds.contains(video.id)
                } else {
                    true
                }
                append("{")
                append("\"id\":${video.id},")
                // Double quotes inside names are backslash-escaped so they don't end the JSON
                // string early.
                append("\"displayName\":\"${video.displayName.replace("\"", "\\\"")}\",")
                append("\"fileName\":\"${video.fileName.replace("\"", "\\\"")}\",")
                append("\"folderName\":\"${video.folderName.replace("\"", "\\\"")}\",")

                // Every optional field ends with its own comma, so skipping duration or resolution
                // still leaves valid JSON. Only fileType, written last, has no trailing comma.
                if (shouldIncludeDuration(video.mimeType)) {
                    append("\"durationMs\":${video.durationMs},")
                }

                if (shouldIncludeResolution(video.mimeType)) {
                    append("\"width\":${video.width},\"height\":${video.height},")
                }

                append("\"fileSizeBytes\":${video.fileSizeBytes},")
                append("\"lastModifiedMs\":${video.lastModifiedMs},")
                append("\"mimeType\":\"${video.mimeType}\",")
                append("\"fileExtension\":\"${video.fileExtension}\",")
                append("\"isStreamable\":${video.isStreamable},")
                append("\"thumbnail\":\"/api/thumbnail/${video.id}\",")
                append("\"shared\":${allowed},")
                append("\"fileType\":\"${video.fileType}\"")
                append("}")
            }
            append("],\"pagination\":{")
            append("\"page\":$page,")
            append("\"limit\":$limit,")
            append("\"total\":$total,")
            // Ceiling division. For example, total 45 with limit 20 gives (45 + 19) / 20 = 3
            // pages, and total 0 gives 0 pages.
            append("\"totalPages\":${(total + limit - 1) / limit}")
            append("}}")
        }

        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(json, CharsetUtil.UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

    /**
     * Serve search suggestions
     * Returns a lightweight JSON list of matching videos based on the search query
     */
    private fun serveSearchSuggestions(ctx: ChannelHandlerContext, request: HttpRequest) {
        val uri = request.uri()
        val queryStart = uri.indexOf("?")
        val queryString = if (queryStart >= 0) uri.substring(queryStart + 1) else ""

        // Pieces without "=" are dropped, keys and values are URL-decoded, and a repeated key
        // keeps its last value in the map.
        val params = queryString.split("&").mapNotNull {
            val parts = it.split("=", limit = 2)
            if (parts.size == 2) {
                val key = java.net.URLDecoder.decode(parts[0], "UTF-8")
                val value = java.net.URLDecoder.decode(parts[1], "UTF-8")
                key to value
            } else null
        }.toMap()

        val query = params["q"]?.trim() ?: ""
        // Suggestions are capped at 1 to 20 and default to 8.
        val limit = params["limit"]?.toIntOrNull()?.coerceIn(1, 20) ?: 8

        // Extract fileType filter parameter (comma-separated list)
        val fileTypeParam = params["fileType"]?.trim() ?: ""
        val fileTypeFilters = if (fileTypeParam.isNotEmpty()) {
            fileTypeParam.split(",").map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
        } else {
            emptySet<String>()
        }

        if (query.isEmpty()) {
            val json = """{"suggestions":[]}"""
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK,
                Unpooled.copiedBuffer(json, CharsetUtil.UTF_8)
            )
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, json.length.toString())
            response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
            addCorsHeaders(response)
            ctx.writeAndFlush(response)
            return
        }

        val videoDao = AppDatabase.get(context).videoDao()

        val (searchSuggestions, sharingInfo) = try {
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                // Load sharing settings and the first matching entries
                val sharingSettings = AppSettingsManager(context).loadSettings()
                val sharedIds = if (sharingSettings.selectiveSharing) {
                    videoDao.getSharedVideoIds().toSet()
                } else {
                    emptySet()
                }
                val matches = videoDao.searchVideos(query).filter {
                    fileTypeFilters.isEmpty() || it.fileType.toString().lowercase() in fileTypeFilters
                }.take(limit)
                Pair(matches, Pair(sharedIds, sharingSettings))
            }
        } catch (e: Exception) {
            Log.e("HttpRouter", "[Suggestions] Error fetching search suggestions", e)
            e.printStackTrace()
            val settings = AppSettingsManager(context).loadSettings()
            Pair(emptyList<VideoEntity>(), Pair(emptySet<Long>(), settings))
        }
        val (allowedIds, settings) = sharingInfo

        val json = buildString {
            append("{\"suggestions\":[")
            searchSuggestions.forEachIndexed { index, video ->
                if (index > 0) append(",")
                // Extract folder path from fileName (everything before the last "/")
                val lastSlash = video.fileName.lastIndexOf("/")
                // For example, "a/b/c.mp4" gives "a/b", and a name with no slash gives "".
                val folderPath = if (lastSlash >= 0) video.fileName.substring(0, lastSlash) else ""

                val allowed = if (settings.selectiveSharing) {
                    allowedIds.contains(video.id)
                } else {
                    true
                }

                append("{")
                append("\"id\":${video.id},")
                append("\"displayName\":\"${video.displayName.replace("\"", "\\\"")}\",")
                append("\"fileName\":\"${video.fileName.replace("\"", "\\\"")}\",")
                append("\"folderName\":\"${video.folderName.replace("\"", "\\\"")}\",")
                append("\"folderPath\":\"${folderPath.replace("\"", "\\\"")}\",")

                if (shouldIncludeDuration(video.mimeType)) {
                    append("\"durationMs\":${video.durationMs},")
                }

                if (shouldIncludeResolution(video.mimeType)) {
                    append("\"width\":${video.width},\"height\":${video.height},")
                }

                append("\"fileSizeBytes\":${video.fileSizeBytes},")
                append("\"lastModifiedMs\":${video.lastModifiedMs},")
                append("\"mimeType\":\"${video.mimeType}\",")
                append("\"fileExtension\":\"${video.fileExtension}\",")
                append("\"isStreamable\":${video.isStreamable},")
                append("\"thumbnail\":\"/api/thumbnail/${video.id}\",")
                append("\"shared\":${allowed},")
                append("\"fileType\":\"${video.fileType}\"")
                append("}")
            }
            append("]}")
        }

        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(json, CharsetUtil.UTF_8)
        )
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json")
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes().toString())
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache")
        addCorsHeaders(response)
        ctx.writeAndFlush(response)
    }

}
