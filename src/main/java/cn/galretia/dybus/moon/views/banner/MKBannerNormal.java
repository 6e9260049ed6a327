package cn.galretia.dybus.moon.views.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.example.library.banner.RecyclerViewBannerBase;

/**
 * The picture banner of the ticket query screens: pictures by URL, paged sideways, optionally
 * turning by themselves (initBannerImageView, setAutoPlaying from RecyclerViewBannerBase).
 */
public class MKBannerNormal extends RecyclerViewBannerBase {

    public MKBannerNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
