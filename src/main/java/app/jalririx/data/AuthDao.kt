/*
 * Room DAO for the auth tables: a single settings row, session tokens, labels per IP and an IP
 * blocklist. Each suspend method runs one query, while the two Flow queries emit again whenever
 * their table changes.
 */
package app.jalririx.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * The settings queries only ever read id 1, so a REPLACE insert of AuthSettings with its default
 * id overwrites that one row instead of adding another.
 */
@Dao
interface AuthDao {
    
    //Settings Operations
    @Query("SELECT * FROM auth_settings WHERE id = 1")
    suspend fun getAuthSettings(): AuthSettings?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateAuthSettings(settings: AuthSettings)
    
    //Token Operations
    @Query("SELECT * FROM auth_tokens WHERE token = :token")
    suspend fun getToken(token: String): AuthToken?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertToken(token: AuthToken)
    
    @Query("DELETE FROM auth_tokens WHERE token = :token")
    suspend fun deleteToken(token: String)
    
    /**
     * The comparison is strict, so a token whose expiresAt equals currentTime survives this sweep
     * and is removed on a later one.
     */
    @Query("DELETE FROM auth_tokens WHERE expiresAt < :currentTime")
    suspend fun deleteExpiredTokens(currentTime: Long)
    
    @Query("DELETE FROM auth_tokens")
    suspend fun deleteAllTokens()
    
    //IP Label Operations
    @Query("SELECT * FROM ip_labels WHERE ip = :ip")
    suspend fun getIpLabel(ip: String): IpLabel?
    
    @Query("SELECT * FROM ip_labels")
    fun getAllIpLabels(): Flow<List<IpLabel>>
    
    /**
     * REPLACE overwrites any stored label whose primary key conflicts with the new one, so saving
     * twice keeps only the latest.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveIpLabel(label: IpLabel)
    
    @Query("DELETE FROM ip_labels WHERE ip = :ip")
    suspend fun deleteIpLabel(ip: String)
    
    @Query("DELETE FROM ip_labels")
    suspend fun deleteAllIpLabels()
    
    //IP Blacklist Operations
    @Query("SELECT * FROM blacklisted_ips ORDER BY blockedAt DESC")
    fun getAllBlacklistedIps(): Flow<List<BlacklistedIp>>
    
    /**
     * The blacklist row for this IP, or null when it is not blocked.
     */
    @Query("SELECT * FROM blacklisted_ips WHERE ip = :ip")
    suspend fun isIpBlacklisted(ip: String): BlacklistedIp?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addBlacklistedIp(ip: BlacklistedIp)
    
    @Delete
    suspend fun removeBlacklistedIp(ip: BlacklistedIp)
    
    @Query("DELETE FROM blacklisted_ips")
    suspend fun deleteAllBlacklistedIps()
}
