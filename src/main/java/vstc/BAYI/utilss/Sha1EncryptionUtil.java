package vstc.BAYI.utilss;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamp and SHA-1 signature that go with a test push request.
 */
public class Sha1EncryptionUtil {

    public static String getCurrentDeviceTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * Lower-case hex SHA-1 of the time stamp followed by the random number.
     */
    public static String VSSignature(String authDate, String authRan) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((authDate + authRan).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
