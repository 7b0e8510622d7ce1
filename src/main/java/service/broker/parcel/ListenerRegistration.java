package service.broker.parcel;

import android.os.Bundle;

import com.google.android.gms.common.internal.a_2;

/**
 * Listener entry tracked by a client; {@link #unregister()} clears it and removes it from the
 * client's list.
 */
public abstract class ListenerRegistration {
    public final a_2 client;
    public final a_2 clientRef;
    public final Bundle options;
    /**
     * Set to null once the entry has been unregistered.
     */
    public Boolean active;
    public final int requestId;
    public boolean cancelled;

    public ListenerRegistration(a_2 client, int requestId, Bundle options) {
        this.client = client;
        clientRef = client;
        active = true;
        cancelled = false;
        this.requestId = requestId;
        this.options = options;
    }

    public abstract boolean isReady();

    public abstract void deliverResult(connection.IpEntry result);


    /**
     * This clears active under this object's lock, then removes the entry under the lock of
     * clientRef.k. The two locks are taken one after the other, never held together.
     */
    public final void unregister() {
        synchronized (this) {
            active = null;
        }

        synchronized (clientRef.k) {
            clientRef.k.remove(this);
        }
    }
}
