/*
 * Room entity for the single auth settings row; id defaults to 1, the only id
 * AuthDao.getAuthSettings reads.
 */
package app.jalririx.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "auth_settings")
data class AuthSettings(
    @PrimaryKey val id: Int = 1,
    val isPasswordEnabled: Boolean = false,
    val password: String = "",
    val appPin: String = "",
    val isAppPinSet: Boolean = false,
    val allowBiometricForPin: Boolean = true,
    val lastPasswordChangeTime: Long = 0L
)
