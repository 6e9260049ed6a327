package cn.galretia.dybus.moon.business.city.utils;

import android.app.Activity;

import cn.galretia.dybus.utils.SoftKeyboardUtil;

/**
 * 软键盘工具
 */
public class KeyBoard {

    /**
     * Hides the soft keyboard of the activity's window, if it is showing.
     */
    public static void closeSoftKeyboard(Activity activity) {
        SoftKeyboardUtil.hideSoftKeyboard(activity);
    }
}
