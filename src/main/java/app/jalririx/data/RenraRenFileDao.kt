/*
 * Reads and writes the share-to-video links in quick_share_files, always scoped by renraRenId and
 * sometimes also by videoId. The enabled-only read returns just active links, while the observing
 * query returns every link for a share, disabled ones included.
 */
package app.jalririx.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RenraRenFileDao {
    /**
     * Re-inserting an existing (renraRenId, videoId) pair overwrites its isEnabled rather than
     * adding a row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(renraRenFile: RenraRenFile)

    /**
     * Same pair-overwrite rule as insert, applied to each element; an empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(renraRenFiles: List<RenraRenFile>)

    @Query("SELECT * FROM quick_share_files WHERE renraRenId = :renraRenId AND isEnabled = 1")
    suspend fun getEnabledByRenraRenId(renraRenId: Long): List<RenraRenFile>

    /**
     * Includes disabled links, ordered by videoId, and re-emits whenever quick_share_files
     * changes.
     */
    @Query("SELECT * FROM quick_share_files WHERE renraRenId = :renraRenId ORDER BY videoId ASC")
    fun observeAllByRenraRenId(renraRenId: Long): Flow<List<RenraRenFile>>

    @Query("SELECT * FROM quick_share_files WHERE renraRenId = :renraRenId")
    suspend fun getByRenraRenId(renraRenId: Long): List<RenraRenFile>

    @Query(
        "SELECT * FROM quick_share_files WHERE renraRenId = :renraRenId AND videoId = :videoId"
    )
    suspend fun getByRenraRenIdAndVideoId(renraRenId: Long, videoId: Long): RenraRenFile?

    @Query("DELETE FROM quick_share_files WHERE renraRenId = :renraRenId")
    suspend fun deleteByRenraRenId(renraRenId: Long)

    @Query(
        "DELETE FROM quick_share_files WHERE renraRenId = :renraRenId AND videoId = :videoId"
    )
    suspend fun deleteByRenraRenIdAndVideoId(renraRenId: Long, videoId: Long)

    /**
     * Affects zero rows when the pair does not exist, so unlike insert it never creates a link.
     */
    @Query(
        "UPDATE quick_share_files SET isEnabled = :enabled WHERE renraRenId = :renraRenId AND videoId = :videoId"
    )
    suspend fun updateFileEnabled(renraRenId: Long, videoId: Long, enabled: Boolean)
}
