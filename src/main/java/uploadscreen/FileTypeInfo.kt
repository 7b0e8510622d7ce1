package uploadscreen

/**
 * Data class representing file type information
 */
data class FileTypeInfo(
    val type: String,
    val displayName: String,
    val mimeTypes: List<String>,
    val extensions: List<String>,
    val description: String
)
