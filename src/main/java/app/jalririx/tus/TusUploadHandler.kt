/*
 * Serves TUS status queries and cancellations for sessions stored through the helper's DAO. Both
 * methods look the session up by id and answer 404 with no headers when it is absent. Otherwise
 * they build a response carrying Tus-Resumable 1.0.0 and CORS headers. Any exception is logged and
 * turned into a 500 that carries those same protocol headers.
 */
package app.jalririx.tus

import android.util.Log
import java.io.File

/**
 * Handle TUS Upload Operations
 */
class TusUploadHandler(
    private val server: TusUploadHelper,
) {
    suspend fun getUploadStatus(uploadId: String): TusResponse {
        try {
            val dao = server.sessionDao
            val session = dao.getSessionById(uploadId)

            // This 404 omits the Tus-Resumable and CORS headers that the other responses send.
            if (session == null) {
                return TusResponse(
                    statusCode = 404,
                    headers = emptyMap(),
                    body = "Upload not found",
                )
            }

            // Upload-Offset tells the client where to resume: a 1000-byte file with 400 bytes
            // stored reports Upload-Length 1000 and Upload-Offset 400. no-store stops caches from
            // serving a stale offset, and Expose-Headers lets browser scripts read these headers
            // cross-origin.
            return TusResponse(
                statusCode = 200,
                headers = mapOf(
                    "Upload-Length" to session.fileSize.toString(),
                    "Upload-Offset" to session.uploadedBytes.toString(),
                    "Tus-Resumable" to "1.0.0",
                    "Cache-Control" to "no-store",
                    "Access-Control-Allow-Origin" to "*",
                    "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified",
                    ),
                body = null,
                )
        } catch (e: Exception) {
            Log.e("TusServer", "Error getting TUS upload status", e)
            return TusResponse(
                statusCode = 500,
                headers = mapOf(
                    "Tus-Resumable" to "1.0.0",
                    "Access-Control-Allow-Origin" to "*",
                    "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified",
                    ),
                body = "Internal server error",
                )
        }
    }

    suspend fun cancelUpload(uploadId: String): TusResponse {
        try {
            val dao = server.sessionDao
            val session = dao.getSessionById(uploadId)

            if (session == null) {
                return TusResponse(
                    statusCode = 404,
                    headers = emptyMap(),
                    body = "Upload not found",
                )
            }

            // Clean up temp file
            val tempFile = File(server.context.cacheDir, "tus_$uploadId.tmp")
            // A missing temp file is not an error, and the result of delete is ignored, so the
            // session row is deleted either way.
            if (tempFile.exists()) {
                tempFile.delete()
            }

            // Delete session
            dao.deleteSession(uploadId)

            // 204 No Content: a successful cancel carries headers only.
            return TusResponse(
                statusCode = 204,
                headers = mapOf(
                    "Tus-Resumable" to "1.0.0",
                    "Access-Control-Allow-Origin" to "*",
                    "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified",
                    ),
                body = null,
                )
        } catch (e: Exception) {
            // Failures from the lookup, the file removal or the session deletion all end here.
            Log.e("TusServer", "Error cancelling TUS upload", e)
            return TusResponse(
                statusCode = 500,
                headers = mapOf(
                    "Tus-Resumable" to "1.0.0",
                    "Access-Control-Allow-Origin" to "*",
                    "Access-Control-Expose-Headers" to "Location,Upload-Offset,Upload-Length,Tus-Resumable,Content-Type,Content-Length,Content-Range,Accept-Ranges,Cache-Control,ETag,Last-Modified",
                    ),
                body = "Internal server error",
                )
        }
    }
}
