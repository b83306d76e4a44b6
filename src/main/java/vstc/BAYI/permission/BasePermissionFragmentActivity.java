package vstc.BAYI.permission;

import android.support.v4.app.FragmentActivity;

/**
 * A FragmentActivity that asks for runtime permissions: reqPermission returns true while a request is out,
 * then reqSuccess or reqFail tells the answer.
 */
public class BasePermissionFragmentActivity extends FragmentActivity {

    public boolean reqPermission(String name) {
        return PermissionHelper.request(this, name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionHelper.REQUEST_CODE) return;
        if (PermissionHelper.allGranted(grantResults)) {
            reqSuccess();
        } else {
            reqFail();
        }
    }

    public void reqSuccess() {
    }

    public void reqFail() {
    }
}
