/*
 * Provides one stateless shared encoder that rejects every value by throwing the exception
 * SpacerHelper.unsupported builds for it.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;
import encoding.ValueEncoder;

public final class ThrowingTypeChecker4B implements ValueEncoder {
    public static final ThrowingTypeChecker4B INSTANCE = new ThrowingTypeChecker4B();

    static {
        Class owner1 = IpCardContentKt.class;
        Class owner2 = IpCardContentKt.class;
        Class owner3 = IpCardContentKt.class;
        // Runs once at class initialization and registers a four-level chain: UnblockAction(1)
        // bound to IpCardContentKt, then tagged 2, 3 and 4 in turn, with another bind to
        // IpCardContentKt after each tag.
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class, SpacerHelper.tag(SpacerHelper.bind(owner3, SpacerHelper.tag(SpacerHelper.bind(owner2, SpacerHelper.tag(SpacerHelper.bind(owner1, new UnblockAction(1)), 2)), 3)), 4)));
    }

    @Override // ValueEncoder
    public final void encode(Object value, Object output) {
        throw SpacerHelper.unsupported(value);
    }
}
