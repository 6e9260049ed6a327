/*
 * Draws the LETTERS entries in equal-height rows across the padded height and maps each touch's y
 * to a row index. choose holds the highlighted row while a finger is down and returns to -1 on
 * lift or cancel. dispatchTouchEvent returns true on every path, so the bar takes each touch
 * sequence it receives.
 */
package cn.galretia.dybus.moon.business.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母导航栏：当前, 历史, A-Z, #, one above the other. Touching or sliding over an entry
 * reports it to the listener and shows it in the hint TextView until the finger is lifted.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"当前", "历史", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no row is touched; any other value is an index into LETTERS.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The TextView that shows the touched entry in large type.
     */
    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // Example: 580 px of padded height over the 29 entries gives 20 px rows.
        float singleHeight = height / (float) LETTERS.length;
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < LETTERS.length; i++) {
            // Text is 80% of the row height, capped at 12sp, so a short bar shrinks the letters
            // instead of letting them overlap; with 20 px rows that is 16 px unless 12sp is
            // smaller.
            paint.setTextSize(Math.min(maxSize, singleHeight * 0.8f));
            paint.setColor(i == choose ? Color.parseColor("#438AFE") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // two-character entries are narrowed to fit the bar
            float textWidth = paint.measureText(LETTERS[i]);
            if (textWidth > width) {
                // Scaling by width / textWidth makes the entry exactly as wide as the bar; it is
                // measured again so the centring below uses the new width.
                paint.setTextSize(paint.getTextSize() * width / textWidth);
                textWidth = paint.measureText(LETTERS[i]);
            }
            float x = (width - textWidth) / 2;
            // ascent is negative, so the baseline lands at the row's top plus (height - ascent -
            // descent) / 2, which puts the middle of the glyphs at the middle of the row.
            float y = getPaddingTop() + singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: with 580 px and no top padding, y = 45 gives 45 / 580 * 29 = 2.25, so index 2,
        // "A". A touch less than one row above the top truncates to 0 and picks the first entry;
        // higher touches give negative indexes that the range check below ignores.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // Lift or cancel clears the highlight and hides the hint whatever the index.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // The tint shows while a finger is down and is reset to transparent on lift.
        setBackgroundColor(Color.parseColor("#1A000000"));
        // The listener fires only when the row changes, so sliding within one row reports it once;
        // an index outside the rows keeps the previous choice.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
