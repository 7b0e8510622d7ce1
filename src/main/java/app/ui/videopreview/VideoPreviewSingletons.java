/*
 * Holds the preview screen's capture-free composable bodies as static ComposableLambda instances.
 * Each is created once, with a fixed key and tracked set to false, so every use shares one object.
 */
package app.ui.videopreview;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class VideoPreviewSingletons {
    /**
     * This key equals the one in VideoPreviewCloseIcon's trace call.
     */
    public static final ComposableLambda closeIcon = ComposableLambdaKt.composableLambdaInstance(-1757959366, false, VideoPreviewCloseIcon.instance);
    public static final ComposableLambda rewindIcon = ComposableLambdaKt.composableLambdaInstance(-1906874210, false, VideoPreviewRewindIcon.instance);
    public static final ComposableLambda forwardIcon = ComposableLambdaKt.composableLambdaInstance(-1013428522, false, VideoPreviewForwardIcon.instance);
    public static final ComposableLambda playPauseIcon = ComposableLambdaKt.composableLambdaInstance(-669097908, false, BackToSelectionButtonContent.instance);
}
