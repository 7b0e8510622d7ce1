/*
 * Provides one stateless shared encoder that rejects every value by throwing the exception
 * SpacerHelper.unsupported builds for it.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;
import encoding.ValueEncoder;

public final class ThrowingTypeChecker3C implements ValueEncoder {
    public static final ThrowingTypeChecker3C INSTANCE = new ThrowingTypeChecker3C();

    static {
        Class owner1 = IpCardContentKt.class;
        Class owner2 = IpCardContentKt.class;
        // Runs once at class initialization and registers a three-level chain: UnblockAction(1)
        // bound to IpCardContentKt, tagged 2, bound again, tagged 3, and bound a third time.
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class, SpacerHelper.tag(SpacerHelper.bind(owner2, SpacerHelper.tag(SpacerHelper.bind(owner1, new UnblockAction(1)), 2)), 3)));
    }

    @Override // ValueEncoder
    public final void encode(Object value, Object output) {
        throw SpacerHelper.unsupported(value);
    }
}
