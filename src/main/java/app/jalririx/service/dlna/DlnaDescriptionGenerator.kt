/*
 * Builds UPnP XML by string concatenation. generateDeviceDescription writes the root device
 * document and lists the two services through service(). The URLs it advertises follow
 * /dlna/<name>.xml, /dlna/control/<name> and /dlna/event/<name>, so the routes that serve them
 * must use exactly these paths. The two SCPD methods put action() and variable() fragments into
 * scpd(). Every relatedStateVariable named by an action must appear in the same SCPD's variable
 * list. Only the four device strings pass through xmlEscape; action, argument and variable names
 * are fixed literals.
 */
package app.jalririx.service.dlna

/**
 * UPnP description documents: the MediaServer:1 device served at /dlna/device.xml and the SCPDs
 * of its two services, listing exactly the actions [SoapActionHandler] answers.
 */
object DlnaDescriptionGenerator {

    /**
     * serverIp and port are used only in presentationURL and are inserted unescaped; deviceUuid
     * becomes the UDN after a "uuid:" prefix.
     */
    fun generateDeviceDescription(
        deviceUuid: String,
        deviceName: String,
        manufacturer: String,
        modelName: String,
        serverIp: String,
        port: Int
    ): String {
        // Shorthand for the shared escaper, applied to every caller-supplied text value except
        // serverIp and port.
        val esc = { text: String -> DlnaContentDirectory.xmlEscape(text) }
        // The XML declaration ends with a newline. The root declares UPnP device schema 1.0 and
        // holds one MediaServer:1 device, which X_DLNADOC marks as a DMS-1.50 server.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<root xmlns=\"urn:schemas-upnp-org:device-1-0\" xmlns:dlna=\"urn:schemas-dlna-org:device-1-0\">" +
            "<specVersion><major>1</major><minor>0</minor></specVersion>" +
            "<device>" +
            "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>" +
            "<friendlyName>${esc(deviceName)}</friendlyName>" +
            "<manufacturer>${esc(manufacturer)}</manufacturer>" +
            "<modelName>${esc(modelName)}</modelName>" +
            "<UDN>uuid:${esc(deviceUuid)}</UDN>" +
            "<dlna:X_DLNADOC>DMS-1.50</dlna:X_DLNADOC>" +
            "<presentationURL>http://$serverIp:$port/</presentationURL>" +
            "<serviceList>" +
            service("ContentDirectory") +
            service("ConnectionManager") +
            "</serviceList></device></root>"
    }

    /**
     * Example: service("ContentDirectory") yields serviceType
     * urn:schemas-upnp-org:service:ContentDirectory:1, SCPDURL /dlna/ContentDirectory.xml,
     * controlURL /dlna/control/ContentDirectory and eventSubURL /dlna/event/ContentDirectory.
     */
    private fun service(name: String): String =
        "<service><serviceType>urn:schemas-upnp-org:service:$name:1</serviceType>" +
            "<serviceId>urn:upnp-org:serviceId:$name</serviceId>" +
            "<SCPDURL>/dlna/$name.xml</SCPDURL>" +
            "<controlURL>/dlna/control/$name</controlURL>" +
            "<eventSubURL>/dlna/event/$name</eventSubURL></service>"

    /** An action; each argument is (name, "in"/"out", related state variable). */
    private fun action(name: String, vararg args: Triple<String, String, String>): String =
        "<action><name>$name</name><argumentList>" +
            args.joinToString("") { (arg, dir, variable) ->
                "<argument><name>$arg</name><direction>$dir</direction>" +
                    "<relatedStateVariable>$variable</relatedStateVariable></argument>"
            } +
            "</argumentList></action>"

    /**
     * Example: variable("A_ARG_TYPE_Direction", "string", allowed = listOf("Input", "Output"))
     * gives sendEvents="no" and an allowedValueList with two allowedValue entries. When allowed is
     * empty, the list element is left out.
     */
    private fun variable(name: String, type: String, events: Boolean = false, allowed: List<String> = emptyList()): String =
        "<stateVariable sendEvents=\"${if (events) "yes" else "no"}\"><name>$name</name><dataType>$type</dataType>" +
            (if (allowed.isEmpty()) "" else allowed.joinToString("", "<allowedValueList>", "</allowedValueList>") {
                "<allowedValue>$it</allowedValue>"
            }) +
            "</stateVariable>"

    /**
     * Actions come before state variables, each group joined with no separator inside its wrapper
     * element.
     */
    private fun scpd(actions: List<String>, variables: List<String>): String =
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">" +
            "<specVersion><major>1</major><minor>0</minor></specVersion>" +
            "<actionList>" + actions.joinToString("") + "</actionList>" +
            "<serviceStateTable>" + variables.joinToString("") + "</serviceStateTable></scpd>"

    /**
     * Four actions. Browse takes six inputs and returns four outputs. StartingIndex uses
     * A_ARG_TYPE_Index, while RequestedCount, NumberReturned and TotalMatches share
     * A_ARG_TYPE_Count. BrowseFlag is limited to the two values SoapActionHandler accepts, and
     * SystemUpdateID is the only evented variable.
     */
    fun generateContentDirectoryServiceDescription(): String = scpd(
        listOf(
            action(
                "Browse",
                Triple("ObjectID", "in", "A_ARG_TYPE_ObjectID"),
                Triple("BrowseFlag", "in", "A_ARG_TYPE_BrowseFlag"),
                Triple("Filter", "in", "A_ARG_TYPE_Filter"),
                Triple("StartingIndex", "in", "A_ARG_TYPE_Index"),
                Triple("RequestedCount", "in", "A_ARG_TYPE_Count"),
                Triple("SortCriteria", "in", "A_ARG_TYPE_SortCriteria"),
                Triple("Result", "out", "A_ARG_TYPE_Result"),
                Triple("NumberReturned", "out", "A_ARG_TYPE_Count"),
                Triple("TotalMatches", "out", "A_ARG_TYPE_Count"),
                Triple("UpdateID", "out", "A_ARG_TYPE_UpdateID")
            ),
            action("GetSearchCapabilities", Triple("SearchCaps", "out", "SearchCapabilities")),
            action("GetSortCapabilities", Triple("SortCaps", "out", "SortCapabilities")),
            action("GetSystemUpdateID", Triple("Id", "out", "SystemUpdateID"))
        ),
        listOf(
            variable("A_ARG_TYPE_ObjectID", "string"),
            variable("A_ARG_TYPE_BrowseFlag", "string", allowed = listOf("BrowseMetadata", "BrowseDirectChildren")),
            variable("A_ARG_TYPE_Filter", "string"),
            variable("A_ARG_TYPE_Index", "ui4"),
            variable("A_ARG_TYPE_Count", "ui4"),
            variable("A_ARG_TYPE_SortCriteria", "string"),
            variable("A_ARG_TYPE_Result", "string"),
            variable("A_ARG_TYPE_UpdateID", "ui4"),
            variable("SearchCapabilities", "string"),
            variable("SortCapabilities", "string"),
            variable("SystemUpdateID", "ui4", events = true)
        )
    )

    /**
     * Three actions. GetCurrentConnectionInfo takes one ConnectionID and returns seven values;
     * PeerConnectionID reuses A_ARG_TYPE_ConnectionID. The ID variables are signed i4, so they can
     * carry the -1 values that SoapActionHandler reports.
     */
    fun generateConnectionManagerServiceDescription(): String = scpd(
        listOf(
            action(
                "GetProtocolInfo",
                Triple("Source", "out", "SourceProtocolInfo"),
                Triple("Sink", "out", "SinkProtocolInfo")
            ),
            action("GetCurrentConnectionIDs", Triple("ConnectionIDs", "out", "CurrentConnectionIDs")),
            action(
                "GetCurrentConnectionInfo",
                Triple("ConnectionID", "in", "A_ARG_TYPE_ConnectionID"),
                Triple("RcsID", "out", "A_ARG_TYPE_RcsID"),
                Triple("AVTransportID", "out", "A_ARG_TYPE_AVTransportID"),
                Triple("ProtocolInfo", "out", "A_ARG_TYPE_ProtocolInfo"),
                Triple("PeerConnectionManager", "out", "A_ARG_TYPE_ConnectionManager"),
                Triple("PeerConnectionID", "out", "A_ARG_TYPE_ConnectionID"),
                Triple("Direction", "out", "A_ARG_TYPE_Direction"),
                Triple("Status", "out", "A_ARG_TYPE_ConnectionStatus")
            )
        ),
        listOf(
            variable("SourceProtocolInfo", "string", events = true),
            variable("SinkProtocolInfo", "string", events = true),
            variable("CurrentConnectionIDs", "string", events = true),
            variable(
                "A_ARG_TYPE_ConnectionStatus", "string",
                allowed = listOf("OK", "ContentFormatMismatch", "InsufficientBandwidth", "UnreliableChannel", "Unknown")
            ),
            variable("A_ARG_TYPE_ConnectionManager", "string"),
            variable("A_ARG_TYPE_Direction", "string", allowed = listOf("Input", "Output")),
            variable("A_ARG_TYPE_ProtocolInfo", "string"),
            variable("A_ARG_TYPE_ConnectionID", "i4"),
            variable("A_ARG_TYPE_AVTransportID", "i4"),
            variable("A_ARG_TYPE_RcsID", "i4")
        )
    )
}
