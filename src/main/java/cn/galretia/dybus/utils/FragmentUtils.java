package cn.galretia.dybus.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /**
     * Puts fragment in the container in place of what it holds. Replacing with the fragment that
     * is already there leaves it as it is.
     */
    public static void replaceFragment(FragmentManager fragmentManager, int containerId,
            Fragment fragment) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }
}
