/*
 * Shows a full-screen dialog over a transparent window background with a single confirm control;
 * tapping it calls MKCallBack.refresh and then dismisses the dialog.
 */
package cn.galretia.dybus.moon.business.traffic.airplane.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galretia.dybus.R;

public class MKAirplaneOutdateDialog extends Dialog {

    private MKCallBack callBack;

    /**
     * Uses the default dialog theme; the callback is stored as given and invoked on confirm.
     */
    public MKAirplaneOutdateDialog(@NonNull Context context, MKCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_dialog_airplane_outdate);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView confirm = findViewById(R.id.confirm);
        // refresh runs before dismiss, so the caller's reload starts while the dialog is still
        // showing.
        confirm.setOnClickListener(v -> {
            callBack.refresh();
            dismiss();
        });
    }

    public interface MKCallBack {
        void refresh();
    }
}
