/*
 * Restart callback that reruns one of three composables with one captured argument and a flag
 * word. Kind 0 passes an AdController to BannerAd. Kind 1 passes a String to QRCodeDisplay. Any
 * other kind passes a Function2 to ContentWrapper.Wrap. Every branch sets bit 0 in the stored word
 * before updateChangedFlags. The second argument of invoke is ignored.
 */
package app.jalririx.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ads.AdController;
import app.content.ContentWrapper;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One class serves three composables. kind picks the target, and argument is cast to
 * that target's type, so the two must always be set together.
 */
public final class SwitchingLambda implements Function2 {
    public final int kind;
    public final Object argument;
    public final int $changedFlags;

    /**
     * The parameter order is argument, flags, kind, while the fields are listed kind first;
     * callers must keep this order.
     */
    public SwitchingLambda(Object obj, int i, int i2) {
        this.kind = i2;
        this.argument = obj;
        this.$changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    AdController adController = (AdController) this.argument;
                    Composer composer = (Composer) obj;
                    AppRoot.BannerAd(adController, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changedFlags | 1));
                    break;
                }
            case 1:
                {
                    String text = (String) this.argument;
                    Composer composer = (Composer) obj;
                    AppRoot.QRCodeDisplay(text, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changedFlags | 1));
                    break;
                }
            default:
                {
                    Function2 content = (Function2) this.argument;
                    Composer composer = (Composer) obj;
                    // Wrap takes the composer and flags before the content, the reverse of the
                    // other two calls.
                    ContentWrapper.Wrap(composer, RecomposeScopeImplKt.updateChangedFlags(this.$changedFlags | 1), content);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
