/*
 * Rebuilds parcelable objects from a Parcel, with the int given at construction choosing the
 * class; createFromParcel and newArray branch on the same number. AccountAccessorParcel,
 * ScopesParcel and SignInAccountParcel use instances of types 1, 2 and 0 as their CREATOR. Types 0
 * to 6 and 8 to 10 read numbered fields inside an object header, looping until the end position
 * the header gives, keeping defaults for absent fields and skipping unknown ones. The other types
 * hand the parcel to the target class's own constructor, sometimes reading one more value after
 * it. writeRequest is the writing side of type 6, and ServiceBrokerProxy uses it to send a
 * request.
 */
package service.broker.parcel;

import android.accounts.Account;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import ui.ComposableLambdaHolder;

import app.core.ParcelReader;
import app.core.ParcelWriter;

public final class ParcelableCreator implements Parcelable.Creator {

    /**
     * Chooses the branch in both createFromParcel and newArray; any value outside 0 to 14,
     * negatives included, falls to the DrawerCoroutine branch.
     */
    public final int type;

    public ParcelableCreator(int type) {
        this.type = type;
    }

    /** Writes a request in the safe-parcel layout; 20293 marks the object header. */
    public static void writeRequest(OnboardingLambdas request, Parcel parcel, int flags) {
        // The value returned here is passed to finishHeader after the last field to close the
        // request object.
        int beginObjectHeader = ParcelWriter.beginHeader(parcel, 20293);
        int versionCode = request.versionCode;
        // Each int field is a header declaring its number and a 4-byte size, followed by the
        // value; numbers 1 to 3 here match cases 1 to 3 of type 6 in createFromParcel.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(versionCode);
        int serviceId = request.serviceId;
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(serviceId);
        int clientVersion = request.clientVersion;
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(clientVersion);
        ParcelWriter.writeString(parcel, 4, request.callingPackage);
        // The binder and the extras bundle are written only when non-null, each inside its own
        // header, so the reader can jump past them by size.
        IBinder accountAccessor = request.accountAccessor;
        if (accountAccessor != null) {
            int binderHeader = ParcelWriter.beginHeader(parcel, 5);
            parcel.writeStrongBinder(accountAccessor);
            ParcelWriter.finishHeader(parcel, binderHeader);
        }
        // Field 9 is never written, and the type 6 reader sends 9 to its skipping default branch.
        ParcelWriter.writeTypedArray(parcel, 6, request.scopes, flags);
        Bundle extras = request.extras;
        if (extras != null) {
            int bundleHeader = ParcelWriter.beginHeader(parcel, 7);
            parcel.writeBundle(extras);
            ParcelWriter.finishHeader(parcel, bundleHeader);
        }
        ParcelWriter.writeParcelable(parcel, 8, request.account, flags);
        ParcelWriter.writeTypedArray(parcel, 10, request.features, flags);
        ParcelWriter.writeTypedArray(parcel, 11, request.apiFeatures, flags);
        // Booleans are sent as 1 or 0 so that readBoolean on the other side restores them.
        int connectionless = request.connectionless ? 1 : 0;
        ParcelWriter.writeHeader(parcel, 12, 4);
        parcel.writeInt(connectionless);
        int requestType = request.requestType;
        ParcelWriter.writeHeader(parcel, 13, 4);
        parcel.writeInt(requestType);
        int attributed = request.attributed ? 1 : 0;
        ParcelWriter.writeHeader(parcel, 14, 4);
        parcel.writeInt(attributed);
        ParcelWriter.writeString(parcel, 15, request.attributionTag);
        ParcelWriter.finishHeader(parcel, beginObjectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Each case must read exactly the field numbers its class writes: type 0 matches
        // SignInAccountParcel, 1 AccountAccessorParcel, 2 ScopesParcel and 6 writeRequest.
        switch (this.type) {
            case 0:
                // readHeader returns the position at which the object's data ends; the loop below
                // reads fields until the data position reaches it.
                int beginObjectHeader = ParcelReader.readHeader(parcel);
                // Locals start at null or 0, which is what the object gets for any field that
                // never appears.
                Account account = null;
                int versionCode = 0;
                int sessionId = 0;
                GoogleSignInAccount signInAccount = null;
                while (parcel.dataPosition() < beginObjectHeader) {
                    // Each field starts with an int header; the (char) cast keeps its low 16 bits
                    // as the field number, so a header of 0x00040002 selects field 2.
                    int readHeader = parcel.readInt();
                    switch ((char) readHeader) {
                        case 1:
                            versionCode = ParcelReader.readInt(parcel, readHeader);
                            break;
                        case 2:
                            account = (Account) ParcelReader.readParcelable(parcel, readHeader, Account.CREATOR);
                            break;
                        case 3:
                            sessionId = ParcelReader.readInt(parcel, readHeader);
                            break;
                        case 4:
                            signInAccount = (GoogleSignInAccount) ParcelReader.readParcelable(parcel, readHeader, GoogleSignInAccount.CREATOR);
                            break;
                        default:
                            // Unknown numbers are skipped rather than failing, so extra fields
                            // from a newer writer do not break the read.
                            ParcelReader.skipUnknownField(parcel, readHeader);
                            break;
                    }
                }
                // Called with the same end position once every field has been consumed and before
                // the object is built.
                ParcelReader.finishHeader(parcel, beginObjectHeader);
                return new SignInAccountParcel(versionCode, account, sessionId, signInAccount);
            case 1:
                int beginObjectHeader2 = ParcelReader.readHeader(parcel);
                IBinder accessorBinder = null;
                connection.IpEntry callback = null;
                boolean hasPermission = false;
                boolean isSessionActive = false;
                int accessorVersion = 0;
                while (parcel.dataPosition() < beginObjectHeader2) {
                    int readHeader2 = parcel.readInt();
                    switch ((char) readHeader2) {
                        case 1:
                            accessorVersion = ParcelReader.readInt(parcel, readHeader2);
                            break;
                        case 2:
                            // A binder field is read by hand: readSize gives the field's size, and
                            // the start position is kept so that the read ends exactly at start
                            // plus size.
                            int accessorSize = ParcelReader.readSize(parcel, readHeader2);
                            int accessorPosition = parcel.dataPosition();
                            // A zero-size field means no binder was sent, and the accessor stays
                            // null.
                            if (accessorSize == 0) {
                                accessorBinder = null;
                                break;
                            } else {
                                accessorBinder = parcel.readStrongBinder();
                                // Jumping to start plus size puts the position on the next field
                                // header, whatever readStrongBinder consumed.
                                parcel.setDataPosition(accessorPosition + accessorSize);
                                break;
                            }
                        case 3:
                            // The callback is rebuilt with its own CREATOR; if field 3 is missing
                            // it stays null.
                            callback = (connection.IpEntry) ParcelReader.readParcelable(parcel, readHeader2, connection.IpEntry.CREATOR);
                            break;
                        case 4:
                            hasPermission = ParcelReader.readBoolean(parcel, readHeader2);
                            break;
                        case 5:
                            isSessionActive = ParcelReader.readBoolean(parcel, readHeader2);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, readHeader2);
                            break;
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader2);
                // The constructor takes version, accessor, callback and both flags in the order of
                // field numbers 1 to 5.
                return new AccountAccessorParcel(accessorVersion, accessorBinder, callback, hasPermission, isSessionActive);
            case 2:
                int beginObjectHeader3 = ParcelReader.readHeader(parcel);
                Scope[] scopes = null;
                int scopesVersion = 0;
                int clientVersion = 0;
                int scopeFlags = 0;
                // Fields 1 to 3 are ints and field 4 is the Scope array; a missing array leaves
                // scopes null.
                while (parcel.dataPosition() < beginObjectHeader3) {
                    int readHeader3 = parcel.readInt();
                    switch ((char) readHeader3) {
                        case 1:
                            scopesVersion = ParcelReader.readInt(parcel, readHeader3);
                            break;
                        case 2:
                            clientVersion = ParcelReader.readInt(parcel, readHeader3);
                            break;
                        case 3:
                            scopeFlags = ParcelReader.readInt(parcel, readHeader3);
                            break;
                        case 4:
                            scopes = (Scope[]) ParcelReader.readTypedArray(parcel, readHeader3, Scope.CREATOR);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, readHeader3);
                            break;
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader3);
                // Arguments keep field order: fields 1, 2 and 3 become the version, the client
                // version and the flags.
                return new ScopesParcel(scopesVersion, clientVersion, scopeFlags, scopes);
            case 3:
                int beginObjectHeader4 = ParcelReader.readHeader(parcel);
                int configVersion = 0;
                int batchPeriod = 0;
                int batchSize = 0;
                boolean callsEnabled = false;
                boolean timingEnabled = false;
                while (parcel.dataPosition() < beginObjectHeader4) {
                    int readHeader4 = parcel.readInt();
                    // The wire order is field 1 version, fields 2 and 3 the two flags, and fields
                    // 4 and 5 the two ints.
                    switch ((char) readHeader4) {
                        case 1:
                            configVersion = ParcelReader.readInt(parcel, readHeader4);
                            break;
                        case 2:
                            callsEnabled = ParcelReader.readBoolean(parcel, readHeader4);
                            break;
                        case 3:
                            timingEnabled = ParcelReader.readBoolean(parcel, readHeader4);
                            break;
                        case 4:
                            batchPeriod = ParcelReader.readInt(parcel, readHeader4);
                            break;
                        case 5:
                            batchSize = ParcelReader.readInt(parcel, readHeader4);
                            break;
                        default:
                            ParcelReader.skipUnknownField(parcel, readHeader4);
                            break;
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader4);
                // The constructor takes the ints before the flags, in the order of fields 1, 4, 5,
                // 2 and 3; swapping the locals here would mix values up without any error.
                return new ConnectionParcel(configVersion, batchPeriod, batchSize, callsEnabled, timingEnabled);
            case 4:
                int beginObjectHeader5 = ParcelReader.readHeader(parcel);
                Bundle bundle = null;
                connection.DeviceListComposables[] features = null;
                int infoCode = 0;
                DeviceListComposables connectionTelemetryConfiguration = null;
                while (parcel.dataPosition() < beginObjectHeader5) {
                    int readHeader5 = parcel.readInt();
                    // Fields are dispatched through an if chain: 1 is a bundle, 2 a feature array,
                    // 3 an int, 4 a telemetry parcelable, and anything else is skipped.
                    char field4 = (char) readHeader5;
                    if (field4 == 1) {
                        // The bundle is read with the same size-and-jump pattern as binders, so a
                        // zero-size field yields null.
                        int readSize = ParcelReader.readSize(parcel, readHeader5);
                        int dataPosition = parcel.dataPosition();
                        if (readSize == 0) {
                            bundle = null;
                        } else {
                            bundle = parcel.readBundle();
                            parcel.setDataPosition(dataPosition + readSize);
                        }
                    } else if (field4 == 2) {
                        features = (connection.DeviceListComposables[]) ParcelReader.readTypedArray(parcel, readHeader5, connection.DeviceListComposables.CREATOR);
                    } else if (field4 == 3) {
                        infoCode = ParcelReader.readInt(parcel, readHeader5);
                    } else if (field4 != 4) {
                        ParcelReader.skipUnknownField(parcel, readHeader5);
                    } else {
                        connectionTelemetryConfiguration = (DeviceListComposables) ParcelReader.readParcelable(parcel, readHeader5, DeviceListComposables.CREATOR);
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader5);
                // This class is filled through its fields after a no-argument constructor instead
                // of through constructor arguments.
                ConnectionInfoParcel info = new ConnectionInfoParcel();
                info.extras = bundle;
                info.features = features;
                info.code = infoCode;
                info.telemetry = connectionTelemetryConfiguration;
                return info;
            case 5:
                int beginObjectHeader6 = ParcelReader.readHeader(parcel);
                ConnectionParcel rootTelemetryConfiguration = null;
                boolean methodsEnabled = false;
                boolean timingsEnabled = false;
                // The two int arrays in fields 4 and 6 use createIntArray inside the size-and-jump
                // pattern; a zero size or a missing field leaves them null.
                int[] methodList = null;
                int maxEntries = 0;
                int[] excludedList = null;
                while (parcel.dataPosition() < beginObjectHeader6) {
                    int readHeader6 = parcel.readInt();
                    switch ((char) readHeader6) {
                        case 1:
                            // Field 1 is a nested ConnectionParcel read with that class's own
                            // CREATOR.
                            rootTelemetryConfiguration = (ConnectionParcel) ParcelReader.readParcelable(parcel, readHeader6, ConnectionParcel.CREATOR);
                            break;
                        case 2:
                            methodsEnabled = ParcelReader.readBoolean(parcel, readHeader6);
                            break;
                        case 3:
                            timingsEnabled = ParcelReader.readBoolean(parcel, readHeader6);
                            break;
                        case 4:
                            int readSize2 = ParcelReader.readSize(parcel, readHeader6);
                            int dataPosition2 = parcel.dataPosition();
                            if (readSize2 == 0) {
                                methodList = null;
                                break;
                            } else {
                                methodList = parcel.createIntArray();
                                parcel.setDataPosition(dataPosition2 + readSize2);
                                break;
                            }
                        case 5:
                            maxEntries = ParcelReader.readInt(parcel, readHeader6);
                            break;
                        case 6:
                            int readSize3 = ParcelReader.readSize(parcel, readHeader6);
                            int dataPosition3 = parcel.dataPosition();
                            if (readSize3 == 0) {
                                excludedList = null;
                                break;
                            } else {
                                excludedList = parcel.createIntArray();
                                parcel.setDataPosition(dataPosition3 + readSize3);
                                break;
                            }
                        default:
                            ParcelReader.skipUnknownField(parcel, readHeader6);
                            break;
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader6);
                // Constructor arguments follow field numbers 1 to 6.
                return new DeviceListComposables(rootTelemetryConfiguration, methodsEnabled, timingsEnabled, methodList, maxEntries, excludedList);
            case 6:
                int beginObjectHeader7 = ParcelReader.readHeader(parcel);
                // Unlike the other types, absent arrays default to the shared DEFAULT_SCOPES and
                // DEFAULT_FEATURES, and both feature locals start out as the same array.
                Scope[] requestScopes = OnboardingLambdas.DEFAULT_SCOPES;
                connection.DeviceListComposables[] apiFeatures = OnboardingLambdas.DEFAULT_FEATURES;
                connection.DeviceListComposables[] requestFeatures = apiFeatures;
                boolean connectionless = false;
                String callingPackage = null;
                IBinder requestAccessor = null;
                Account requestAccount = null;
                // Extras default to a new empty Bundle when field 7 is missing, but a present
                // field of size zero sets them to null. Because writeRequest omits field 7 for
                // null extras, a request sent with null extras arrives with an empty Bundle.
                Bundle extras = new Bundle();
                String attributionTag = null;
                int requestVersion = 0;
                int serviceId = 0;
                int requestClientVersion = 0;
                int requestType = 0;
                boolean attributed = false;
                while (parcel.dataPosition() < beginObjectHeader7) {
                    int readHeader7 = parcel.readInt();
                    switch ((char) readHeader7) {
                        case 1:
                            requestVersion = ParcelReader.readInt(parcel, readHeader7);
                            break;
                        case 2:
                            serviceId = ParcelReader.readInt(parcel, readHeader7);
                            break;
                        case 3:
                            requestClientVersion = ParcelReader.readInt(parcel, readHeader7);
                            break;
                        case 4:
                            callingPackage = ParcelReader.readString(parcel, readHeader7);
                            break;
                        case 5:
                            int readSize4 = ParcelReader.readSize(parcel, readHeader7);
                            int dataPosition4 = parcel.dataPosition();
                            if (readSize4 == 0) {
                                requestAccessor = null;
                                break;
                            } else {
                                requestAccessor = parcel.readStrongBinder();
                                parcel.setDataPosition(dataPosition4 + readSize4);
                                break;
                            }
                        case 6:
                            requestScopes = (Scope[]) ParcelReader.readTypedArray(parcel, readHeader7, Scope.CREATOR);
                            break;
                        case 7:
                            int readSize5 = ParcelReader.readSize(parcel, readHeader7);
                            int dataPosition5 = parcel.dataPosition();
                            if (readSize5 == 0) {
                                extras = null;
                                break;
                            } else {
                                extras = parcel.readBundle();
                                parcel.setDataPosition(dataPosition5 + readSize5);
                                break;
                            }
                        case 8:
                            requestAccount = (Account) ParcelReader.readParcelable(parcel, readHeader7, Account.CREATOR);
                            break;
                        // Field 9 shares the default branch and is skipped.
                        case 9:
                        default:
                            ParcelReader.skipUnknownField(parcel, readHeader7);
                            break;
                        case 10:
                            // Fields 10 and 11 replace the shared default only when present, so
                            // one of them can still point at DEFAULT_FEATURES.
                            requestFeatures = (connection.DeviceListComposables[]) ParcelReader.readTypedArray(parcel, readHeader7, connection.DeviceListComposables.CREATOR);
                            break;
                        case 11:
                            apiFeatures = (connection.DeviceListComposables[]) ParcelReader.readTypedArray(parcel, readHeader7, connection.DeviceListComposables.CREATOR);
                            break;
                        case 12:
                            connectionless = ParcelReader.readBoolean(parcel, readHeader7);
                            break;
                        case 13:
                            requestType = ParcelReader.readInt(parcel, readHeader7);
                            break;
                        case 14:
                            attributed = ParcelReader.readBoolean(parcel, readHeader7);
                            break;
                        case 15:
                            attributionTag = ParcelReader.readString(parcel, readHeader7);
                            break;
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader7);
                // The fourteen arguments follow field order 1 to 8 and then 10 to 15.
                return new OnboardingLambdas(requestVersion, serviceId, requestClientVersion, callingPackage, requestAccessor, requestScopes, extras, requestAccount, requestFeatures, apiFeatures, connectionless, requestType, attributed, attributionTag);
            case 7:
                // Type 7 has no numbered fields; the class's own parcel constructor reads its
                // data.
                return new state.IpEntry(parcel);
            case 8:
                // Field 1 is a boolean and field 2 an int; type 10 below uses the opposite order,
                // so the two cases must not be mixed up.
                int beginObjectHeader8 = ParcelReader.readHeader(parcel);
                boolean resultFlag = false;
                int resultCode = 0;
                while (parcel.dataPosition() < beginObjectHeader8) {
                    int readHeader8 = parcel.readInt();
                    char field8 = (char) readHeader8;
                    if (field8 == 1) {
                        resultFlag = ParcelReader.readBoolean(parcel, readHeader8);
                    } else if (field8 != 2) {
                        ParcelReader.skipUnknownField(parcel, readHeader8);
                    } else {
                        resultCode = ParcelReader.readInt(parcel, readHeader8);
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader8);
                return new result.IpEntry(resultFlag, resultCode);
            case 9:
                int beginObjectHeader9 = ParcelReader.readHeader(parcel);
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < beginObjectHeader9) {
                    int readHeader9 = parcel.readInt();
                    if ((char) readHeader9 != 1) {
                        ParcelReader.skipUnknownField(parcel, readHeader9);
                    } else {
                        pendingIntent = (PendingIntent) ParcelReader.readParcelable(parcel, readHeader9, PendingIntent.CREATOR);
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader9);
                // The only known field is 1, a PendingIntent; when it is absent the result holds
                // null.
                return new result.PendingIntentParcel(pendingIntent);
            // Field 1 is the int status and field 2 the boolean, and both default to 0 and false.
            case 10:
                int beginObjectHeader10 = ParcelReader.readHeader(parcel);
                int statusCode = 0;
                boolean statusFlag = false;
                while (parcel.dataPosition() < beginObjectHeader10) {
                    int readHeader10 = parcel.readInt();
                    char field10 = (char) readHeader10;
                    if (field10 == 1) {
                        statusCode = ParcelReader.readInt(parcel, readHeader10);
                    } else if (field10 != 2) {
                        ParcelReader.skipUnknownField(parcel, readHeader10);
                    } else {
                        statusFlag = ParcelReader.readBoolean(parcel, readHeader10);
                    }
                }
                ParcelReader.finishHeader(parcel, beginObjectHeader10);
                return new result.DeviceListComposables(statusCode, statusFlag);
            case 11:
                // The constructor reads first, then one value follows, read with this class's
                // loader and cast to Integer; a writer must put them in that order.
                savedstate.IpEntry savedState = new savedstate.IpEntry(parcel);
                savedState.value = (Integer) parcel.readValue(savedstate.IpEntry.class.getClassLoader());
                return savedState;
            case 12:
                ui.IntState intState = new ui.IntState();
                // Type 12 is a single raw int with no header.
                intState.value = parcel.readInt();
                return intState;
            case 13:
                ComposableLambdaHolder lambdaHolder = new ComposableLambdaHolder(parcel);
                // A single byte follows what the constructor reads, and any non-zero byte means
                // true.
                lambdaHolder.flag = parcel.readByte() != 0;
                return lambdaHolder;
            case 14:
                // Type 14 leaves all reading to ParcelImpl's parcel constructor.
                return new ParcelImpl(parcel);
            default:
                // Every type not listed above lands here: the constructor reads first and a string
                // follows.
                views.DrawerCoroutine drawerCoroutine = new views.DrawerCoroutine(parcel);
                drawerCoroutine.text = parcel.readString();
                return drawerCoroutine;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Allocation mirrors createFromParcel: each type gives an array of length i of the class
        // its read branch builds.
        switch (this.type) {
            case 0:
                return new SignInAccountParcel[i];
            case 1:
                return new AccountAccessorParcel[i];
            case 2:
                return new ScopesParcel[i];
            case 3:
                return new ConnectionParcel[i];
            case 4:
                return new ConnectionInfoParcel[i];
            case 5:
                return new DeviceListComposables[i];
            case 6:
                return new OnboardingLambdas[i];
            case 7:
                return new state.IpEntry[i];
            case 8:
                return new result.IpEntry[i];
            case 9:
                return new result.PendingIntentParcel[i];
            case 10:
                return new result.DeviceListComposables[i];
            case 11:
                return new savedstate.IpEntry[i];
            case 12:
                return new ui.IntState[i];
            case 13:
                return new ComposableLambdaHolder[i];
            case 14:
                return new ParcelImpl[i];
            default:
                // The default allocation matches the default read branch.
                return new views.DrawerCoroutine[i];
        }
    }
}
