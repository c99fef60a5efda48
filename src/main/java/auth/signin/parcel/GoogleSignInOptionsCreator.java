/*
 * Rebuilds GoogleSignInOptions from a Parcel whose header gives an end position and whose body is
 * a run of tagged fields. A loop reads field headers until that end, stores each known id's value
 * and skips the rest. The header is then finished, and the values go to the constructor in id
 * order 1 to 10.
 */
package auth.signin.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import parcel.ParcelReader;

import java.util.ArrayList;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // This end position bounds the field loop and is passed back to finishHeader.
        int end = ParcelReader.readHeader(parcel);
        int intField1 = 0;
        // Flags not present in the parcel stay false, and absent objects and lists stay null.
        boolean flag4 = false;
        boolean flag5 = false;
        boolean flag6 = false;
        Account account3 = null;
        String stringField7 = null;
        String stringField8 = null;
        ArrayList scopeList2 = null;
        ArrayList extensionList9 = null;
        String stringField10 = null;
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            // A repeated id overwrites its earlier value, since each case only assigns.
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    intField1 = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    // Field 2 is a list of Scope objects, each read with Scope.CREATOR.
                    scopeList2 = ParcelReader.readParcelableList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 3: {
                    // The account is a nested parcelable read through Account.CREATOR.
                    account3 = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    continue;
                }
                case 4: {
                    flag4 = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 5: {
                    flag5 = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 6: {
                    flag6 = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 7: {
                    stringField7 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 8: {
                    stringField8 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 9: {
                    // Extension entries are read with their own CREATOR into a list.
                    extensionList9 = ParcelReader.readParcelableList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
                    continue;
                }
                case 10: {
                    stringField10 = ParcelReader.readString(parcel, header);
                    continue;
                }
                default: {
                    // Unknown ids are skipped, so a parcel carrying extra fields still parses.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        ParcelReader.finishHeader(parcel, end);
        // Constructor arguments follow field ids 1 to 10, which differs from the order in which
        // the locals are declared.
        return new GoogleSignInOptions(intField1, scopeList2, account3, flag4, flag5, flag6, stringField7, stringField8, extensionList9, stringField10);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
}
