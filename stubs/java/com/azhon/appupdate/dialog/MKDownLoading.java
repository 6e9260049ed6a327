/*
 * Stand-in for the update dialog the app keeps in the com.azhon appupdate library's namespace,
 * which no registry here serves: a dialog with a text line and a horizontal progress bar, the
 * public mk_progress that the app moves.
 */
package com.azhon.appupdate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MKDownLoading extends Dialog {

    public ProgressBar mk_progress;

    public MKDownLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mk_progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(getContext());
        text.setText("正在下载新版本…");
        root.addView(text);
        root.addView(mk_progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (280 * getContext().getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
