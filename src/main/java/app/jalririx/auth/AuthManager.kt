/*
 * Keeps the app's authentication state in one settings row with id 1 and uses it to gate both web
 * clients and the app itself. Passwords and PINs are stored as SHA-256 hex digests, and each
 * setter reads the current row first so it can write it back with the fields it is not changing
 * carried over. verifyWebPin is the path for remote clients: it checks the IP blacklist, then the
 * stored web PIN hash, and sends each failure to incrementPinAttempts. That method counts failures
 * per IP in a map shared by all instances, posts notifications and blacklists the IP on the third
 * failure. factoryReset clears auth, token, label, video and settings data in one pass.
 */
package app.jalririx.auth

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log

import androidx.core.app.NotificationCompat

import app.jalririx.data.AppDatabase
import app.jalririx.data.AuthSettings
import app.jalririx.data.BlacklistedIp
import app.jalririx.data.IpLabel

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthManager(private val context: Context) {

    /**
     * The same database handle serves authDao and the videoDao that factoryReset opens.
     */
    private val db = AppDatabase.get(context)
    private val authDao = db.authDao()

    /**
     * Digests the string's UTF-8 bytes and writes each byte as two lowercase hex digits, so every
     * result is 64 characters long; byte 0x0a becomes "0a".
     */
    private fun hashPassword(password: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * With no settings row yet, password protection counts as off.
     */
    suspend fun isPasswordEnabled(): Boolean = withContext(Dispatchers.IO) {
        val settings = authDao.getAuthSettings()
        val enabled = settings?.isPasswordEnabled ?: false
        enabled
    }

    /**
     * An empty password stores an empty hash instead of a digest and keeps the previous change
     * time. The PIN fields are copied from the current row, or take defaults when there is none.
     */
    suspend fun setPassword(password: String, enabled: Boolean) = withContext(Dispatchers.IO) {
        val hash = if (password.isNotEmpty()) hashPassword(password) else ""
        val currentSettings = authDao.getAuthSettings()
        // Only a real new password moves the change timestamp; toggling `enabled` with an empty
        // password leaves it as it was.
        val lastUpdateTime: Long = if (password.isNotEmpty()) {
            System.currentTimeMillis()
        } else {
            currentSettings?.lastPasswordChangeTime ?: 0L
        }
        val settings = AuthSettings(
            id = 1,
            isPasswordEnabled = enabled,
            password = hash,
            appPin = currentSettings?.appPin ?: "",
            isAppPinSet = currentSettings?.isAppPinSet ?: false,
            allowBiometricForPin = currentSettings?.allowBiometricForPin ?: true,
            lastPasswordChangeTime = lastUpdateTime
        )
        authDao.updateAuthSettings(settings)
    }

    /**
     * Unlike setPassword, this always turns protection on and always stamps the current time.
     */
    suspend fun updatePassword(newPassword: String) = withContext(Dispatchers.IO) {
        val currentSettings = authDao.getAuthSettings()
        val hash = hashPassword(newPassword)
        val settings = AuthSettings(
            id = 1,
            isPasswordEnabled = true,
            password = hash,
            appPin = currentSettings?.appPin ?: "",
            isAppPinSet = currentSettings?.isAppPinSet ?: false,
            allowBiometricForPin = currentSettings?.allowBiometricForPin ?: true,
            lastPasswordChangeTime = System.currentTimeMillis()
        )
        authDao.updateAuthSettings(settings)
    }

    suspend fun getAuthSettings(): AuthSettings? = withContext(Dispatchers.IO) {
        return@withContext authDao.getAuthSettings()
    }

    suspend fun isAppPinSet(): Boolean = withContext(Dispatchers.IO) {
        val settings = authDao.getAuthSettings()
        settings?.isAppPinSet ?: false
    }

    suspend fun isBiometricAllowedForPin(): Boolean = withContext(Dispatchers.IO) {
        val settings = authDao.getAuthSettings()
        // Biometrics default to allowed when no row exists, matching the default the setters use.
        settings?.allowBiometricForPin ?: true
    }



    suspend fun isIpBlacklisted(ip: String): Boolean = withContext(Dispatchers.IO) {
        // The DAO lookup returns the entry or null, so any non-null result means the IP is listed.
        authDao.isIpBlacklisted(ip) != null
    }

    suspend fun blacklistIp(ip: String, reason: String) = withContext(Dispatchers.IO) {
        authDao.addBlacklistedIp(BlacklistedIp(ip, System.currentTimeMillis(), reason))
    }

    /**
     * The declared Unit type keeps the nullable result of `let` from becoming the return value; an
     * IP that is not listed is a no-op.
     */
    suspend fun removeFromBlacklist(ip: String): Unit = withContext(Dispatchers.IO) {
        val entry = authDao.isIpBlacklisted(ip)
        entry?.let { authDao.removeBlacklistedIp(it) }
    }

    suspend fun getAllBlacklistedIps() = authDao.getAllBlacklistedIps()

    suspend fun saveIpLabel(ip: String, customName: String) = withContext(Dispatchers.IO) {
        authDao.saveIpLabel(IpLabel(ip, customName, System.currentTimeMillis()))
    }

    suspend fun getIpLabel(ip: String) = withContext(Dispatchers.IO) {
        authDao.getIpLabel(ip)
    }

    /**
     * Returns the DAO result directly without switching to the IO dispatcher.
     */
    fun getAllIpLabels() = authDao.getAllIpLabels()

    suspend fun deleteIpLabel(ip: String) = withContext(Dispatchers.IO) {
        authDao.deleteIpLabel(ip)
    }

    /**
     * Counts are compared with >=, so the third consecutive failure from one IP triggers the
     * block.
     */
    private val maxPinAttempts = 3

    companion object {
        // Shared by every AuthManager: the router makes one per connection, and failed PINs count
        // per client IP across connections.
        private val pinAttempts = ConcurrentHashMap<String, Int>()
    }

    suspend fun setAppPin(pin: String, allowBiometric: Boolean = true) = withContext(Dispatchers.IO) {
        val pinHash = hashPassword(pin)
        val currentSettings = authDao.getAuthSettings()
        // Password fields are carried over from the current row, and the PIN is marked set
        // whatever value is given.
        val settings = AuthSettings(
            id = 1,
            isPasswordEnabled = currentSettings?.isPasswordEnabled ?: false,
            password = currentSettings?.password ?: "",
            appPin = pinHash,
            isAppPinSet = true,
            allowBiometricForPin = allowBiometric,
            lastPasswordChangeTime = currentSettings?.lastPasswordChangeTime ?: 0L
        )
        authDao.updateAuthSettings(settings)
    }

    suspend fun verifyAppPin(pin: String): Boolean = withContext(Dispatchers.IO) {
        val settings = authDao.getAuthSettings()

        // With no row or no PIN set, any input passes, so the app opens without a PIN.
        if (settings == null || !settings.isAppPinSet) {
            return@withContext true
        }

        val hashedInput = hashPassword(pin)
        val storedPin = settings.appPin

        return@withContext hashedInput == storedPin
    }

    /**
     * Failures here are logged and swallowed so that a notification problem never interrupts the
     * PIN check that called it.
     */
    private fun sendPinAttemptNotification(clientIp: String, attemptCount: Int) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "auth_attempts"
            val channelName = "Authentication Attempts"

            // Channels exist only on API 26 and above; recreating an existing channel on each call
            // leaves it unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Notifications for failed authentication attempts"
                    enableVibration(true)
                    lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
                }
                notificationManager.createNotificationChannel(channel)
            }

            val isBlocked = attemptCount >= maxPinAttempts

            val title = if (isBlocked) {
                "🚫 IP Blocked - Too Many Failed PIN Attempts"
            } else {
                "⚠️ Failed PIN Attempt #$attemptCount"
            }

            val content = "IP: $clientIp\nAttempts: $attemptCount/$maxPinAttempts"

            val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .build()

            // Ids depend only on the count, so attempts 1, 2 and 3 post 2001, 2002 and 2003 side
            // by side, while a later client's attempt with the same count replaces the earlier
            // notice.
            val notificationId = 2000 + attemptCount
            notificationManager.notify(notificationId, notification)
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to send PIN attempt notification", e)
        }
    }

    private fun sendBlockedClientNotification(clientIp: String, reason: String) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "blocked_clients"
            val channelName = "Blocked Clients"

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Notifications when clients are blocked from accessing the app"
                    enableVibration(true)
                    lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
                }
                notificationManager.createNotificationChannel(channel)
            }

            val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle("🚫 Blocked Client Access")
                .setContentText("IP: $clientIp\nReason: $reason")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .build()

            // A fixed id means a newer block notice replaces the previous one instead of stacking.
            val notificationId = 3000
            notificationManager.notify(notificationId, notification)
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to send blocked client notification", e)
        }
    }


    suspend fun verifyWebPin(pin: String, clientIp: String): Boolean = withContext(Dispatchers.IO) {
        // The blacklist is checked before the settings, so a blocked IP is refused even when
        // password protection is off.
        if (isIpBlacklisted(clientIp)) {
            return@withContext false
        }

        val settings = authDao.getAuthSettings()


        // With protection off or no row, every non-blocked client is let in and no attempts are
        // counted.
        if (settings == null || !settings.isPasswordEnabled) {
            return@withContext true
        }


        // Input that is not exactly four digits, such as "12a4" or "12345", counts as a failed
        // attempt without being hashed.
        if (pin.length != 4 || !pin.all { it.isDigit() }) {
            incrementPinAttempts(clientIp)
            return@withContext false
        }

        // Web clients are checked against the web PIN hash that setPassword stores
        val hashedInput = hashPassword(pin)
        val storedPin = settings.password

        if (hashedInput == storedPin) {

            // Success clears this IP's failure count, so earlier misses no longer add up toward a
            // block.
            pinAttempts.remove(clientIp)
            Log.d("AuthManager", "PIN login successful for IP: $clientIp")
            return@withContext true
        }

        incrementPinAttempts(clientIp)
        return@withContext false
    }

    private suspend fun incrementPinAttempts(clientIp: String) {
        // compute updates the count atomically for concurrent requests from the same IP; the elvis
        // fallback only satisfies the nullable return type.
        val newAttempts = pinAttempts.compute(clientIp) { _, current -> (current ?: 0) + 1 } ?: 1

        // The attempt notice goes out for every failure, including the one that triggers the
        // block.
        sendPinAttemptNotification(clientIp, newAttempts)

        // On reaching the limit the IP is blacklisted and its counter dropped, so its later
        // requests stop at the blacklist check in verifyWebPin.
        if (newAttempts >= maxPinAttempts) {
            blacklistIp(clientIp, "Multiple failed PIN attempts")
            pinAttempts.remove(clientIp)
            sendBlockedClientNotification(clientIp, "Multiple failed PIN attempts")
        }
    }

    suspend fun factoryReset(): Int = withContext(Dispatchers.IO) {
        val appSettingsManager = app.jalririx.data.AppSettingsManager(context)
        // The folder URI is read before clearSettings runs at the end, because clearing would
        // remove the only record of which permission to release.
        val currentSettings = appSettingsManager.loadSettings()

        val folderUriToRemove = currentSettings.selectedFolderUri

        val authResetSettings = AuthSettings(
            id = 1,
            isPasswordEnabled = false,
            password = "",
            appPin = "",
            isAppPinSet = false,
            allowBiometricForPin = true,
            lastPasswordChangeTime = 0L
        )
        // The settings row is overwritten with the same defaults the getters use when no row
        // exists.
        authDao.updateAuthSettings(authResetSettings)
        authDao.deleteAllBlacklistedIps()
        authDao.deleteAllIpLabels()
        authDao.deleteAllTokens()

        val videoDao = db.videoDao()
        // Video selections are cleared in the database before the video data manager wipes its own
        // data.
        videoDao.clearAllSelections()
        app.jalririx.data.VideoDataManager(context).clearAllVideoData()

        // Releasing both read and write grants returns the folder access taken earlier; any
        // failure is logged and the reset continues.
        if (folderUriToRemove != null) {
            try {
                val uri = android.net.Uri.parse(folderUriToRemove)
                context.contentResolver.releasePersistableUriPermission(
                    uri,
                    android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION or android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            } catch (e: Exception) {
                Log.w("AuthManager", "Could not revoke folder URI permission: ${e.message}")
            }
        }
        // Settings are cleared last, after every step that needed them.
        appSettingsManager.clearSettings()

        Log.d("AuthManager", "✅ Factory reset completed successfully!")
    }
}
