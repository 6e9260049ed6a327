/*
 * Base for full-width bottom dialogs. onCreate sets up the window, loads the layout from
 * onSetLayoutId and then calls initView, so subclasses can look up views inside initView.
 * Subclasses supply the layout, the view setup and the two button callbacks, and may override the
 * animation, gravity and cancel hooks.
 */
package cn.galretia.dybus.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.galretia.dybus.R;

public abstract class DialogTemplate extends Dialog {
    public DialogTemplate(@NonNull Context context) {
        // The style is fixed here, so every subclass shares it. initWindow applies the window size
        // and position on top of it.
        super(context, R.style.mk_dialog_bottom_full);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init() {
        //初始化属性
        initWindow();
        //加载布局
        setContentView(onSetLayoutId());
        //初始化自控件
        initView();
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(onSetStyleAnimation());
        //生成LayoutParams来对Window设置大小呢
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the full screen width in pixels, for example 1080 on a 1080-pixel-wide display,
        // while height follows the content.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        //设置是设置位置生效  无法多次设置
        int gravity = onSetGravity();
        // A gravity of 0 falls back to BOTTOM.
        if (gravity == 0) {
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.gravity = gravity;
        }
        //去掉物理返回键
        if (onSetCancelAble()) {
            setCancelable(!onSetCancelAble());
        }
    }

    //设置设置动画
    public int onSetStyleAnimation() {
        return R.style.mk_share_animation;
    }

    //令置是否可以被返回键返回
    public boolean onSetCancelAble() {
        return false;
    }

    //布局的显示位置
    public int onSetGravity() {
        return Gravity.BOTTOM;
    }

    //加载布局
    public abstract int onSetLayoutId();

    //初始化布局
    public abstract void initView();

    //确定的回调
    public abstract void confirmCallBack();

    //取消的回调
    public abstract void cancelCallBack();

}
