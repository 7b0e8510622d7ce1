@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.jalririx.work

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.room.RoomDatabase
import androidx.room.c0_2
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.model.WorkSpec
import app.jalririx.auth.AuthManager
import app.jalririx.data.AppDatabase
import app.jalririx.data.RenraRen
import app.jalririx.data.VideoQueryLambda
import app.jalririx.data.VideoRepository
import back.CompletionFlag
import back.ProgressChannelHolder
import blacklist.BlacklistEntry
import controllers.SuspendBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.onCompletion
import player.MediaPlayer
import player.MediaPlayerImpl
import renraren.SaveSelectionCoroutine
import requests.TaskRequest
import tasks.MainTask
import callbacks.CameraCompatDelegate
import app.jalririx.ui2.MainUiState
import app.jalririx.ui2.MainViewModel
import app.jalririx.ui2.Screen
import app.jalririx.ui2.ViewModelAction
import worker.JobFuture

/**
 * Holds several suspend blocks in one class; [kind] picks the block that runs.
 */
@OptIn(InternalCoroutinesApi::class)
class CoroutineBlock(
    var arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    completion: Continuation<*>?,
    val kind: Int,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Resume point of the state machine: 0 on first entry, 1 after the first suspension. Any other
     * value makes a branch throw the "resume before invoke" error.
     */
    var label: Int = 0

    /**
     * Leaves arg0 null. Kinds 3 and 8 use this form because they use arg0 only to keep a value
     * across their suspension.
     */
    constructor(arg1: Any?, arg2: Any?, completion: Continuation<*>?, kind: Int) : this(null, arg1, arg2, completion, kind)

    /**
     * Kinds 1, 2 and 10 take the scope passed in as value into arg0, because their bodies read
     * arg0 as the CoroutineScope. The other kinds keep their captured arguments.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (kind) {
        0 -> CoroutineBlock(arg0, arg1, arg2, completion, 0)
        1 -> CoroutineBlock(value, arg1, arg2, completion, 1)
        2 -> CoroutineBlock(value, arg1, arg2, completion, 2)
        3 -> CoroutineBlock(arg1, arg2, completion, 3)
        4 -> CoroutineBlock(arg0, arg1, arg2, completion, 4)
        5 -> CoroutineBlock(arg0, arg1, arg2, completion, 5)
        6 -> CoroutineBlock(arg0, arg1, arg2, completion, 6)
        7 -> CoroutineBlock(arg0, arg1, arg2, completion, 7)
        8 -> CoroutineBlock(arg1, arg2, completion, 8)
        9 -> CoroutineBlock(arg0, arg1, arg2, completion, 9)
        else -> CoroutineBlock(value, arg1, arg2, completion, 10)
    } as Continuation<Unit>

    /**
     * Whatever the body returns, kind 8 always reports Unit and kind 9 always reports
     * COROUTINE_SUSPENDED. The kind 9 loop never returns normally.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? = when (kind) {
        8 -> {
            (create(scope, completion) as CoroutineBlock).invokeSuspend(Result.success(Unit))
            Unit
        }
        9 -> {
            (create(scope, completion) as CoroutineBlock).invokeSuspend(Result.success(Unit))
            COROUTINE_SUSPENDED
        }
        else -> (create(scope, completion) as CoroutineBlock).invokeSuspend(Result.success(Unit))
    }

    // Suspending calls below run with this block as their continuation, so a resume re-enters here with the next label.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Compared by identity. Any other return value means the call finished without suspending.
        val suspended = COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                // Only controllers that report a constraint for this spec are tracked. Each one
                // gets its own callbackFlow.
                val workSpec = arg1 as WorkSpec
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val tracker = arg0 as CameraCompatDelegate
                        val controllers = tracker.delegate as List<ConstraintController<*>>
                        val active = ArrayList<ConstraintController<*>>()
                        for (controller in controllers) {
                            if (controller.hasConstraint(workSpec)) {
                                active.add(controller)
                            }
                        }
                        val flows = ArrayList<Flow<Any?>>(active.size)
                        for (controller in active) {
                            flows.add(callbackFlow(SuspendBlock(controller, null, 0) as suspend ProducerScope<Any?>.() -> Unit))
                        }
                        // distinctUntilChanged keeps the listener from seeing the same combined
                        // state twice in a row.
                        val merged = CombinedFlow(flows.toList().toTypedArray()).distinctUntilChanged()
                        val collector = DrawerCoroutine(0, arg2 as DrawerToggleAction, workSpec)
                        // Set before starting the collection, so a resume lands in case 1 and only
                        // checks the result.
                        label = 1
                        if (suspend { merged.collect(collector) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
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
            1 -> {
                val database = arg1 as RoomDatabase
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The transaction element must be in the scope's context, otherwise `!!`
                        // throws. Its counter b is raised once here and lowered exactly once on
                        // every exit path below.
                        val roomElement = (arg0 as CoroutineScope).coroutineContext.get(c0_2.c)!! as c0_2
                        roomElement.b.incrementAndGet()
                        var value: Any? = null
                        try {
                            database.beginTransaction()
                            try {
                                val block = arg2 as VideoQueryLambda
                                // Overwrites the scope in arg0 with the element, because case 1
                                // needs it after a resume. The database transaction stays open
                                // across the suspension.
                                this.arg0 = roomElement
                                label = 1
                                value = block.invoke(this)
                                if (value === suspended) {
                                    return suspended
                                }
                                // The transaction is marked successful only when the block returns
                                // normally. endTransaction runs on both the success and the
                                // failure path.
                                database.setTransactionSuccessful()
                            } catch (e: Throwable) {
                                database.endTransaction()
                                throw e
                            }
                            database.endTransaction()
                        } catch (e: Throwable) {
                            // A count below zero after release means it was released without a
                            // matching acquire. Example: entry raises 0 to 1 and exit lowers it
                            // back to 0, but a second release would give -1.
                            if (roomElement.b.decrementAndGet() >= 0) {
                                throw e
                            }
                            throw IllegalStateException("Transaction was never started or was already released.")
                        }
                        if (roomElement.b.decrementAndGet() >= 0) {
                            return value
                        }
                        throw IllegalStateException("Transaction was never started or was already released.")
                    }
                    1 -> {
                        // Resumed after the block suspended, so this case finishes the transaction
                        // that case 0 opened.
                        val roomElement = this.arg0 as c0_2
                        try {
                            try {
                                result.getOrThrow()
                                database.setTransactionSuccessful()
                            } catch (e: Throwable) {
                                database.endTransaction()
                                throw e
                            }
                            database.endTransaction()
                        } catch (e: Throwable) {
                            if (roomElement.b.decrementAndGet() >= 0) {
                                throw e
                            }
                            throw IllegalStateException("Transaction was never started or was already released.")
                        }
                        if (roomElement.b.decrementAndGet() >= 0) {
                            return result.getOrThrow()
                        }
                        throw IllegalStateException("Transaction was never started or was already released.")
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            2 -> {
                val request = arg1 as TaskRequest
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val scope = this.arg0 as CoroutineScope
                        // The task runs on Main.immediate. This block only awaits it and returns
                        // its value as its own result.
                        val deferred = scope.async(
                            Dispatchers.Main.immediate,
                            block = SuspendBlock(arg2 as MainTask, request, null, 1) as suspend CoroutineScope.() -> Any?
                        )
                        label = 1
                        return suspend { deferred.await() }.startCoroutineUninterceptedOrReturn(this)
                    }
                    1 -> {
                        return result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            3 -> {
                val ref: Ref.BooleanRef
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Set by the onCompletion handler once the progress flow completes. It is
                        // kept in arg0 so it survives the suspension.
                        ref = Ref.BooleanRef()
                        val onBack = arg1 as Function2<Any?, Continuation<Any?>, Any?>
                        val channel = (arg2 as ProgressChannelHolder).channel
                        val progress = channel.consumeAsFlow()
                            .onCompletion(CompletionFlag(ref, null) as suspend FlowCollector<Any?>.(Throwable?) -> Unit)
                        this.arg0 = ref
                        label = 1
                        if (onBack.invoke(progress, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ref = this.arg0 as Ref.BooleanRef
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // onBack must collect the progress flow through to completion, otherwise this
                // block fails even though onBack returned.
                if (!ref.element) {
                    throw IllegalStateException("You must collect the progress flow")
                }
                return Unit
            }
            4 -> {
                val state = arg2 as State<MainUiState>
                val mutableState = arg1 as MutableState<Screen>
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val previous = mutableState.value
                        val homeReady = state.value.isHomeReady
                        previous.toString()
                        // Both conditions are read once, before the delay. The block still runs
                        // 500 ms later if the screen or the ready flag changes meanwhile.
                        if (mutableState.value !== Screen.HOME || !state.value.isHomeReady) {
                            return Unit
                        }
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
            5 -> {
                val main = arg0 as MainViewModel
                val updateUiState = main.uiState
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val startState = updateUiState.value
                        // isIndexing is set before work starts. Every exit path below clears
                        // isIndexing and indexingProgress.
                        updateUiState.value = startState.copy(isIndexing = true)
                        try {
                            try {
                                val context = arg1 as Context
                                val repository = VideoRepository(context)
                                val key = arg2 as String
                                val progress = ViewModelAction(main)
                                label = 1
                                if (suspend { repository.reindexFromFolder(key, progress) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                                    return suspended
                                }
                                // The index state is recorded only after reindexing finishes
                                // without throwing.
                                main.settingsManager.updateIndexState(key)
                            } catch (e: Exception) {
                                // Any Exception is logged and swallowed, so the block still
                                // completes normally. Throwables that are not Exceptions reset the
                                // state and propagate.
                                Log.e("MainViewModel", "Error indexing videos", e)
                            }
                        } catch (e: Throwable) {
                            val failedState = updateUiState.value
                            updateUiState.value = failedState.copy(isIndexing = false, indexingProgress = null)
                            throw e
                        }
                        val endState = updateUiState.value
                        updateUiState.value = endState.copy(isIndexing = false, indexingProgress = null)
                        return Unit
                    }
                    1 -> {
                        try {
                            try {
                                result.getOrThrow()
                                main.settingsManager.updateIndexState(arg2 as String)
                            } catch (e: Exception) {
                                Log.e("MainViewModel", "Error indexing videos", e)
                            }
                        } catch (e: Throwable) {
                            val failedState = updateUiState.value
                            updateUiState.value = failedState.copy(isIndexing = false, indexingProgress = null)
                            throw e
                        }
                        val endState = updateUiState.value
                        updateUiState.value = endState.copy(isIndexing = false, indexingProgress = null)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            6 -> {
                val entry = arg1 as BlacklistEntry
                val uriString = entry.id
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val authManager = arg0 as AuthManager
                        label = 1
                        // The entry is removed remotely first. The local map changes only if that
                        // call returned without throwing.
                        if (suspend { authManager.removeFromBlacklist(uriString) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val blacklistState = arg2 as MutableState<Map<String, Any?>>
                val sourceMap = blacklistState.value
                // Works on a copy and always assigns a new map, so the map held by the state is
                // never mutated in place. Example: {a, b} minus a gives a single-entry map for b.
                val mutable = sourceMap.toMutableMap()
                mutable.remove(uriString)
                val modifiedMap = when (mutable.size) {
                    0 -> emptyMap()
                    1 -> mapOf(mutable.entries.first().toPair())
                    else -> mutable
                }
                blacklistState.value = modifiedMap
                return Unit
            }
            7 -> {
                val share = arg1 as RenraRen
                val database = arg0 as AppDatabase
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val files: Flow<Any?> = database.renraRenFileDao().observeAllByRenraRenId(share.id)
                        val action = SaveSelectionCoroutine(share, database, arg2 as MutableState<Any?>, null)
                        label = 1
                        // collectLatest cancels an unfinished save for the previous file list when
                        // a new list arrives. This block runs until its scope is cancelled.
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
            8 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        this.arg0 = arg1 as JobFuture
                        label = 1
                        throw IllegalStateException("Not implemented")
                    }
                    1 -> {
                        val jobFuture = this.arg0 as JobFuture
                        result.getOrThrow()
                        jobFuture.future.set(result.getOrThrow())
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            9 -> {
                val player = arg0 as MediaPlayer
                when (label) {
                    0, 1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Polls the player every 100 ms. It ends only when delay throws, for example on
                // cancellation.
                do {
                    val isPlayingState = arg1 as MutableState<Any?>
                    val playerImpl = player as MediaPlayerImpl
                    isPlayingState.value = playerImpl.isPlaying()
                    val positionState = arg2 as MutableState<Long>
                    val position = playerImpl.getCurrentPosition()
                    // A negative position is reported as 0.
                    positionState.value = if (position < 0L) 0L else position
                    // Set before the delay, so a resume after suspension re-enters the loop
                    // through case 1.
                    label = 1
                } while (suspend { delay(100L) }.startCoroutineUninterceptedOrReturn(this) !== suspended)
                return suspended
            }
            else -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val coroutineScope = arg0 as CoroutineScope
                        val collector = arg1 as FlowCollector<Any?>
                        // The channel is produced in the collector's scope. emitAll drains it into
                        // the collector until the channel closes.
                        val channel = (arg2 as ChannelFlow<Any?>).produceImpl(coroutineScope)
                        label = 1
                        if (suspend { collector.emitAll(channel) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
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
        }
    }
}
