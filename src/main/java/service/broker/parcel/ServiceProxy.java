/*
 * Makes one binder call, transaction 2, that sends an interface and a ScopesParcel and returns the
 * binder from the reply wrapped as an interface.
 */
package service.broker.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy extends binder.IpEntry {

    public final dynamic.IpEntry getService(dynamic.WrapperStub key, ScopesParcel scopes)
            throws RemoteException {
        // obtainData comes from the parent class and supplies the request parcel that the
        // arguments are appended to.
        Parcel _data = obtainData();
        binder.DeviceListComposables.writeStrongInterface(_data, key);
        binder.DeviceListComposables.writeParcelable(_data, scopes);
        Parcel _reply = Parcel.obtain();
        try {
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } catch (RuntimeException e) {
            _reply.recycle();
            throw e;
        } finally {
            // The request parcel is recycled on every path.
            _data.recycle();
        }
        dynamic.IpEntry service = dynamic.WrapperStub.asInterface(_reply.readStrongBinder());
        _reply.recycle();
        return service;
    }

    public ServiceProxy(IBinder iBinder, String str, int code) {
        super(iBinder, str, code);
    }
}
