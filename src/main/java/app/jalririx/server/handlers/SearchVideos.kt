package app.jalririx.server.handlers

import android.util.Log
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoDao
import app.jalririx.data.VideoEntity
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpRequest

/**
 * 分页查询视频（搜索模式）
 *
 * @param dao 数据访问对象
 * @param request HTTP请求
 * @param allowedFileTypes 允许的文件类型
 * @param offset 跳过的结果数量
 * @param limit 返回的最大数量
 * @param query 搜索查询字符串
 * @return Triple<List<VideoEntity>, Int, Set<Long>>
 *         - first: 视频列表
 *         - second: 匹配总数量
 *         - third: 选择的视频ID集合
 */
suspend fun HttpRouter.searchVideos(
    dao: VideoDao,
    request: HttpRequest,
    allowedFileTypes: Set<String>,
    offset: Int,
    limit: Int,
    query: String
): Triple<List<VideoEntity>, Int, Set<Long>> {
    var allVideos = dao.getAll()

    // 获取设置
    val appSettingsManager = AppSettingsManager(this.context)
    val settings = appSettingsManager.loadSettings()

    // 安全认证
    var authResult: AuthenticationResult? = null
    // Only a FullHttpRequest is authenticated. Any other request type leaves authResult null and
    // gets the empty unauthenticated result.
    if (request is FullHttpRequest) {
        authResult = this.authenticateRequest(request, false)
    }

    val selectedVideoIds: Set<Long>

    // 身份认证过滤
    if (authResult?.isAuthenticated == true) {
        val isAdmin = authResult.role == "admin"
        val allowedVideoIds = authResult.enabledVideoIds
        // Returned as the third value for every authenticated caller, whichever filter applies.
        selectedVideoIds = dao.getSelectedVideoIds(true).map { it.videoId }.toSet()

        // Token video IDs take precedence over role, so an admin holding such a token is
        // restricted too.
        if (allowedVideoIds != null) {
            // 精准分享：使用 authResult 中解析出的 video ID 进行过滤
            allVideos = allVideos.filter { allowedVideoIds.contains(it.id) }
        } else if (!isAdmin && settings.selectiveSharing) {
            // 非管理员且开启了选择性共享 → 仅使用选择的视频
            allVideos = allVideos.filter { selectedVideoIds.contains(it.id) }
        }

        // 管理员或精准分享时，不额外过滤
    } else {
        // 未认证：不返回任何视频
        Log.w("HttpRouter", "[Search] Unauthenticated request")
        return Triple(emptyList(), 0, emptySet())
    }

    // 过滤掉非视频文件（如果不允许）
    if (!settings.enableOtherFiles) {
        // Exact, case-sensitive match, unlike the lowercased type check below.
        allVideos = allVideos.filter { it.fileType == "video" }
    }

    // 过滤允许的文件类型
    if (allowedFileTypes.isNotEmpty()) {
        // An empty set means no type restriction.
        allVideos = allVideos.filter { video ->
            allowedFileTypes.contains(video.fileType.lowercase())
        }
    }

    // 搜索过滤
    allVideos = allVideos.filter { video ->
        video.displayName.contains(query, ignoreCase = true)
    }

    // Counted after all filters but before paging, so this is the full match count.
    val totalVideos = allVideos.size

    // 分页切片
    val paginatedVideos = allVideos.drop(offset).take(limit)

    // 返回结果
    return Triple(paginatedVideos, totalVideos, selectedVideoIds)
}
