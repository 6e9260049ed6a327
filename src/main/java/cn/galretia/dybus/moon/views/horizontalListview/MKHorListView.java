/*
 * The list turns adapter items into children lazily. setAdapter and data changes set
 * mNeedPopulate, and the next onMeasure or onLayout rebuilds the children. onLayout places them
 * left to right and records mContentWidth, which bounds every scroll through getMaxScrollX.
 * Touches enter through dispatchTouchEvent into a GestureDetector. A mostly horizontal drag
 * scrolls the list, a fling runs the OverScroller, which computeScroll advances frame by frame,
 * and a tap is hit-tested against the children.
 */
package cn.galretia.dybus.moon.views.horizontalListview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * MK横向ListView
 * A horizontal list: the adapter's items side by side from the left with no gap (a gap belongs in
 * the item layout), dragged and flung sideways, a tap reported to the OnItemClickListener with the
 * item's position. Every item of the adapter is kept as a
 * child; the lists shown here are short (a route history, two or three months of dates).
 */
public class MKHorListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and the data observer, cleared at the start of populate.
     */
    private boolean mNeedPopulate = false;
    /**
     * The sum of child widths plus horizontal padding, as of the last onLayout.
     */
    private int mContentWidth = 0;
    /**
     * Becomes true once per gesture, at the first scroll step that is mostly horizontal. It is
     * reset on down, up and cancel, and while true onInterceptTouchEvent takes the gesture from
     * the children.
     */
    private boolean mDragging = false;
    private OverScroller mScroller;
    private GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mNeedPopulate = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is rebuilt the same way as a changed one.
            onChanged();
        }
    };

    public MKHorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling, so a touch catches the list. Returning true lets the
                // detector go on reporting the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Equal distances count as horizontal. The parent is then asked not to intercept,
                // so an enclosing scroller cannot take over the drag.
                if (!mDragging && Math.abs(distanceX) >= Math.abs(distanceY)) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // distanceX is the previous position minus the current one, so a finger moving
                    // left gives a positive value and a larger scrollX.
                    scrollTo(getScrollX() + (int) distanceX);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling, with negative velocity, must
                // increase scrollX. The range is 0..getMaxScrollX with y fixed at 0.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit in content coordinates, so the tap's x gets the scroll offset
                // added. y needs nothing, since the list never scrolls vertically.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // populate adds one child per item in order, so child index i is adapter
                        // position i.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // The old children are dropped, any fling is stopped, and the scroll returns to the start.
        // super.scrollTo skips clamping against the old content width.
        removeAllViewsInLayout();
        mScroller.forceFinished(true);
        super.scrollTo(0, 0);
        mNeedPopulate = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Nothing calls it; the list is moved with scrollTo.
     */
    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls the list to x pixels from its start; x is kept within the list, so a negative x
     * shows the start and one past the end shows the end.
     */
    public void scrollTo(int x) {
        // Stopping the scroller first keeps a running fling from overriding this position.
        mScroller.forceFinished(true);
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
    }

    private int getMaxScrollX() {
        // Content 900 px wide in a 400 px view gives 500. Content narrower than the view gives 0,
        // so the list does not scroll.
        return Math.max(0, mContentWidth - getWidth());
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamped again because the content may have shrunk during the fling. Frames keep
            // being posted until the scroller finishes.
            super.scrollTo(Math.max(0, Math.min(mScroller.getCurrX(), getMaxScrollX())), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Makes one child per item, handing the old child at the same position to the adapter for
     * reuse.
     */
    private void populate() {
        mNeedPopulate = false;
        // The old children are saved before removal, and the child at index i is offered as
        // convertView for item i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // ViewGroup's default, wrap_content in both directions.
                params = generateDefaultLayoutParams();
            }
            // preventRequestLayout is true because this runs inside measure or layout, and a new
            // layout request would loop.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must exist before they can be measured.
        if (mNeedPopulate) {
            populate();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Height left for children after padding, not below 0.
        int available = Math.max(0, heightSize - verticalPadding);

        int maxHeight = 0;
        int contentWidth = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Widths are not limited by the view's width, so the content can be wider than the
            // view and scroll.
            child.measure(childWidthSpec(child), childHeightSpec(child, heightMode, available));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth();
        }
        contentWidth += getPaddingLeft() + getPaddingRight();

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Wrapping height: the tallest child plus padding, capped at the AT_MOST size.
            height = maxHeight + verticalPadding;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
            // cells that fill the height get the height of the tallest cell
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // match_parent children were first measured loosely. Now they get the final
                    // inner height: tallest 60 px with 8 px of padding gives height 68, and these
                    // children get 60.
                    child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(height - verticalPadding, MeasureSpec.EXACTLY));
                }
            }
        }
        // The view takes the parent's width unless that width is unspecified, and only then the
        // content width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int childWidthSpec(View child) {
        int width = child.getLayoutParams().width;
        // A fixed pixel width. wrap_content and match_parent both fall through to UNSPECIFIED, so
        // a match_parent child does not fill the view's width.
        if (width >= 0) {
            return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private int childHeightSpec(View child, int heightMode, int available) {
        int height = child.getLayoutParams().height;
        if (height >= 0) {
            return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Only an exact parent height lets match_parent children fill it here. Otherwise they are
        // redone in onMeasure's second pass.
        if (heightMode == MeasureSpec.EXACTLY && height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mNeedPopulate) {
            populate();
            // Data changed after the last measure, so the new children are measured at the current
            // bounds before they are placed.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        // When the content shrinks, the scroll moves back so the end stays in view.
        if (getScrollX() > getMaxScrollX()) {
            super.scrollTo(getMaxScrollX(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragging = false;
        }
        // The detector sees every event, including those a child consumes, while super still
        // delivers them to the children.
        mGesture.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Reset only after dispatch, so interception on this final event still applies while
            // it is delivered.
            mDragging = false;
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting once dragging starts sends a cancel to the child under the finger, so the
        // drag does not end as a press on it.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are read in dispatchTouchEvent. Returning true only marks the events handled.
        return true;
    }
}
