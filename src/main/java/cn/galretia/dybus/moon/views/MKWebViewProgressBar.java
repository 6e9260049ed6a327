/*
 * setProgress stores the value and asks for a redraw, and onDraw then fills a rectangle from the
 * left edge, over the full height, across progress/100 of the current width.
 */
package cn.galretia.dybus.moon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin page-loading bar for a WebView: a blue bar across the given share (0-100) of the width.
 */
public class MKWebViewProgressBar extends View {

    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MKWebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#438AFE"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps fractional widths: a width of 1080 at progress 37 gives 399.6 px.
        // The stored value is used exactly as given.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
