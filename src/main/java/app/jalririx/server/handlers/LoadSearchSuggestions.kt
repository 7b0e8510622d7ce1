/*
 * Builds search suggestions by loading every video and returning empty results for unauthenticated
 * requests. It then narrows the list by the token's video IDs or by selective sharing, then by the
 * other-files setting and the allowed types. Finally it keeps name matches, deduplicated, up to
 * limit, and returns them with the selected-ID set and the loaded settings.
 */
package app.jalririx.server.handlers

import android.util.Log
import app.jalririx.data.AppSettings
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoDao
import app.jalririx.data.VideoEntity
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpRequest

/**
 * 加载搜索建议
 *
 * @param dao 数据访问对象
 * @param request HTTP请求
 * @param allowedFileTypes 允许的文件类型
 * @param query 搜索查询字符串
 * @param limit 最大结果数
 * @return 搜索建议列表，以及选择的视频ID集合和设置
 */
suspend fun HttpRouter.loadSearchSuggestions(
    dao: VideoDao,
    request: HttpRequest,
    allowedFileTypes: Set<String>,
    query: String,
    limit: Int
): Pair<List<VideoEntity>, Pair<Set<Long>, AppSettings>> {
    var allVideos = dao.getAll()

    // 进行身份认证
    var authenticationResult: AuthenticationResult? = null
    // Only a FullHttpRequest is authenticated; any other request type leaves the result null and
    // is treated as unauthenticated.
    if (request is FullHttpRequest) {
        authenticationResult = this.authenticateRequest(request, false)
    }

    // 未认证：不返回任何建议
    if (authenticationResult == null || !authenticationResult.isAuthenticated) {
        Log.w("HttpRouter", "[Suggestions] Unauthenticated request")
        val unauthenticatedSettings = AppSettingsManager(this.context).loadSettings()
        return Pair(emptyList(), Pair(emptySet(), unauthenticatedSettings))
    }

    // 身份认证过滤（精准分享 token 优先于 admin 角色判断）
    val isAdmin = authenticationResult.role == "admin"
    // allowedVideoIds: 精准分享 token 中指定的视频 ID 列表
    val allowedVideoIds = authenticationResult.enabledVideoIds
    // 获取设置
    val appSettingsManager = AppSettingsManager(this.context)
    val settings = appSettingsManager.loadSettings()

    // Any failure reading the selection yields an empty set, so with selective sharing on, a
    // non-admin then gets no suggestions.
    val selectedVideoIds: Set<Long> = try {
        dao.getSelectedVideoIds(true).map { it.videoId }.toSet()
    } catch (e: Throwable) {
        emptySet()
    }

    // 身份认证过滤（精准分享 token 优先于 admin 角色判断）
    if (allowedVideoIds != null) {
        // 精准分享：使用 authResult 中解析出的 video ID 进行过滤
        allVideos = allVideos.filter { it.id in allowedVideoIds }
    } else if (!isAdmin && settings.selectiveSharing) {
        // 非管理员且开启了选择性共享：只使用选择的视频
        allVideos = allVideos.filter { it.id in selectedVideoIds }
    }

    // 过滤掉非视频文件（如果不允许）
    if (!settings.enableOtherFiles) {
        allVideos = allVideos.filter { it.fileType == "video" }
    }

    // 过滤允许的文件类型
    if (allowedFileTypes.isNotEmpty()) {
        // Each file type is lowercased before lookup while the set is used as given, so
        // allowedFileTypes entries must already be lowercase to match.
        allVideos = allVideos.filter { video ->
            allowedFileTypes.contains(video.fileType.lowercase())
        }
    }

    // 搜索匹配
    var filteredVideos = allVideos.filter { video ->
        video.displayName.contains(query, ignoreCase = true)
    }

    if (filteredVideos.isEmpty() && allVideos.isNotEmpty()) {
        // 无匹配时取前5个视频名称（结果未被使用）
        allVideos.take(5).map { video -> video.displayName }
    }

    // 按规范化名称去重，保持原有顺序，最多 limit 条
    val seen = mutableSetOf<String>()
    val deduplicated = mutableListOf<VideoEntity>()
    
    for (result in filteredVideos) {
        val normalized = result.displayName.trim().lowercase()
        // Names are compared trimmed and lowercased, so " Clip " and "clip" count once and the
        // first in list order is kept; once limit is reached the loop adds nothing more.
        if (normalized !in seen && deduplicated.size < limit) {
            seen.add(normalized)
            deduplicated.add(result)
        }
    }

    // The selected-ID set is returned even when the token's ID list, not the selection, did the
    // filtering.
    return Pair(deduplicated, Pair(selectedVideoIds, settings))
}
