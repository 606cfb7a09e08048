/*
 * Produces lowercase hex MD5 digests of strings and a five-character short key taken from such a
 * digest. md5 delegates to hex, which digests the string's bytes in the platform default charset.
 * toHex and byteToHex then render each digest byte as two hex characters.
 */
package melrinor.infrared.yaokansdk.util;

import java.security.MessageDigest;

public class Md5Util {


    /**
	 * 16进制字符
	 */
    private static final String[] HEX = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * md5
     */
    public static String md5(String data) {
        return hex(data);
    }


    /**
     * Takes digest characters at indices 2^(i+1)−1, which are 1, 3, 7, 15 and 31. Null input gives
     * an empty digest, so charAt throws.
     */
    public static String shortKey(String originKey) {
        String originMD5 = md5(originKey);
        int CONTENT_LENGTH = 5;
        String shortKey = "";
        for (int i = 0; i < CONTENT_LENGTH; i++) {
            shortKey += originMD5.charAt((int) (Math.pow(2, i + 1) - 1));
        }
        return shortKey;
    }


    /**
     * 计算 data 的 md5
     */
    private static String hex(String data) {

        try {
            if (data != null) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] byteArrray = messageDigest.digest(data.getBytes());

                return toHex(byteArrray);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for null input or when the digest throws.
        return "";
    }


    private static String toHex(byte data[]) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            String s = byteToHex(data[i]);
            sb.append(s);
        }

        return sb.toString();
    }

    private static String byteToHex(byte b) {

        // Maps the signed byte to 0–255 before splitting it into digits; for example, −1 becomes
        // 255, giving digits 15 and 15, so "ff".
        int mb = b;
        if (mb < 0) {
            mb += 256;
        }

        int d1 = mb / 16;
        int d2 = mb % 16;

        return HEX[d1] + HEX[d2];
    }
}
