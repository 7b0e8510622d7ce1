package uploadscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.jalririx.R
import app.jalririx.data.UploadSettings
import app.renraren.RenraRenSelectionEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import upload.UploadSettingsRepository

/**
 * The upload categories the screen offers; the keys are those stored in UploadSettings.allowedTypes
 * and the lists add up to that class's default MIME types and extensions.
 */
val fileCategories: List<FileTypeInfo> = listOf(
    FileTypeInfo("videos", "Videos", listOf("video/*"), listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm"), "Movies and video clips"),
    FileTypeInfo("audio", "Audio", listOf("audio/*"), listOf("mp3", "wav", "flac", "aac", "ogg"), "Music and sound recordings"),
    FileTypeInfo("images", "Images", listOf("image/*"), listOf("jpg", "jpeg", "png", "gif"), "Photos and pictures"),
    FileTypeInfo("documents", "Documents", listOf("application/pdf", "text/*"), listOf("pdf", "txt", "doc", "docx"), "PDF files and text documents"),
)

/**
 * Upload rules the server applies to TUS uploads: loaded from the single upload_settings row,
 * edited in place and written back by Save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadManagementScreen(onNavigateBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val repository = remember { UploadSettingsRepository(context) }
    val scope = rememberCoroutineScope()

    val settings = remember { mutableStateOf<UploadSettings?>(null) }
    val maxSizeGbText = remember { mutableStateOf("") }
    val mimeText = remember { mutableStateOf("") }
    val extText = remember { mutableStateOf("") }
    val selectedTypes: MutableState<Set<String>> = remember { mutableStateOf(emptySet()) }
    val uploadEnabled = remember { mutableStateOf(true) }
    val requireAdminToken = remember { mutableStateOf(true) }
    val allowSubdirectories = remember { mutableStateOf(true) }
    val maxFilesText = remember { mutableStateOf("") }
    val allowAllTypes = remember { mutableStateOf(true) }
    val loading = remember { mutableStateOf(true) }
    val saving = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<Pair<String, Boolean>?>(null) }

    LaunchedEffect(Unit) {
        UploadSettingsLoader(
            repository, settings, maxSizeGbText, mimeText, extText, selectedTypes, uploadEnabled,
            requireAdminToken, allowSubdirectories, maxFilesText, allowAllTypes, loading, message,
        ).load()
    }

    // The lists follow the chosen categories, in category order, while types are restricted.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(
        selectedTypes.value, allowAllTypes.value,
        block = RenraRenSelectionEffect(allowAllTypes, selectedTypes, mimeText, extText, null) as suspend CoroutineScope.() -> Unit
    )

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.upload_management)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") }
                }
            )
        }
    ) { padding ->
        if (loading.value) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Card(Modifier.fillMaxWidth()) {
                with(UploadSettingsCard(uploadEnabled, requireAdminToken, allowSubdirectories)) { Content() }
            }
            Card(Modifier.fillMaxWidth()) {
                SizeLimitsFields(maxSizeGbText, maxFilesText)(this)
            }
            Card(Modifier.fillMaxWidth()) {
                with(AllowedTypesCardContent(allowAllTypes, selectedTypes, mimeText, extText)) { invoke() }
            }
            message.value?.let { (text, isSuccess) ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSuccess) MaterialTheme.colorScheme.primaryContainer
                        else MaterialTheme.colorScheme.errorContainer
                    )
                ) {
                    CardMessageContent(text, isSuccess)(this)
                }
            }
            Button(
                onClick = {
                    scope.launch {
                        SaveSettingsAction(
                            repository, saving, maxSizeGbText, mimeText, extText, selectedTypes, uploadEnabled,
                            requireAdminToken, allowSubdirectories, maxFilesText, allowAllTypes, message,
                        )(this)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !saving.value
            ) {
                with(SaveButtonContent(saving)) { invoke() }
            }
        }
    }
}
