/*
 * Stand-in for the com.example.library banner library's RecyclerViewBannerBase, which no registry
 * here serves: a paging RecyclerView of pictures loaded by URL with Glide, reporting the page
 * clicked, that turns to the next page (and from the last back to the first) every few seconds
 * while autoplay is on.
 */
package com.example.library.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewBannerBase extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private static final long PLAY_INTERVAL = 4000;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener listener;
    private boolean autoPlaying;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            if (!autoPlaying || urls.size() < 2) {
                return;
            }
            View page = snapHelper.findSnapView(layoutManager);
            int next = page == null ? 1 : layoutManager.getPosition(page) + 1;
            if (next < urls.size()) {
                recyclerView.smoothScrollToPosition(next);
            } else {
                recyclerView.scrollToPosition(0);
            }
            postDelayed(this, PLAY_INTERVAL);
        }
    };

    public RecyclerViewBannerBase(Context context) {
        this(context, null);
    }

    public RecyclerViewBannerBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewBannerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Glide.with(holder.itemView.getContext()).load(urls.get(position)).into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(v -> {
                    int clicked = holder.getAdapterPosition();
                    if (listener != null && clicked != RecyclerView.NO_POSITION) {
                        listener.onItemClick(clicked);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initBannerImageView(List<String> newUrls, OnBannerItemClickListener listener) {
        this.listener = listener;
        urls.clear();
        if (newUrls != null) {
            urls.addAll(newUrls);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        removeCallbacks(playNext);
        if (autoPlaying) {
            postDelayed(playNext, PLAY_INTERVAL);
        }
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
