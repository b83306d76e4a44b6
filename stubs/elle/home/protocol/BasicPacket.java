// Stand-in for the smart-home SDK's BasicPacket (elle.home.protocol), the UDP packet sent to a
// smart-home part. A device stand-in: send() puts nothing on the network; the part answers at once
// through the listener: to a Wi-Fi setting (packWifiConfigSet) with {4} (accepted), to the restart
// that follows (packWifiConfigRestart) with {2, ssid length, ssid, password length, password}, the
// network it was given.
package elle.home.protocol;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import elle.home.database.OneDev;

public class BasicPacket {

    private static final Map<Long, String[]> WIFI = new HashMap<Long, String[]>();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final InetAddress ip;
    private final int port;
    private int importance;
    private boolean remote;
    private OnRecvListener listener;
    private byte[] answer;

    public BasicPacket(InetAddress ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setPacketRemote(boolean remote) {
        this.remote = remote;
    }

    public void setListener(OnRecvListener listener) {
        this.listener = listener;
    }

    public void packWifiConfigSet(OneDev dev, String ssid, String password) {
        synchronized (WIFI) {
            WIFI.put(dev.mac, new String[]{ssid, password});
        }
        answer = new byte[]{4};
    }

    public void packWifiConfigRestart(OneDev dev) {
        String[] wifi;
        synchronized (WIFI) {
            wifi = WIFI.get(dev.mac);
        }
        byte[] ssid = wifi == null ? new byte[0] : wifi[0].getBytes(UTF8);
        byte[] pwd = wifi == null ? new byte[0] : wifi[1].getBytes(UTF8);
        answer = new byte[3 + ssid.length + pwd.length];
        answer[0] = 2;
        answer[1] = (byte) ssid.length;
        System.arraycopy(ssid, 0, answer, 2, ssid.length);
        answer[2 + ssid.length] = (byte) pwd.length;
        System.arraycopy(pwd, 0, answer, 3 + ssid.length, pwd.length);
    }

    public void send() {
        if (listener != null && answer != null) {
            listener.OnRecvData(new PacketCheck(answer));
        }
    }
}
