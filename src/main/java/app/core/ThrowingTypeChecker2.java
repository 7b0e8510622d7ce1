/*
 * Provides one stateless shared encoder that rejects every value by throwing the exception
 * SpacerHelper.unsupported builds for it.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;
import encoding.ValueEncoder;

public final class ThrowingTypeChecker2 implements ValueEncoder {
    public static final ThrowingTypeChecker2 INSTANCE = new ThrowingTypeChecker2();

    static {
        Class owner1 = IpCardContentKt.class;
        // Runs once at class initialization and registers a two-level chain: UnblockAction(1)
        // bound to IpCardContentKt, tagged 2, then bound to IpCardContentKt again.
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class, SpacerHelper.tag(SpacerHelper.bind(owner1, new UnblockAction(1)), 2)));
    }

    @Override // ValueEncoder
    public final void encode(Object value, Object output) {
        throw SpacerHelper.unsupported(value);
    }
}
