/*
 * Stand-in for the com.example.library banner library's RecyclerViewBannerBase, which no registry
 * here serves: a BannerLayout of pictures loaded by URL with Glide, reporting the page clicked,
 * whose autoplay goes from the last page back to the first.
 */
package com.example.library.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewBannerBase extends BannerLayout {

    private final List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener listener;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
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
                if (clicked != RecyclerView.NO_POSITION) {
                    listener.onItemClick(clicked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    };

    public RecyclerViewBannerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager.setInfinite(true);
        setAdapter(adapter);
    }

    /** The listener (OnBannerItemClickListener is BannerLayout's) hears each page clicked. */
    public void initBannerImageView(List<String> newUrls, OnBannerItemClickListener listener) {
        this.listener = listener;
        urls.clear();
        if (newUrls != null) {
            urls.addAll(newUrls);
        }
        adapter.notifyDataSetChanged();
    }
}
