package cn.galretia.dybus.permission;

import android.app.Activity;

public class PermissionUtil {

    /**
     * Shows the permission explanation dialog with one row per bean. cancelFlag shows or hides
     * its cancel button; both buttons report to callBack.
     */
    public static void displayPermissionDialog(Activity activity,
            PermissionDialog.DialogBtnCallBack callBack, DialogPermissionBean[] beans,
            boolean cancelFlag) {
        new PermissionDialog(activity, callBack, beans, cancelFlag).showDialog();
    }
}
