/*
 * Builds a 500 ms animation: a scale that doubles a view's size about its centre, and a move that
 * shifts the view by one to two of its own sizes on each axis. The two are grouped in one
 * AnimationSet.
 */
package cn.galretia.dybus.moon.util.mkAnim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class MKAnimManager {

    private void show(){
        // Pivot values of 0.5 relative to self put the scale origin at the view's centre, so the
        // view grows by the same amount on every side.
        ScaleAnimation mScaleAnim = new ScaleAnimation(1.0f,2.0f,1.0f,2.0f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mScaleAnim.setDuration(500);

        TranslateAnimation mTranslateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,2.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,2.0f);
        mTranslateAnim.setDuration(500);
        // Passing false lets each child keep its own interpolator. Only the scale gets the
        // accelerate-decelerate curve, and the move keeps its default.
        AnimationSet mAnimSet = new AnimationSet(false);
        mScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimSet.addAnimation(mScaleAnim);
        mAnimSet.addAnimation(mTranslateAnim);


        ImageView mImageView = new ImageView(null);
        mImageView.startAnimation(mScaleAnim);
    }
}
