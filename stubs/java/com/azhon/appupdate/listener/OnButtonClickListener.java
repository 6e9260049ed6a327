/*
 * Stand-in for the com.azhon appupdate library's OnButtonClickListener, which no registry here
 * serves: the update dialog's buttons (UPDATE = 0, CANCEL = 1).
 */
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
