/*
 * Stand-in for the site.gemus OpeningStartAnimation library's drawing strategy type, which no
 * registry here serves: draws one frame of the opening animation.
 */
package site.gemus.openingstartanimation;

import android.graphics.Canvas;

public interface DrawStrategy {

    /** fraction runs from 0 to 1 over the animation. */
    void draw(Canvas canvas, float fraction, int width, int height, String appName);
}
