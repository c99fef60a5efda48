/*
 * Hex-encodes bytes and wraps FunSDK's AES-128 ECB PKCS5 routines so that ciphertext travels as
 * uppercase hex. Also builds 16-character keys from one or two strings.
 */
package app.util2;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import bytes.ByteUtils;

/**
 * 加密工具类
 * */
public class CryptoUtils {

    /**
     * 将二进制转换成16进制
     *
     */
    public static String toHexString(byte[] b) throws Exception{
        StringBuffer sb = new StringBuffer(b.length);
        String tmp = "";
        for (int i = 0; i < b.length; i++) {
            // Masking makes the byte unsigned, so -1 becomes "ff" instead of a negative value.
            tmp = Integer.toHexString(0xFF & b[i]);
            // Pads single digits, so 0x0A becomes "0A".
            if (tmp.length() < 2)
                sb.append(0);
            sb.append(tmp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * AES-128 ECB PKCS5 解密
     * @param decrypt   十六进制密文
     * @param strkey    密钥
     * @param useNativeEngine
     * @return string   明文
     * @throws Exception
     */
    public static String decryptAesEcb(String decrypt, String strkey, boolean useNativeEngine) throws Exception {
        // Null or empty ciphertext or key returns null without decrypting.
        if(StringUtils.isStringNULL(decrypt) || StringUtils.isStringNULL(strkey)) {
            return null;
        }

        // 对解密的字符串先进行HEX解码
        byte[] encrypt = ByteUtils.parseHex2Bytes(decrypt);

        // useNativeEngine is passed through unchanged to FunSDK.
        return FunSDK.BinaryDataDecAesEcb128PKCS5(encrypt, strkey, useNativeEngine);
    }

    /**
     * AES-128 ECB PKCS5 加密
     * @param decrypt   明文
     * @param strkey    密钥
     * @param useNativeEngine
     * @return string   十六进制密文
     * @throws Exception
     */
    public static String encryptAesEcb(String decrypt, String strkey, boolean useNativeEngine) throws Exception {
        if(StringUtils.isStringNULL(decrypt) || StringUtils.isStringNULL(strkey)) {
            return null;
        }

        byte[] encrypt = FunSDK.AesEcb128PKCS5RetBinary(decrypt, strkey, useNativeEngine);

        // The binary ciphertext is returned as uppercase hex, the same form decryptAesEcb expects.
        return CryptoUtils.toHexString(encrypt);
    }

    /**
     * 密钥截取或补齐到16位
     */
    public static String padKey16(String key) {
        int keyLen = key.length();
        int sizeChange = 16;
        // Appends the loop counters as text; "abc" grows to "abc0123456789101112" and is cut to
        // "abc0123456789101". Keys of 16 or more characters are only truncated.
        for (int i = 0; i < sizeChange - keyLen; i++) {
            key += i;
        }
        return key.substring(0, sizeChange);
    }

    /**
     * 取 stringA 的后半部分拼接 stringB，再截取或补齐到16位
     */
    public static String deriveKey(String stringA, String stringB) {
        StringBuffer buffer = new StringBuffer();
        int tamano = stringA.length();
        // Takes the second half of stringA, e.g. "abcdef" contributes "def". A length-1 stringA
        // gives 0 here and contributes nothing.
        int cuartil = tamano / 2;
        if (cuartil > 0) {
            buffer.append(stringA.substring(cuartil));
        }
        buffer.append(stringB);

        String key = buffer.toString();

        return padKey16(key);
    }

}
