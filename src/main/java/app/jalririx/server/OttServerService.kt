/*
 * Runs the app's Netty HTTP server as a foreground service, with an optional DLNA media server on
 * the same port. Each start command takes a partial wake lock, posts the foreground notification
 * and launches an asynchronous start that replaces any running servers, then broadcasts success or
 * an error message to this app only. The start coroutine and onDestroy share the server fields and
 * coordinate through a lock on the service instance and the scope's cancellation. A background
 * loop deletes expired RenraRen rows every five minutes until the service is destroyed.
 */
package app.jalririx.server

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService

import app.jalririx.R
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.server.handlers.HttpRouter
import app.jalririx.service.DlnaMediaServer

import io.netty.channel.socket.SocketChannel

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OttServerService : LifecycleService() {
    companion object {
        const val NOTIF_ID = 1001
        const val ACTION_SERVER_STARTED = "app.jalririx.SERVER_STARTED"
        const val ACTION_SERVER_ERROR = "app.jalririx.SERVER_ERROR"
        const val EXTRA_PORT = "extra_port"
        const val EXTRA_ERROR_MESSAGE = "extra_error_message"
    }

    private var server: NettyHttpServer? = null
    private var dlnaServer: DlnaMediaServer? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the others. onDestroy cancels this
     * scope, which ends the cleanup loops and any start still in progress.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Serializes start attempts, so two quick start commands never stop or bind servers at the
     * same time.
     */
    private val startMutex = Mutex()
    /**
     * Held from the first start command until onDestroy. Null means no lock has been created yet,
     * or the lock has been released.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * The null check means repeated start commands reuse one lock instead of acquiring more. If
     * acquiring fails, the error is logged and the server still starts without a lock.
     */
    private fun acquireWakeLock() {
        try {
            if (wakeLock == null) {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                val lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "JalriRix::ServerWakeLock")
                lock.acquire()
                wakeLock = lock
            }
        } catch (e: Exception) {
            Log.e("OttServerService", "Failed to acquire wake lock", e)
        }
    }

    /**
     * The field is cleared even when the lock is no longer held, so a later acquireWakeLock
     * creates a fresh one.
     */
    private fun releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock?.isHeld == true) {
                wakeLock?.release()
            }
            wakeLock = null
        } catch (e: Exception) {
            Log.e("OttServerService", "Error releasing wake lock", e)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseWakeLock()
        // The scope is cancelled inside the same lock that startServer uses to publish servers.
        // Either a start has already published its server, which is stopped here, or it later sees
        // isActive false and stops its own server.
        synchronized(this) {
            dlnaServer?.stop()
            dlnaServer = null
            server?.stop()
            server = null
            scope.cancel()
        }
        // Track server stopped
        StatsTracker.onServerStopped()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent, such as a sticky restart, falls back to port 8080. The key matches
        // EXTRA_PORT.
        val port = intent?.getIntExtra("extra_port", 8080) ?: 8080
        acquireWakeLock()
        // Called before the asynchronous start, so the service is already in the foreground while
        // the server binds.
        startForeground(NOTIF_ID, buildNotification(port))
        startServer(port)
        return START_STICKY
    }

    private fun buildNotification(port: Int): Notification {
        // Channels exist only from API 26. Re-creating the same channel ID on each start is
        // harmless, and below API 26 the builder ignores the ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val chan = NotificationChannel("ott_server", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            manager.createNotificationChannel(chan)
        }
        return NotificationCompat.Builder(this, "ott_server")
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Serving on port $port")
            .setSmallIcon(R.mipmap.ic_launcher)
            .build()
    }

    private fun startServer(port: Int) {
        scope.launch { startMutex.withLock {
            try {
                // Stop existing server if running
                if (server != null) {
                    dlnaServer?.stop()
                    dlnaServer = null
                    server?.stop()
                    server = null
                    kotlinx.coroutines.delay(500)
                }

                // Create server with error handling for port conflicts
                val newServer = NettyHttpServer(port)
                // start returns a Result rather than throwing. Each accepted channel gets its own
                // HttpRouter bound to this service.
                val result = newServer.start { ch: SocketChannel ->
                    ch.pipeline().addLast(HttpRouter(this@OttServerService))
                }

                if (result.isFailure) {
                    val exception = result.exceptionOrNull()
                    Log.e("OttServerService", "Failed to start server on port $port", exception)
                    
                    // Check if it's a port conflict
                    val isPortInUse = exception is java.net.BindException || 
                                     (exception?.message?.contains("Address already in use") == true)
                    
                    val errorMessage = if (isPortInUse) {
                        // The default port 8080 suggests switching to a random port first, while a
                        // custom port suggests picking another number first.
                        if (port == 8080) {
                            "Port $port is already in use.\n\n" +
                            "\uD83D\uDCA1 Solutions:\n" +
                            "\u2022 Disable 'Custom server port' to use a random available port\n" +
                            "\u2022 OR change the port number to something else (e.g., 8081, 9090)"
                        } else {
                            "Port $port is already in use.\n\n" +
                            "\uD83D\uDCA1 Solutions:\n" +
                            "\u2022 Change to a different port number\n" +
                            "\u2022 OR disable 'Custom server port' to use a random available port"
                        }
                    } else {
                        "Failed to start server: ${exception?.message ?: "Unknown error"}"
                    }
                    
                    // Send error broadcast
                    val errorIntent = Intent(ACTION_SERVER_ERROR).apply {
                        putExtra(EXTRA_ERROR_MESSAGE, errorMessage)
                        putExtra(EXTRA_PORT, port)
                        // Limits delivery to this app's own receivers.
                        setPackage(packageName)
                    }
                    sendBroadcast(errorIntent)
                    
                    // Stop service
                    stopSelf()
                    // Leaves without publishing anything. withLock still releases the mutex.
                    return@launch
                }
                
                synchronized(this@OttServerService) {
                    // If onDestroy has already run, the new server is stopped here and never
                    // assigned to the field.
                    if (!isActive) {
                        newServer.stop()
                        return@launch
                    }
                    server = newServer
                }
                
                // Initialize stats tracker
                StatsTracker.initialize(this@OttServerService)
                StatsTracker.onServerStarted()
                
                // Start DLNA server if enabled
                val settingsManager = AppSettingsManager(this@OttServerService)
                // Settings are read on every start, so a DLNA toggle takes effect on the next
                // start command.
                val settings = settingsManager.loadSettings()
                if (settings.dlnaEnabled) {
                    try {
                        // DLNA gets the same port as the HTTP server.
                        val dlna = DlnaMediaServer(this@OttServerService, port)
                        dlna.start()
                        synchronized(this@OttServerService) {
                            if (!isActive) {
                                dlna.stop()
                                return@launch
                            }
                            dlnaServer = dlna
                        }
                    } catch (e: Exception) {
                        Log.e("OttServerService", "Failed to start DLNA server (non-fatal)", e)
                        // Don't fail if DLNA fails - server is still running
                    }
                }
                
                // Start renraren cleanup task
                startRenraRenCleanupTask()
                
                // Broadcast success
                val successIntent = Intent(ACTION_SERVER_STARTED).apply {
                    putExtra(EXTRA_PORT, port)
                    setPackage(packageName)
                }
                sendBroadcast(successIntent)
                Log.d("OttServerService", "Broadcast sent: ACTION_SERVER_STARTED with port $port")
                
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that onDestroy does not trigger an error broadcast
                // or a stopSelf.
                throw e
            } catch (e: Exception) {
                // Any other failure is reported the same way as a failed bind, and then the
                // service stops itself.
                Log.e("OttServerService", "Unexpected error starting server", e)
                val errorIntent = Intent(ACTION_SERVER_ERROR).apply {
                    putExtra(EXTRA_ERROR_MESSAGE, "Unexpected error: ${e.message}")
                    putExtra(EXTRA_PORT, port)
                    setPackage(packageName)
                }
                sendBroadcast(errorIntent)
                stopSelf()
            }
        } }
    }

    private fun startRenraRenCleanupTask() {
        scope.launch {
            // Loops until the scope is cancelled (onDestroy). The first sweep runs five minutes after
            // startup, and a failed sweep is logged without ending the loop.
            while (isActive) {
                try {
                    kotlinx.coroutines.delay(300_000) // Every 5 minutes
                    val db = AppDatabase.get(this@OttServerService)
                    // Passes the current wall-clock time in milliseconds as the cutoff for expiry.
                    db.renraRenDao().deleteExpired(System.currentTimeMillis())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e("OttServerService", "Error cleaning up expired quickshares", e)
                }
            }
        }
    }
    
    /**
     * Returns null before a start has published a server and after onDestroy. getHttpServer below
     * follows the same rule.
     */
    fun getDlnaServer(): DlnaMediaServer? = dlnaServer

    fun getHttpServer(): NettyHttpServer? = server
}
