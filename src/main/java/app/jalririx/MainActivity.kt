package app.jalririx

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * The app's one activity. The admin popup's states live here.
 */
class MainActivity : ComponentActivity() {
    val showAdminPopup: MutableState<Boolean> = mutableStateOf(false)
    private val requestIdState: MutableState<String> = mutableStateOf("")
    private val loginIdState: MutableState<String> = mutableStateOf("")
    val requestId: State<String> get() = requestIdState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun updateRequestId(id: String) {
        requestIdState.value = id
    }

    fun updateLoginId(id: String) {
        loginIdState.value = id
    }

    fun showAdminRequestDialog(requestId: String, data: String) {
        updateRequestId(requestId)
        updateLoginId(data)
        showAdminPopup.value = true
    }
}
