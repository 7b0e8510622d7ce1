/*
 * Shared singleton callback whose accept always throws what SpacerHelper.failure returns for its
 * first argument; the second argument is ignored, so the call never returns normally.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;

public final class ThrowingStubTwo implements callback.PairCallback {

    public static final ThrowingStubTwo INSTANCE = new ThrowingStubTwo();

    static {
        // Runs once when the class initializes, for example on first access to INSTANCE.
        // UnblockAction(1) is bound to IpCardContentKt.class, then tagged 2, 3, 4, 5 and 6 in
        // turn, with a fresh bind to the same class wrapped around each tag. That makes six binds
        // in all, and the outermost result goes to SpacerHelper.register.
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class,
                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                                                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                                                                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                                                                                        new UnblockAction(1)),
                                                                                                2)),
                                                                                3)),
                                                                4)),
                                                5)),
                                6)));
    }

    @Override
    public final void accept(Object p1, Object p2) {
        throw SpacerHelper.failure(p1);
    }
}
