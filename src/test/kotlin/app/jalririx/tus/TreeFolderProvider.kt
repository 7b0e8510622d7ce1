package app.jalririx.tus

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * Test stand-in for the system's document provider: a tree URI (content://AUTHORITY/tree/root) over a folder
 * on disk, answering the queries and calls that androidx DocumentFile makes, and writes through the resolver. A document id is its path under [base].
 */
class TreeFolderProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "test.tree.documents"
        lateinit var base: File
        val treeUri: Uri get() = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val id = DocumentsContract.getDocumentId(uri)
        val cols = projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID)
        val cursor = MatrixCursor(cols)
        val file = File(base, id)
        val files = if (uri.lastPathSegment == "children") file.listFiles()?.toList().orEmpty() else listOf(file).filter { it.exists() }
        for (f in files) {
            cursor.addRow(cols.map { col ->
                when (col) {
                    Document.COLUMN_DOCUMENT_ID -> f.relativeTo(base).path
                    Document.COLUMN_DISPLAY_NAME -> f.name
                    Document.COLUMN_MIME_TYPE -> if (f.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream"
                    Document.COLUMN_SIZE -> f.length()
                    else -> 0
                }
            }.toTypedArray())
        }
        return cursor
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val parentUri = extras!!.getParcelable<Uri>("uri")!!
        val file = File(base, DocumentsContract.getDocumentId(parentUri))
        if (method == "android:deleteDocument") {
            file.deleteRecursively()
            return Bundle()
        }
        check(method == "android:createDocument") { method }
        val child = File(file, extras.getString(Document.COLUMN_DISPLAY_NAME)!!)
        if (extras.getString(Document.COLUMN_MIME_TYPE) == Document.MIME_TYPE_DIR) child.mkdir() else child.createNewFile()
        val childUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, child.relativeTo(base).path)
        // Robolectric's ParcelFileDescriptor needs JDK internals; the resolver hands out a stream to the file instead
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver)
            .registerOutputStreamSupplier(childUri) { FileOutputStream(child) }
        return Bundle().apply { putParcelable("uri", childUri) }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
