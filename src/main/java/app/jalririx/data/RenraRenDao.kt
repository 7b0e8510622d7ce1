/*
 * Room DAO for quick_shares rows: inserts, lookups by id or request id, active-share queries and
 * expiry cleanup. A share counts as active when it is enabled and its expiresAt is strictly after
 * the given time, and such results list the newest createdAt first.
 */
package app.jalririx.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface RenraRenDao {
    /**
     * Returns the row id Room writes; a row with the same id is replaced rather than kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(renraRen: RenraRen): Long

    @Query("SELECT * FROM quick_shares WHERE requestId = :requestId")
    suspend fun getByRequestId(requestId: String): RenraRen?

    @Query("SELECT * FROM quick_shares WHERE expiresAt > :currentTime AND isEnabled = 1 ORDER BY createdAt DESC")
    suspend fun getAllActive(currentTime: Long = System.currentTimeMillis()): List<RenraRen>

    /**
     * The default currentTime is fixed once, when the call is made, so the Flow re-emits on table
     * changes but does not by itself drop shares that expire later.
     */
    @Query("SELECT * FROM quick_shares WHERE expiresAt > :currentTime AND isEnabled = 1 ORDER BY createdAt DESC")
    fun observeAllActive(currentTime: Long = System.currentTimeMillis()): Flow<List<RenraRen>>

    @Query("SELECT * FROM quick_shares WHERE id = :id")
    suspend fun getById(id: Long): RenraRen?

    @Query("SELECT * FROM quick_shares ORDER BY createdAt DESC")
    suspend fun getAll(): List<RenraRen>

    @Query("SELECT COUNT(*) FROM quick_shares WHERE requestId = :requestId")
    suspend fun countByRequestId(requestId: String): Int

    @Update
    suspend fun update(renraRen: RenraRen)

    @Delete
    suspend fun delete(renraRen: RenraRen)

    @Query("DELETE FROM quick_shares WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Uses a strict less-than, so a share whose expiresAt equals currentTime is neither active nor
     * deleted; returns the number of rows removed.
     */
    @Query("DELETE FROM quick_shares WHERE expiresAt < :currentTime")
    suspend fun deleteExpired(currentTime: Long): Int
}
