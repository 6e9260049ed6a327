/*
 * Shows a short toast, and does nothing when no context is given.
 */
package cn.galretia.dybus.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on a given context.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        // The toast is made on the application context rather than the one passed in.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
