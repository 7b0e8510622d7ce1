/*
 * Each public handler returns a complete SOAP envelope. Success answers go through response(),
 * which wraps an <u:ActionResponse> element in envelope(), and errors go through fault() in the
 * same envelope. Only handleBrowseAction reads the request body, through argument(), and asks
 * DlnaContentDirectory for the objects. Every other handler returns fixed values.
 */
package app.jalririx.service.dlna

/**
 * Answers the UPnP SOAP actions of ContentDirectory:1 and ConnectionManager:1; each returns the
 * whole response envelope.
 */
object SoapActionHandler {
    /**
     * Used as the u: namespace of ContentDirectory responses; it matches the serviceType that
     * DlnaDescriptionGenerator advertises.
     */
    private const val CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1"
    /**
     * The same role for ConnectionManager responses.
     */
    private const val CONNECTION_MANAGER = "urn:schemas-upnp-org:service:ConnectionManager:1"

    /** The tree is read anew on every Browse, so one update id stands for every state. */
    private const val SYSTEM_UPDATE_ID = 1

    /** MIME types this server streams, as offered by GetProtocolInfo. */
    private val SOURCE_MIME_TYPES = listOf(
        "video/mp4", "video/x-matroska", "video/webm", "video/quicktime", "video/x-msvideo",
        "video/mpeg", "video/mp2t", "video/3gpp", "audio/mpeg", "audio/mp4", "image/jpeg", "image/png"
    )

    /**
     * SOAP 1.1 envelope with the encoding style declared on the Envelope element.
     */
    private fun envelope(body: String): String =
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
            " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
            body + "</s:Body></s:Envelope>"

    /**
     * Values are inserted as given, so callers escape them. Example: "Id" to "1" becomes
     * <u:GetSystemUpdateIDResponse
     * xmlns:u="urn:…ContentDirectory:1"><Id>1</Id></u:GetSystemUpdateIDResponse>.
     */
    private fun response(action: String, service: String, args: List<Pair<String, String>>): String =
        envelope(
            "<u:${action}Response xmlns:u=\"$service\">" +
                args.joinToString("") { (name, value) -> "<$name>$value</$name>" } +
                "</u:${action}Response>"
        )

    /**
     * The faultcode is always s:Client; the UPnP code and text go in the detail element.
     */
    private fun fault(code: Int, description: String): String =
        envelope(
            "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>" +
                "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>$code</errorCode>" +
                "<errorDescription>$description</errorDescription></UPnPError></detail></s:Fault>"
        )

    /** The text of the first element [name] (any namespace prefix) in [body], unescaped. */
    private fun argument(body: String, name: String): String? =
        Regex("<(?:[\\w.-]+:)?$name(?:\\s[^>]*)?>(.*?)</(?:[\\w.-]+:)?$name>", RegexOption.DOT_MATCHES_ALL)
            .find(body)?.groupValues?.get(1)?.trim()
            ?.replace("&lt;", "<")?.replace("&gt;", ">")?.replace("&quot;", "\"")
            ?.replace("&apos;", "'")?.replace("&amp;", "&")

    /**
     * Missing arguments fall back to ObjectID "0", BrowseDirectChildren, StartingIndex 0 and
     * RequestedCount 0, which browse treats as "all from the start". Non-numeric index or count
     * values also become 0.
     */
    fun handleBrowseAction(requestBody: String, contentDirectory: DlnaContentDirectory): String {
        val objectId = argument(requestBody, "ObjectID") ?: DlnaContentDirectory.ROOT_ID
        val browseFlag = argument(requestBody, "BrowseFlag") ?: "BrowseDirectChildren"
        val startingIndex = argument(requestBody, "StartingIndex")?.toIntOrNull() ?: 0
        val requestedCount = argument(requestBody, "RequestedCount")?.toIntOrNull() ?: 0
        // The flag is checked before browse runs, so an invalid flag gets fault 402 without the
        // shared files being loaded.
        if (browseFlag != "BrowseMetadata" && browseFlag != "BrowseDirectChildren") {
            return fault(402, "Invalid Args")
        }
        // A null result means the object id was not found, which is reported as fault 701.
        val result = contentDirectory.browse(objectId, browseFlag, startingIndex, requestedCount)
            ?: return fault(701, "No such object")
        // The DIDL is escaped here because it travels as text inside the Result element.
        return response(
            "Browse", CONTENT_DIRECTORY, listOf(
                "Result" to DlnaContentDirectory.xmlEscape(result.didl),
                "NumberReturned" to result.numberReturned.toString(),
                "TotalMatches" to result.totalMatches.toString(),
                "UpdateID" to SYSTEM_UPDATE_ID.toString()
            )
        )
    }

    /**
     * An empty SearchCaps tells the client that no search is supported.
     */
    fun handleGetSearchCapabilities(): String =
        response("GetSearchCapabilities", CONTENT_DIRECTORY, listOf("SearchCaps" to ""))

    /**
     * An empty SortCaps tells the client that no sort criteria are supported.
     */
    fun handleGetSortCapabilities(): String =
        response("GetSortCapabilities", CONTENT_DIRECTORY, listOf("SortCaps" to ""))

    fun handleGetSystemUpdateID(): String =
        response("GetSystemUpdateID", CONTENT_DIRECTORY, listOf("Id" to SYSTEM_UPDATE_ID.toString()))

    /**
     * Example: "video/mp4" becomes "http-get:*:video/mp4:*", and the twelve entries are joined
     * with commas; Sink stays empty.
     */
    fun handleGetProtocolInfo(): String =
        response(
            "GetProtocolInfo", CONNECTION_MANAGER, listOf(
                "Source" to SOURCE_MIME_TYPES.joinToString(",") { "http-get:*:$it:*" },
                "Sink" to ""
            )
        )

    /**
     * Always reports the single connection id "0".
     */
    fun handleGetCurrentConnectionIDs(): String =
        response("GetCurrentConnectionIDs", CONNECTION_MANAGER, listOf("ConnectionIDs" to "0"))

    /**
     * The ConnectionID argument is not read; every call gets the same fixed answer, with -1 for
     * the IDs and Direction Output.
     */
    fun handleGetCurrentConnectionInfo(): String =
        response(
            "GetCurrentConnectionInfo", CONNECTION_MANAGER, listOf(
                "RcsID" to "-1",
                "AVTransportID" to "-1",
                "ProtocolInfo" to "",
                "PeerConnectionManager" to "",
                "PeerConnectionID" to "-1",
                "Direction" to "Output",
                "Status" to "OK"
            )
        )
}
