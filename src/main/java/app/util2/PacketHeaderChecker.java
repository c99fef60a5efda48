/*
 * Checks that a byte array begins with the bytes 8B 8B; null or shorter input returns false.
 */
package app.util2;

public class PacketHeaderChecker {
    /**
     * 判断 byte[] 是否以 8B 8B 开头
     */
    public static boolean isValidPacket(byte[] data) {
        if (data == null) return false;
        String hex = com.blankj.utilcode.util.ConvertUtils.bytes2HexString(data).toUpperCase();
        return hex.startsWith("8B8B");
    }
}
