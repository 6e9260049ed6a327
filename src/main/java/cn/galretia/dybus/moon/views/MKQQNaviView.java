package cn.galretia.dybus.moon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Two-layer tab icon: a big picture with a small one centred on it. While a finger moves on the
 * icon both layers follow it, the small one further than the big one, and they spring back when
 * it is lifted.
 */
public class MKQQNaviView extends FrameLayout {

    private ImageView bigIcon;
    private ImageView smallIcon;
    private float downX, downY;

    public MKQQNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bigIcon = new ImageView(context);
        bigIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(bigIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        smallIcon = new ImageView(context);
        smallIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(smallIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBigIcon(int resId) {
        bigIcon.setImageResource(resId);
    }

    public void setSmallIcon(int resId) {
        smallIcon.setImageResource(resId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the small picture takes the middle half of the icon
        int padding = Math.min(w, h) / 4;
        smallIcon.setPadding(padding, padding, padding, padding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float max = Math.min(getWidth(), getHeight()) / 8f;
                float dx = Math.max(-max, Math.min(max, (event.getX() - downX) / 4f));
                float dy = Math.max(-max, Math.min(max, (event.getY() - downY) / 4f));
                bigIcon.setTranslationX(dx / 2);
                bigIcon.setTranslationY(dy / 2);
                smallIcon.setTranslationX(dx);
                smallIcon.setTranslationY(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bigIcon.animate().translationX(0).translationY(0).setDuration(200).start();
                smallIcon.animate().translationX(0).translationY(0).setDuration(200).start();
                break;
        }
        return super.onTouchEvent(event);
    }
}
