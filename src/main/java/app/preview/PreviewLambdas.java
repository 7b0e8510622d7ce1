/*
 * Holds two app-wide singleton composable lambdas, built once at class load with fixed keys and
 * tracked set to false, that wrap OpenWithAppButtonLabel and ScanComposables.
 */
package app.preview;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PreviewLambdas {
    public static final ComposableLambda filePreviewLambda = ComposableLambdaKt.composableLambdaInstance(599615441, false, OpenWithAppButtonLabel.INSTANCE);
    public static final ComposableLambda pdfPreviewLambda = ComposableLambdaKt.composableLambdaInstance(-1117966626, false, ScanComposables.INSTANCE);
}
