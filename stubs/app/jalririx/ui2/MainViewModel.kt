// TEMPORARY stand-in, branch h-share only: src/main/java/app/jalririx/ui2/MainViewModel.kt (and the
// AppViewModel alias) come into the build with branch h-ui; delete this file when merging both.
// It has only the members the quick-share files call, with the real class's results for them.
package app.jalririx.ui2

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel : ViewModel() {
    val uiState = MutableStateFlow(MainUiState(localUrl = null))

    fun initialize(context: Context) {}

    /** As the real one when no network interface has an address: localhost and the default port. */
    fun getServerUrl(context: Context): String = "http://localhost:8080"
}

data class MainUiState(val localUrl: String?)

typealias AppViewModel = MainViewModel
