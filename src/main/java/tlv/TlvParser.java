/*
 * Parses a byte array made of records laid out as a length byte, a type byte and a value. parseAll
 * walks the records from index 0, collecting them by type, and stops at the first position where
 * parseEntry returns null.
 */
package tlv;

import java.util.HashMap;

import codec.HexEncoder;

public class TlvParser {

    public static TlvEntry parseEntry(byte[] data, int from) {
        byte lenByte;
        // At least a length byte and a type byte must remain from position from.
        if(data.length - from < 2){
            return null;
        }
        // The length byte is signed, so values of 0x80 and above read as negative and, like zero,
        // end parsing; at least one byte must also follow the type byte.
        if((lenByte=data[from]) > 0 && from + 2 < data.length){
            TlvEntry entry;
            (entry = new TlvEntry()).type = data[from + 1] & 0xFF;
            entry.length = lenByte;
            // The end index works out to from plus the length, for example 5 when from is 0 and
            // the length is 5; subBytes defines whether that end is inclusive.
            int to = from + 2 + entry.length - 2;
            // Records that claim to run past the array end are cut back to the last index.
            if(to >= data.length){
                to = data.length - 1;
            }
            entry.value = HexEncoder.subBytes(data, from + 2, to);
            return entry;
        }else {
            return null;
        }
    }

    public static HashMap<Integer, TlvEntry> parseAll(byte[] data){
        HashMap<Integer, TlvEntry> entries = new HashMap<>();
        TlvEntry entry;
        int i = 0;
        while(i < data.length && (entry = parseEntry(data, i)) != null){
            // A later record with the same type replaces the earlier one in the map.
            entries.put(entry.type, entry);
            // The next record starts 1 + length bytes further on; a record of length 5 at index 0
            // moves the cursor to index 6.
            i += 1 + entry.length;
        }
        return entries;
    }
}
