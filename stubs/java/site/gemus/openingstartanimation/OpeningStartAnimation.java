/*
 * Stand-in for the site.gemus OpeningStartAnimation library, which no registry here serves: a
 * white overlay on the activity's decor view, drawn by the strategy for 1.5 s and then removed.
 */
package site.gemus.openingstartanimation;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

public class OpeningStartAnimation {

    private static final long DURATION = 1500;
    private static final long FRAME = 16;

    private final LineDrawStrategy strategy;

    private OpeningStartAnimation(LineDrawStrategy strategy) {
        this.strategy = strategy;
    }

    public void show(Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final String appName = String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        final long start = SystemClock.uptimeMillis();
        final View overlay = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                float fraction = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
                strategy.draw(canvas, fraction, getWidth(), getHeight(), appName);
            }
        };
        overlay.setBackgroundColor(Color.WHITE);
        // Takes the touches while it shows.
        overlay.setClickable(true);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SystemClock.uptimeMillis() - start >= DURATION) {
                    decor.removeView(overlay);
                    return;
                }
                overlay.invalidate();
                handler.postDelayed(this, FRAME);
            }
        });
    }

    public static class Builder {
        private LineDrawStrategy strategy;

        public Builder(Activity activity) {
        }

        /** (sic) the name the app calls. */
        public Builder setDrawStategy(LineDrawStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public OpeningStartAnimation create() {
            return new OpeningStartAnimation(strategy);
        }
    }
}
