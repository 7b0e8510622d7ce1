package app.jalririx

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Region
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.roundToInt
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
 * text or description, or by the text beside it), `press TEXT` (a long press), `type LABEL = TEXT`, `scroll [up]`, `back`,
 * `folder DIR` (answers the folder picker), `show` (texts on screen), `wait MS`,
 * `screenshot FILE.png`, `quit`. Only what a user can see and touch counts (README). App log
 * lines go to standard output.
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
        println("> ready: click TEXT | press TEXT | type LABEL = TEXT | scroll [up] | back | folder DIR | show | wait MS | screenshot FILE | quit")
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
                    "click", "press" -> {
                        val action = if (command == "click") SemanticsActions.OnClick else SemanticsActions.OnLongClick
                        val node = pick(nodes().filter { action in it.config }, arg) ?: error("nothing to $command with \"$arg\"")
                        node.config[action].action!!.invoke()
                    }
                    "type" -> {
                        val label = arg.substringBefore('=').trim()
                        val node = pick(nodes().filter { SemanticsActions.SetText in it.config }, label) ?: error("no field \"$label\"")
                        node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke() // a tap on the field first
                        // Cleared, then key by key: a field may act on each change (the APP PIN's steps).
                        val text = arg.substringAfter('=').trim()
                        typed[label] = text
                        (0..text.length).forEach { node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text.take(it))); host.step(activity, 50) }
                    }
                    "scroll" -> {
                        val node = nodes().filter { SemanticsActions.ScrollBy in it.config }.maxByOrNull { it.size.height }
                            ?: error("nothing to scroll")
                        val by = node.size.height * 0.8f * (if (arg == "up") -1 else 1)
                        node.config[SemanticsActions.ScrollBy].action!!.invoke(0f, by)
                    }
                    "back" -> activity.onBackPressedDispatcher.onBackPressed()
                    "folder" -> println("> chose ${host.pickFolder(activity, File(arg))}")
                    // On one line: a text's own line breaks (the Reset PIN dialog's bullets) would split it.
                    "show" -> println("> screen: " + nodes().flatMap { n -> texts(n).ifEmpty { control(n) } }.joinToString(" | ").replace('\n', ' '))
                    "wait" -> repeat((arg.toLong() / 50).toInt()) { host.step(activity, 50); Thread.sleep(50) }
                    "screenshot" -> {
                        val view = activity.window.decorView
                        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        // Every window, the bottom one first, at its place, dimming those behind a dialog.
                        WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.forEach { w ->
                            val params = w.layoutParams as WindowManager.LayoutParams
                            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb(params.dimAmount, 0f, 0f, 0f))
                            canvas.save(); place(w).run { canvas.translate(left.toFloat(), top.toFloat()) }; w.draw(canvas); canvas.restore()
                        }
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

    /** The text last typed under each label, so a field that holds it is found again by it (also once redrawn). */
    private val typed = HashMap<String, String>()

    /** The visible nodes of [nodes], by id, unmerged, for [beside]. */
    private val seen = HashMap<Int, SemanticsNode>()

    private val isVisible = Class.forName("androidx.compose.ui.platform.SemanticsUtils_androidKt")
        .getMethod("isVisible", SemanticsNode::class.java)

    /**
     * The nodes (merged, as a control takes its texts) a user can see and touch: the windows from
     * the topmost down to the first that takes every touch (a dialog, a focusable popup, the
     * activity), within each the nodes not hidden (transparent, invisible) whose bounds still show
     * on the screen, neither clipped off it nor under a node drawn later.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(): List<SemanticsNode> {
        val windows = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.asReversed()
        val modal = windows.indexOfFirst {
            (it.layoutParams as WindowManager.LayoutParams).flags and (FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL) == 0
        }
        val screen = Region(place(windows.last()))
        seen.clear()
        return windows.take(modal + 1).flatMap { window ->
            val at = place(window)
            composeRoots(window).flatMap { root ->
                root.measureAndLayoutForTest() // a move alone is laid out only when the view draws
                fun visit(node: SemanticsNode) {
                    if (!(isVisible.invoke(null, node) as Boolean)) return
                    val rect = node.boundsInWindow.run { Rect(left.roundToInt(), top.roundToInt(), right.roundToInt(), bottom.roundToInt()) }
                    rect.offset(at.left, at.top)
                    if (rect.isEmpty || !Region(rect).op(screen, Region.Op.INTERSECT)) return
                    seen[node.id] = node
                    node.children.asReversed().forEach(::visit)
                    if (node.config.any()) screen.op(rect, Region.Op.DIFFERENCE)
                }
                visit(root.semanticsOwner.unmergedRootSemanticsNode)
                root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.id in seen }
            }
        }
    }

    private fun composeRoots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Where [window] stands on the screen: Robolectric leaves each at the top left, its gravity places it. */
    private fun place(window: View): Rect {
        val params = window.layoutParams as WindowManager.LayoutParams
        val screen = window.resources.displayMetrics.run { Rect(0, 0, widthPixels, heightPixels) }
        return Rect().also { Gravity.apply(params.gravity, window.width, window.height, screen, params.x, params.y, it, window.layoutDirection) }
    }

    /** The texts of [node]; a control whose semantics leave out the texts drawn in it (an extended FAB) has those. */
    private fun texts(node: SemanticsNode): List<String> = own(node).ifEmpty { if (SemanticsActions.OnClick in node.config) inside(seen[node.id]) else emptyList() }

    private fun inside(node: SemanticsNode?): List<String> = node?.children.orEmpty().filter { it.id in seen }.flatMap { own(it).ifEmpty { inside(it) } }

    private fun own(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).filter { it.isNotBlank() }

    /**
     * The first of [found] whose own text is [text], then whose own text holds it, then the same
     * for the label last typed into it (a field) or, for a control without text, the text beside
     * it or the form `show` lists it in.
     */
    private fun pick(found: List<SemanticsNode>, text: String): SemanticsNode? =
        listOf(::texts, { n: SemanticsNode -> typed.filterValues { it == n.config.getOrNull(SemanticsProperties.EditableText)?.text }.keys + if (texts(n).isEmpty()) beside(n) + control(n) else emptyList() })
            .flatMap { of -> listOf(true, false).map { of to it } }
            .firstNotNullOfOrNull { (of, whole) -> found.firstOrNull { n -> of(n).any { if (whole) it.equals(text, true) else it.contains(text, true) } } }

    /** A control without text of its own as `show` lists it, e.g. `[Switch off]` or `[Field]`. */
    private fun control(node: SemanticsNode): List<String> = if (SemanticsActions.OnClick !in node.config) emptyList() else
        listOf("[" + listOfNotNull(node.config.getOrNull(SemanticsProperties.Role) ?: if (SemanticsActions.SetText in node.config) "Field" else "Button",
            node.config.getOrNull(SemanticsProperties.ToggleableState)).joinToString(" ").lowercase().replaceFirstChar(Char::uppercase) + "]")

    /**
     * For a control without text of its own: the texts beside it, from the nearest group around it
     * that holds any (other controls left out), those on its row, else the nearest one.
     */
    private fun beside(node: SemanticsNode): List<String> {
        val box = node.boundsInRoot
        fun labels(n: SemanticsNode): List<SemanticsNode> = if (n.id !in seen || n.id == node.id) emptyList() else
            listOf(n).filter { texts(it).isNotEmpty() } + n.children.filter { SemanticsActions.OnClick !in it.config }.flatMap(::labels)
        val near = generateSequence(seen[node.id]?.parent) { it.parent }.map(::labels).firstOrNull { it.isNotEmpty() } ?: return emptyList()
        // A text stands where its part of the row does (the column of texts beside a checkbox): its
        // layout just below the one it shares with the control.
        val mine = generateSequence(node.layoutInfo) { it.parentInfo }.toSet()
        val gap = { n: SemanticsNode -> generateSequence(n.layoutInfo) { it.parentInfo?.takeIf { p -> p !in mine } }.last().coordinates.boundsInRoot().let { maxOf(it.top - box.bottom, box.top - it.bottom) } }
        return near.filter { gap(it) < 0 }.ifEmpty { listOfNotNull(near.minByOrNull(gap)) }.flatMap(::texts)
    }

    private fun describe(intent: Intent): String {
        val inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: intent
        return listOfNotNull(inner.action, inner.dataString, inner.getStringExtra(Intent.EXTRA_TEXT)).joinToString(" ")
    }
}
