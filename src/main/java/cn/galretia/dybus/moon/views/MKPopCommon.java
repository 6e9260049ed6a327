/*
 * Shows a drop-down popup that lists titles, each with an icon, and reports the tapped row through
 * CallBack. The constructor inflates the content and binds the list to an inner adapter. That
 * adapter reads the titles and imgRes lists held by the outer class. The constructor also sizes
 * the window and makes it focusable and closable by an outside touch. show anchors the popup below
 * a view. A tap calls back first and closes the popup 100 ms later.
 */
package cn.galretia.dybus.moon.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galretia.dybus.R;

import java.util.ArrayList;

public class MKPopCommon extends PopupWindow {
    private View popContainer;
    private ListView pop_listView;
    private Context context;
    /**
     * titles sets the number of rows. imgRes is read at the same positions, so it must hold at
     * least as many entries as titles.
     */
    private ArrayList<String>titles;
    private ArrayList<Integer>imgRes;
    private CallBack callBack;
    private int lastIndex;



    /**
     * A width or height of zero or less falls back to MATCH_PARENT or WRAP_CONTENT. For example,
     * width 0 and height 300 give a full-width popup 300 pixels tall.
     */
    public MKPopCommon(Context context, ArrayList<String> titles,ArrayList<Integer>imgRes, int width, int height,
                       CallBack callBack) {
        this.titles = titles;
        this.imgRes = imgRes;
        this.context = context;
        this.lastIndex = lastIndex;
        this.callBack = callBack;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popContainer = layoutInflater.inflate(
                R.layout.mkviews_mkpopcommon_layout, null);
        setContentView(popContainer);
        pop_listView = popContainer.findViewById(R.id.pop_listView);
        pop_listView.setDivider(null);
        initPopList();

        if (width > 0) {
            setWidth(width);
        }else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (height > 0) {
            setHeight(height);
        }else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setTouchable(true);
        // Being focusable lets the popup take key events such as back. With outside touch also on,
        // a tap outside the window dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, even an empty one, lets PopupWindow handle outside touches and
        // the back key as ways to dismiss.
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    private void initPopList(){
        MKPopCommonAdapter mkPopCommonAdapter = new MKPopCommonAdapter();
        pop_listView.setAdapter(mkPopCommonAdapter);
        pop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback may be null; the popup still closes either way.
                if(callBack != null){
                    callBack.select(position);

                }

                // The dismiss is posted 100 ms later on the thread that handled the click, so the
                // callback runs while the popup is still showing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         MKPopCommon.this.dismiss();
                     }
                 },100);

            }
        });
    }


    /**
     * xOff and yOff shift the popup from its default spot, which is just below the holder's
     * bottom-left corner.
     */
    public void show(View holder,int xOff,int yOff) {
        this.showAsDropDown(holder,xOff,yOff);
    }

    public void hide(){
        this.dismiss();
    }

    private class MKPopCommonAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, because the rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MKPopCommonHolder holder ;
            // Recycled rows carry their holder in the tag, so findViewById runs only when a row
            // view is first inflated.
            if(convertView == null){
                holder = new MKPopCommonHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mkpopcommon_layout, null);
                holder.textView = convertView.findViewById(R.id.pop_checkText);
                holder.pop_window_sp = convertView.findViewById(R.id.pop_window_sp);
                holder.popImg = convertView.findViewById(R.id.popImg);
                convertView.setTag(holder);
            }else{
                holder = (MKPopCommonHolder)convertView.getTag();
            }
            holder.popImg.setImageResource(imgRes.get(position));
            holder.textView.setText(titles.get(position));
            return convertView;
        }


        private class MKPopCommonHolder{
            TextView textView;
            ImageView imageView,popImg;
            View pop_window_sp;

        }
    }

    /**
     * select receives the zero-based position of the tapped row, which is also its index in titles
     * and imgRes.
     */
    public interface CallBack{
        void select(int index);
    }
}
