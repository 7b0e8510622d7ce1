package app.jalririx.service.dlna

import android.content.Context
import app.jalririx.data.AppDatabase
import app.jalririx.data.AppSettingsManager
import app.jalririx.data.VideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The ContentDirectory object tree: the root container "0" holds one item per shared file. Media
 * URLs point at this server's /dlna/video/<id> and /dlna/thumbnail/<id> routes.
 */
class DlnaContentDirectory(
    private val context: Context,
    private val serverIp: String,
    private val httpPort: Int
) {

    /** Outcome of a Browse: the DIDL-Lite document (not yet escaped) and its counts. */
    class BrowseResult(val didl: String, val numberReturned: Int, val totalMatches: Int)

    /**
     * Files a DLNA client may see, by name: the selected ones under selective sharing, and
     * non-video files only when other files are enabled (as /api/videos does).
     */
    private fun sharedVideos(): List<VideoEntity> = runBlocking(Dispatchers.IO) {
        val settings = AppSettingsManager(context).loadSettings()
        val dao = AppDatabase.get(context).videoDao()
        var videos = dao.getAllSortedByDisplayNameAsc()
        if (settings.selectiveSharing) {
            val selected = dao.getSelectedVideoIds(true).map { it.videoId }.toSet()
            videos = videos.filter { it.id in selected }
        }
        if (!settings.enableOtherFiles) {
            videos = videos.filter { it.fileType == "video" }
        }
        videos
    }

    /**
     * Browse [objectId]. Returns null when the object does not exist (UPnP error 701).
     * A [requestedCount] of 0 asks for every child from [startingIndex] on.
     */
    fun browse(objectId: String, browseFlag: String, startingIndex: Int, requestedCount: Int): BrowseResult? {
        val videos = sharedVideos()
        if (browseFlag == "BrowseMetadata") {
            val element = if (objectId == ROOT_ID) {
                "<container id=\"0\" parentID=\"-1\" childCount=\"${videos.size}\" restricted=\"1\" searchable=\"0\">" +
                    "<dc:title>${xmlEscape(ROOT_TITLE)}</dc:title>" +
                    "<upnp:class>object.container.storageFolder</upnp:class></container>"
            } else {
                val video = videos.find { it.id.toString() == objectId } ?: return null
                DispatchingFunction(this, 0)(video)
            }
            return BrowseResult(didl(listOf(element)), 1, 1)
        }
        if (objectId != ROOT_ID) {
            // Items have no children; an unknown id is an error.
            if (videos.none { it.id.toString() == objectId }) return null
            return BrowseResult(didl(emptyList()), 0, 0)
        }
        val from = startingIndex.coerceAtLeast(0)
        val page = videos.drop(from).let { if (requestedCount > 0) it.take(requestedCount) else it }
        return BrowseResult(didl(page.map(DispatchingFunction(this, 0))), page.size, videos.size)
    }

    private fun didl(elements: List<Any?>): String =
        "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"" +
            " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"" +
            " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"" +
            " xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">" +
            elements.joinToString("") + "</DIDL-Lite>"

    companion object {
        const val ROOT_ID = "0"
        private const val ROOT_TITLE = "JalriRix Media Server"

        /** One DIDL-Lite item for [video]: title, class by MIME type, stream URL and thumbnail URL. */
        fun mapVideo(dir: DlnaContentDirectory, video: VideoEntity): String {
            val base = "http://${dir.serverIp}:${dir.httpPort}"
            val upnpClass = when {
                video.mimeType.startsWith("video/") -> "object.item.videoItem"
                video.mimeType.startsWith("audio/") -> "object.item.audioItem.musicTrack"
                video.mimeType.startsWith("image/") -> "object.item.imageItem.photo"
                else -> "object.item"
            }
            val res = StringBuilder()
            res.append("<res protocolInfo=\"http-get:*:${xmlEscape(video.mimeType)}:DLNA.ORG_OP=01;DLNA.ORG_CI=0\"")
            res.append(" size=\"${video.fileSizeBytes}\"")
            if (video.durationMs > 0) res.append(" duration=\"${formatDuration(video.durationMs)}\"")
            if (video.width > 0 && video.height > 0) res.append(" resolution=\"${video.width}x${video.height}\"")
            res.append(">$base/dlna/video/${video.id}</res>")
            return "<item id=\"${video.id}\" parentID=\"$ROOT_ID\" restricted=\"1\">" +
                "<dc:title>${xmlEscape(video.displayName)}</dc:title>" +
                "<upnp:class>$upnpClass</upnp:class>" +
                res +
                "<upnp:albumArtURI dlna:profileID=\"JPEG_TN\">$base/dlna/thumbnail/${video.id}</upnp:albumArtURI>" +
                "</item>"
        }

        /** UPnP duration H:MM:SS.mmm. */
        private fun formatDuration(ms: Long): String =
            String.format(java.util.Locale.US, "%d:%02d:%02d.%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000)

        fun xmlEscape(text: String): String = text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
    }
}
