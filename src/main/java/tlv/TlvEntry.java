/*
 * Holds one parsed type-length-value record and renders it as text: length and type as two-digit
 * hex, then the value bytes as space-separated hex, or as plain characters when the type is 8 or
 * 9.
 */
package tlv;

import codec.HexEncoder;

public class TlvEntry {
    public int length;
    public int type;
    public byte[] value;

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("@Len = %02X, @Type = 0x%02X", length, type));
        String fmt = "%02X ";
        if (type == 8 || type == 9) {
            fmt = "%c";
        }
        sb.append(" -> ");
        StringBuilder value_ = new StringBuilder();
        try {
            for (byte b : value) {
                // Masking with 0xFF turns negative bytes into 0 to 255, so a byte of -1 prints as
                // FF instead of a sign-extended value.
                value_.append(String.format(fmt, b & 0xFF));
            }
            sb.append(value_.toString());
        } catch (Exception e) {
            // If the formatting loop throws, for example when value is null, the fallback prints
            // the whole value through HexEncoder instead.
            sb.append(HexEncoder.toHexString(value));
        }
        return sb.toString();
    }
}
