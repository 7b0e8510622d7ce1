package app.jalririx.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AdminTokenDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(token: AdminToken)

    @Query("DELETE FROM admin_tokens WHERE expiresAt < :currentTime")
    suspend fun deleteExpired(currentTime: Long): Int

    @Query("DELETE FROM admin_tokens WHERE token = :token")
    suspend fun deleteToken(token: String)

    @Query("SELECT * FROM admin_tokens WHERE token = :token")
    suspend fun getByToken(token: String): AdminToken?

    @Query("SELECT * FROM admin_tokens WHERE requestId = :requestId")
    suspend fun getByRequestId(requestId: String): AdminToken?
}
