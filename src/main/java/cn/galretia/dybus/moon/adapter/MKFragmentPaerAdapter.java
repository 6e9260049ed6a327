/*
 * Backs a fragment pager with a position-keyed map that the caller owns and keeps sharing. getItem
 * looks up a position and getCount is the map's size. instantiateItem writes back whatever
 * fragment the base class returns, which can be one the FragmentManager restored rather than the
 * one first put. destroyItem only drops the map entry and does not call the base method.
 */
package cn.galretia.dybus.moon.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.Map;

public class MKFragmentPaerAdapter extends FragmentPagerAdapter {
    Map<Integer, Fragment> pages;

    public MKFragmentPaerAdapter(FragmentManager fm, Map<Integer, Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int item) {
        return this.pages.get(item);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class reuses a fragment already in the FragmentManager for this position, so
        // storing its result keeps the map pointing at the live instance.
        Object instance = super.instantiateItem(container, position);
        if (instance instanceof Fragment)
            this.pages.put(position, (Fragment) instance);
        return instance;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        this.pages.remove(position);
    }
}
