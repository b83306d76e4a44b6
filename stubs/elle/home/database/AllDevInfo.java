// Stand-in for the smart-home SDK's AllDevInfo (elle.home.database): the places and their parts,
// read from HelperBenond's database when made (one place, see DevLocationInfo).
package elle.home.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AllDevInfo {

    public List<DevLocationInfo> allinfo = new ArrayList<DevLocationInfo>();

    public AllDevInfo(Context context) {
        allinfo.add(new DevLocationInfo(context));
    }
}
