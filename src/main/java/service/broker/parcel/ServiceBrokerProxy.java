/*
 * Client side of a binder interface: getService packs the interface token, a callback binder and a
 * request into a Parcel, sends it through the remote binder, and raises any exception the remote
 * side wrote into the reply.
 */
package service.broker.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the IGmsServiceBroker interface.
 */
public final class ServiceBrokerProxy implements IInterface {
    /**
     * Every call goes through this binder, and asBinder returns it unchanged.
     */
    public final IBinder remote;

    public ServiceBrokerProxy(
            IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Sends the request to the broker as transaction 46.
     */
    public final void getService(ServiceCallback callback, OnboardingLambdas request) {
        // Both parcels come from the pool and go back in the finally block, whether the call
        // succeeds or throws.
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callback);
                // non-null marker for the request that follows
                data.writeInt(1);
                // The request is written in the layout that ParcelableCreator type 6 reads.
                ParcelableCreator.writeRequest(request, data, 0);
                remote.transact(46, data, reply, 0);
                // readException throws if the reply carries an exception written by the remote
                // side; the reply is not read further.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (RemoteException e) {
            // RemoteException is checked, so sneakyThrow rethrows it unchanged without adding it
            // to the signature; the throw keyword only satisfies the compiler, since the call
            // never returns.
            throw ServiceBrokerProxy.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception object is thrown as is, whatever its
        // type.
        throw (T) thrown;
    }
}
