/*
 * Shared singleton callback whose accept always throws what SpacerHelper.failure returns for its
 * first argument; initializing the class registers UnblockAction(1) bound to
 * IpCardContentKt.class, tagged 2 and bound again.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;

public final class ThrowingStubNine implements callback.PairCallback {

    public static final ThrowingStubNine INSTANCE = new ThrowingStubNine();

    static {
        SpacerHelper.register(SpacerHelper.bind(IpCardContentKt.class,
                        SpacerHelper.tag(SpacerHelper.bind(IpCardContentKt.class,
                                        new UnblockAction(1)),
                                2)));
    }

    @Override
    public final void accept(Object p1, Object p2) {
        throw SpacerHelper.failure(p1);
    }
}
