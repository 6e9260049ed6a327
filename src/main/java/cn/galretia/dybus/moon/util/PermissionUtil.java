package cn.galretia.dybus.moon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * <p><b>类名称：</b>PermissionUtil</p>
 * <p><b>类描述：</b>权限说明对话框</p>
 * The message dialog explains why a permission is needed before the system asks; the exception
 * dialogs say that a permission was refused and offer the app's settings page, where it can be
 * granted.
 */
public class PermissionUtil {

    /**
     * Called when the user allows in the message dialog.
     */
    public interface OnAllowListener {
        void onAllow();
    }

    /**
     * Shows msg with 不允许 / 允许; 允许 closes the dialog and calls onAllow, 不允许 only closes it.
     */
    public static void showMessageDialog(Activity activity, String msg, final OnAllowListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("不允许", null)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAllow();
                    }
                })
                .show();
    }

    public static void showLocationPermissionExceptionDialog(Activity activity) {
        showExceptionDialog(activity, "位置权限已被拒绝，路线规划无法获取您的位置。请在设置中为本应用开启位置权限。");
    }

    public static void showCameraPermissionExceptionDialog(Activity activity) {
        showExceptionDialog(activity, "相机权限已被拒绝，无法拍照。请在设置中为本应用开启相机权限。");
    }

    public static void showWriteExternalPermissionExceptionDialog(Activity activity) {
        showExceptionDialog(activity, "存储（相册）权限已被拒绝，无法使用本地图片。请在设置中为本应用开启该权限。");
    }

    private static void showExceptionDialog(final Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle("权限未开启")
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
