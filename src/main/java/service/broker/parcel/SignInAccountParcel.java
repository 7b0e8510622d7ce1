/*
 * Holds a version code, an account, an int and a sign-in account, written as fields 1 to 4.
 * ParcelableCreator type 0 reads them back and leaves either object null when its field is
 * missing.
 */
package service.broker.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.core.ParcelWriter;

public final class SignInAccountParcel extends safeparcel.AbstractSafeParcel {

    public final int versionCode;
    public final Account account;
    public final int sessionId;
    public final GoogleSignInAccount signInAccount;

    /**
     * Type 0 selects the branch that rebuilds this class and allocates arrays of it.
     */
    public static final Parcelable.Creator<SignInAccountParcel> CREATOR = new ParcelableCreator(0);

    public SignInAccountParcel(int i, Account account, int i2, GoogleSignInAccount signInAccount) {
        this.versionCode = i;
        this.account = account;
        this.sessionId = i2;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(versionCode);
        // The parcel flags are passed on to both nested parcelables.
        ParcelWriter.writeParcelable(parcel, 2, account, i);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(sessionId);
        ParcelWriter.writeParcelable(parcel, 4, signInAccount, i);
        ParcelWriter.finishHeader(parcel, beginObjectHeader);
    }
}
