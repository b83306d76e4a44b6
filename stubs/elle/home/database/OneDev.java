// Stand-in for the smart-home SDK's OneDev (elle.home.database): one smart-home part (mac, type,
// version, name, its on/off state as last switched here) and its row in HelperBenond's database.
package elle.home.database;

import android.content.Context;

import java.io.Serializable;

public class OneDev implements Serializable {

    public long mac;
    public byte type;
    public byte ver;
    public String devname;
    public String locateNmae;
    public int shownum;
    public boolean isOpen;
    private boolean remote;
    private String cameraUserName;
    private String cameraPassWord;

    /** Stores the part unless one with its mac is stored already; true when it was stored. */
    public boolean addToDatabase(Context context) {
        if (checkSameDevice(context, "" + mac)) {
            return false;
        }
        new HelperBenond(context).insert(this);
        return true;
    }

    public void delFromDatabaseAll(Context context) {
        new HelperBenond(context).deleteAll();
    }

    public static boolean checkSameDevice(Context context, String mac) {
        return !new HelperBenond(context).query("mac=?", mac).isEmpty();
    }

    public boolean checkSameName(Context context, String name) {
        return !new HelperBenond(context).query("devname=?", name).isEmpty();
    }

    public boolean checkSameSmartBell(Context context, long mac, byte type, byte ver) {
        return !new HelperBenond(context).query("mac=? AND type=? AND ver=?", "" + mac, "" + type, "" + ver).isEmpty();
    }

    public boolean getDevRemote() {
        return remote;
    }

    public void toggleStatus() {
        isOpen = !isOpen;
    }

    public void setCameraUserName(String cameraUserName) {
        this.cameraUserName = cameraUserName;
    }

    public void setCameraPassWord(String cameraPassWord) {
        this.cameraPassWord = cameraPassWord;
    }

    @Override
    public String toString() {
        return "OneDev{mac=" + mac + ", type=" + type + ", ver=" + ver + ", devname=" + devname + "}";
    }
}
