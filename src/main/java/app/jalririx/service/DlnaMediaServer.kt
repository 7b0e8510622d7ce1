/*
 * Runs a DLNA media server on the device's local IPv4 address and the given HTTP port. start()
 * finds the address, builds a DlnaContentDirectory and an SsdpAdvertiser for it, and begins
 * advertising in a shared IO coroutine scope. stop() stops the advertiser and clears both
 * references. The components stay null until start() succeeds, so callers of getContentDirectory()
 * must handle null. A failed start calls stop() before the exception is rethrown.
 */
package app.jalririx.service

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log

import app.jalririx.service.dlna.DlnaContentDirectory
import app.jalririx.service.dlna.SsdpAdvertiser

import java.net.Inet4Address
import java.net.NetworkInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

// Main DLNA media server coordinator
class DlnaMediaServer(
    private val context: Context,
    private val httpServerPort: Int,
) {

    private val TAG = "DlnaMediaServer"
    /**
     * With SupervisorJob, one failing child coroutine does not cancel the others. The scope is
     * handed to the advertiser in start(), and stop() never cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var ssdpAdvertiser: SsdpAdvertiser? = null
    /**
     * Assigned by start() and cleared by stop(). Null means the server is not running or startup
     * failed.
     */
    internal var contentDirectory: DlnaContentDirectory? = null

    /**
     * A String hash is stable, so the id repeats across restarts; it can be negative, as in
     * "jalririx--42".
     */
    private val deviceUuid: String = "jalririx-" + Build.SERIAL.hashCode()

    fun getDeviceUuid(): String = deviceUuid

    /**
     * Get local IP address of WiFi interface
     */
    private fun getLocalIpAddress(): String? {
        try {
            // Try WiFi service first
            try {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                val ip = wifiInfo.ipAddress

                if (ip != 0) {
                    return String.format(
                        "%d.%d.%d.%d",
                        ip and 0xff,
                        ip shr 8 and 0xff,
                        ip shr 16 and 0xff,
                        ip shr 24 and 0xff
                    )
                }
            } catch (e: SecurityException) {
                // Only a SecurityException moves on to the interface scan. Any other exception
                // reaches the outer catch, so the method returns null without scanning.
                Log.w(TAG, "Using NetworkInterface fallback")
            }

            // Fallback to NetworkInterface
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                // Interfaces come in enumeration order, so the first up, non-loopback interface
                // that has an IPv4 address wins, whether or not it is WiFi.
                if (networkInterface.isLoopback || !networkInterface.isUp) continue

                val addresses = networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress
                    }
                }
            }

            Log.w(TAG, "No valid IP found")
        } catch (e: Exception) {
            Log.e(TAG, "Error getting IP", e)
        }
        return null
    }

    /**
     * Start DLNA Server
     * Note: Suspend function - must be called from coroutine
     */
    suspend fun start(): Int {
        return withContext(Dispatchers.IO) {
            try {
                Log.i(TAG, "Starting DLNA server on port $httpServerPort")

                val serverIp = getLocalIpAddress()

                // The throw is caught by the catch below, so stop() runs and the caller still gets
                // the exception.
                if (serverIp == null) {
                    Log.e(TAG, "Could not determine local IP address")
                    throw IllegalStateException("No network connection")
                }

                // Initialize DLNA components with correct IP
                contentDirectory = DlnaContentDirectory(context, serverIp, httpServerPort)
                ssdpAdvertiser = SsdpAdvertiser(deviceUuid, serverIp, httpServerPort)

                // Start advertising
                ssdpAdvertiser?.start(scope)

                Log.i(TAG, "DLNA Server started on $serverIp:$httpServerPort")
                Log.d(TAG, "  UUID: $deviceUuid")
                Log.d(TAG, "  Device Description: http://$serverIp:$httpServerPort/dlna-device.xml")
                Log.d(TAG, "  Content Directory: http://$serverIp:$httpServerPort/dlna-control.xml")
                Log.d(TAG, "  Video Streaming: http://$serverIp:$httpServerPort/<local-id>")
                Log.d(TAG, "  ✅ Selective sharing: Respected in both methods")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to start DLNA server", e)
                // This resets anything built before the failure, for example a contentDirectory
                // already assigned when the SsdpAdvertiser constructor throws.
                stop() // Clean up on failure
                throw e
            }
        }
    }

    /**
     * Stop DLNA Server
     */
    fun stop() {
        try {
            Log.i(TAG, "Stopping DLNA server")

            // The null-safe call lets stop() run even when start() never reached this point. A
            // second call finds both fields null and only logs.
            ssdpAdvertiser?.stop()
            ssdpAdvertiser = null
            contentDirectory = null

            Log.i(TAG, "DLNA Server stopped")
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping DLNA server", e)
        }
    }

    fun getContentDirectory(): DlnaContentDirectory? = contentDirectory

    companion object {
        const val DEVICE_NAME = "JalriRix Media Server"
        const val MANUFACTURER = "JalriRix"
        const val MODEL_NAME = "Personal Video Server"
    }
}
