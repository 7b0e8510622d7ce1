/*
 * Shared singleton callback whose accept always throws what SpacerHelper.failure returns for its
 * first argument; the second argument is ignored.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;

public final class ThrowingStubThree implements callback.PairCallback {

    public static final ThrowingStubThree INSTANCE = new ThrowingStubThree();

    static {
        // Runs once when the class initializes. UnblockAction(1) is bound to
        // IpCardContentKt.class, and the result is tagged 2, 3 and 4 with a new bind around each
        // tag, four binds in all, then registered.
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class,
                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                                                        new UnblockAction(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void accept(Object p1, Object p2) {
        throw SpacerHelper.failure(p1);
    }
}
