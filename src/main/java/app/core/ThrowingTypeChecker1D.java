/*
 * Provides one stateless shared encoder that rejects every value by throwing the exception
 * SpacerHelper.unsupported builds for it.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;
import encoding.ValueEncoder;

public final class ThrowingTypeChecker1D implements ValueEncoder {
    public static final ThrowingTypeChecker1D INSTANCE = new ThrowingTypeChecker1D();

    static {
        // Runs once at class initialization, registering IpCardContentKt bound to
        // UnblockAction(1).
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class, new UnblockAction(1)));
    }

    @Override // ValueEncoder
    public final void encode(Object value, Object output) {
        throw SpacerHelper.unsupported(value);
    }
}
