/*
 * Stand-in for the com.example.library banner library's BannerLayout, which no registry here
 * serves: a paging RecyclerView (one page at a time) showing the caller's adapter, that turns to
 * the next page every few seconds while autoplay is on. Item clicks are the adapter's.
 */
package com.example.library.banner;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.example.library.banner.layoutmanager.BannerLayoutManager;

public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private static final long PLAY_INTERVAL = 4000;

    private final RecyclerView mRecyclerView;
    /** Read by the app through reflection, by this name; RecyclerViewBannerBase sets it infinite. */
    final BannerLayoutManager mLayoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private boolean autoPlaying;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            int count = mRecyclerView.getAdapter().getItemCount();
            if (!autoPlaying || count < 2) {
                return;
            }
            int next = currentPosition() + 1;
            if (next < count) {
                mRecyclerView.smoothScrollToPosition(next);
            } else if (mLayoutManager.isInfinite()) {
                mRecyclerView.scrollToPosition(0);
            } else {
                return;
            }
            postDelayed(this, PLAY_INTERVAL);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new BannerLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        snapHelper.attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        removeCallbacks(playNext);
        if (autoPlaying) {
            postDelayed(playNext, PLAY_INTERVAL);
        }
    }

    private int currentPosition() {
        View page = snapHelper.findSnapView(mLayoutManager);
        return page == null ? 0 : mLayoutManager.getPosition(page);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoPlaying(autoPlaying);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }
}
