/*
 * One Compose lambda class serves several screens: the variant chosen at construction picks which
 * slot is drawn, and every slot wires the same onClick into a Material 3 button. Variants 0 and 1
 * draw a TextButton with fixed label content. Variants 3 and 7 draw a TopAppBar whose navigation
 * icon is a nested ComposableSlot of variant 2 or 6. The rest draw an IconButton with a shared
 * icon lambda. Each call follows the Compose skip-or-draw pattern inside optional trace markers
 * and returns Unit.
 */
package ui.auth;

import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.renraren.ActiveQuickSharesLambdas;
import app.renraren.RenraRenSelectionLambdas;
import app.ui.videopreview.VideoSelectionSingletons;
import function.ComposableFunction0;
import function.ComposableFunction2;
import lang.Unit;

public final class ComposableSlot implements ComposableFunction2 {

    // selects which composable slot this instance renders
    public final int variant;

    /**
     * Callback handed unchanged to whichever button the variant draws; the top-bar variants also
     * pass it down to their nested icon-button slot.
     */
    public final ComposableFunction0 onClick;

    /**
     * Stores the variant and callback only; nothing is drawn until invoke runs inside a
     * composition.
     */
    public ComposableSlot(int i, ComposableFunction0 composableFunction0) {
        variant = i;
        onClick = composableFunction0;
    }

    @Override // function.ComposableFunction2
    public final Object invoke(Object composer, Object obj) {
        // Any variant outside 0 to 7 reaches the default branch, which draws the video-selection
        // icon button.
        switch (this.variant) {
            case 0: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                // When the low two bits of $changed equal 2 and the composer allows skipping,
                // skipToGroupEnd keeps the previous output and nothing is redrawn; otherwise the
                // slot is emitted.
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    // Trace events are recorded only while a trace is active, and the start and
                    // end calls must stay paired around the drawing.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1087896509, $changed, -1, "app.jalririx.ui.auth.PinSetupDialog.<anonymous> (PinComponents.kt:233)");
                    }
                    ComposableLambda content = PinButtonStyles.setupDialogButtonContent;
                    // The label comes from a static ComposableLambda, so it does not depend on
                    // this instance; only the click action varies.
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, content, $composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                // Every branch returns Unit.INSTANCE, whether it drew or skipped.
                return Unit.INSTANCE;
            }
            // Same shape as variant 0, but with the verification dialog's label content.
            case 1: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1694326596, $changed, -1, "app.jalririx.ui.auth.PinVerificationDialog.<anonymous> (PinComponents.kt:302)");
                    }
                    ComposableLambda content = PinButtonStyles.verificationDialogButtonContent;
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, content, $composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            // Navigation icon button for the active quick-shares top bar; variant 3 creates it.
            case 2: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-98619376, $changed, -1, "app.jalririx.ui.renraren.ActiveQuickSharesScreen.<anonymous>.<anonymous> (ActiveQuickSharesScreen.kt:95)");
                    }
                    ComposableLambda icon = ActiveQuickSharesLambdas.navigationIcon;
                    IconButtonKt.IconButton(this.onClick, null, false, null, null, icon, $composer, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            // Top bar for the active quick-shares screen, with a static title lambda.
            case 3: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1141325878, $changed, -1, "app.jalririx.ui.renraren.ActiveQuickSharesScreen.<anonymous> (ActiveQuickSharesScreen.kt:92)");
                    }
                    // The navigation slot is a new ComposableSlot(2) sharing onClick, wrapped by
                    // rememberComposableLambda under key -98619376, which is the same key variant
                    // 2 passes to traceEventStart; keep the two in step.
                    AppBarKt.TopAppBar_GHTll3U(ActiveQuickSharesLambdas.topBarTitle, null,
                            ComposableLambdaKt.rememberComposableLambda(-98619376, true, new ComposableSlot(2, this.onClick),
                            $composer, 54), null, 0.0F, null, null, null, $composer, 390, 250);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            // Icon button on the image preview screen, drawn with the preview icon lambda.
            case 4: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1993918704, $changed, -1, "app.jalririx.ui.renraren.ImagePreviewScreen.<anonymous>.<anonymous> (RenraRenSelectionScreen.kt:851)");
                    }
                    ComposableLambda icon = RenraRenSelectionLambdas.imagePreviewIcon;
                    IconButtonKt.IconButton(this.onClick, null, false, null, null, icon, $composer, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            // Icon button on the selection screen using the shared icon content.
            case 5: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1651489601, $changed, -1, "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous>.<anonymous> (RenraRenSelectionScreen.kt:284)");
                    }
                    ComposableLambda icon = RenraRenSelectionLambdas.iconButtonContent;
                    IconButtonKt.IconButton(this.onClick, null, false, null, null, icon, $composer, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            // Navigation icon for the selection screen's top bar; variant 7 nests it.
            case 6: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-135491942, $changed, -1, "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous>.<anonymous> (RenraRenSelectionScreen.kt:176)");
                    }
                    ComposableLambda icon = RenraRenSelectionLambdas.navigationIcon;
                    IconButtonKt.IconButton(this.onClick, null, false, null, null, icon, $composer, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            // Selection screen top bar, built the same way as variant 3.
            case 7: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1229005216, $changed, -1, "app.jalririx.ui.renraren.RenraRenSelectionScreen.<anonymous> (RenraRenSelectionScreen.kt:173)");
                    }
                    // Nests ComposableSlot(6) with the shared onClick under key -135491942,
                    // matching variant 6's trace key, so the bar's navigation button runs the same
                    // callback.
                    AppBarKt.TopAppBar_GHTll3U(RenraRenSelectionLambdas.topBarTitle, null,
                            ComposableLambdaKt.rememberComposableLambda(-135491942, true, new ComposableSlot(6, this.onClick),
                            $composer, 54), null, 0.0F, null, null, null, $composer, 390, 250);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            // Catch-all branch: draws an IconButton with the video-selection icon content.
            default: {
                Composer $composer = (Composer) composer;
                int $changed = ((Number) obj).intValue();
                if (($changed & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(587397504, $changed, -1, "app.jalririx.ui.selection.VideoSelectionScreen.<anonymous>.<anonymous>.<anonymous> (VideoSelectionScreen.kt:317)");
                    }
                    ComposableLambda icon = VideoSelectionSingletons.iconButtonContent;
                    // The icon comes from a static singleton lambda, so every slot reaching this
                    // branch shares it.
                    IconButtonKt.IconButton(this.onClick, null, false, null, null, icon, $composer, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
