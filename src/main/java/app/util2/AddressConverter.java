package app.util2;

/**
 * 地址转换区
 * */
public final class AddressConverter {

    /**
     * 点分 IP 按段逆序转为 0x 开头的十六进制字符串
     */
    public static String ipToHex(String request) {
        // Splits on a literal dot and walks the segments from last to first.
        String[] numss = request.split("\\.");
        StringBuilder buffer = new StringBuilder();
        int num = numss.length;
        while (num > 0) {
            // Empty segments, as in "1..2", are skipped instead of parsed.
            if (!numss[num - 1].equals("")) {
                int octet = Integer.parseInt(numss[num - 1]);
                // Two hex digits per octet, with a 0 prefix for values 0-15; values above 255
                // would give three digits.
                if (octet > 15) {
                    buffer.append(Integer.toHexString(octet));
                } else {
                    buffer.append("0").append(Integer.toHexString(octet));
                }
            }
            num--;
        }

        return "0x" + buffer.toString().toUpperCase();
    }

    /**
     * 0x 开头的十六进制字符串按字节逆序转回点分 IP
     */
    public static String hexToIp(String hex) {
        String request = "";
        // Only exactly ten characters ("0x" plus eight digits) are decoded; any other length
        // returns "".
        if (hex.length() == 10) {
            hex = hex.substring(2);
            StringBuilder buffer = new StringBuilder();
            int num = hex.length();
            while (num > 0) {
                // Reads two digits at a time from the end, which reverses the byte order back.
                int octet = Integer.parseInt(hex.substring(num - 2, num), 16);
                buffer.append(octet);
                if (num > 2) {
                    buffer.append(".");
                }
                num = num - 2;
            }
            request = buffer.toString();
        }
        return request;
    }
}
