package app.jalririx.session

import android.content.Context
import app.jalririx.data.AppDatabase
import app.jalririx.data.VideoEntity

/** The videos chosen for selective sharing (rows of video_selections marked selected). */
object SelectedVideosManager {
    suspend fun getSelectedVideosAsList(context: Context): List<VideoEntity> {
        val dao = AppDatabase.get(context).videoDao()
        val ids = dao.getSelectedVideoIds().map { it.videoId }.toSet()
        return dao.getAll().filter { it.id in ids }
    }
}
