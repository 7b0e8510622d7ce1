package app.jalririx

import android.net.Uri
import android.provider.DocumentsContract
import com.android.externalstorage.ExternalStorageProvider
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric

/**
 * Makes a temp directory, serves it through the storage stand-in as "primary:" and returns its
 * folder [name] (created) with the tree Uri the folder picker would give for it.
 */
fun sharedFolder(name: String = "Movies"): Pair<File, Uri> {
    val root = Files.createTempDirectory("storage").toFile()
    val dir = File(root, name).apply { mkdirs() }
    System.setProperty(ExternalStorageProvider.ROOT_PROPERTY, root.path)
    Robolectric.buildContentProvider(ExternalStorageProvider.Registered::class.java).create(ExternalStorageProvider.providerInfo())
    return dir to DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:$name")
}
