/*
 * Holds a callback interface that receives the clicked item's position and its view.
 */
package cn.galretia.dybus.view.AnnouncementView;

import android.view.View;

public class EasyLayoutListener {
    public interface OnItemClickListener{
        void onItemClick(int position, View v);
    }
}
