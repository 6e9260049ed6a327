/*
 * Shows a bottom dialog that explains which permissions are needed and why, with one row per
 * DialogPermissionBean showing its icon, title and description. Each showDialog call builds a new
 * DialogTemplate subclass whose initView fills in the rows and the tips text. It then wires the
 * cancel and confirm buttons to the DialogBtnCallBack, after which each button dismisses the
 * dialog. The tips text, its color and cancelFlag are read when the dialog is created during show,
 * so they must be set before showDialog.
 */
package cn.galretia.dybus.permission;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galretia.dybus.R;

public class PermissionDialog {
    private Context context;
    private DialogPermissionBean[] permissionBeanList;
    private DialogBtnCallBack dialogBtnCallBack;
    private DialogTemplate dialogTemplate;
    private String permissionTips = "";
    /**
     * 0 means keep the layout's own color, so a fully transparent color value of 0 cannot be
     * applied.
     */
    private int permissionTipsColor = 0;//没有初始化

    public PermissionDialog(Context context, DialogBtnCallBack dialogBtnCallBack, DialogPermissionBean[] permissionBeanList) {
        this.context = context;
        this.dialogBtnCallBack = dialogBtnCallBack;
        this.permissionBeanList = permissionBeanList;
    }

    /**
     * A cancelFlag of false hides the cancel button. The other public constructor keeps the
     * default of true.
     */
    public PermissionDialog(Context context, DialogBtnCallBack dialogBtnCallBack, DialogPermissionBean[] permissionBeanList, boolean cancelFlag) {
        this.context = context;
        this.dialogBtnCallBack = dialogBtnCallBack;
        this.permissionBeanList = permissionBeanList;
        this.cancelFlag = cancelFlag;
    }

    private PermissionDialog(Context context) {
        this.context = context;
    }

    public void setPermissionTips(String permissionTips) {
        this.permissionTips = permissionTips;
    }

    public void setPermissionTipsColor(int permissionTipsColor) {
        this.permissionTipsColor = permissionTipsColor;
    }

    private boolean cancelFlag = true;
    /**
     * Starts true and nothing in this class changes it, so onSetCancelAble always returns true and
     * the template makes the dialog non-cancelable.
     */
    private boolean cancelAbleFlag = true;

    public void showDialog() {
        // A fresh dialog is built on each call, and dialogTemplate keeps only the latest one.
        dialogTemplate = new DialogTemplate(context) {
            @Override
            public int onSetGravity() {
                return Gravity.BOTTOM;
            }

            @Override
            public int onSetLayoutId() {
                return R.layout.dialog_permission_tips;
            }

            @Override
            public void initView() {
                LinearLayout container = findViewById(R.id.ll_permission_container);
                TextView permissionTipsTextView = findViewById(R.id.dialog_tv_permission_tips);

                // A null or empty tips string keeps the layout's default text.
                if (permissionTips != null && permissionTips.length() != 0) {
                    permissionTipsTextView.setText(permissionTips);
                }
                if (permissionTipsColor != 0) {
                    permissionTipsTextView.setTextColor(permissionTipsColor);
                }

                // permissionBeanList must not be null, and an empty array shows no rows. Each row
                // is inflated without a parent and then added to the container.
                for (DialogPermissionBean permissionBean : permissionBeanList) {
                    View item = LayoutInflater.from(context).inflate(R.layout.dialog_permission_item, null);
                    ImageView img = item.findViewById(R.id.dialog_permission_icon_id);
                    TextView title = item.findViewById(R.id.dialog_permission_name_id);
                    TextView desc = item.findViewById(R.id.dialog_permission_desc_id);

                    img.setImageResource(permissionBean.getIconRes());
                    title.setText(permissionBean.getTitle());
                    desc.setText(permissionBean.getDesc());
                    container.addView(item);
                }
                View cancel = findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(v -> {
                    cancelCallBack();
                    // Inside the lambda, this is the anonymous dialog, so the callback runs first
                    // and then the dialog closes.
                    this.dismiss();
                });
                View ok = findViewById(R.id.dialog_make_sure);
                ok.setOnClickListener(v -> {
                    confirmCallBack();
                    this.dismiss();
                });
                if (!cancelFlag) cancel.setVisibility(View.GONE);
                else cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onSetCancelAble() {
                return cancelAbleFlag;
            }

            @Override
            public void confirmCallBack() {
                // A null callback is allowed, in which case the button only dismisses the dialog.
                if (dialogBtnCallBack != null)
                    dialogBtnCallBack.confirmCallBack();
            }

            @Override
            public void cancelCallBack() {
                if (dialogBtnCallBack != null)
                    dialogBtnCallBack.cancelCallBack();
            }
        };
        // Zeroing the decor view's padding lets the content reach the full window width set in
        // DialogTemplate.
        dialogTemplate.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogTemplate.show();
    }

    public interface DialogBtnCallBack {
        void confirmCallBack();

        void cancelCallBack();
    }

}
