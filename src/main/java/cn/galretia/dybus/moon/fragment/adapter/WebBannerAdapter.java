/*
 * The adapter keeps the caller's list itself, so getItemCount and each bind follow whatever the
 * list holds at that time. onCreateViewHolder builds a bare ImageView for each page.
 * onBindViewHolder loads the URL at that position into it and sets a click listener that reports
 * the position to the listener given by setOnBannerItemClickListener.
 */
package cn.galretia.dybus.moon.fragment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.library.banner.BannerLayout;

import java.util.List;

/**
 * Banner pages: one picture per URL, loaded with Glide and cropped to fill the page. A tap on a
 * page reports its position to the listener.
 */
public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MKHolder> {

    private Context context;
    private List<String> urlList;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    public WebBannerAdapter(Context context, List<String> urlList) {
        this.context = context;
        // The list is stored, not copied, so after changing it the caller has to notify the
        // adapter.
        this.urlList = urlList;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @NonNull
    @Override
    public MKHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // RecyclerView.LayoutParams with MATCH_PARENT makes each page fill the banner.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new MKHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull MKHolder holder, final int position) {
        // A recycled view gets the new position's picture loaded into it on each bind.
        Glide.with(context).load(urlList.get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position bound at that time. The listener has to be set before the
                // first tap.
                onBannerItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One page per URL.
        return urlList.size();
    }

    static class MKHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MKHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
