package cn.galretia.dybus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import cn.galretia.dybus.R;

/**
 * The one loading dialog of the app, shown over the screen that asks for it. It wraps
 * view.LoadingDialog. closeDialog may be called at any time, also when nothing shows or when the
 * activity that showed the dialog is already gone (it is called from onDestroy everywhere).
 */
public class LoadingDialog {

    private static LoadingDialog instance;

    private cn.galretia.dybus.view.LoadingDialog dialog;

    private LoadingDialog() {
    }

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    /**
     * Shows the dialog over the activity behind context. A dialog still showing is closed first,
     * so there is never more than one. The loading view has no text, so msg is not shown.
     */
    public void showDialog(Context context, String msg) {
        closeDialog();
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog = new cn.galretia.dybus.view.LoadingDialog(activity, R.style.LoadingDialog);
        dialog.show();
    }

    public void closeDialog() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity that showed it is gone and has taken its windows with it.
        }
        dialog = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
