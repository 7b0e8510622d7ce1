/*
 * Creates a high-importance notification channel on Android 8.0 and later, then posts an
 * admin-request notification. Tapping it reopens MainActivity in a fresh task that carries the
 * request id. The constructor creates the channel before showAdminRequestNotification can post to
 * it. Every call reuses one notification id and one PendingIntent request code, so a newer request
 * replaces the earlier notification and its extras.
 */
package app.jalririx.admin

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.jalririx.MainActivity

class AdminNotificationManager(private val context: Context) {

    internal val notifier = NotificationManagerCompat.from(context)

    init {
        // Create notification channel for Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sound and vibration settings are fixed once the channel exists on the device.
            // Creating it again with the same id does not change them.
            val channel = NotificationChannel(
                "admin_login_channel",
                "Admin Login Requests",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableVibration(true)
                setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, null)
                // Waits 0 ms, vibrates 500 ms, pauses 200 ms, then vibrates 500 ms.
                vibrationPattern = longArrayOf(0, 500, 200, 500)
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Show a notification when admin access is requested.
     * Tapping the notification opens MainActivity and shows the QR scanner.
     */
    fun showAdminRequestNotification(requestId: String) {
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed because the launch does not come from an Activity. CLEAR_TASK
            // removes the existing task so MainActivity starts fresh.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("admin_request_id", requestId)
            putExtra("show_admin_popup", true)
        }

        // FLAG_UPDATE_CURRENT with the fixed request code 2001 swaps in the newest extras.
        // FLAG_IMMUTABLE stops the receiving side from changing the intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            2001,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, "admin_login_channel")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("\ud83d\udd10 Admin Access Requested")
            .setContentText("Tap to approve admin login request")
            .setStyle(NotificationCompat.BigTextStyle().bigText(
                "Someone is requesting admin access to your JalriRix server. Tap this notification to open the QR scanner and approve the request."
            ))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setOngoing(false)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()

        // Show notification
        try {
            // When notifications are disabled, nothing is posted and the caller is not told.
            if (!notifier.areNotificationsEnabled()) {
                Log.w("AdminNotificationManager", "Notifications are disabled for this app")
                return
            }
            notifier.notify(AdminConfig.ADMIN_NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            Log.e("AdminNotificationManager", "Failed to show notification due to security exception: ${e.message}")
        } catch (e: Exception) {
            Log.e("AdminNotificationManager", "Failed to show notification: ${e.message}")
        }
    }
}
