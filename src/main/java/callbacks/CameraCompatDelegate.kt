/*
 * Adapts one delegate object, chosen at construction, to many unrelated callback interfaces. Each
 * interface method casts `delegate` to the type it needs and forwards to it, so an instance only
 * supports the methods that match how it was built. The secondary constructors choose the
 * delegate: from a type code through initForType, from a ClipData (type 9), from a tracker set
 * (type 4) or from a set of registry entries (type 0). Most of the code is a Data Matrix reader.
 * decode reads the codewords from the module grid and splits them into interleaved blocks. It then
 * calls correctErrors on a delegate that must itself be a CameraCompatDelegate wrapping ac.a_2, as
 * built for type 16, and finally turns the corrected bytes into text mode by mode.
 */
package callbacks

import a8.l_2
import android.content.ClipData
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.ContentInfo
import android.view.MenuItem
import android.view.Surface
import android.view.View
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.core.view.e_2
import androidx.core.view.h_2
import androidx.core.view.k2_2
import androidx.core.view.v_2
import androidx.work.impl.model.WorkSpec
import app.jalririx.R
import c3.q0_2
import c7.t_2
import c9.d_2
import c9.f_2
import c9.k
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigationrail.NavigationRailView
import d0.g1_2
import d0.t0_2
import dd.m_2
import dd.q_2
import f0.e1
import f0.v0_2
import f0.w0_2
import f0.z1_2
import g5.h0_2
import g5.h1
import g5.i0_2
import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.concurrent.Executor
import md.u_2
import o.i_2
import oe.d0_2
import r0.g_2
import v5.o_2
import w.s_2
import app.core.t1_2
import x9.c0_2
import x9.f0_2
import x9.g0_2

/**
 * A cast that does not match the actual delegate throws ClassCastException, and casting a null
 * delegate to a non-null type throws as well. Before calling any method, check which delegate the
 * instance holds. `type` drives branching only in the constructors, m0 and d.
 */
class CameraCompatDelegate : w7.b_2, i_2, e_2, f0_2, bg.e_2, n7.a_2<Any>, d_2, i0.c_2<Void?>, w0_2, e1<Any?>,
    v_2, h1 {
    /**
     * Fixed at construction. m0 and d branch on 14 and 17, and the single-argument constructor
     * passes it to initForType to pick the delegate.
     */
    @JvmField
    val type: Int

    /**
     * Holds all of the adapter's state. It is mutable and exposed as a plain field, so Java
     * callers can swap it. Every forwarding method reads it afresh on each call.
     */
    @JvmField
    var delegate: Any?

    constructor(delegate: Any?, type: Int) {
        this.delegate = delegate
        this.type = type
    }

    /**
     * The delegate comes from initForType. For example, type 16 yields a nested
     * CameraCompatDelegate over ac.a_2.m with type 7, which is what decode and correctErrors need.
     * Type 12 leaves the delegate null, so every cast in this class fails for that instance.
     */
    constructor(type: Int) : this(initForType(type), type)

    /**
     * Fixes the type at 9. The delegate comes from androidx.core.view.d_2.l. g, setExtras, e and
     * build all cast it to ContentInfo.Builder, so only those methods are meant for this form.
     */
    constructor(data: ClipData, source: Int) : this(
        androidx.core.view.d_2.l(data, source), 9
    )

    /**
     * Type 4. The delegate is the seven-controller list from buildTrackerList, which filterWork
     * iterates.
     */
    constructor(trackers: c6.l_2) : this(buildTrackerList(trackers), 4)

    /**
     * Type 0. The delegate is the map from buildSetMap.
     */
    constructor(set: Set<*>) : this(buildSetMap(set), 0)

    override fun B(i: Int): View? {
        return (delegate as h0_2).u(i)
    }

    /**
     * Records the insets on the toolbar only while it fits system windows, and otherwise clears
     * them to null. requestLayout runs only when the stored value actually changes, so repeated
     * identical insets cause no extra layout pass. The return value is insets.a.c(), not the
     * insets passed in.
     */
    override fun onApplyWindowInsets(view: View, insets: k2_2): k2_2 {
        val collapsingToolbar = delegate as CollapsingToolbarLayout
        val k2 = if (collapsingToolbar.fitsSystemWindows) insets else null
        if (!Objects.equals(collapsingToolbar.A, k2)) {
            collapsingToolbar.A = k2
            collapsingToolbar.requestLayout()
        }
        return insets.a.c()
    }

    /**
     * Mutates `padding` in place and then applies it. Each of the three flags rail.h, rail.i and
     * rail.j falls back to fitsSystemWindows when null. The start side takes systemBarInsets.c
     * when c0_2.l(view) holds and .a otherwise. padding.c is never changed. Example: padding.b 8
     * plus systemBarInsets.b 24 gives top padding 32.
     */
    override fun C(view: View, insets: k2_2, padding: g0_2): k2_2 {
        val systemBarInsets = insets.a.f(7)
        val rail = delegate as NavigationRailView
        val flagsPos = rail.h ?: rail.fitsSystemWindows
        if (flagsPos) padding.b += systemBarInsets.b
        val flagsNeg = rail.i ?: rail.fitsSystemWindows
        if (flagsNeg) padding.d += systemBarInsets.d
        val flagsStart = rail.j ?: rail.fitsSystemWindows
        if (flagsStart) {
            padding.a += if (c0_2.l(view)) systemBarInsets.c else systemBarInsets.a
        }
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d)
        return insets
    }

    /**
     * Subtracts both the layout params' b rect top and the top margin from view.top. Example: top
     * 100, b.top 20, topMargin 8 gives 72.
     */
    override fun l(view: View): Int {
        val lp = view.layoutParams as i0_2
        return view.top - (view.layoutParams as i0_2).b.top - lp.topMargin
    }

    /**
     * Mirror of l for the bottom edge, adding instead of subtracting. Example: bottom 500,
     * b.bottom 30, bottomMargin 8 gives 538.
     */
    override fun D(view: View): Int {
        val lp = view.layoutParams as i0_2
        return view.bottom + (view.layoutParams as i0_2).b.bottom + lp.bottomMargin
    }

    private fun handleError(error: Throwable?) {}

    /**
     * Only logs the error under a fixed tag. Nothing is rethrown or forwarded to the delegate.
     */
    override fun onError(e: Throwable) {
        t1_2.c("ObserverToConsumerAdapter", "Unexpected error in Observable", e)
    }

    /**
     * Passes the value straight to the delegate's accept, with no filtering or conversion.
     */
    override fun f(value: Any?) {
        (delegate as e2.a_2<Any?>).accept(value)
    }

    /**
     * This method and the ones below, through close, forward unchanged to a delegate of type k. k
     * and a differ in that their results pass through wrapImage.
     */
    override fun b(): Int {
        return (delegate as k).b()
    }

    override fun getHeight(): Int = (delegate as k).getHeight()

    override fun getWidth(): Int = (delegate as k).getWidth()

    override fun j(): Int = (delegate as k).j()

    override fun getSurface(): Surface? = (delegate as k).getSurface()

    /**
     * Builds a new a8.i_2 on every call rather than caching one. A fresh h8.g_2(2) and gb.a_2 are
     * combined with the shared defaults a8.a_2.f and a loader taken from the delegate provider at
     * call time.
     */
    override fun get(): Any {
        val config = h8.g_2(2)
        val factory = gb.a_2()
        val loader = (delegate as e6.h_2).get() as l_2
        val defaults = a8.a_2.f
        return a8.i_2(config, factory, defaults, loader)
    }

    /**
     * A null image from the delegate stays null, because wrapImage returns null for null input.
     */
    override fun k(): t0_2? = wrapImage((delegate as k).k())

    override fun a(): t0_2? = wrapImage((delegate as k).a())

    /**
     * Only a non-null drawable is converted through s.a. A null drawable sends null into c7.k, and
     * the result is still passed to s.b.
     */
    override fun h(drawable: Drawable?) {
        val s = delegate as t_2
        val bitmap = if (drawable != null) s.a(drawable) else null
        s.b(c7.k(bitmap))
    }

    /**
     * Registers a c0_2-style wrapper, built with tag 4 from this adapter and the listener, instead
     * of the listener itself. The delegate therefore calls the wrapper.
     */
    override fun i(listener: v0_2, executor: Executor) {
        (delegate as k).i(
            c0.e_2(4, this, listener), executor
        )
    }

    override fun c() {
        (delegate as k).c()
    }

    override fun close() {
        (delegate as k).close()
    }

    override fun g(flags: Int) =
        androidx.compose.ui.contentcapture.a_2.x(delegate as ContentInfo.Builder, flags)

    override fun setExtras(extras: Bundle?) =
        androidx.core.view.d_2.u(delegate as ContentInfo.Builder, extras)

    override fun e(linkUri: Uri?) =
        androidx.compose.ui.contentcapture.a_2.y(delegate as ContentInfo.Builder, linkUri)

    /**
     * Scans every package fragment that oe.v_2.i returns for the class's package and consults only
     * those of type cg.c_2. The first non-null lookup wins, so list order decides precedence.
     * Returns null when no fragment resolves the id.
     */
    override fun n(classId: of.b_2): bg.d_2? {
        val module = delegate as oe.g0_2
        val packageFqName = classId.g()
        for (d0 in oe.v_2.i(module, packageFqName) as ArrayList<d0_2>) {
            if (d0 !is cg.c_2) continue
            val deep = d0.i.n(classId)
            if (deep != null) return deep
        }
        return null
    }

    /**
     * Failure path of the future callback. Only type 17 closes its t0_2 delegate here; every other
     * type ignores the error.
     */
    override fun m0(t: Throwable) {
        when (type) {
            17 -> (delegate as t0_2).close()
            else -> Unit
        }
    }

    /**
     * Success path. Type 14 calls i() on the f_2 behind the e6.h_2 delegate. Type 17 does nothing,
     * so it releases its delegate only on failure in m0. Any other type must hold an n0.h_2 and
     * runs it.
     */
    override fun d(result: Void?) {
        when (type) {
            14 -> {
                ((delegate as e6.h_2).b as f_2).a.i()
            }
            17 -> { }
            else -> {
                (delegate as n0.h_2).run()
            }
        }
    }

    /**
     * The cast still throws if the delegate is not a NavigationBarView, even though the result is
     * unused. Always returns false.
     */
    override fun y(menu: o.k, item: MenuItem): Boolean {
        delegate as NavigationBarView
        return false
    }

    override fun c0(menu: o.k) {}

    /**
     * Keeps the controllers that match the spec through b(spec) and c(a.a()), in list order. When
     * at least one matches, o_2.c() and u_2.Q run on the matches. Returns true only when none
     * matched. Example: two of seven match, so the result is false.
     */
    fun filterWork(spec: WorkSpec): Boolean {
        val list = delegate as List<*>
        val filtered = ArrayList<Any?>()
        for (element in list) {
            val controller = element as b6.d_2
            if (controller.b(spec) && controller.c(controller.a.a())) {
                filtered.add(element)
            }
        }
        if (!filtered.isEmpty()) {
            o_2.c()
            u_2.Q(filtered, null, null, null, a6.f_2.a, 31)
        }
        return filtered.isEmpty()
    }

    override fun q(): Int {
        return (delegate as h0_2).E()
    }

    override fun v(): Int {
        val layoutManager = delegate as h0_2
        // Difference between the layout manager's field o and B(), both taken at call time.
        return layoutManager.o - layoutManager.B()
    }

    /**
     * Builds the ContentInfo from the delegate builder and wraps it twice, first in e6.h_2 and
     * then in h_2.
     */
    override fun build(): h_2 {
        val builder = delegate as ContentInfo.Builder
        return h_2(e6.h_2(builder.build()))
    }

    /**
     * owner.e(true) and lock.j run inside one synchronized block on owner.d, so no other thread
     * holding that lock can act between them. Returns null when j yields nothing; otherwise the
     * record is wrapped in e7.f_2.
     */
    fun acquireFrame(): e7.f_2? {
        val owner = delegate as androidx.room.o_2
        val lock = owner.d as e7.d_2
        val frameRecord: e7.b_2? = synchronized(lock) {
            owner.e(true)
            lock.j((owner.c as e7.a_2).a)
        }
        if (frameRecord != null) {
            return e7.f_2(frameRecord)
        }
        return null
    }

    /**
     * Locks on the delegate's h. Sends R.id.zxing_preview_failed through handler c only while flag
     * g is set, so nothing is posted when g is false.
     */
    fun notifyPreviewFailed() {
        synchronized((delegate as m_2).h) {
            val cameraInstance = delegate as m_2
            if (cameraInstance.g) {
                cameraInstance.c.obtainMessage(R.id.zxing_preview_failed).sendToTarget()
            }
        }
    }

    // Reads a Data Matrix symbol: extracts the codewords, corrects errors per block and decodes the bit stream.
    @Throws(sb.c_2::class, sb.f_2::class)
    fun decode(bits: yb.b_2): yb.d_2 {
        // The parser supplies the version, the mapping matrix that gives the grid size, and
        // readMappingMatrix. The sweep below consults readMappingMatrix to skip positions already
        // taken.
        val parser = e6.i_2(bits)
        val version = parser.d_3 as cc.c_2
        val readMappingMatrix = parser.c as yb.b_2
        val totalCodewords = version.g
        // Sized exactly to the version's total codeword count. The check after the sweep rejects
        // any other count.
        val codewords = ByteArray(totalCodewords)
        val mappingBitMatrix = parser.b as yb.b_2
        val numRows = mappingBitMatrix.b
        val numColumns = mappingBitMatrix.a
        var column = 0
        var corner1Read = false
        var resultOffset = 0
        var corner2Read = false
        var corner3Read = false
        var corner4Read = false
        // The sweep starts at row 4, column 0. It moves diagonally up-right and then down-left,
        // with four special corner patterns that trigger only for certain grid sizes.
        var row = 4
        do {
            // Corner 1 applies when the sweep reaches row numRows at column 0. Each byte is built
            // MSB first: a true f0 sets the low bit before the next shift, so the first of the
            // eight f0 calls ends up in bit 7. Every corner then steps row -2 and column +2, like
            // one diagonal move. Its flag stops it from being read twice.
            if (row == numRows && column == 0 && !corner1Read) {
                var currentByte = 0
                if (parser.f0(numRows - 1, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(numRows - 1, 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(numRows - 1, 2, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 2, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(1, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(2, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(3, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                codewords[resultOffset++] = currentByte.toByte()
                row -= 2
                column += 2
                corner1Read = true
            } else if (row == numRows - 2 && column == 0 && (numColumns and 3) != 0 && !corner2Read) {
                var currentByte = 0
                if (parser.f0(numRows - 3, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(numRows - 2, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(numRows - 1, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 4, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 3, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 2, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(1, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                codewords[resultOffset++] = currentByte.toByte()
                row -= 2
                column += 2
                corner2Read = true
            } else if (row == numRows + 4 && column == 2 && (numColumns and 7) == 0 && !corner3Read) {
                var currentByte = 0
                if (parser.f0(numRows - 1, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(numRows - 1, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 3, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 2, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(1, numColumns - 3, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(1, numColumns - 2, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(1, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                codewords[resultOffset++] = currentByte.toByte()
                row -= 2
                column += 2
                corner3Read = true
            } else if (row == numRows - 2 && column == 0 && (numColumns and 7) == 4 && !corner4Read) {
                var currentByte = 0
                if (parser.f0(numRows - 3, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(numRows - 2, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(numRows - 1, 0, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 2, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(0, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(1, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(2, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                currentByte = currentByte shl 1
                if (parser.f0(3, numColumns - 1, numRows, numColumns)) currentByte = currentByte or 1
                codewords[resultOffset++] = currentByte.toByte()
                row -= 2
                column += 2
                corner4Read = true
            } else {
                // Sweep upward diagonally, then downward diagonally.
                while (true) {
                    // Only in-bounds positions not yet marked in readMappingMatrix yield a
                    // codeword. The arguments to b are (column, row), in the opposite order from
                    // g0's (row, column).
                    if (row < numRows && column >= 0 && !readMappingMatrix.b(column, row)) {
                        codewords[resultOffset] = parser.g0(row, column, numRows, numColumns).toByte()
                        resultOffset++
                    }
                    val nextRow = row - 2
                    val nextColumn = column + 2
                    // Breaks before applying the step, so row and column stay on the last position
                    // visited.
                    if (nextRow < 0 || nextColumn >= numColumns) {
                        break
                    }
                    row = nextRow
                    column = nextColumn
                }
                // Together with column += 5 this moves one diagonal step past the last position,
                // (-2, +2), plus (+1, +3) onto the next diagonal.
                row--
                column += 5
                while (true) {
                    if (row >= 0 && column < numColumns && !readMappingMatrix.b(column, row)) {
                        codewords[resultOffset] = parser.g0(row, column, numRows, numColumns).toByte()
                        resultOffset++
                    }
                    val nextRow = row + 2
                    val nextColumn = column - 2
                    if (nextRow >= numRows || nextColumn < 0) {
                        break
                    }
                    row = nextRow
                    column = nextColumn
                }
                // Same idea for the downward sweep: one more step of (+2, -2) plus (+3, +1) to
                // start the next upward sweep.
                row += 5
                column--
            }
        } while (row < numRows || column < numColumns)
        // Throws sb.f_2 if the sweep produced a codeword count different from version.g.
        if (resultOffset != version.g) {
            throw sb.f_2.a()
        }

        // Split the codewords into interleaved data blocks.
        val ecBlocks = version.f
        // Each group q0_2 gives a block count b and data codewords per block c. ecBlocks.a is the
        // number of error-correction codewords per block. Example: groups of counts 1 and 1 give
        // totalBlocks 2.
        val blockGroups = ecBlocks.b as Array<q0_2>
        val ecCodewords = ecBlocks.a
        var totalBlocks = 0
        for (group in blockGroups) {
            totalBlocks += group.b
        }
        val dataBlocks = arrayOfNulls<cc.a_2>(totalBlocks)
        var numResultBlocks = 0
        for (group in blockGroups) {
            var i = 0
            while (i < group.b) {
                val numDataCodewords = group.c
                val blockCodewords = ByteArray(ecCodewords + numDataCodewords)
                dataBlocks[numResultBlocks] = cc.a_2(numDataCodewords, blockCodewords)
                i++
                numResultBlocks++
            }
        }
        // In the stream, codeword i of block j sits at codewords[i * blocks + j]. The first loop
        // fills the positions that every block shares.
        var longerBlocksNumDataCodewords = dataBlocks[0]!!.b.size - ecCodewords
        val shorterBlocksNumDataCodewords = longerBlocksNumDataCodewords - 1
        var rawCodewordsOffset = 0
        for (i in 0 until shorterBlocksNumDataCodewords) {
            var j = 0
            while (j < numResultBlocks) {
                dataBlocks[j]!!.b[i] = codewords[rawCodewordsOffset]
                j++
                rawCodewordsOffset++
            }
        }
        // When version.a is 24 only the first 8 blocks receive the extra data codeword. In that
        // case the trailing codewords are also dealt starting from block 8: with 10 blocks the
        // order is 8, 9, 0, ..., 7.
        val specialVersion = version.a == 24
        val numLongerBlocks = if (specialVersion) 8 else numResultBlocks
        var j = 0
        while (j < numLongerBlocks) {
            dataBlocks[j]!!.b[shorterBlocksNumDataCodewords] = codewords[rawCodewordsOffset]
            j++
            rawCodewordsOffset++
        }
        val max = dataBlocks[0]!!.b.size
        while (longerBlocksNumDataCodewords < max) {
            var blockIndex = 0
            while (blockIndex < numResultBlocks) {
                val jOffset = if (specialVersion) (blockIndex + 8) % numResultBlocks else blockIndex
                // For that version, blocks after index 7 hold one codeword fewer before this
                // point, so their index is one lower.
                val iOffset = if (specialVersion && jOffset > 7) longerBlocksNumDataCodewords - 1 else longerBlocksNumDataCodewords
                dataBlocks[jOffset]!!.b[iOffset] = codewords[rawCodewordsOffset]
                blockIndex++
                rawCodewordsOffset++
            }
            longerBlocksNumDataCodewords++
        }
        // Any codewords left over or missing after deinterleaving throw IllegalArgumentException.
        if (rawCodewordsOffset != totalCodewords) {
            throw IllegalArgumentException()
        }

        var totalBytes = 0
        for (i in 0 until totalBlocks) {
            totalBytes += dataBlocks[i]!!.a
        }
        val resultBytes = ByteArray(totalBytes)
        var errorsCorrected = 0
        for (blockIndex in 0 until totalBlocks) {
            val dataBlock = dataBlocks[blockIndex]!!
            val codewordBytes = dataBlock.b
            val numDataCodewords = dataBlock.a
            // Converts signed bytes to 0..255 for the field math. Example: byte -1 becomes 255.
            val codewordsInts = IntArray(codewordBytes.size)
            for (i in codewordBytes.indices) {
                codewordsInts[i] = codewordBytes[i].toInt() and 0xff
            }
            // The delegate must be a CameraCompatDelegate over a Galois field, as built for type
            // 16. twoS is the number of error-correction codewords in the block. Any ac.c_2
            // failure is rethrown as sb.c_2.
            val corrected = try {
                (delegate as CameraCompatDelegate).correctErrors(codewordBytes.size - numDataCodewords, codewordsInts)
            } catch (e: ac.c_2) {
                throw sb.c_2.a()
            }
            // correctErrors updates codewordsInts in place, so only the corrected data part is
            // copied back into the block.
            for (i in 0 until numDataCodewords) {
                codewordBytes[i] = codewordsInts[i].toByte()
            }
            errorsCorrected += corrected
            for (i in 0 until numDataCodewords) {
                // Reverses the data interleave. Example with 2 blocks: block 0 fills indexes 0, 2,
                // 4 and block 1 fills 1, 3, 5.
                resultBytes[i * totalBlocks + blockIndex] = codewordBytes[i]
            }
        }

        // Decode the data bytes mode by mode.
        val bitSource = q_2(resultBytes)
        // Mode 2 is read byte by byte below. Mode 1 ends decoding. Every other mode value is
        // dispatched through s_2.i and then returns to mode 2.
        val result = rc.f_2(100)
        val resultTrailer = StringBuilder(0)
        val byteSegments = ArrayList<ByteArray>(1)
        val fnc1Positions = HashSet<Int>()
        var mode = 2
        var isECIencoded = false
        do {
            if (mode == 2) {
                var upperShift = false
                ascii@ while (true) {
                    // A value of 0 is invalid. Values 1..128 become a character one lower.
                    // Example: 66 gives 'A'. With upper shift 1 becomes 128 first.
                    var oneByte = bitSource.b(8)
                    if (oneByte == 0) {
                        throw sb.f_2.a()
                    }
                    if (oneByte <= 128) {
                        if (upperShift) {
                            oneByte += 128
                        }
                        oneByte--
                        result.j(oneByte.toChar())
                    } else {
                        // 129 sets mode 1, which stops the outer loop; anything that follows is
                        // ignored.
                        if (oneByte == 129) {
                            mode = 1
                            break@ascii
                        }
                        // 130..229 encode two digits as value - 130, with a leading zero below 10.
                        // Example: 135 gives "05".
                        if (oneByte <= 229) {
                            oneByte -= 130
                            if (oneByte < 10) {
                                result.j('0')
                            }
                            val digits = oneByte.toString()
                            (result.b as StringBuilder).append(digits)
                        } else {
                            when (oneByte) {
                                230 -> {
                                    mode = 3
                                    break@ascii
                                }
                                231 -> {
                                    mode = 7
                                    break@ascii
                                }
                                232 -> {
                                    // Records the output position of the group separator before
                                    // appending it. The positions later set the symbology
                                    // modifier.
                                    fnc1Positions.add(result.toString().length)
                                    result.j('\u001d')
                                }
                                233, 234 -> {}
                                235 -> {
                                    // Applies to the next character only; each branch that
                                    // consumes it resets it.
                                    upperShift = true
                                }
                                236 -> {
                                    (result.b as StringBuilder).append("")
                                    resultTrailer.insert(0, "")
                                }
                                237 -> {
                                    (result.b as StringBuilder).append("")
                                    resultTrailer.insert(0, "")
                                }
                                238 -> {
                                    mode = 5
                                    break@ascii
                                }
                                239 -> {
                                    mode = 4
                                    break@ascii
                                }
                                240 -> {
                                    mode = 6
                                    break@ascii
                                }
                                241 -> {
                                    mode = 8
                                    break@ascii
                                }
                                else -> {
                                    // Any value 242..255 throws, except 254 when b(8) left a() at
                                    // 0.
                                    if (oneByte != 254 || bitSource.a() != 0) {
                                        throw sb.f_2.a()
                                    }
                                }
                            }
                        }
                        // Only the codewords handled in this branch loop inside the ASCII reader.
                        // A plain character falls through to mode 2, and the outer loop reads the
                        // next one.
                        if (bitSource.a() > 0) {
                            continue@ascii
                        }
                    }
                    mode = 2
                    break@ascii
                }
            } else {
                // A result outside 2..7 from s_2.i throws sb.f_2.
                when (s_2.i(mode)) {
                    2 -> {
                        // C40
                        val cValues = IntArray(3)
                        var upperShift = false
                        var shift = 0
                        c40@ do {
                            // When a() equals 8, no pair can be read. The segment ends, and the
                            // outer loop reads what is left as ASCII.
                            if (bitSource.a() == 8) {
                                break@c40
                            }
                            val firstByte = bitSource.b(8)
                            if (firstByte == 254) {
                                break@c40
                            }
                            // Fills cValues with three values from the byte pair. The shift state
                            // lives outside the pair loop, so a shift in the third value applies
                            // to the first value of the next pair.
                            cc.b_2.a(firstByte, bitSource.b(8), cValues)
                            for (i in 0 until 3) {
                                var cValue = cValues[i]
                                if (shift != 0) {
                                    // Shift 1 emits the value itself as a character. Shift 2 uses
                                    // table b: 27 records an FNC1, 30 sets upper shift, and any
                                    // other value of 27 or more throws.
                                    if (shift != 1) {
                                        if (shift != 2) {
                                            if (shift != 3) {
                                                throw sb.f_2.a()
                                            }
                                            // Shift 3 adds 96, or 224 (96 + 128) under upper
                                            // shift. Example: 1 gives 97.
                                            if (upperShift) {
                                                cValue += 224
                                                result.j(cValue.toChar())
                                                upperShift = false
                                            } else {
                                                cValue += 96
                                                result.j(cValue.toChar())
                                            }
                                            shift = 0
                                            continue
                                        }
                                        if (cValue < 27) {
                                            var c40char = cc.b_2.b[cValue]
                                            if (upperShift) {
                                                c40char += 128
                                                result.j(c40char.toChar())
                                                upperShift = false
                                            } else {
                                                result.j(c40char.toChar())
                                            }
                                        } else if (cValue != 27) {
                                            if (cValue != 30) {
                                                throw sb.f_2.a()
                                            }
                                            upperShift = true
                                        } else {
                                            fnc1Positions.add(result.toString().length)
                                            result.j('\u001d')
                                        }
                                    } else if (upperShift) {
                                        cValue += 128
                                        result.j(cValue.toChar())
                                        upperShift = false
                                    } else {
                                        result.j(cValue.toChar())
                                    }
                                    shift = 0
                                } else if (cValue < 3) {
                                    // Values 0..2 select shift sets 1..3.
                                    cValue++
                                    shift = cValue
                                } else {
                                    // Values 40 and above cannot come from a valid pair, so they
                                    // throw.
                                    if (cValue >= 40) {
                                        throw sb.f_2.a()
                                    }
                                    var c40char = cc.b_2.a[cValue]
                                    if (upperShift) {
                                        c40char += 128
                                        result.j(c40char.toChar())
                                        upperShift = false
                                    } else {
                                        result.j(c40char.toChar())
                                    }
                                }
                            }
                        } while (bitSource.a() > 0)
                    }
                    3 -> {
                        // Text
                        val cValues = IntArray(3)
                        var upperShift = false
                        var shift = 0
                        text@ do {
                            if (bitSource.a() == 8) {
                                break@text
                            }
                            val firstByte = bitSource.b(8)
                            if (firstByte == 254) {
                                break@text
                            }
                            cc.b_2.a(firstByte, bitSource.b(8), cValues)
                            for (i in 0 until 3) {
                                var cValue = cValues[i]
                                // Same shift structure as the previous mode, except that shift 3
                                // looks up table e and rejects values of 32 or more, and shift 2
                                // and the basic set use tables d and c.
                                if (shift != 0) {
                                    if (shift != 1) {
                                        if (shift != 2) {
                                            if (shift != 3) {
                                                throw sb.f_2.a()
                                            }
                                            if (cValue >= 32) {
                                                throw sb.f_2.a()
                                            }
                                            var textChar = cc.b_2.e[cValue]
                                            if (!upperShift) {
                                                result.j(textChar.toChar())
                                            } else {
                                                textChar += 128
                                                result.j(textChar.toChar())
                                                upperShift = false
                                            }
                                        } else if (cValue >= 27) {
                                            if (cValue != 27) {
                                                if (cValue != 30) {
                                                    throw sb.f_2.a()
                                                }
                                                upperShift = true
                                            } else {
                                                fnc1Positions.add(result.toString().length)
                                                result.j('\u001d')
                                            }
                                        } else {
                                            var textChar = cc.b_2.d[cValue]
                                            if (!upperShift) {
                                                result.j(textChar.toChar())
                                            } else {
                                                textChar += 128
                                                result.j(textChar.toChar())
                                                upperShift = false
                                            }
                                        }
                                    } else if (!upperShift) {
                                        result.j(cValue.toChar())
                                    } else {
                                        cValue += 128
                                        result.j(cValue.toChar())
                                        upperShift = false
                                    }
                                    shift = 0
                                } else if (cValue < 3) {
                                    shift = cValue + 1
                                } else {
                                    if (cValue >= 40) {
                                        throw sb.f_2.a()
                                    }
                                    var textChar = cc.b_2.c[cValue]
                                    if (upperShift) {
                                        textChar += 128
                                        result.j(textChar.toChar())
                                        upperShift = false
                                    } else {
                                        result.j(textChar.toChar())
                                    }
                                }
                            }
                        } while (bitSource.a() > 0)
                    }
                    4 -> {
                        // ANSI X12
                        val cValues = IntArray(3)
                        x12@ do {
                            if (bitSource.a() == 8) {
                                break@x12
                            }
                            val firstByte = bitSource.b(8)
                            if (firstByte == 254) {
                                break@x12
                            }
                            cc.b_2.a(firstByte, bitSource.b(8), cValues)
                            for (i in 0 until 3) {
                                var cValue = cValues[i]
                                // 0 gives '\r', 1 '*', 2 '>', 3 ' '. Values 4..13 add 44, so 4
                                // gives '0'. Values 14..39 add 51, so 14 gives 'A'. 40 and above
                                // throw.
                                if (cValue != 0) {
                                    if (cValue != 1) {
                                        if (cValue != 2) {
                                            if (cValue != 3) {
                                                if (cValue < 14) {
                                                    cValue += 44
                                                    result.j(cValue.toChar())
                                                } else {
                                                    if (cValue >= 40) {
                                                        throw sb.f_2.a()
                                                    }
                                                    cValue += 51
                                                    result.j(cValue.toChar())
                                                }
                                            } else {
                                                result.j(' ')
                                            }
                                        } else {
                                            result.j('>')
                                        }
                                    } else {
                                        result.j('*')
                                    }
                                } else {
                                    result.j('\r')
                                }
                            }
                        } while (bitSource.a() > 0)
                    }
                    5 -> {
                        // EDIFACT
                        edifact@ while (bitSource.a() > 16) {
                            // Values are read in groups of four six-bit values, and only while a()
                            // exceeds 16.
                            for (i in 0 until 4) {
                                var edifactValue = bitSource.b(6)
                                if (edifactValue == 31) {
                                    // Value 31 ends the segment. b(8 - c) is then read and
                                    // discarded unless that count is 8, before returning to byte
                                    // reads.
                                    val bitsLeft = 8 - bitSource.c
                                    if (bitsLeft != 8) {
                                        bitSource.b(bitsLeft)
                                    }
                                    break@edifact
                                }
                                // Values without bit 0x20 get 0x40 added. Example: 1 gives 65
                                // ('A'), while 0x30 stays '0'.
                                if ((edifactValue and 0x20) == 0) {
                                    edifactValue = edifactValue or 0x40
                                }
                                result.j(edifactValue.toChar())
                            }
                            if (bitSource.a() <= 0) {
                                break@edifact
                            }
                        }
                    }
                    6 -> {
                        // Base 256
                        var codewordPosition = bitSource.b
                        // The length field and every data byte are de-randomized through cc.b_2.b,
                        // using positions derived from the field b before this read.
                        val firstByte = bitSource.b(8)
                        var randomizePosition = codewordPosition + 2
                        var count = cc.b_2.b(firstByte, codewordPosition + 1)
                        // A length of 0 takes all remaining data, a() / 8.
                        if (count == 0) {
                            count = bitSource.a() / 8
                        } else if (count >= 250) {
                            // Lengths of 250 and above use a second byte. Example: first value 251
                            // and second 10 give (251 - 249) * 250 + 10 = 510. Randomizing then
                            // starts from codewordPosition + 3.
                            count -= 249
                            val secondByte = bitSource.b(8)
                            codewordPosition += 3
                            count = count * 250 + cc.b_2.b(secondByte, randomizePosition)
                            randomizePosition = codewordPosition
                        }
                        if (count < 0) {
                            throw sb.f_2.a()
                        }
                        val bytes = ByteArray(count)
                        var i = 0
                        while (i < count) {
                            // Throws if the segment claims more bytes than remain.
                            if (bitSource.a() < 8) {
                                throw sb.f_2.a()
                            }
                            bytes[i] = cc.b_2.b(bitSource.b(8), randomizePosition).toByte()
                            i++
                            randomizePosition++
                        }
                        byteSegments.add(bytes)
                        // ISO-8859-1 maps each byte to exactly one character, so the text holds
                        // every byte. The raw bytes are also kept in byteSegments.
                        val text = String(bytes, StandardCharsets.ISO_8859_1)
                        (result.b as StringBuilder).append(text)
                    }
                    7 -> {
                        // ECI
                        if (bitSource.a() < 8) {
                            throw sb.f_2.a()
                        }
                        var firstByte = bitSource.b(8)
                        // Only values up to 127 reach result.k, as value minus one. Larger values
                        // only set the ECI flag.
                        if (firstByte <= 127) {
                            firstByte--
                            result.k(firstByte)
                        }
                        isECIencoded = true
                    }
                    else -> throw sb.f_2.a()
                }
                // Every segment except the ASCII one returns to mode 2 afterwards.
                mode = 2
            }
        } while (mode != 1 && bitSource.a() > 0)
        if (resultTrailer.length > 0) {
            result.o()
            (result.c as StringBuilder).append(resultTrailer)
        }
        // Base 1 means no FNC1 at position 0, 1, 4 or 5; base 2 means FNC1 at 0 or 4; base 3 means
        // FNC1 at 1 or 5. ECI adds 3, giving 4, 5 or 6. Example: GS1 data with FNC1 first and no
        // ECI gives 2.
        val symbologyModifier = if (isECIencoded) {
            if (!fnc1Positions.contains(0) && !fnc1Positions.contains(4)) {
                if (!fnc1Positions.contains(1) && !fnc1Positions.contains(5)) 4 else 6
            } else {
                5
            }
        } else {
            if (!fnc1Positions.contains(0) && !fnc1Positions.contains(4)) {
                if (!fnc1Positions.contains(1) && !fnc1Positions.contains(5)) 1 else 3
            } else {
                2
            }
        }
        val text = result.toString()
        val segments = if (byteSegments.isEmpty()) null else byteSegments
        // segments stays null when no Base 256 data was read. The corrected count is stored in
        // field e afterwards.
        val decoderResult = yb.d_2(resultBytes, text, segments, null, -1, -1, symbologyModifier)
        decoderResult.e = errorsCorrected
        return decoderResult
    }

    // Reed-Solomon correction of the received codewords in place; returns the number of corrected errors.
    @Throws(ac.c_2::class)
    fun correctErrors(twoS: Int, received: IntArray): Int {
        // received is treated as a polynomial, highest power first. Leading zeros are trimmed into
        // a separate copy, and corrections are applied to received itself.
        var coefficients = received
        val galoisField = delegate as ac.a_2
        // An empty input throws IllegalArgumentException. An all-zero input becomes the single
        // coefficient 0.
        if (received.size == 0) {
            throw IllegalArgumentException()
        }
        val length = received.size
        if (length > 1 && received[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == length) {
                coefficients = intArrayOf(0)
            } else {
                val size = length - firstNonZero
                coefficients = IntArray(size)
                System.arraycopy(received, firstNonZero, coefficients, 0, size)
            }
        }
        val syndromeCoefficients = IntArray(twoS)
        var noError = true
        for (i in 0 until twoS) {
            // Syndrome i is the polynomial evaluated at the field's a table entry g + i. Addition
            // is XOR, so at point 1 the value is the XOR of all coefficients, and at point 0 it is
            // the last coefficient. Other points use Horner's rule with field multiplication c.
            val point = galoisField.a[galoisField.g + i]
            val evaluation: Int
            if (point == 0) {
                evaluation = coefficients[coefficients.size - 1]
            } else if (point == 1) {
                var sum = 0
                for (coefficient in coefficients) {
                    sum = sum xor coefficient
                }
                evaluation = sum
            } else {
                var value = coefficients[0]
                for (j in 1 until coefficients.size) {
                    value = galoisField.c(point, value) xor coefficients[j]
                }
                evaluation = value
            }
            // Syndromes are stored in reverse order to form a polynomial.
            syndromeCoefficients[twoS - 1 - i] = evaluation
            if (evaluation != 0) {
                noError = false
            }
        }
        // All syndromes zero means the block is unchanged and zero errors are reported.
        if (noError) {
            return 0
        }

        // Euclidean algorithm for the error locator and evaluator polynomials.
        var rLast = ac.b_2(galoisField, syndromeCoefficients)
        // The second input is the monomial of degree twoS. The two inputs are swapped when needed
        // so that rLast starts with the larger d().
        var r = galoisField.a(twoS, 1)
        val zero = galoisField.c
        if (r.d() >= rLast.d()) {
            val temp = r
            r = rLast
            rLast = temp
        }
        var t = galoisField.d
        var tLast = zero
        // Runs until twice r.d() drops below twoS. Each pass divides rLast by r into q and keeps
        // the remainder, then sets t = q * t + tLast.
        while (r.d() * 2 >= twoS) {
            if (r.e()) {
                throw ac.c_2("r_{i-1} was zero")
            }
            val denominatorLeadingTermInverse = galoisField.b(r.c(r.d()))
            var q = zero
            while (rLast.d() >= r.d() && !rLast.e()) {
                val degreeDiff = rLast.d() - r.d()
                val scale = galoisField.c(rLast.c(rLast.d()), denominatorLeadingTermInverse)
                q = q.a(galoisField.a(degreeDiff, scale))
                rLast = rLast.a(r.h(degreeDiff, scale))
            }
            val newT = q.g(t).a(tLast)
            // A remainder that has not become smaller than the divisor throws
            // IllegalStateException, which the caller's catch of ac.c_2 does not catch.
            if (rLast.d() >= r.d()) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial? r: " + rLast + ", rLast: "
                        + r)
            }
            val remainder = rLast
            rLast = r
            r = remainder
            tLast = t
            t = newT
        }
        // Both t and r are scaled by the inverse of t's constant term. A zero constant term throws
        // ac.c_2.
        val sigmaTildeAtZero = t.c(0)
        if (sigmaTildeAtZero == 0) {
            throw ac.c_2("sigmaTilde(0) was zero")
        }
        val inverse = galoisField.b(sigmaTildeAtZero)
        val sigma = t.f(inverse)
        val omega = r.f(inverse)

        val numErrors = sigma.d()
        val errorLocations: IntArray
        // A single error needs no search. Otherwise every i from 1 up to the field's e is tested,
        // and the field's b(i) is recorded for each root found. A root count different from
        // sigma.d() throws ac.c_2.
        if (numErrors == 1) {
            errorLocations = intArrayOf(sigma.c(1))
        } else {
            errorLocations = IntArray(numErrors)
            var found = 0
            var i = 1
            while (i < galoisField.e && found < numErrors) {
                if (sigma.b(i) == 0) {
                    errorLocations[found] = galoisField.b(i)
                    found++
                }
                i++
            }
            if (found != numErrors) {
                throw ac.c_2("Error locator degree does not match number of roots")
            }
        }
        val locationCount = errorLocations.size
        val errorMagnitudes = IntArray(locationCount)
        for (i in 0 until locationCount) {
            val xiInverse = galoisField.b(errorLocations[i])
            var denominator = 1
            for (j in 0 until locationCount) {
                if (i != j) {
                    val term = galoisField.c(errorLocations[j], xiInverse)
                    // Both branches compute term XOR 1, which is 1 - term in this field. Example:
                    // 6 becomes 7 and 7 becomes 6.
                    denominator = galoisField.c(denominator, if ((term and 1) == 0) term or 1 else term and 1.inv())
                }
            }
            val magnitude = galoisField.c(omega.b(xiInverse), galoisField.b(denominator))
            errorMagnitudes[i] = magnitude
            // When the field's g is non-zero, each magnitude is multiplied by xiInverse once more.
            if (galoisField.g != 0) {
                errorMagnitudes[i] = galoisField.c(magnitude, xiInverse)
            }
        }
        for (i in errorLocations.indices) {
            val lastIndex = received.size - 1
            val location = errorLocations[i]
            // A location of 0 throws IllegalArgumentException.
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // The position counts back from the end of received, using the field's b table entry
            // for the location. Example: size 10 and entry 3 give index 6. A negative index throws
            // ac.c_2.
            val position = lastIndex - galoisField.b[location]
            if (position < 0) {
                throw ac.c_2("Bad error location")
            }
            // XOR applies the correction in place on the caller's array, which is how decode
            // receives the fixed data.
            received[position] = received[position] xor errorMagnitudes[i]
        }
        // Returns the number of corrections, which decode adds to its running total.
        return errorLocations.size
    }

    companion object {
        /**
         * Collection types get a new empty instance on each call. The quirk types 2, 3 and the
         * default return whatever z.a_2.a.l finds, cast nullable, so the delegate may be null.
         */
        private fun initForType(type: Int): Any? {
            return when (type) {
                2 -> z.a_2.a.l(ExtraSupportedSurfaceCombinationsQuirk::class.java) as ExtraSupportedSurfaceCombinationsQuirk?
                3 -> z.a_2.a.l(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
                8 -> eh.m_2(dh.d_2.h)
                12 -> null
                15 -> c9.l_2()
                // Type 16 nests a type-7 adapter over ac.a_2.m. This is the Galois-field delegate
                // that decode passes correctErrors through.
                16 -> CameraCompatDelegate(ac.a_2.m, 7)
                23 -> LinkedHashSet<Any?>()
                27 -> ArrayList<Any?>()
                else -> z.a_2.a.l(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
            }
        }

        /**
         * Produces seven controllers in a fixed order: four share networkTracker, and the other
         * three take the tracker fields l.a, l.b and l.d. filterWork keeps this order.
         */
        private fun buildTrackerList(l: c6.l_2): List<*> {
            val networkTracker = l.c
            return md.v_2.h(
                arrayOf<b6.d_2>(
                    b6.a_2(l.a, 0),
                    b6.a_2(l.b),
                    b6.a_2(l.d, 4),
                    b6.a_2(networkTracker, 2),
                    b6.a_2(networkTracker, 3),
                    b6.f_2(networkTracker),
                    b6.e_2(networkTracker)
                )
            )
        }

        /**
         * Every element writes the same key, RegistryKey::class.java. The map therefore holds at
         * most one entry, the value of the last element iterated, and an empty set gives an empty
         * map. A non-RegistryEntry element throws ClassCastException.
         */
        private fun buildSetMap(set: Set<*>): HashMap<Any?, Any?> {
            val map = HashMap<Any?, Any?>()
            for (element in set) {
                val entry = element as RegistryEntry
                map[RegistryKey::class.java] = entry.value
            }
            return map
        }

        @JvmStatic
        fun wrapImage(t0: t0_2?): g1_2? {
            if (t0 == null) return null
            val tags = z1_2.b
            // The Size is taken from the image's own dimensions, so 640x480 gives Size(640, 480).
            // The j0.c_2 metadata is built from z1_2.b and camera.preview.C().b() as read at call
            // time.
            return g1_2(t0, Size(t0.width, t0.height), j0.c_2(g_2(null, tags, camera.preview.C().b())))
        }
    }
}
