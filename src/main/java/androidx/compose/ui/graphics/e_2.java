/*
 * Adapts a TransferFunction to DoubleUnaryOperator; a picks the route, with 0 sending each input
 * through ColorSpaceVerificationHelper.b and any other value through
 * ColorSpaceVerificationHelper.c.
 */
package androidx.compose.ui.graphics;

import java.util.function.DoubleUnaryOperator;

import functions.TransferFunction;

public final class e_2 implements DoubleUnaryOperator {
    public final int a;
    public final TransferFunction b;

    public e_2(TransferFunction function, int i) {
        this.a = i;
        this.b = function;
    }

    @Override
    public final double applyAsDouble(double d) {
        switch (this.a) {
            case 0:
                return ColorSpaceVerificationHelper.b(this.b, d);
            default:
                return ColorSpaceVerificationHelper.c(this.b, d);
        }
    }
}
