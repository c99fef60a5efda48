/*
 * Builds packets as uppercase hex strings: header "8B8B…", length-prefixed name and body, a
 * command byte and a one-byte additive checksum. buildPacket fixes the header fields, computes the
 * body length, then appends checksum over everything before it. Also maps a Wi-Fi capability
 * string to a numeric security type.
 */
package app.util2;

import com.lib.sdk.bean.StringUtils;
import codec.HexEncoder;

import java.nio.charset.StandardCharsets;

/**
 * 封包生成
 * */
public class PacketCodec {

    /**
     * Protocol Head
     */
    public static String buildHeader(String packetType, String cmd, String len, String dataSum) {
        String head = "8B8B";
        // Null or empty packet type defaults to "02"; the other fields are concatenated without
        // any width check.
        head += StringUtils.isStringNULL(packetType) ? "02" : packetType;
        head += cmd;
        head += len;
        head += dataSum;
        return head;
    }

    /**
     * 构造协议包
     *
     * @return 完整蓝牙协议
     */
    public static String buildPacket(String stream, String dataStr, int nCmd, String packetType) {
        try {
            String tempName = "";
            String lengthName = "";
            if (stream == null) {
                tempName = "";
            } else {
                tempName = stream;
            }

            String tempBody = "";
            String lengthBody = "";
            if (dataStr == null) {
                tempBody = "";
            } else {
                tempBody = dataStr;
            }


            byte[] baName = tempName.getBytes(StandardCharsets.UTF_8);
            // Lengths are byte counts in at least two hex digits; more than 255 bytes yields three
            // digits and shifts the layout.
            lengthName = String.format("%02x", baName.length);
            String hexName = HexEncoder.encode(baName);
            byte[] baBody = tempBody.getBytes(StandardCharsets.UTF_8);
            lengthBody = String.format("%02x", baBody.length);
            String hexBody = HexEncoder.encode(baBody);

            StringBuilder stmBoby = new StringBuilder();
            // Body layout: name length, name bytes, body length, body bytes, then the command as
            // two hex digits.
            stmBoby.append(lengthName).append(hexName);
            stmBoby.append(lengthBody).append(hexBody);
            stmBoby.append(String.format("%02x", nCmd));


            StringBuilder stmBuff = new StringBuilder();
            String protocol = buildHeader("02", "01", "0002", "00");
            // Length in bytes of the body section, as four hex digits. Name "ab", empty body and
            // cmd 1 give "02616200" + "01", which is four bytes, so "0004".
            stmBuff.append(protocol).append(String.format("%04x", stmBoby.length() / 2));
            stmBuff.append(stmBoby);

            // The checksum covers the header, the length and the body.
            String checkCode = PacketCodec.checksum(stmBuff.toString());
            Logger.log("[APP_BLE]->", "checkCode:" + checkCode);
            stmBuff.append(checkCode);
            // Uppercased as a whole; any exception returns "".
            return stmBuff.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Sums the hex byte pairs mod 256 as two lowercase digits. "8B8B" gives 139+139=278, 278 % 256
     * = 22, so "16". A trailing odd character is ignored, and null returns "".
     */
    public static String checksum(String dataStr) {
        if (dataStr != null) {
            int checksum = 0;
            for (int i = 0; i < (dataStr.length() / 2); i++) {
                String sub = dataStr.substring(i * 2, (i * 2) + 2);
                checksum += Integer.parseInt(sub, 16);
            }
            return String.format("%02x", (checksum % 256));
        } else {
            return "";
        }
    }


    /**
     * Checks run from most to least specific, so order matters. "[WPA-PSK-CCMP][WPA2-PSK-CCMP]"
     * gives 4 because WPA remains after removing WPA2, while "[WPA2-PSK-CCMP]" alone gives 3.
     * Anything unmatched gives 0.
     */
    public static int getSecurityType(String cap){
        int encryptionType = 0;
        if (cap.contains("WAPI") && cap.contains("PSK")) {
            encryptionType = 8;
        } else if (cap.contains("WPA3") && cap.contains("WPA2") && cap.contains("PSK")) {
            //WPA3-SAE-CCMP+WPA2-PSK-CCMP
            encryptionType = 7;
        } else if (cap.contains("WPA3") && (cap.contains("PSK") || cap.contains("SAE"))) {
            //WPA3-SAE-CCMP
            encryptionType = 6;
        } else if (cap.contains("WPA2") && cap.contains("ENTERPRISE")) {
            encryptionType = 5;
        } else if (cap.contains("WPA2") && cap.replace("WPA2", "").contains("WPA") && cap.replace("WPA2", "").contains("PSK")) {
            encryptionType = 4;
        } else if (cap.contains("WPA2") && cap.contains("PSK")) {
            // WPA2-PSK
            encryptionType = 3;
        } else if (cap.contains("WPA_PSK") || cap.contains("WPA-PSK")) {
            encryptionType = 2;
        } else if (cap.contains("WEP")) {
            encryptionType = 1;
        } else if (cap.contains("")) {
            encryptionType = 0;
        }
        return encryptionType;
    }
}
