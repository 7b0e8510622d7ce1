package app.jalririx.admin

// Forwards scanned QR data to the callback
fun qrDataHandler(onQrResult: (String) -> Unit): (String) -> Unit = { qrData ->
    onQrResult(qrData)
}

// Forwards a scanned QR code to the callback
fun qrCodeHandler(onQrCode: (String) -> Unit): (String) -> Unit = { qrCode ->
    onQrCode(qrCode)
}

// Passes the input on only when it has at most four characters, all digits
fun digitInputHandler(onValueChange: (String) -> Unit): (String) -> Unit = {
    if (it.length <= 4 && it.all { c -> c.isDigit() }) {
        // "0123" passes while "12345" and "12a" are dropped. An empty string passes, so the field
        // can be cleared.
        onValueChange(it)
    }
}

// What a scanned QR code's text is handed to (DispatchingFunction kind 1, the QR analyzer)
typealias QrResultHandler = (String) -> Unit
