package cn.galretia.dybus.view.AnnouncementView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A vertical ticker: shows one of its views at a time and, once started, moves the next one up
 * into place every few seconds, round and round. A click on the view showing reports its index in
 * the list given to setEasyViews.
 */
public class EasyLayoutScroll extends ViewFlipper {
    private static final int SCROLL_INTERVAL_MS = 3000;
    private static final int ANIMATION_MS = 500;

    private EasyLayoutListener.OnItemClickListener onItemClickListener;

    public EasyLayoutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(SCROLL_INTERVAL_MS);
        // The next view comes in from below while the current one leaves at the top.
        setInAnimation(verticalMove(1f, 0f));
        setOutAnimation(verticalMove(0f, -1f));
    }

    private static Animation verticalMove(float fromYSelf, float toYSelf) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromYSelf, Animation.RELATIVE_TO_SELF, toYSelf);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }

    /**
     * Replaces the views shown, in list order, starting again with the first.
     */
    public void setEasyViews(List<View> views) {
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            View view = views.get(i);
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, v);
                }
            });
            addView(view);
        }
    }

    /**
     * Starts moving through the views; with fewer than two there is nothing to move. Calling it
     * again keeps a single timer.
     */
    public void startScroll() {
        if (getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    public void setOnItemClickListener(EasyLayoutListener.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
