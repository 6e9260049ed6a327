package cn.galretia.dybus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items, one row of itemLayoutId each; subclasses fill a row in
 * convert. The list is read at each redraw, so changes show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> mDatas;
    private final int mItemLayoutId;
    private int mPosition;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder =
                CommonViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        mPosition = position;
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * The position of the row being filled by convert.
     */
    public int getPosition() {
        return mPosition;
    }

    public abstract void convert(CommonViewHolder helper, T item, int position);
}
