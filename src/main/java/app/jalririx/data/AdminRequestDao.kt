package app.jalririx.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AdminRequestDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(request: AdminRequest)

    @Update
    suspend fun update(request: AdminRequest)

    @Query("DELETE FROM admin_requests WHERE expiresAt < :currentTime")
    suspend fun deleteExpired(currentTime: Long): Int

    @Query("DELETE FROM admin_requests WHERE requestId = :requestId")
    suspend fun deleteByRequestId(requestId: String)

    @Query("SELECT * FROM admin_requests WHERE requestId = :requestId")
    suspend fun getByRequestId(requestId: String): AdminRequest?

    @Query("SELECT * FROM admin_requests WHERE expiresAt > :currentTime AND isApproved = 0")
    suspend fun getActiveRequests(currentTime: Long): List<AdminRequest>

    @Query("SELECT COUNT(*) FROM admin_requests")
    suspend fun getCount(): Int

    @Query("SELECT * FROM admin_requests WHERE data = :data AND key = :key")
    suspend fun getByDataAndKey(data: String, key: String): AdminRequest?
}
