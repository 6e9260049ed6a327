package cn.galretia.dybus.moon.business.traffic.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galretia.dybus.R;

/**
 * Bottom sheet with two share targets; it reports the choice through MKCallBack and then closes
 * itself.
 */
public class MKShareDialog extends Dialog {


    private LinearLayout mkShareWechart;
    private LinearLayout mkShareFriend;
    private TextView mkShareCancle;

    private MKCallBack callBack;


    public MKShareDialog(@NonNull Context context, MKCallBack mkCallBack) {
        super(context, R.style.mk_dialog_bottom_full);
        callBack = mkCallBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_dialog_share);
        Window window = getWindow();
        window.setWindowAnimations(R.style.mk_share_animation);
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as the layout, so together with BOTTOM gravity the sheet
        // sits along the lower edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mkShareWechart = findViewById(R.id.mkShareWechart);
        mkShareFriend = findViewById(R.id.mkShareFriend);
        mkShareCancle = findViewById(R.id.mkShareCancle);

        // The share codes are 1 for mkShareWechart and 2 for mkShareFriend. The callback runs
        // before dismiss(), and cancel reports nothing.
        mkShareWechart.setOnClickListener((v) -> {
            callBack.shareType(1);
            dismiss();
        });

        mkShareFriend.setOnClickListener((v) -> {
            callBack.shareType(2);
            dismiss();
        });

        mkShareCancle.setOnClickListener((v) -> dismiss());
    }


    /**
     * type is only ever 1 or 2, as set by the two buttons above.
     */
    public interface MKCallBack {
        void shareType(int type);
    }
}
