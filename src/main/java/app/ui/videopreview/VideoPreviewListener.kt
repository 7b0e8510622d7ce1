/*
 * Bridges ExoPlayer callbacks to Compose state for a video preview. State and playing changes both
 * write one shared readiness flag. An error is logged with a readable code name, then a
 * user-facing message built from the video's file extension goes into the error state. The caller
 * owns both state holders and reads them, while this listener only writes them. The readiness
 * check reads playWhenReady from the player passed in, not from whichever player sends the
 * callback.
 */
package app.ui.videopreview

import android.util.Log
import androidx.compose.runtime.MutableState
import app.jalririx.data.VideoEntity
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Keeps no state of its own, so everything it reports lives in the two MutableState fields.
 */
class VideoPreviewListener(
    val player: ExoPlayer,
    val playbackReady: MutableState<Boolean>,
    val video: VideoEntity,
    val errorMessage: MutableState<String?>
) : Player.Listener {

    /**
     * Any state other than 3, or a false player.playWhenReady, clears the flag.
     */
    override fun onPlaybackStateChanged(state: Int) {
        // 3 is the ready state
        playbackReady.value = state == 3 && player.playWhenReady
        // read back; result unused
        playbackReady.value
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Writes the same flag as onPlaybackStateChanged, so whichever callback runs last wins; a
        // ready but paused player reads false.
        playbackReady.value = isPlaying
    }

    /**
     * Writes only errorMessage; playbackReady keeps whatever the last state or playing callback
     * set.
     */
    override fun onPlayerError(error: PlaybackException) {
        // The name is used only in the log. For example, 4003 logs as ERROR_CODE_DECODING_FAILED.
        val errorCodeName = when (error.errorCode) {
            2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND"
            2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS"
            2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
            2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
            1001 -> "ERROR_CODE_REMOTE_ERROR"
            1003 -> "ERROR_CODE_TIMEOUT"
            2003 -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
            2007 -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
            2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"
            3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
            3004 -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"
            3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
            3002 -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
            4001 -> "ERROR_CODE_DECODER_INIT_FAILED"
            4002 -> "ERROR_CODE_DECODER_QUERY_FAILED"
            4003 -> "ERROR_CODE_DECODING_FAILED"
            4004 -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
            4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"
            7000 -> "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED"
            7001 -> "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED"
            1000 -> "ERROR_CODE_UNSPECIFIED"
            1002 -> "ERROR_CODE_BEHIND_LIVE_WINDOW"
            1004 -> "ERROR_CODE_FAILED_RUNTIME_CHECK"
            2000 -> "ERROR_CODE_IO_UNSPECIFIED"
            2006 -> "ERROR_CODE_IO_NO_PERMISSION"
            5001 -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
            5002 -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"
            5003 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED"
            6000 -> "ERROR_CODE_DRM_UNSPECIFIED"
            6001 -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
            6002 -> "ERROR_CODE_DRM_PROVISIONING_FAILED"
            6003 -> "ERROR_CODE_DRM_CONTENT_ERROR"
            6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
            6005 -> "ERROR_CODE_DRM_DISALLOWED_OPERATION"
            6006 -> "ERROR_CODE_DRM_SYSTEM_ERROR"
            6007 -> "ERROR_CODE_DRM_DEVICE_REVOKED"
            6008 -> "ERROR_CODE_DRM_LICENSE_EXPIRED"
            else -> {
                // Unlisted codes split at 1000000, so 1000005 logs as custom error code, while
                // 9999 or a negative code logs as invalid error code.
                when {
                    error.errorCode >= 1000000 -> "custom error code"
                    else -> "invalid error code"
                }
            }
        }

        // Passing the exception as the throwable prints its stack trace. The next line prints null
        // for the cause when there is none.
        Log.e("VideoPreview", "Playback error for ${video.displayName}: $errorCodeName - ${error.message}", error)
        Log.e("VideoPreview", "Error code: ${error.errorCode}, Cause: ${error.cause?.message}")

        // The format comes from the extension, not the error, so one video gets the same text
        // whatever the code; mp4 shows as MP4.
        val codecName = video.fileExtension.uppercase()
        val message = "Unable to play this video.\n\nFormat: $codecName\nCodec may not be supported on this device."

        // This listener never clears the message, so it stays until other code overwrites it.
        errorMessage.value = message
    }
}
