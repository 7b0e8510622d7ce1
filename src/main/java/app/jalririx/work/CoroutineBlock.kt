/*
 * Runs small UI and data tasks as hand-built suspend lambdas: one class carries three untyped
 * captured arguments, and kind selects which body invokeSuspend executes. A launch calls create to
 * copy the arguments into a fresh instance and then starts it with a successful Unit result. Each
 * body has at most one suspension point, and label tells a resumed call whether to start fresh (0)
 * or continue after that point (1). Arguments are cast per kind, so callers must pass them in the
 * order the chosen body expects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.jalririx.work

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.RenraRen
import app.jalririx.data.VideoRepository
import ui.ipcard.IpDisplayInfo as BlacklistEntry
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import androidx.media3.common.Player as MediaPlayer
import androidx.media3.exoplayer.ExoPlayer as MediaPlayerImpl
import renraren.SaveSelectionCoroutine
import app.jalririx.ui2.MainUiState
import app.jalririx.ui2.MainViewModel
import app.jalririx.ui2.Screen
import app.jalririx.ui2.ViewModelAction

/**
 * Holds several suspend blocks in one class; [kind] picks the block that runs.
 */
class CoroutineBlock(
    var arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    completion: Continuation<*>?,
    val kind: Int,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Any label other than 0 or 1 makes the running kind throw IllegalStateException; each kind
     * sets it to 1 just before its suspending call.
     */
    var label: Int = 0

    /**
     * Every kind keeps its captured arguments. (The kinds 0-3, 8 and 10 that stood here were
     * WorkManager, Room and kotlinx internals; the served libraries hold them.)
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (kind) {
        // Kinds 4 through 7 are kept; any other kind, 0 included, yields a kind 9 copy.
        4 -> CoroutineBlock(arg0, arg1, arg2, completion, 4)
        5 -> CoroutineBlock(arg0, arg1, arg2, completion, 5)
        6 -> CoroutineBlock(arg0, arg1, arg2, completion, 6)
        7 -> CoroutineBlock(arg0, arg1, arg2, completion, 7)
        else -> CoroutineBlock(arg0, arg1, arg2, completion, 9)
    } as Continuation<Unit>

    /**
     * Whatever the body returns, kind 9 always reports COROUTINE_SUSPENDED. The kind 9 loop never returns normally.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? = when (kind) {
        9 -> {
            (create(scope, completion) as CoroutineBlock).invokeSuspend(Result.success(Unit))
            COROUTINE_SUSPENDED
        }
        else -> (create(scope, completion) as CoroutineBlock).invokeSuspend(Result.success(Unit))
    }

    // Suspending calls below run with this block as their continuation, so a resume re-enters here with the next label.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (kind) {
            // Runs arg0 after 500 ms, but only if the arg1 screen is HOME and the arg2 state
            // reports home ready at the start; the checks are not repeated after the delay.
            4 -> {
                val state = arg2 as State<MainUiState>
                val mutableState = arg1 as MutableState<Screen>
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val previous = mutableState.value
                        val homeReady = state.value.isHomeReady
                        previous.toString()
                        if (mutableState.value !== Screen.HOME || !state.value.isHomeReady) {
                            return Unit
                        }
                        // Set before the delay so that a resume skips the checks and goes straight
                        // to the callback.
                        label = 1
                        if (suspend { delay(500L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val block = arg0 as () -> Unit
                block.invoke()
                return Unit
            }
            // Reindexes videos from the folder named by arg2 through a new VideoRepository,
            // showing isIndexing in arg0's UI state the whole time.
            5 -> {
                val main = arg0 as MainViewModel
                val updateUiState = main.uiState
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        updateUiState.update { it.copy(isIndexing = true) }
                        try {
                            try {
                                val context = arg1 as Context
                                val repository = VideoRepository(context)
                                val key = arg2 as String
                                val progress = ViewModelAction(main) as (Int, Int, String) -> Unit
                                label = 1
                                if (suspend { repository.reindexFromFolder(key, progress) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                                    return suspended
                                }
                                // Reached only if reindexing finished without suspending;
                                // otherwise branch 1 records the index state after the resume.
                                main.settingsManager.updateIndexState(key)
                            } catch (e: Exception) {
                                Log.e("MainViewModel", "Error indexing videos", e)
                            }
                        } catch (e: Throwable) {
                            updateUiState.update { it.copy(isIndexing = false, indexingProgress = null) }
                            throw e
                        }
                        updateUiState.update { it.copy(isIndexing = false, indexingProgress = null) }
                        return Unit
                    }
                    1 -> {
                        try {
                            try {
                                // A failure of the suspended reindex arrives in result and is
                                // thrown here, into the same logging handler as branch 0.
                                result.getOrThrow()
                                main.settingsManager.updateIndexState(arg2 as String)
                            } catch (e: Exception) {
                                Log.e("MainViewModel", "Error indexing videos", e)
                            }
                        } catch (e: Throwable) {
                            updateUiState.update { it.copy(isIndexing = false, indexingProgress = null) }
                            throw e
                        }
                        updateUiState.update { it.copy(isIndexing = false, indexingProgress = null) }
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            6 -> {
                // Removes the arg1 entry's ip from the blacklist through the arg0 AuthManager,
                // then drops that key from the arg2 map state.
                val entry = arg1 as BlacklistEntry
                val uriString = entry.ip
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val authManager = arg0 as AuthManager
                        label = 1
                        if (suspend { authManager.removeFromBlacklist(uriString) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached only after removeFromBlacklist succeeded, since a failure is rethrown by
                // getOrThrow above and the map is left unchanged.
                val blacklistState = arg2 as MutableState<Map<String, Any?>>
                val sourceMap = blacklistState.value
                val mutable = sourceMap.toMutableMap()
                mutable.remove(uriString)
                // Copies into the smallest fitting map: removing a from {a, b} stores a
                // single-entry map of b, and removing the last key stores emptyMap(); a missing
                // key just leaves a copy of the same entries.
                val modifiedMap = when (mutable.size) {
                    0 -> emptyMap()
                    1 -> mapOf(mutable.entries.first().toPair())
                    else -> mutable
                }
                blacklistState.value = modifiedMap
                return Unit
            }
            7 -> {
                // Watches the share's files through the DAO flow and runs SaveSelectionCoroutine,
                // holding arg2, for every emission.
                val share = arg1 as RenraRen
                val database = arg0 as AppDatabase
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val files: Flow<Any?> = database.renraRenFileDao().observeAllByRenraRenId(share.id)
                        val action = SaveSelectionCoroutine(share, database, arg2 as MutableState<Any?>, null)
                        label = 1
                        // collectLatest cancels an action still running when the flow emits again;
                        // this kind returns Unit only once collection ends.
                        if (suspend { files.collectLatest(action as suspend (Any?) -> Unit) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    1 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            9 -> {
                // Polls the arg0 player, which must also be an ExoPlayer, writing its playing flag
                // into arg1 and its position into arg2.
                val player = arg0 as MediaPlayer
                when (label) {
                    0, 1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // When delay suspends, the method returns and the next resume, with label 1,
                // samples again; a delay that completes at once just loops without leaving.
                do {
                    val isPlayingState = arg1 as MutableState<Any?>
                    val playerImpl = player as MediaPlayerImpl
                    isPlayingState.value = playerImpl.isPlaying()
                    val positionState = arg2 as MutableState<Long>
                    val position = playerImpl.getCurrentPosition()
                    // Negative positions are clamped, so -1 is stored as 0 while 1500 is stored
                    // unchanged.
                    positionState.value = if (position < 0L) 0L else position
                    label = 1
                } while (suspend { delay(100L) }.startCoroutineUninterceptedOrReturn(this) !== suspended)
                return suspended
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
