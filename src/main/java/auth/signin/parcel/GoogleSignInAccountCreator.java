/*
 * Rebuilds a GoogleSignInAccount from a Parcel laid out as a header followed by tagged fields. The
 * header read gives the end position, and the loop reads one field header at a time and stores the
 * value by its id. finishHeader then runs at that end position, and the collected values go to the
 * constructor in id order.
 */
package auth.signin.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import parcel.ParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the position where this object's fields stop, and it bounds the
        // loop below.
        int end = ParcelReader.readHeader(parcel);
        // Each local keeps this default (0 or null) when its field id never appears, so absent
        // fields reach the constructor as zero or null.
        int intField1 = 0;
        long longField8 = 0;
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        Uri uriField6 = null;
        String stringField7 = null;
        String stringField9 = null;
        ArrayList scopeList10 = null;
        String stringField11 = null;
        String stringField12 = null;
        // If a field id appears more than once, the later value overwrites the earlier one.
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            // The field id comes out of the same header that each read call takes, so the reader
            // can find the field's size and type.
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    intField1 = ParcelReader.readInt(parcel, header);
                    // Continuing goes straight to the next field header; the default branch ends
                    // the switch and reaches the same loop test.
                    continue;
                }
                case 2: {
                    stringField2 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 3: {
                    stringField3 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 4: {
                    stringField4 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 5: {
                    stringField5 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 6: {
                    // The Uri is read as a nested parcelable through its own CREATOR.
                    uriField6 = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                    continue;
                }
                case 7: {
                    stringField7 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 8: {
                    longField8 = ParcelReader.readLong(parcel, header);
                    continue;
                }
                case 9: {
                    stringField9 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 10: {
                    // The scope list is read element by element with Scope.CREATOR.
                    scopeList10 = ParcelReader.readParcelableList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 11: {
                    stringField11 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 12: {
                    stringField12 = ParcelReader.readString(parcel, header);
                    continue;
                }
                default: {
                    // Unknown ids are skipped rather than rejected, so a parcel carrying extra
                    // fields still parses.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Runs after every field up to end has been consumed or skipped.
        ParcelReader.finishHeader(parcel, end);
        // Arguments follow field ids 1 to 12 in order, not the order in which the locals are
        // declared.
        return new GoogleSignInAccount(intField1, stringField2, stringField3, stringField4, stringField5, uriField6, stringField7, longField8, stringField9, scopeList10, stringField11, stringField12);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed array of the given size, with every element null.
        return new GoogleSignInAccount[size];
    }
}
