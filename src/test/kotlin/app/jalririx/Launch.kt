package app.jalririx

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The start (README): runs [AppSession] under Robolectric. */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore.runClasses(AppSession::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/**
 * MainActivity on a live main looper. Standard input, a line each: `click TEXT` (a control by its
 * text or description), `type LABEL = TEXT`, `back`, `folder DIR` (answers the folder picker),
 * `show` (texts on screen), `wait MS`, `screenshot FILE.png`, `quit`. App log lines go to
 * standard output.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppSession {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        // Frames only as the loop moves the clock: free-running frames advance it themselves, and an
        // infinite animation (the tutorial's pulse) would then never let the looper go idle.
        ShadowChoreographer.setPaused(true)
        val lines = LinkedBlockingQueue<String>()
        Thread { java.io.FileInputStream(java.io.FileDescriptor.`in`).bufferedReader().lineSequence().forEach(lines::put); lines.put("quit") }.apply { isDaemon = true }.start()
        val host = SystemHost()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var toast: Any? = null
        var shown = 0
        println("> ready: click TEXT | type LABEL = TEXT | back | folder DIR | show | wait MS | screenshot FILE | quit")
        while (!activity.isFinishing) {
            host.step(activity, 50)
            Thread.sleep(50)
            if (host.pendingPicker != null && shown == 0) println("> folder picker open: answer with `folder DIR`")
            shown = if (host.pendingPicker != null) 1 else 0
            host.startedActivities.forEach { println("> activity started: ${describe(it)}") }
            host.startedActivities.clear()
            ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("> toast: ${ShadowToast.getTextOfLatestToast()}") }
            val line = lines.poll()?.trim() ?: continue
            val (command, arg) = line.substringBefore(' ') to line.substringAfter(' ', "").trim()
            try {
                when (command) {
                    "click" -> {
                        val found = nodes(activity).filter { matches(it, arg) && SemanticsActions.OnClick in it.config }
                        val node = found.firstOrNull { n -> texts(n).any { it.equals(arg, ignoreCase = true) } }
                            ?: found.firstOrNull() ?: error("nothing to click with \"$arg\"")
                        node.config[SemanticsActions.OnClick].action!!.invoke()
                    }
                    "type" -> {
                        val label = arg.substringBefore('=').trim()
                        val node = nodes(activity).firstOrNull { SemanticsActions.SetText in it.config && matches(it, label) }
                            ?: error("no field \"$label\"")
                        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(arg.substringAfter('=').trim()))
                    }
                    "back" -> activity.onBackPressedDispatcher.onBackPressed()
                    "folder" -> println("> chose ${host.pickFolder(activity, File(arg))}")
                    "show" -> println("> screen: " + nodes(activity).flatMap(::texts).joinToString(" | "))
                    "wait" -> repeat((arg.toLong() / 50).toInt()) { host.step(activity, 50); Thread.sleep(50) }
                    "screenshot" -> {
                        val view = activity.window.decorView
                        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        view.draw(Canvas(bitmap))
                        File(arg).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        println("> wrote $arg")
                    }
                    "quit" -> activity.finish()
                    else -> println("> unknown command: $command")
                }
            } catch (e: Exception) {
                println("> ${e.message}")
            }
        }
        host.stopAll()
        Log.i("Launch", "finished")
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shadowOf(looper: Looper) = org.robolectric.Shadows.shadowOf(looper)

    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun composeRoots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())

    private fun matches(node: SemanticsNode, text: String) = texts(node).any { it.contains(text, ignoreCase = true) }

    private fun describe(intent: Intent): String {
        val inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: intent
        return listOfNotNull(inner.action, inner.dataString, inner.getStringExtra(Intent.EXTRA_TEXT)).joinToString(" ")
    }
}
