/*
 * Converts between byte arrays, strings and hex text, and hashes strings to MD5 hex. The charset
 * conversions return null instead of throwing when the charset is unavailable. bytesToHex writes
 * lowercase hex with no separator, and md5Hex uses it to render the digest. bytesToHexSeparated
 * writes uppercase hex. hexToBytes upper-cases its input before decoding because hexNibble only
 * looks up uppercase digits.
 */
package melrinor.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

/** 字节转换工具类 **/
public class ByteUtils {
    public static String bytesToLatin1(byte[] bytes) {
        String result = null;
        try {
            result = new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    public static byte[] latin1ToBytes(String latin1) {
        byte[] result = null;
        try {
            // The NullPointerException is caught too, so a null string gives a null array instead
            // of throwing.
            result = latin1.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException | NullPointerException e) {
        }
        return result;
    }

    public static String bytesToUtf8(byte[] bytes) {
        String result = null;
        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    public static byte[] utf8ToBytes(String utf8) {
        byte[] result;
        try {
            result = utf8.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            result = utf8.getBytes();
        }
        return result;
    }

    public static int unsignedValue(byte value) {
        // Masking gives 0..255, e.g. (byte) -1 becomes 255 instead of -1.
        return value & 0xFF;
    }

    public static byte toByte(int value) {
        return (byte)value;
    }

    /**
     * Writes big-endian and keeps only the low 16 bits, e.g. 0x1234 gives {0x12, 0x34} and 70000
     * (0x11170) gives {0x11, 0x70}.
     */
    public static byte[] shortToBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        bytes[1] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Inverse of shortToBytes, giving 0..65535 with no sign extension; it needs at least two
     * bytes.
     */
    public static int bytesToShort(byte[] bytes) {
        int value = (bytes[0] & 0xFF) << 8;
        value = value | (bytes[1] & 0xFF);
        return value;
    }

    public static String bytesToHexSeparated(byte[] in, String sep) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        // The first byte is written before the loop so the separator only goes between bytes. An
        // empty array throws at in[0]. A null or blank sep means no separator.
        formatter.format("%02X", in[0]);
        for (int idx = 1; idx < in.length; idx++) {
            if (sep != null && !sep.trim().isEmpty()) {
                sb.append(sep);
            }
            formatter.format("%02X", in[idx]);
        }
        formatter.flush();
        formatter.close();
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        String raw = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // The mask stops sign extension, so -1 gives "ff" and not "ffffffff". Single
                // digits get a leading zero, e.g. 0x0A gives "0a". Null or empty input returns
                // null.
                String hex = Integer.toHexString(bytes[ i] & 0xFF);
                if (hex.length() < 2) {
                    result.append(0);
                }
                result.append(hex);
            }
            raw = result.toString();
        }
        return raw;
    }

    public static byte[] hexToBytes(String hex)
    {
        byte[] bytes = null;
        if (hex != null && !hex.equals("")) {
            // A single character gets a leading zero, e.g. "A" becomes "0A" and decodes to {0x0A}.
            // With odd longer input the last character is dropped, e.g. "ABC" gives {0xAB}.
            if (hex.equals("0")) {
                hex = "00";
            }
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            hex = hex.toUpperCase();
            final int len = hex.length() / 2;
            final char[] hexChars = hex.toCharArray();
            bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                final int p = i * 2;
                final int n1 = hexNibble(hexChars[p]) << 4;
                final int n2 = hexNibble(hexChars[p + 1]) | n1;
                bytes[i] = (byte) n2;
            }
        }
        return bytes;
    }

    public static byte hexNibble(final char hex)
    {
        final String HEX = "0123456789ABCDEF";
        // The value is the character's index in the table, so a character not in it gives -1.
        return (byte) HEX.indexOf(hex);
    }

    public static String md5Hex(String raw) {
        String result;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. If MD5 is unavailable, the decimal
            // String hashCode is returned instead, which has a different format.
            md5.update(raw.getBytes());
            byte[] digest = md5.digest();
            result = ByteUtils.bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            result = String.valueOf(raw.hashCode());
        }
        return result;
    }

}
