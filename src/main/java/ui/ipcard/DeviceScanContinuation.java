/*
 * Keeps the suspended locals of IpInfoCollector.loadDisplayInfo between resumptions. The two maps,
 * the pending IP set, the iterator, the auth manager and the current IP survive each suspension,
 * and state records where to resume.
 */
package ui.ipcard;

import app.jalririx.auth.AuthManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// ── Continuation ──────────────────────────────────────────────────────────

// Continuation for loadDisplayInfo coroutine
public final class DeviceScanContinuation extends ContinuationImpl {

    /**
     * The collector whose loadDisplayInfo is re-entered when this continuation resumes.
     */
    public final IpInfoCollector this$0;
    public IpInfoCollector manager;
    public Map cache;
    public Map devicesByIp;
    public Set pendingIps;
    public Iterator iterator;
    public AuthManager authManager;
    public String ipAddress;
    public Object result;
    public int state;

    public DeviceScanContinuation(IpInfoCollector ipInfoCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = ipInfoCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The value delivered on resumption is stored first, so the re-entered call can read it.
        this.result = obj;
        // Setting the sign bit of state marks this object as resuming before it is passed back
        // into loadDisplayInfo.
        this.state |= Integer.MIN_VALUE;
        return this$0.loadDisplayInfo(null, this);
    }
}
