package app.jalririx

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityThread
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.externalstorage.ExternalStorageProvider
import java.io.File
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The part of Android that Robolectric leaves to the test: the manifest's providers are installed;
 * started services are created and run, stopped ones (or ones that stop themselves) destroyed, in
 * the order the app asked, and listed as running meanwhile; permission requests are allowed; the
 * folder picker an activity opens is answered with a directory of this machine, served by the
 * storage stand-in. Everything runs on the main (test) thread.
 */
class SystemHost {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var startId = 0

    /** Service starts (true) and stops (false) in the order the app asked; Robolectric queues the two apart. */
    private val requests = ConcurrentLinkedQueue<Pair<Intent, Boolean>>()

    init {
        // The manifest's providers, which Android installs before any activity starts (androidx.startup's
        // starts ProcessLifecycleOwner); Robolectric leaves them to the test.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val instrumentation = Shadow.extract<ShadowInstrumentation>((RuntimeEnvironment.getActivityThread() as ActivityThread).instrumentation)
        for ((field, start) in listOf("stoppedServices" to false, "startedServices" to true)) {
            val queue = ShadowInstrumentation::class.java.getDeclaredField(field).apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            val old = queue.get(instrumentation) as List<Intent.FilterComparison>
            old.forEach { requests += it.intent to start }
            queue.set(instrumentation, object : ArrayList<Intent.FilterComparison>(old) {
                override fun add(element: Intent.FilterComparison) = super.add(element).also { requests += element.intent to start }
            })
        }
    }

    /** A stopped service no longer counts as running, even while its onDestroy still works. */
    private fun publish() = shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(services.keys.map { name ->
        ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, name) }
    })

    /** The picker request an activity is waiting on, if any. */
    var pendingPicker: ShadowActivity.IntentForResult? = null
        private set

    private var answeredPermission: ShadowActivity.PermissionsRequest? = null

    /** Activities the app started other than pickers (share sheet, browser). */
    val startedActivities = mutableListOf<Intent>()

    fun step(activity: Activity?, ms: Long = 0) {
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) else shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val (intent, start) = requests.poll() ?: break
            val name = intent.component!!.className
            if (start) {
                @Suppress("UNCHECKED_CAST")
                val controller = services.getOrPut(name) {
                    Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
                }
                publish()
                controller.withIntent(intent).startCommand(0, ++startId)
            } else {
                services.remove(name)?.let { publish(); it.destroy() }
            }
        }
        services.entries.filter { (_, c) -> shadowOf(c.get()).isStoppedBySelf }.forEach { (name, c) ->
            services.remove(name)
            publish()
            c.destroy()
        }
        val shadowApp = shadowOf(app)
        while (shadowApp.nextStartedService != null) continue
        while (shadowApp.nextStoppedService != null) continue
        if (activity != null) {
            val shadow = shadowOf(activity)
            // A permission request is answered as a user who allows it.
            shadow.lastRequestedPermission?.takeIf { it !== answeredPermission }?.let { request ->
                answeredPermission = request
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
            }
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
