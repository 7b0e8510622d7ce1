/*
 * Looks up one video by numeric ID; a non-numeric ID throws NumberFormatException.
 */
package app.jalririx.server.handlers

import app.jalririx.data.VideoDao
import app.jalririx.data.VideoEntity

/**
 * 根据视频ID查询VideoEntity
 */
suspend fun loadVideoById(dao: VideoDao, cleanId: String): VideoEntity? {
    return dao.getById(cleanId.toLong())
}
