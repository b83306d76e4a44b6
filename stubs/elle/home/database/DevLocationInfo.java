// Stand-in for the smart-home SDK's DevLocationInfo (elle.home.database): a place (room) and the
// parts in it. This app names no places, so there is one, the home, holding every stored part.
package elle.home.database;

import android.content.Context;

import java.util.List;

public class DevLocationInfo {

    public String locatname = "";
    public List<OneDev> devLocationList;

    public DevLocationInfo(Context context) {
        devLocationList = getAllDev(context);
    }

    /** Every stored part, in the order they were added. */
    public static List<OneDev> getAllDev(Context context) {
        return new HelperBenond(context).query(null);
    }
}
