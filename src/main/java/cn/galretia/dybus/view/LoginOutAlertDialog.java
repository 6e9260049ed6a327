/*
 * Two-button confirmation dialog. The constructor stores the title, message, button labels and a
 * listener; onCreate inflates the layout over a transparent window background, and initDialog
 * fills in the texts and wires the buttons. Each button closes the dialog and then calls the
 * listener's positive or negative callback. If the listener is null, the buttons do nothing.
 */
package cn.galretia.dybus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.galretia.dybus.R;

public class LoginOutAlertDialog extends Dialog {
    private View dialogView;
    private String title; //标题
    private String subTitle; //子标题
    private String positiveStr; //确认键文字
    private String negativeStr; //取消键文字
    private TextView alert_title; //标题textview
    private TextView alert_message; //子标题textview
    private TextView alert_confirm; //确认键textview
    private TextView alert_cancel; //取消键textview
    private MKAlertListener mkAlertListener;

    public LoginOutAlertDialog(@NonNull Context context, String title, String subTitle, String positiveStr, String negativeStr, MKAlertListener mkAlertListener) {
        super(context);
        this.title = title;
        this.subTitle = subTitle;
        this.positiveStr = positiveStr;
        this.negativeStr = negativeStr;
        this.mkAlertListener = mkAlertListener;
    }

    /**
     * Leaves both button labels null, so the layout's own button text stays.
     */
    public LoginOutAlertDialog(@NonNull Context context, String title, String subTitle, MKAlertListener mkAlertListener) {
        super(context);
        this.title = title;
        this.subTitle = subTitle;
        this.mkAlertListener = mkAlertListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除默认背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialogView = getLayoutInflater().inflate(R.layout.mk_dialog_logout, null);

        setContentView(dialogView);

        // findViewById in initDialog finds the views only after setContentView, so this call must
        // come after it.
        initDialog();
    }

    private void initDialog() {
        alert_title = findViewById(R.id.alert_title);
        alert_message = findViewById(R.id.alert_message);
        alert_confirm = findViewById(R.id.alert_confirm);
        alert_cancel = findViewById(R.id.alert_cancel);

        // A null or empty string skips setText, so the text from the layout stays.
        if (title != null && !title.equals("")) {
            alert_title.setText(title);
        }

        if (subTitle != null && !subTitle.equals("")) {
            alert_message.setText(subTitle);
        }

        if (positiveStr != null && !positiveStr.equals("")) {
            alert_confirm.setText(positiveStr);
        }

        if (negativeStr != null && !negativeStr.equals("")) {
            alert_cancel.setText(negativeStr);
        }

        alert_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mkAlertListener != null) {
                    // The dialog is dismissed before the listener runs, so the callback runs after
                    // the dialog has closed.
                    dismiss();
                    mkAlertListener.onPositiveClick();
                }
            }
        });

        alert_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mkAlertListener != null) {
                    dismiss();
                    mkAlertListener.onNegativeClick();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog without calling either listener callback.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives the button choice; exactly one callback fires per button tap.
     */
    public interface MKAlertListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
