package app.jalririx

import admanager.AdController
import admanager.AdManager
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.jalririx.admin.AdminManager
import app.jalririx.admin.AdminNotificationManager
import app.jalririx.admin.ScanResult
import app.jalririx.admin.ScanState
import app.jalririx.server.OttServerService
import app.jalririx.ui.MainActivityActions
import app.jalririx.ui.MainScreenContent
import app.jalririx.ui2.MainViewModel
import app.jalririx.ui2.applyFolderSelection
import b6.ActionCoroutine
import kotlinx.coroutines.launch
import ui.AdminUIManager

/**
 * The app's one activity. The admin popup's states live here.
 */
class MainActivity : ComponentActivity() {
    val showAdminPopup: MutableState<Boolean> = mutableStateOf(false)
    private val requestIdState: MutableState<String> = mutableStateOf("")
    private val loginIdState: MutableState<String> = mutableStateOf("")
    val requestId: State<String> get() = requestIdState

    // The popup's content reads the same two states under these names.
    val isBusy: MutableState<Boolean> get() = showAdminPopup
    val statusMessage: State<String> get() = loginIdState

    // The popup's scan outcome, written by the approval's result callback.
    val adminScanState: MutableState<ScanState> = mutableStateOf(ScanState.INITIAL)
    val adminScanResult: MutableState<ScanResult?> = mutableStateOf(null)

    val viewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }
    lateinit var adminUIManager: AdminUIManager
    var adManager: AdManager? = null
    lateinit var bannerAdManager: AdController

    /** The chosen tree: keep the grant, save it, index it when it is a new folder, watch it. */
    val openFolderLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            if (result.resultCode != Activity.RESULT_OK || uri == null) return@registerForActivityResult
            contentResolver.takePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            val folderUri = uri.toString()
            val settingsManager = viewModel.settingsManager
            val lastIndexed = settingsManager.loadSettings().lastIndexedFolderUri
            settingsManager.updateSelectedFolder(folderUri)
            val name = MainViewModel.getFolderDisplayName(folderUri) ?: "Selected Folder"
            // The state takes the folder before indexing starts: the index updates the state off the
            // main thread from what it reads, so a later write here could be overwritten.
            viewModel.refreshSettings(this)
            applyFolderSelection(viewModel, this, folderUri != lastIndexed, name, folderUri)
        }

    /** OttServerService reports its start and its failure by broadcast. */
    private val serverReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                OttServerService.ACTION_SERVER_STARTED ->
                    viewModel.markServerStarted(this@MainActivity, intent.getIntExtra(OttServerService.EXTRA_PORT, 8080))
                OttServerService.ACTION_SERVER_ERROR ->
                    viewModel.markServerStopped(intent.getStringExtra(OttServerService.EXTRA_ERROR_MESSAGE))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initialize(this)
        adminUIManager = AdminUIManager(this, AdminManager.getInstance(this), AdminNotificationManager(this))
        adminUIManager.onAdminRequest = MainActivityActions.showAdminLoginPopupAction(this)
        AdminUIManager.instance = adminUIManager
        adManager = AdManager(this).also { it.loadAd() }
        bannerAdManager = AdController(this)
        val filter = IntentFilter().apply {
            addAction(OttServerService.ACTION_SERVER_STARTED)
            addAction(OttServerService.ACTION_SERVER_ERROR)
        }
        ContextCompat.registerReceiver(this, serverReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        setContent { MainScreenContent(this, 2).Content() }
        handleAdminIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleAdminIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        viewModel.checkServerStatus(this)
    }

    override fun onDestroy() {
        unregisterReceiver(serverReceiver)
        if (AdminUIManager.instance === adminUIManager) AdminUIManager.instance = null
        super.onDestroy()
    }

    /** A tapped admin-request notification opens the popup for that request. */
    private fun handleAdminIntent(intent: Intent?) {
        val requestId = intent?.getStringExtra("admin_request_id")
        if (intent?.getBooleanExtra("show_admin_popup", false) == true && requestId != null) {
            Log.d("MainActivity", "Admin request from notification: $requestId")
            lifecycleScope.launch { ActionCoroutine(3, this@MainActivity, requestId).invoke(null) }
        }
    }

    fun updateRequestId(id: String) {
        requestIdState.value = id
    }

    fun updateLoginId(id: String) {
        loginIdState.value = id
    }

    fun setPendingIp(id: String) = updateRequestId(id)

    fun setPendingDevice(id: String) = updateLoginId(id)

    fun showAdminRequestDialog(requestId: String, data: String) =
        MainActivityActions.showAdminLoginPopupAction(this)(requestId, data)

    // An input handed to the activity (androidx.room.h_2 kind 1): handled, kept, then marked handled.
    @JvmField val inputHandled: MutableState<Boolean> = mutableStateOf(false)
    var storedInput: String? = null
        private set

    fun handleInput(input: String) {
        Log.d("MainActivity", "Input: $input")
    }

    fun storeInput(input: String) {
        storedInput = input
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
