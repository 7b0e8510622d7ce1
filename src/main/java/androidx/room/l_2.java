/*
 * b packs the interface descriptor and the names into a Parcel and hands it to binder a, the same
 * binder asBinder returns; a must be set before b is called.
 */
package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class l_2 implements m_2 {
    public IBinder a;

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    @Override
    public final void b(String[] names) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(m_2.b);
            obtain.writeStringArray(names);
            // one-way transaction with code 1
            this.a.transact(1, obtain, null, 1);
        } finally {
            obtain.recycle();
        }
    }
}
