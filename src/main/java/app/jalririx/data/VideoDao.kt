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

    @Query("SELECT * FROM videos ORDER BY id DESC")
    fun observeAll(): Flow<List<VideoEntity>>

    @Query("SELECT * FROM videos ORDER BY id DESC")
    suspend fun getAll(): List<VideoEntity>

    @Query("SELECT * FROM videos WHERE id = :id")
    suspend fun getById(id: Long): VideoEntity?

    @Query("SELECT * FROM videos WHERE contentUri = :contentUri LIMIT 1")
    suspend fun getByContentUri(contentUri: String): VideoEntity?

    @Query("DELETE FROM videos")
    suspend fun clear()
    
    /**
     * Same statement as clear(). Neither touches video_selections, so selection rows outlive their
     * videos.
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
     * With the default true this lists selected rows. Passing false returns only rows explicitly
     * stored as unselected, not videos that have no selection row.
     */
    @Query("SELECT * FROM video_selections WHERE isSelected = :isSelected")
    suspend fun getSelectedVideoIds(isSelected: Boolean = true): List<VideoSelection>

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

    // Cleanup method to remove hidden, temporary and trashed files; returns how many went
    @Query("DELETE FROM videos WHERE displayName LIKE '.%' OR displayName LIKE '%.tmp' OR displayName LIKE '.trashed-%' OR displayName GLOB 'trash_*' OR displayName GLOB 'deleted_*'")
    suspend fun cleanupTrashedFiles(): Int
    
    @Query("SELECT * FROM videos ORDER BY displayName ASC")
    suspend fun getAllSortedByDisplayNameAsc(): List<VideoEntity>
    
    @Query("SELECT * FROM videos ORDER BY displayName DESC")
    suspend fun getAllSortedByDisplayNameDesc(): List<VideoEntity>
}
