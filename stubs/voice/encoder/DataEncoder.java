// Stand-in for the sound Wi-Fi provisioning encoder (voice.encoder.DataEncoder): packs the camera's MAC
// tail and the Wi-Fi password into the text the player sends.
package voice.encoder;

public class DataEncoder {

    public static String encodeMacWiFi(byte[] mac, String password) {
        StringBuilder s = new StringBuilder();
        for (byte b : mac) s.append(String.format("%02x", b));
        return s.append(':').append(password).toString();
    }
}
