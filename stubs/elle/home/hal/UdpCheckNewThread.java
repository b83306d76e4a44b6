// Stand-in for the smart-home SDK's UdpCheckNewThread (elle.home.hal), the thread that watched the
// LAN for new smart-home parts. A device stand-in: it listens on no network; a test reports what
// the LAN shows with report(true) (a new part) or report(false) (none), which reaches the
// OnNewDevNow listener of every started thread not yet interrupted.
package elle.home.hal;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UdpCheckNewThread extends Thread {

    public interface OnNewDevNow {
        void onnonew();

        void onnewdev();
    }

    private static final List<UdpCheckNewThread> RUNNING = new CopyOnWriteArrayList<UdpCheckNewThread>();

    private volatile OnNewDevNow listener;

    public UdpCheckNewThread(Context context) {
        super("UdpCheckNewThread");
        setDaemon(true);
    }

    public void setListener(OnNewDevNow listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        RUNNING.add(this);
        super.start();
    }

    @Override
    public void run() {
    }

    @Override
    public void interrupt() {
        RUNNING.remove(this);
        super.interrupt();
    }

    public static void report(boolean newDevice) {
        for (UdpCheckNewThread t : RUNNING) {
            OnNewDevNow l = t.listener;
            if (l == null) {
                continue;
            }
            if (newDevice) {
                l.onnewdev();
            } else {
                l.onnonew();
            }
        }
    }
}
