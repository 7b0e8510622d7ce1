package ui.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import app.renraren.CustomDurationOption
import app.renraren.DurationOption
import app.jalririx.auth.AuthManager
import app.jalririx.ui2.AppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tasks.SaveSelectionCoroutine

/**
 * One callable serves two actions, chosen by mode. The first constructor gives mode 0, with an
 * AuthManager and a callback. The second gives mode 1, with a view model and a Context. dependency
 * and action are cast back in invoke, so each constructor must keep its mode. Mode 1 also takes
 * the selected file ids, which the new share is made of.
 */
class AuthActionLambda private constructor(
    private val mode: Int,
    private val scope: CoroutineScope,
    private val isBusy: MutableState<Boolean>,
    private val pinInput: MutableState<String>,
    private val settings: MutableState<DurationOption>,
    private val pinLength: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val statusText: MutableState<String?>,
    private val dependency: Any,
    private val action: Any,
    private val fileIds: MutableState<Set<Long>>? = null
) : (() -> Unit) {

    constructor(
        isBusy: MutableState<Boolean>,
        pinInput: MutableState<String>,
        settings: MutableState<DurationOption>,
        pinLength: MutableState<String>,
        errorText: MutableState<String?>,
        statusText: MutableState<String?>,
        authManager: AuthManager,
        scope: CoroutineScope,
        onDone: () -> Unit
    ) : this(0, scope, isBusy, pinInput, settings, pinLength, errorText, statusText, authManager, onDone)

    constructor(
        scope: CoroutineScope,
        isBusy: MutableState<Boolean>,
        pinInput: MutableState<String>,
        settings: MutableState<DurationOption>,
        pinLength: MutableState<String>,
        viewModel: AppViewModel,
        context: Context,
        errorText: MutableState<String?>,
        statusText: MutableState<String?>,
        fileIds: MutableState<Set<Long>>
    ) : this(1, scope, isBusy, pinInput, settings, pinLength, errorText, statusText, viewModel, context, fileIds)

    override fun invoke() {
        when (mode) {
            0 -> {
                // The busy flag is cleared before the save starts.
                isBusy.value = false
                val authManager = dependency as AuthManager
                val onDone = action as () -> Unit
                scope.launch(block = SaveSelectionCoroutine(authManager, onDone, pinInput, settings, pinLength, errorText, statusText))
            }
            else -> {
                val viewModel = dependency as AppViewModel
                val context = action as Context
                // Typed value wins when enabled and not blank; otherwise the selected option decides
                val minutes = if (isBusy.value && !pinInput.value.isBlank()) {
                    maxOf(1, pinInput.value.toIntOrNull() ?: 5)
                } else {
                    val option = settings.value
                    if (option !is CustomDurationOption) option.minutes else 5
                }
                // The chosen minutes are written back as text before the work starts.
                pinLength.value = minutes.toString()
                // This work runs on Dispatchers.IO, off the calling thread; the share holds the
                // selected files.
                scope.launch(context = Dispatchers.IO, block = androidx.room.e_2(viewModel, context, minutes, errorText, statusText, fileIds!!.value.toList()))
            }
        }
    }
}
