package app.jalririx.data

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface VideoDao {
    /**
     * Inserts, or updates the row with the same primary key.
     */
    @Upsert
    suspend fun upsert(item: VideoEntity)

    @Upsert
    suspend fun upsertAll(items: List<VideoEntity>)

    @Query("SELECT * FROM videos ORDER BY dateAdded DESC")
    fun observeAll(): Flow<List<VideoEntity>>

    @Query("SELECT * FROM videos ORDER BY dateAdded DESC")
    suspend fun getAll(): List<VideoEntity>

    @Query("SELECT * FROM videos WHERE id = :id")
    suspend fun getById(id: Long): VideoEntity?

    @Query("SELECT * FROM videos WHERE contentUri = :contentUri LIMIT 1")
    suspend fun getByContentUri(contentUri: String): VideoEntity?

    @Query("DELETE FROM videos")
    suspend fun clear()
    
    /**
     * Same statement as clear(). Neither touches video_selections, so selection rows outlive their
     * videos until cleanupTrashedFiles runs.
     */
    @Query("DELETE FROM videos")
    suspend fun deleteAll()

    // Selection methods
    @Upsert
    suspend fun saveSelection(selection: VideoSelection)

    @Upsert
    suspend fun saveSelections(selections: List<VideoSelection>)

    @Query("SELECT * FROM video_selections WHERE videoId = :videoId")
    suspend fun getSelection(videoId: Long): VideoSelection?

    @Query("SELECT * FROM video_selections")
    suspend fun getAllSelections(): List<VideoSelection>

    /**
     * With the default true this lists selected ids. Passing false returns only ids explicitly
     * stored as unselected, not videos that have no selection row.
     */
    @Query("SELECT videoId FROM video_selections WHERE isSelected = :isSelected")
    suspend fun getSelectedVideoIds(isSelected: Boolean = true): List<Long>

    @Query("DELETE FROM video_selections WHERE videoId = :videoId")
    suspend fun deleteSelection(videoId: Long)

    @Query("DELETE FROM video_selections")
    suspend fun clearAllSelections()

    @Query("SELECT COUNT(*) FROM video_selections WHERE isSelected = :isSelected")
    suspend fun getSelectedCount(isSelected: Boolean = true): Int

    // Convenience method to update selection state
    suspend fun updateVisibility(ids: List<Long>, isSelected: Boolean) {
        val now = System.currentTimeMillis()
        // All rows share one timestamp. Ids with no matching video are still stored, and stay
        // until the orphan cleanup.
        val selections = ids.map { VideoSelection(it, isSelected, now) }
        saveSelections(selections)
    }

    // Cleanup method to remove orphaned selections
    @Query("DELETE FROM video_selections WHERE videoId NOT IN (SELECT id FROM videos)")
    suspend fun cleanupTrashedFiles()
    
    /**
     * SQLite NOCASE folds only ASCII letters, so non-ASCII names still sort case-sensitively.
     */
    @Query("SELECT * FROM videos ORDER BY displayName COLLATE NOCASE ASC")
    suspend fun getAllSortedByDisplayNameAsc(): List<VideoEntity>
    
    @Query("SELECT * FROM videos ORDER BY displayName COLLATE NOCASE DESC")
    suspend fun getAllSortedByDisplayNameDesc(): List<VideoEntity>
}
