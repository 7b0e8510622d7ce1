package androidx.room;

import android.os.IInterface;
import android.os.RemoteException;

public interface m_2 extends IInterface {
    // interface descriptor written into each transaction
    String b = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    void b(String[] names) throws RemoteException;
}
