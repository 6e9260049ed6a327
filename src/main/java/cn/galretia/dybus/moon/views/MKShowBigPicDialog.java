/*
 * The dialog builds its content in onCreate. It inflates the layout, stretches the window edge to
 * edge with MKWindowManager, and then loads the picture from the screenshot path, so each creation
 * reads the file as it stands then.
 */
package cn.galretia.dybus.moon.views;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.tool.photo.MKScreenShot;
import cn.galretia.dybus.moon.util.UI.MKWindowManager;

import java.io.File;

/**
 * Shows the last screenshot (MKScreenShot's file) over the whole screen; a tap closes it.
 */
public class MKShowBigPicDialog extends Dialog {

    public MKShowBigPicDialog(@NonNull Context context) {
        // Full-screen black theme without a title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_dialog_big_pic);
        MKWindowManager.setDialogFullWindow(getWindow());
        ImageView bigPic = findViewById(R.id.mkBigPic);
        // A file URI built from MKScreenShot's directory and file name fields.
        bigPic.setImageURI(Uri.fromFile(new File(MKScreenShot.MK_SCREEN_IMG_FilePath, MKScreenShot.MK_SCREEN_IMG_NAME)));
        // The listener is on the holder view, not on the ImageView itself.
        findViewById(R.id.mkBigPicHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
