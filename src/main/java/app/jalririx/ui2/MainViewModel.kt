/*
 * Holds the main screen state in one StateFlow and moves it through the server lifecycle.
 * initialize builds the settings and onboarding stores, then refreshSettings copies saved settings
 * into the state. startServer checks the folder and port and hands a port on, and
 * markServerStarted or markServerStopped record the outcome. The companion helpers build the
 * shareable URL from the device's IPv4 address and the stored port, check for the running server
 * service, and turn a folder URI into a display name.
 */
package app.jalririx.ui2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.OnboardingPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.URLDecoder
import java.util.Collections
import kotlinx.coroutines.flow.update

class MainViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(MainUiState())
    val uiState = _uiState
    /**
     * uiState and mutableUiState are the same MutableStateFlow as _uiState, so a change made
     * through any of the three reaches every collector.
     */
    val mutableUiState = _uiState

    /**
     * Both are set only by initialize; refreshSettings and markServerStarted read them, so calling
     * either first throws UninitializedPropertyAccessException.
     */
    lateinit var settingsManager: AppSettingsManager
    lateinit var onboardingPreferences: OnboardingPreferences

    fun checkServerStatus(context: Context) {
        // Asks the system whether the service is alive instead of trusting the saved flag;
        // localUrl is rebuilt when running and cleared otherwise.
        viewModelScope.launch(Dispatchers.Main) {
            val running = isServerRunning(this@MainViewModel, context)
            _uiState.update { it.copy(
                    serverRunning = running,
                    localUrl = if (running) getServerUrl(this@MainViewModel, context) else null
            ) }
        }
    }

    fun initialize(context: Context) {
        settingsManager = AppSettingsManager(context)
        onboardingPreferences = OnboardingPreferences(context)
        app.jalririx.server.StatsTracker.initialize(context)
        // Must follow the two assignments above, since refreshSettings reads both lateinit stores.
        refreshSettings(context)
    }

    fun refreshSettings(context: Context) {
        val settings = settingsManager.loadSettings()
        // Without a custom port the field shows "8080" until markServerStarted stores the port
        // the server got.
        val portString = if (settings.useCustomPort) settings.serverPort.toString() else "8080"
        // serverRunning here is the saved setting, not a live check; checkServerStatus is what
        // queries the running services.
        _uiState.update { it.copy(
                selectedFolderUri = settings.selectedFolderUri,
                selectedFolderName = getFolderDisplayName(settings.selectedFolderUri),
                useCustomPort = settings.useCustomPort,
                port = portString,
                serverRunning = settings.isServerRunning,
                selectiveSharing = settings.selectiveSharing,
                dlnaEnabled = settings.dlnaEnabled,
                enableOtherFiles = settings.enableOtherFiles,
                showServerOnboarding = onboardingPreferences.shouldShowServerOnboarding()
        ) }

        // The selected-video count loads asynchronously and only in selective mode; otherwise
        // selectedVideoCount keeps whatever value it last had.
        if (settings.selectiveSharing) {
            viewModelScope.launch(Dispatchers.Main) { updateSelectedVideos(context) }
        }

        // The watcher service starts only when enabled and a folder is set, receiving the folder
        // URI under the folder_uri extra.
        if (settings.enableFileWatcher && settings.selectedFolderUri != null) {
            val intent =
                    Intent(context, app.jalririx.service.FileWatcherService::class.java).apply {
                        putExtra("folder_uri", settings.selectedFolderUri)
                    }
            context.startService(intent)
        }
    }

    suspend fun updateSelectedVideos(context: Context) {
        val selectedVideos =
                app.jalririx.session.SelectedVideosManager.getSelectedVideosAsList(context)
        _uiState.update { it.copy(selectedVideoCount = selectedVideos.size) }
    }

    fun markServerStopped(error: String?) {
        // A null error records a plain stop; the URL is cleared either way so no stale address
        // stays on screen.
        _uiState.update { it.copy(serverRunning = false, serverError = error, localUrl = null) }
    }

    fun startServer(context: Context) {
        // Clears the previous server error first, but portError is left as it is; in this code
        // only markServerStarted resets it.
        _uiState.update { it.copy(serverError = null) }

        // Without a chosen folder the call ends silently, with no error shown.
        if (_uiState.value.selectedFolderUri == null) {
            return
        }

        val port =
                if (_uiState.value.useCustomPort) {
                    // A non-numeric entry such as "80a" sets portError and returns before any
                    // server start.
                    _uiState.value.port.toIntOrNull()
                            ?: run {
                                _uiState.update { it.copy(portError = "Enter a number") }
                                return
                            }
                } else {
                    // Let the system pick a free port, falling back to the default one
                    try {
                        // Binding port 0 gets an ephemeral port from the system; use closes the
                        // socket again so only its number is kept, and any failure falls back to
                        // 8080.
                        ServerSocket(0).use { socket -> socket.localPort }
                    } catch (e: Throwable) {
                        8080
                    }
                }

        // Validate port range if using custom port
        if (_uiState.value.useCustomPort && (port < 1024 || port > 65535)) {
            // The range check applies only to custom ports: "80" or "70000" parse fine but are
            // rejected here, while an automatic port skips the check.
            _uiState.update { it.copy(portError = "Port must be 1024-65535") }
            return
        }

        // OttServerService reports the start by broadcast; markServerStarted follows from it.
        startServer(context, port)
    }

    /** Indexes the chosen tree as re-index does (CoroutineBlock kind 5), with progress in the UI. */
    suspend fun indexFolderFromTree(context: Context, uri: String) {
        val block = app.jalririx.work.CoroutineBlock(this, context, uri, null, 5)
        kotlinx.coroutines.coroutineScope { (block as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)() }
    }

    /** One file of a quick share switched on or off (the active shares screen). */
    fun setRenraRenFileEnabled(context: Context, shareId: Long, fileId: Long, enabled: Boolean) {
        // Launched in viewModelScope, so this returns at once and the work is cancelled if the
        // view model is cleared.
        viewModelScope.launch { SetRenraRenFileEnabled(context, shareId, fileId, enabled) }
    }

    fun showError(message: String) {
        _uiState.update { it.copy(serverError = message) }
    }

    fun isServerRunning(context: Context): Boolean = isServerRunning(this, context)

    fun getServerUrl(context: Context): String = getServerUrl(this, context)

    fun markServerStarted(context: Context, port: Int) {
        val ip = getLocalIpAddress() ?: getWifiIpAddress(context)
        val url = (ip?.let { "http://$it:$port" }) ?: "http://localhost:$port"
        onboardingPreferences.shouldShowServerOnboarding()
        _uiState.update { it.copy(
                        portError = null,
                        // The started port, so getServerUrl rebuilds this URL after a random-port
                        // start.
                        port = port.toString(),
                        serverRunning = true,
                        serverError = null,
                        localUrl = url,
                        showServerOnboarding = onboardingPreferences.shouldShowServerOnboarding()
                ) }
    }

    companion object {
        fun getServerUrl(viewModel: MainViewModel, context: Context): String {
            // Reads the port back from the state string, so the URL matches whatever
            // markServerStarted or refreshSettings stored; an unparsable value becomes 8080.
            val port = viewModel.uiState.value.port.toIntOrNull() ?: 8080
            val ip = getLocalIpAddress() ?: getWifiIpAddress(context)
            return if (ip != null) "http://$ip:$port" else "http://localhost:$port"
        }

        fun isServerRunning(viewModel: MainViewModel, context: Context): Boolean {
            return try {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Integer.MAX_VALUE puts no cap on the list; the check is a class-name match
                // against OttServerService, and any exception is logged and read as not running.
                val services = manager.getRunningServices(Integer.MAX_VALUE)
                services.any { it.service.className == app.jalririx.server.OttServerService::class.java.name }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Error checking if service is running", e)
                false
            }
        }

        fun getLocalIpAddress(): String? {
            return try {
                val interfaces = NetworkInterface.getNetworkInterfaces()
                val addresses = mutableListOf<InetAddress>()
                // Gathers addresses from every interface, keeps non-loopback IPv4 ones ordered by
                // AddressComparator and returns the first; with none left the result is null.
                for (intf in Collections.list(interfaces)) {
                    addresses.addAll(Collections.list(intf.inetAddresses))
                }
                addresses
                        .mapNotNull { it as? Inet4Address }
                        .filterNot { it.isLoopbackAddress }
                        .sortedWith(AddressComparator())
                        .firstOrNull()
                        ?.hostAddress
            } catch (e: Exception) {
                Log.e("MainViewModel", "Error getting local IP address", e)
                null
            }
        }

        fun getWifiIpAddress(context: Context): String? {
            return try {
                val wifiManager =
                        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as
                                WifiManager
                val ipAddress = wifiManager.connectionInfo.ipAddress
                if (ipAddress != 0) {
                    String.format(
                            "%d.%d.%d.%d",
                            ipAddress and 0xff,
                            ipAddress shr 8 and 0xff,
                            ipAddress shr 16 and 0xff,
                            ipAddress shr 24 and 0xff
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Error getting IP with WiFiManager", e)
                null
            }
        }

        fun getFolderDisplayName(uri: String?): String? {
            if (uri == null) return null
            return try {
                // Decoding turns %3A into a colon so the tree markers can match; a malformed
                // escape throws and ends in "Selected Folder".
                val decoded = URLDecoder.decode(uri, "UTF-8")
                when {
                    // For example …/tree/primary%3AMovies decodes to …/tree/primary:Movies and
                    // shows as Internal Storage/Movies, while the bare primary root shows Internal
                    // Storage.
                    decoded.contains("/tree/primary:") -> {
                        val path = decoded.substringAfter("/tree/primary:", decoded)
                        if (path.isBlank()) "Internal Storage" else "Internal Storage/$path"
                    }
                    decoded.contains("/tree/") -> {
                        // Other volumes drop their id up to the first colon, so a tree id like
                        // 1234-ABCD:Videos shows as Videos; an empty remainder shows Storage.
                        var path = decoded.substringAfter("/tree/", decoded)
                        if (path.contains(":")) path = path.substringAfter(":", path)
                        if (path.isBlank()) "Storage" else path
                    }
                    else -> decoded.substringAfterLast("/", decoded).takeIf { it.isNotBlank() }
                                    ?: "Selected Folder"
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Error parsing folder name from URI: $uri", e)
                "Selected Folder"
            }
        }
    }
}
