/*
 * Holds seven composable lambdas, each built once in the static initializer from a singleton
 * content object and then shared by every caller that reads the field. Because the fields are
 * final and static, the same lambda instance is handed out on every composition instead of a new
 * one being created.
 */
package app.jalririx.admin;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {

    public static final ComposableLambda scanQrButton;

    public static final ComposableLambda denyButton;

    public static final ComposableLambda closeButton;

    public static final ComposableLambda failedMessage;

    public static final ComposableLambda okButton;

    public static final ComposableLambda timeoutMessage;

    public static final ComposableLambda confirmButton;

    static {
        // Each call passes a fixed number distinct from the others and false for tracking,
        // wrapping the matching content singleton.
        scanQrButton = ComposableLambdaKt.composableLambdaInstance(-1966891287, false, ScanQrButtonContent.INSTANCE);
        denyButton = ComposableLambdaKt.composableLambdaInstance(-1729801945, false, DenyButtonContent.INSTANCE);
        closeButton = ComposableLambdaKt.composableLambdaInstance(-186629929, false, CloseButtonContent.INSTANCE);
        failedMessage = ComposableLambdaKt.composableLambdaInstance(948628950, false, FailedMessageContent.INSTANCE);
        okButton = ComposableLambdaKt.composableLambdaInstance(-1423487976, false, OkButtonContent.INSTANCE);
        timeoutMessage = ComposableLambdaKt.composableLambdaInstance(-288229097, false, TimeoutMessageContent.INSTANCE);
        confirmButton = ComposableLambdaKt.composableLambdaInstance(1634621273, false, ConfirmButtonContent.INSTANCE);
    }
}
