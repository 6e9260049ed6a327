/*
 * Stand-in for the com.azhon appupdate library's OnDownloadListener, which no registry here
 * serves: download events, all on the main thread.
 */
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void error(Exception e);
}
