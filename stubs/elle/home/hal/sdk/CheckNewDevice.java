// Stand-in for the smart-home SDK's CheckNewDevice (elle.home.hal.sdk), the LAN search for parts
// waiting to be added. A device stand-in: it sends nothing; a test makes a part appear with
// report(dev), which every started search (not stopped, isneedcheck set) adds to newdevs and
// hands to its listener's onOneDeviceFound.
package elle.home.hal.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elle.home.database.OneDev;

public class CheckNewDevice {

    public interface OnDeviceListener {
        void onOneDeviceFound(OneDev onedev);

        void onDeviceFound(List<OneDev> olist);
    }

    private static final List<CheckNewDevice> CHECKING = new CopyOnWriteArrayList<CheckNewDevice>();

    public List<OneDev> newdevs = new ArrayList<OneDev>();
    public boolean isneedcheck = true;
    private final OnDeviceListener listener;

    public CheckNewDevice(Context context, OnDeviceListener listener) {
        this.listener = listener;
    }

    public void startCheck() {
        CHECKING.add(this);
    }

    public void stopCheck() {
        CHECKING.remove(this);
    }

    public static void report(OneDev dev) {
        for (CheckNewDevice c : CHECKING) {
            if (c.isneedcheck) {
                c.newdevs.add(dev);
                c.listener.onOneDeviceFound(dev);
            }
        }
    }
}
