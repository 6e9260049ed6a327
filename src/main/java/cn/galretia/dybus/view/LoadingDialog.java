/*
 * Dialog that shows a loading layout whose image runs the animation from R.anim.loading. The
 * constructor applies the given theme and drops the title bar, and onCreate inflates the layout,
 * sets it as content and starts the animation.
 */
package cn.galretia.dybus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.galretia.dybus.R;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private ImageView image;
    private Animation mAnimation;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // A window feature has to be requested before content is set, so this is done here, ahead
        // of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.loading_view, null);
        image = view.findViewById(R.id.loading_imageview);
        setContentView(view);
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
        image.setAnimation(mAnimation);
        // Starts the attached animation right away instead of waiting for the next draw.
        mAnimation.startNow();
    }
}
