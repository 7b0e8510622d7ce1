/*
 * Holds suspension state for AdminManager.cleanupExpired: the owner, a saved result and label, and
 * the startTime and sourceState fields.
 */
package app.jalririx.admin;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AuthContinuation extends ContinuationImpl {
    public long startTime;
    public AdminManager sourceState;
    public final AdminManager owner;
    public Object result;
    public int label;

    public AuthContinuation(AdminManager adminManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = adminManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering cleanupExpired with this same object as
        // its continuation.
        label |= Integer.MIN_VALUE;
        return owner.cleanupExpired(this);
    }
}
