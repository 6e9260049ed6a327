/*
 * Shows a bottom-anchored, full-width dialog with two share targets and a cancel row. Tapping a
 * target reports type 1 or 2 to the caller's MKCallBack and then closes the dialog, while cancel
 * only closes it. The static shareScreen works without a dialog instance: it takes a screenshot
 * through MKScreenShot, wraps that file in a content URI and sends it to an explicit external
 * activity picked by the same 1/2 type.
 */
package cn.galretia.dybus.moon.business.traffic.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.tool.photo.MKScreenShot;

public class MKShareDialog extends Dialog {


    private LinearLayout mkShareWechart;
    private LinearLayout mkShareFriend;
    private TextView mkShareCancle;

    /**
     * Set once in the constructor and never null-checked, so a null callback throws on the first
     * target tap.
     */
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
        // Full width with wrap-content height makes the content span the screen bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mkShareWechart = findViewById(R.id.mkShareWechart);
        mkShareFriend = findViewById(R.id.mkShareFriend);
        mkShareCancle = findViewById(R.id.mkShareCancle);

        mkShareWechart.setOnClickListener((v) -> {
            // Types 1 and 2 follow the same mapping that shareScreen uses to pick its target
            // activity.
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
     * Hands a shot of the screen (as 保存本地 makes it) to WeChat through the app's FileProvider:
     * type 1 to a chat, type 2 to the moments. Without WeChat a toast says so.
     */
    public static void shareScreen(Activity activity, int type) {
        // Must run before the File is built, because the file is read from the fixed path and name
        // that shoot writes.
        MKScreenShot.shoot(activity);
        File shot = new File(MKScreenShot.MK_SCREEN_IMG_FilePath, MKScreenShot.MK_SCREEN_IMG_NAME);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority is the package name plus ".provider"; if it differs from the manifest's
        // provider entry, getUriForFile throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", shot));
        // Without this grant the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Any type other than 1 goes to the second activity, so 2 and any other value behave
        // alike.
        intent.setComponent(new ComponentName("com.tencent.mm", type == 1
                ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    public interface MKCallBack {
        void shareType(int type);
    }
}
