/*
 * Room queries for upload_settings: getById fetches by key, while getSettings and
 * getUploadSettings share one unordered LIMIT 1 query, so with several rows the one returned is
 * unspecified.
 */
package app.jalririx.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UploadSettingsDao {
    @Query("SELECT * FROM upload_settings WHERE id = :id")
    suspend fun getById(id: Int): UploadSettings?
    
    @Query("SELECT * FROM upload_settings LIMIT 1")
    suspend fun getSettings(): UploadSettings?

    @Query("SELECT * FROM upload_settings LIMIT 1")
    suspend fun getUploadSettings(): UploadSettings?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertUploadSettings(settings: UploadSettings)
    
    /**
     * Matches rows by primary key and changes nothing when no row has that id, unlike the REPLACE
     * inserts.
     */
    @Update
    suspend fun update(settings: UploadSettings)
    
    /**
     * REPLACE, like upsertUploadSettings: an existing row with that id is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(settings: UploadSettings)
    
    @Query("DELETE FROM upload_settings WHERE id = :id")
    suspend fun deleteById(id: Int)
}
