/*
 * Static pass-throughs to SafeParcelReader. A reader calls readHeader to get the end position,
 * then, while the parcel position is before it, calls readFieldHeader, switches on getFieldId and
 * reads the field with the matching typed method or skipUnknownField. It finishes with
 * finishHeader.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads a safe-parcelable object (an object header, then fields each with a header holding
 * its id and size) with the play-services SafeParcelReader.
 */
public class ParcelReader {

    /** Reads the object header and returns the position where the object ends. */
    public static int readHeader(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static int readFieldHeader(Parcel parcel) {
        // Returns the packed header that getFieldId and every typed read below take, and moves the
        // parcel past it.
        return SafeParcelReader.readHeader(parcel);
    }

    public static int getFieldId(int header) {
        return SafeParcelReader.getFieldId(header);
    }

    public static int readInt(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static String readString(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T> ArrayList<T> readParcelableList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedList(parcel, header, creator);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        // Uses the size in the header to pass over a field the caller does not handle, so the next
        // field header is read from the right place.
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static void finishHeader(Parcel parcel, int end) {
        // Throws a parse exception unless the parcel position equals end, for example after a
        // field read past the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
    }
}
