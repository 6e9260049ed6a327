package cn.galretia.dybus.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Matches a permission result to the request of a PermissionInterface and reports success or
 * failure to it.
 */
public class PermissionHelper {

    private final PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mPermissionInterface = permissionInterface;
    }

    /**
     * True when requestCode is the interface's request code; it then hears
     * requestPermissionsSuccess if every permission asked for was granted, otherwise
     * requestPermissionsFail. False for any other request, which is left to the caller.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        boolean granted = grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
        return true;
    }
}
