/*
 * Shared singleton callback whose accept always throws what SpacerHelper.failure returns for its
 * first argument; initializing the class registers UnblockAction(1) bound once to
 * IpCardContentKt.class.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;

public final class ThrowingStubSix2 implements callback.PairCallback {

    public static final ThrowingStubSix2 INSTANCE = new ThrowingStubSix2();

    static {
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class,
                        new UnblockAction(1)));
    }

    @Override
    public final void accept(Object p1, Object p2) {
        throw SpacerHelper.failure(p1);
    }
}
