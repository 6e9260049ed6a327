/*
 * Checks and requests runtime permissions for the app's own package through
 * PackageManager.checkPermission. Below API 23, where permissions are granted at install, the
 * check methods report success at once. From API 23, a missing permission is requested from the
 * given activity, and that activity's onRequestPermissionsResult receives the answer. Every
 * request uses code 1, so the result handler cannot tell the requests apart by code alone.
 */
package cn.galretia.dybus.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class RequestPermissionsUtil  {
    public static final int authBaseRequestCode = 1;
    private static final String[] authBaseArr = {
            Permissions.READ_EXTERNAL_STORAGE,
            Permissions.WRITE_EXTERNAL_STORAGE,
            Permissions.ACCESS_FINE_LOCATION,
            Permissions.READ_PHONE_STATE,
            Permissions.CAMERA
    };

    /**
     * Returns false at the first of the five base permissions that is not granted, and true only
     * when all five are.
     */
    private static boolean hasBasePhoneAuth(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, context.getPackageName())!= PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否有写文件的权限
     */
    public static boolean hasWriteExternalStoragePermission(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(Permissions.WRITE_EXTERNAL_STORAGE,context.getPackageName())!= PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static boolean hasCameraPermission(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(Permissions.CAMERA,context.getPackageName())!= PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public void checkWriteExternalStoragePermission(Activity context, ICallBack iCallBack) {
        if (Build.VERSION.SDK_INT>=23) {
            if (!hasWriteExternalStoragePermission(context)) {
                // When a request is issued, no callback runs here. The outcome arrives in the
                // activity's onRequestPermissionsResult.
                context.requestPermissions(new String[]{Permissions.WRITE_EXTERNAL_STORAGE},authBaseRequestCode);
            }else{
                iCallBack.success();
            }
        }else {
            iCallBack.success();
        }
    }

    public static boolean hasGPSPermission(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(Permissions.ACCESS_FINE_LOCATION,context.getPackageName())!= PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static void checkGPSPermission(Activity context, ICallBack iCallBack) {
        if (Build.VERSION.SDK_INT>=23) {
            if (!hasGPSPermission(context)) {
                // fail runs right after the request is sent, before the user answers, so a later
                // grant is seen only through the activity's result callback.
                context.requestPermissions(new String[]{Permissions.ACCESS_FINE_LOCATION},authBaseRequestCode);
                iCallBack.fail();
            }else{
                iCallBack.success();
            }
        }else {
            iCallBack.success();
        }
    }

    public interface ICallBack {
        void success();

        void fail();
    }

    public static class Permissions {
        /**
         * Platform permission names, passed unchanged to checkPermission and requestPermissions.
         */
        public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        public static final String CAMERA = "android.permission.CAMERA";
    }

}
