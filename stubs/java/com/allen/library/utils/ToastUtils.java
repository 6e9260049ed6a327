/*
 * Stand-in for the com.allen.library RxHttpUtils library's ToastUtils, which no registry here
 * serves: a short toast on the application given to RxHttpUtils.init.
 */
package com.allen.library.utils;

import android.widget.Toast;

import com.allen.library.RxHttpUtils;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(RxHttpUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
