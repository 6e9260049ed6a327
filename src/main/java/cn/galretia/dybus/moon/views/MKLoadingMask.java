/*
 * Shows a mask dialog sized by MKWindowManager whose image plays three animations each time the
 * dialog is shown. First comes the top-in animation, then a scale at 500 ms, then the
 * loading_circle_roate animation at 800 ms. Each startAnimation replaces the previous animation on
 * the same image, so the steps run one after another rather than together.
 */
package cn.galretia.dybus.moon.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.util.UI.MKWindowManager;

public class MKLoadingMask  extends Dialog {
    /**
     * Created on the constructing thread's Looper, so the delayed steps run on that thread. The
     * dialog must therefore be built on a thread that has a Looper, such as the UI thread.
     */
    private Handler handler = new Handler();
    private TextView maskBg;
    private ImageView imageView;
    private Context context;

    public MKLoadingMask(@NonNull Context context) {
        super(context);
        this.context =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_dialog_mask);
        MKWindowManager.setDialogFullWindow(getWindow());
        imageView = findViewById(R.id.mkLoading);
        maskBg = findViewById(R.id.mashBg);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so imageView is bound before any animation
        // is started on it.
        super.show();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.mk_translate_top_in_500);
        imageView.startAnimation(animation);
        // The delays are measured from this show call. A second show posts a fresh pair of steps
        // and restarts the sequence.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.mk_dialog_mash2);
                scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                imageView.startAnimation(scaleAnimation);
            }
        },500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation operatingAnim = AnimationUtils.loadAnimation(context,R.anim.loading_circle_roate);
                imageView.startAnimation(operatingAnim);
            }
        },800);

    }

}
