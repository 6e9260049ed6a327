/*
 * Backs a ViewPager with one newly inflated page per item: instantiateItem builds a
 * CommonVPViewHolder, lets the subclass fill it through convert, adds the page to the container
 * and returns the page itself as the key object. isViewFromObject and destroyItem both rely on
 * that key being the view.
 */
package cn.galretia.dybus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager adapter over a list of items, one page of layoutId each; subclasses fill a page in
 * convert.
 */
public abstract class CommonVPAdapter<T> extends PagerAdapter {
    protected Context mContext;
    private final List<T> mDatas;
    private final int mLayoutId;

    public CommonVPAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key from instantiateItem is the page view, so comparing identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CommonVPViewHolder holder = new CommonVPViewHolder(mContext, container, mLayoutId);
        // position indexes mDatas directly; a null list reports zero pages, so this line is not
        // reached then.
        convert(holder, mDatas.get(position), position);
        View page = holder.getConvertView();
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are not kept for reuse; each instantiateItem inflates a fresh one.
        container.removeView((View) object);
    }

    protected abstract void convert(CommonVPViewHolder holder, T item, int position);
}
