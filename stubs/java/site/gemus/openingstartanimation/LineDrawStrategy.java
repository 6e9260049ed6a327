/*
 * Stand-in for the site.gemus OpeningStartAnimation library's LineDrawStrategy, which no registry
 * here serves: a line that grows out from the middle of the screen while the app's name fades in
 * above it.
 */
package site.gemus.openingstartanimation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LineDrawStrategy {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineDrawStrategy() {
        linePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** fraction runs from 0 to 1 over the animation. */
    public void draw(Canvas canvas, float fraction, int width, int height, String appName) {
        float centerX = width / 2f;
        float centerY = height / 2f;
        float half = width * 0.4f * fraction;
        linePaint.setStrokeWidth(Math.max(2f, width / 200f));
        canvas.drawLine(centerX - half, centerY, centerX + half, centerY, linePaint);
        textPaint.setTextSize(width / 12f);
        textPaint.setAlpha((int) (255 * fraction));
        canvas.drawText(appName, centerX, centerY - width / 20f, textPaint);
    }
}
