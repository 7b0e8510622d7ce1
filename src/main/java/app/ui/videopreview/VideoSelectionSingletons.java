/*
 * Holds the selection screen's shared composable bodies as static ComposableLambda instances,
 * created once when the class initializes and reused by every composition that refers to them.
 * Each is built with composableLambdaInstance from a fixed key and a tracked flag of false. The
 * icon and title bodies it wraps capture no state.
 */
package app.ui.videopreview;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class VideoSelectionSingletons {
    public static final ComposableLambda emptyLambda = ComposableLambdaKt.composableLambdaInstance(-155250777, false, PainterDrawable.emptyContent);
    /**
     * Keys such as this one match the trace key inside the wrapped body, here
     * CheckCircleIconContent.
     */
    public static final ComposableLambda checkIcon = ComposableLambdaKt.composableLambdaInstance(-1100202077, false, CheckCircleIconContent.instance);
    public static final ComposableLambda saveTitle = ComposableLambdaKt.composableLambdaInstance(-1405836606, false, SaveSelectionTitle.instance);
    public static final ComposableLambda backIcon = ComposableLambdaKt.composableLambdaInstance(-1027963325, false, BackIconContent.instance);
    public static final ComposableLambda listItemLambda = ComposableLambdaKt.composableLambdaInstance(-743207726, false, EmptyStateComposables.instance);
    public static final ComposableLambda tabsLambda = ComposableLambdaKt.composableLambdaInstance(-418348485, false, LoadingComposables.instance);
    public static final ComposableLambda dialogLambda = ComposableLambdaKt.composableLambdaInstance(-1017030212, false, ActionCard.instance);
    /**
     * searchIcon, closeIcon and listIcon wrap the theme-tinted icons and the 16 dp icon defined in
     * this package.
     */
    public static final ComposableLambda searchIcon = ComposableLambdaKt.composableLambdaInstance(1042892285, false, SearchIconContent.instance);
    public static final ComposableLambda closeIcon = ComposableLambdaKt.composableLambdaInstance(1706153203, false, CloseIconContent.instance);
    public static final ComposableLambda listIcon = ComposableLambdaKt.composableLambdaInstance(-1487382464, false, ListIconContent.instance);
    public static final ComposableLambda previewLambda = ComposableLambdaKt.composableLambdaInstance(-67476954, false, PainterDrawable.previewContent);
}
