/*
 * Shows a dialog with cancel and confirm buttons. Cancel only closes it, while confirm calls
 * MKCallBack.confirm and then closes it. The callback passed to the constructor is used only when
 * confirm is tapped.
 */
package cn.galretia.dybus.moon.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.galretia.dybus.R;

public class MKTickExchangeDialog extends Dialog {
    private MKCallBack callBack;

    public MKTickExchangeDialog(@NonNull Context context,MKCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_pop_tick_exchange);
        initUi();
    }

    private void initUi(){
        TextView cancel = findViewById(R.id.mkExchangeCancel);
        TextView confirm = findViewById(R.id.mkExchangeOk);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKTickExchangeDialog.this.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it fires while the dialog is still on
                // screen.
                callBack.confirm();
                MKTickExchangeDialog.this.dismiss();
            }
        });
    }

    public void endLoading(){
        this.dismiss();
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

    public interface MKCallBack{
        void confirm();
    }
}
