/*
 * Shows a dialog at the bottom of the screen that lists the given strings, one row each, and
 * reports the index of the tapped row through a callback. onCreate sets up the window at full
 * width along the screen bottom. It then attaches an inner adapter that reads the shared infos
 * list, and it closes the dialog before calling the callback. The first row is drawn in a
 * different color from the rest.
 */
package cn.galretia.dybus.moon.business.traffic.bus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.util.UI.MKUIManager;

import java.util.List;

public class MKBusSelectDialog extends Dialog {

    /**
     * The adapter reads this list directly each time it lays out rows, so its size and order
     * define the rows and the index passed to the callback.
     */
    private List<String> infos;
    private ListView choiceListView;
    private MKCallBack callBack;

    public MKBusSelectDialog(@NonNull Context context, List<String> infos, MKCallBack callBack) {
        super(context, R.style.mk_dialog_bottom_full);
        this.infos = infos;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById below, or choiceListView would be null.
        setContentView(R.layout.mk_dialog_bus_select);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mk_share_animation);
        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height makes the sheet span the
        // screen width and grow only as tall as its list.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        choiceListView = findViewById(R.id.choiseListView);
        choiceListView.setAdapter(new MKAdapter());
        MKUIManager.modifyListView(choiceListView);
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs; position is the same
                // zero-based index into infos.
                dismiss();
                callBack.onSelectItem(position);
            }
        });
    }

    private class MKAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.mk_cell_bus_select, null);
            TextView tv = view.findViewById(R.id.busSelectInfo);
            tv.setText(infos.get(position));
            // Row 0 gets #438AFE and every other row gets #333333, so the first entry in infos is
            // always highlighted.
            if (position == 0) {
                tv.setTextColor(Color.parseColor("#438AFE"));
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
            }
            return view;
        }
    }

    /**
     * Receives the zero-based index of the tapped row, which matches the position in the infos
     * list given to the constructor.
     */
    public interface MKCallBack {
        void onSelectItem(int position);
    }
}
