package app.jalririx

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.externalstorage.ExternalStorageProvider
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowActivity

/**
 * The part of Android that Robolectric leaves to the test: started services are created and run,
 * stopped ones (or ones that stop themselves) destroyed and listed as running meanwhile; the
 * folder picker an activity opens is answered with a directory of this machine, served by the
 * storage stand-in. Everything runs on the main (test) thread.
 */
class SystemHost {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var startId = 0

    /** The picker request an activity is waiting on, if any. */
    var pendingPicker: ShadowActivity.IntentForResult? = null
        private set

    /** Activities the app started other than pickers (share sheet, browser). */
    val startedActivities = mutableListOf<Intent>()

    fun step(activity: Activity?, ms: Long = 0) {
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) else shadowOf(Looper.getMainLooper()).idle()
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        val stopped = mutableListOf<ServiceController<out Service>>()
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            services.remove(intent.component!!.className)?.let(stopped::add)
        }
        services.entries.removeIf { (_, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) stopped += c } }
        // A stopped service no longer counts as running, even while its onDestroy still works.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(services.keys.map { name ->
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, name) }
        })
        stopped.forEach { it.destroy() }
        if (activity != null) {
            val shadow = shadowOf(activity)
            // Every start is queued twice (with and without a request code); the first queue is read.
            while (true) {
                val forResult = shadow.nextStartedActivityForResult ?: break
                if (forResult.intent.action == Intent.ACTION_OPEN_DOCUMENT_TREE) pendingPicker = forResult
                else startedActivities += forResult.intent
            }
            while (shadow.nextStartedActivity != null) continue
        }
    }

    /** Answers the open folder picker with [dir] (served as "primary:<name>"); returns the tree Uri. */
    fun pickFolder(activity: Activity, dir: File): Uri {
        val request = pendingPicker ?: error("no folder picker is open")
        System.setProperty(ExternalStorageProvider.ROOT_PROPERTY, dir.absoluteFile.parent)
        Robolectric.buildContentProvider(ExternalStorageProvider.Registered::class.java)
            .create(ExternalStorageProvider.providerInfo())
        val tree = android.provider.DocumentsContract.buildTreeDocumentUri(
            ExternalStorageProvider.AUTHORITY, "primary:${dir.name}"
        )
        val data = Intent().setData(tree).addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        )
        pendingPicker = null
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        return tree
    }

    /** Whether a service of [type] was started and has not been stopped yet. */
    fun isRunning(type: Class<out Service>) = services.containsKey(type.name)

    fun stopAll() {
        services.values.forEach { it.destroy() }
        services.clear()
    }
}
