/*
 * Stores and queries upload session rows by uploadId or by status text. Insert replaces any
 * session with the same uploadId, while updateSession changes only a row that already exists.
 */
package app.jalririx.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface TusUploadSessionDao {
    @Query("SELECT * FROM tus_upload_sessions WHERE status = 'active' ORDER BY createdAt DESC")
    suspend fun getActiveSessions(): List<TusUploadSession>

    @Query("SELECT * FROM tus_upload_sessions WHERE status = :status")
    suspend fun getSessionsByStatus(status: String): List<TusUploadSession>

    @Query("SELECT * FROM tus_upload_sessions WHERE uploadId = :uploadId")
    suspend fun getSessionById(uploadId: String): TusUploadSession?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: TusUploadSession)

    @Update
    suspend fun updateSession(session: TusUploadSession)

    @Query("DELETE FROM tus_upload_sessions WHERE uploadId = :uploadId")
    suspend fun deleteSession(uploadId: String)

    /**
     * Removes sessions by creation time whatever their status, active ones included; a session
     * created exactly at cutoffTime is kept.
     */
    @Query("DELETE FROM tus_upload_sessions WHERE createdAt < :cutoffTime")
    suspend fun deleteOldSessions(cutoffTime: Long)
}
