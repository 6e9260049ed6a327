/*
 * Shows a loading dialog in one of three styles, chosen when it is built. onCreate inflates one
 * layout, and initLoading makes one section of it visible and binds that section's views, so the
 * type decides which view fields are non-null. startLoading shows the dialog and then starts the
 * animation for that type. endLoading stops any frame animation before dismissing. loadingType
 * never changes after construction, so all three methods switch on the same value.
 */
package cn.galretia.dybus.moon.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.common.AppContext;

public class MKLoading extends Dialog {
    /**
     * rotate and normal each reveal their own layout section and spin its image. translate reveals
     * no section and only starts animationDrawable, if one is set.
     */
    public enum LoadingType {translate,rotate,normal}


    /**
     * Views of the rotate section; they are bound only when loadingType is rotate and stay null
     * otherwise.
     */
    private ImageView loading_img;
    private RelativeLayout loading_holder;
    private TextView loading_info;


    /**
     * Views of the normal section; they are bound only when loadingType is normal and stay null
     * otherwise.
     */
    RelativeLayout loading_IOS;
    ImageView loading_IOS_img;
    TextView loading_IOS_info;

    private LoadingType loadingType;
    private AnimationDrawable animationDrawable;
    String loadingInfoText;


    /**
     * loadingType picks the layout section to show. loadingInfo replaces the layout's default text
     * only when it is non-null and non-empty.
     */
    public MKLoading(@NonNull Context context, LoadingType loadingType,String loadingInfo) {
        super(context, R.style.mkDialog);
        this.loadingType = loadingType;
        this.loadingInfoText = loadingInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_layout);
        initLoading();
    }

    private void initLoading(){
        switch (loadingType){
            case rotate:
                loading_holder = findViewById(R.id.loading_holder);
                loading_holder.setVisibility(View.VISIBLE);
                loading_img = findViewById(R.id.loading_img);
                loading_info = findViewById(R.id.loading_info);
                if(loadingInfoText != null && !loadingInfoText.equals("")){
                    loading_info.setText(loadingInfoText);
                }
                break;
            case translate:
                break;
            case normal:
                loading_IOS = findViewById(R.id.loading_IOS);
                loading_IOS.setVisibility(View.VISIBLE);
                loading_IOS_img = findViewById(R.id.loading_IOS_img);
                loading_IOS_info = findViewById(R.id.loading_IOS_info);
                if(loadingInfoText != null && !loadingInfoText.equals("")){
                    loading_IOS_info.setText(loadingInfoText);
                }
                break;
        }
    }

    public void startLoading(){

        // On its first call, show() runs onCreate, so the views bound in initLoading exist before
        // the switch below starts an animation on them.
        this.show();
        switch (loadingType){
            case translate:
                // nothing assigns a frame animation for translate; without one there is nothing to start
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                break;
            case rotate:
                // A new Animation is loaded on every call, so each start begins from its first
                // frame. The linear interpolator keeps the rotation at one steady speed.
                Animation operatingAnim = AnimationUtils.loadAnimation(AppContext.getInstance(),
                        R.anim.loading_circle_roate);
                operatingAnim.setInterpolator(new LinearInterpolator());
                loading_img.startAnimation(operatingAnim);
                break;
            case normal:
                // The same rotation resource as the rotate case, applied to the normal section's
                // image instead.
                Animation operatingAnim_ios = AnimationUtils.loadAnimation(AppContext.getInstance(),
                        R.anim.loading_circle_roate);
                operatingAnim_ios.setInterpolator(new LinearInterpolator());
                loading_IOS_img.startAnimation(operatingAnim_ios);

                break;
        }
    }

    /**
     * Only translate may have a drawable to stop. The other types are just dismissed.
     */
    public void endLoading(){
        switch (loadingType){
            case translate:
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                break;
        }
        this.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back always dismisses, even when the dialog has been made not cancelable. Because it
        // skips cancel(), any OnCancelListener is not called.
        this.dismiss();
    }
}
