// Stand-in for the smart-home SDK's ShakeService (elle.home.shake), the service that switched
// parts when the phone was shaken: a plain service that does nothing.
package elle.home.shake;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ShakeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
