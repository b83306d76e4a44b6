package vstc.BAYI.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions behind a name given to reqPermission: a platform permission, or one of the
 * app's groups "custom_exstorage_mix" and "custom_camera_mix".
 */
class PermissionHelper {
    static final int REQUEST_CODE = 0x7e1;

    static String[] expand(String name) {
        if ("custom_exstorage_mix".equals(name)) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if ("custom_camera_mix".equals(name)) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{name};
    }

    /** Asks for what is not granted yet; true when a request went out. */
    static boolean request(Activity activity, String name) {
        List<String> missing = new ArrayList<String>();
        for (String p : expand(name)) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return false;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return true;
    }

    static boolean allGranted(int[] results) {
        for (int r : results) {
            if (r != PackageManager.PERMISSION_GRANTED) return false;
        }
        return results.length > 0;
    }
}
