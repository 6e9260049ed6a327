/*
 * A bottom dialog whose left list picks one of four pages and whose right list shows that page's
 * entries as check boxes. The constructor copies each page's flags, and taps on entries change
 * only these copies, through toggle, which also keeps the train type page's entry 0 in step. Both
 * adapters read currentPage, labels and flags directly, so every change ends by refreshing both
 * lists. The copies reach the caller only through the confirm button.
 */
package cn.galretia.dybus.moon.business.traffic.train.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galretia.dybus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet filtering trains on four pages: train type, departure station, arrival station and
 * seat class. Each page is a list of check boxes over one flag list, flag i belonging to entry i.
 * On the train type page entry 0 (全部车次) means "no restriction" and is selected exactly when no
 * other type is; the other pages have no such entry. The dialog works on copies of the flag lists:
 * 确定 hands the copies to the callback, 取消 drops them, 清空 resets every page.
 */
public class MKTrainFilterDialog extends Dialog {

    /**
     * The train types, one per menu flag.
     */
    private static final List<String> TRAIN_TYPES = Arrays.asList("全部车次", "高铁 (G/C)", "动车 (D)", "直达 (Z)", "特快 (T)", "快速 (K)");
    /**
     * Page titles, in the order the constructor adds the pages, so index i of this list is page i
     * of labels and flags.
     */
    private static final List<String> TITLES = Arrays.asList("车次类型", "出发车站", "到达车站", "席别");

    /**
     * Entry labels per page, kept by reference. Each page's flag list must be at least as long as
     * its label list, because OptionAdapter reads flag i for every label i.
     */
    private final List<List<String>> labels = new ArrayList<>();
    private final List<ArrayList<Boolean>> flags = new ArrayList<>();
    private final MKCallBack callBack;
    /**
     * Index of the page shown on the right, from 0 to 3. Both adapters and toggle read it.
     */
    private int currentPage = 0;

    private ListView titleListView;
    private ListView optionListView;
    private TitleAdapter titleAdapter;
    private OptionAdapter optionAdapter;

    public MKTrainFilterDialog(@NonNull Context context, ArrayList<Boolean> menuFlags, ArrayList<String> stations, ArrayList<Boolean> stationFlags,
                               ArrayList<String> destinations, ArrayList<Boolean> destinationFlags,
                               ArrayList<String> tickCategorys, ArrayList<Boolean> tickCategoryFlags, MKCallBack callBack) {
        super(context, R.style.mk_dialog_bottom_full);
        this.callBack = callBack;
        // Pages are added in the order of TITLES and of the callback's arguments, so index 0 is
        // the train type page that toggle and hasSelection treat specially.
        addPage(TRAIN_TYPES, menuFlags);
        addPage(stations, stationFlags);
        addPage(destinations, destinationFlags);
        addPage(tickCategorys, tickCategoryFlags);
    }

    /**
     * Keeps the labels and a copy of the flags.
     */
    private void addPage(List<String> pageLabels, List<Boolean> pageFlags) {
        labels.add(pageLabels);
        // The copy keeps taps from changing the caller's lists, so 取消 leaves them as they were.
        flags.add(new ArrayList<>(pageFlags));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_dialog_train_filter);
        // The window spans the full width, takes the height of its content and sits at the bottom
        // of the screen.
        Window window = getWindow();
        window.setWindowAnimations(R.style.mk_share_animation);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleListView = findViewById(R.id.mkTrainFilterTitles);
        optionListView = findViewById(R.id.mkTrainFilterOptions);
        titleAdapter = new TitleAdapter();
        optionAdapter = new OptionAdapter();
        titleListView.setAdapter(titleAdapter);
        optionListView.setAdapter(optionAdapter);
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching page changes what OptionAdapter returns and which title is
                // highlighted, so both lists are refreshed.
                currentPage = position;
                titleAdapter.notifyDataSetChanged();
                optionAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.mkTrainFilterCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.mkTrainFilterClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        findViewById(R.id.mkTrainFilterConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the dialog's copies in constructor order; with a null callback the button
                // only closes the dialog.
                dismiss();
                if (callBack != null) {
                    callBack.confirm(flags.get(0), flags.get(1), flags.get(2), flags.get(3));
                }
            }
        });
    }

    /**
     * Flips the flag of the entry at position on the current page. On the train type page,
     * starting from [true,false,false,false,false,false], a tap on 高铁 (1) sets flag 1 to true and,
     * since a type is now selected, flag 0 to false. Tapping 高铁 again clears it and, with no type
     * left, sets flag 0 back to true. A tap on entry 0 clears every other type and keeps 0
     * selected, even if it already was.
     */
    private void toggle(int position) {
        ArrayList<Boolean> page = flags.get(currentPage);
        if (currentPage == 0) {
            if (position == 0) {
                for (int i = 1; i < page.size(); i++) {
                    page.set(i, false);
                }
                page.set(0, true);
            } else {
                page.set(position, !page.get(position));
                page.set(0, !hasSelection(0));
            }
        } else {
            page.set(position, !page.get(position));
        }
        // The title list is refreshed as well, because its dot depends on hasSelection.
        titleAdapter.notifyDataSetChanged();
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Whether the page restricts anything: on the train type page an entry other than 0 is
     * selected, on the other pages any entry is.
     */
    private boolean hasSelection(int page) {
        ArrayList<Boolean> pageFlags = flags.get(page);
        // Starting at 1 on page 0 skips 全部车次, which on its own restricts nothing.
        for (int i = page == 0 ? 1 : 0; i < pageFlags.size(); i++) {
            if (pageFlags.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the train type page to [true,false,…] (only 全部车次) and every other page to all false,
     * then shows the first page. The caller's lists stay untouched until 确定.
     */
    private void clear() {
        for (int p = 0; p < flags.size(); p++) {
            ArrayList<Boolean> pageFlags = flags.get(p);
            for (int i = 0; i < pageFlags.size(); i++) {
                pageFlags.set(i, p == 0 && i == 0);
            }
        }
        currentPage = 0;
        titleAdapter.notifyDataSetChanged();
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Left list with one row per title. The current page gets a white background and dark text,
     * the rest grey, and a dot marks each page where hasSelection is true.
     */
    private class TitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return TITLES.size();
        }

        @Override
        public Object getItem(int position) {
            return TITLES.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.mk_cell_airplane_filter, parent, false);
            }
            TextView tv = view.findViewById(R.id.item);
            ImageView checkedDot = view.findViewById(R.id.checkedDot);
            LinearLayout cell = view.findViewById(R.id.mkAirplaneFilterCell);
            tv.setText(TITLES.get(position));
            if (position == currentPage) {
                cell.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.parseColor("#4F4F4F"));
            } else {
                cell.setBackgroundColor(Color.parseColor("#F7F7F9"));
                tv.setTextColor(Color.parseColor("#7D7D7F"));
            }
            checkedDot.setVisibility(hasSelection(position) ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    private class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts the labels of the current page, so the list changes size whenever currentPage
            // changes.
            return labels.get(currentPage).size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(currentPage).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.mk_cell_select, parent, false);
            }
            TextView tv = view.findViewById(R.id.item);
            CheckBox checkBox = view.findViewById(R.id.check);
            tv.setText(labels.get(currentPage).get(position));
            // The check state always comes from flags, so after toggle refreshes the list, a
            // recycled row shows the right state.
            checkBox.setChecked(flags.get(currentPage).get(position));
            // The same listener on the row and on its check box lets a tap anywhere on the row
            // toggle. A new listener is set on each bind, so a recycled row toggles its new
            // position.
            View.OnClickListener toggleListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            };
            checkBox.setOnClickListener(toggleListener);
            view.setOnClickListener(toggleListener);
            return view;
        }
    }

    /**
     * The four flag lists in the order of the constructor, one flag per entry.
     */
    public interface MKCallBack {
        /**
         * Called once per 确定 with the dialog's copies, not with the lists passed to the
         * constructor.
         */
        void confirm(ArrayList<Boolean> menuFlags, ArrayList<Boolean> stationFlags, ArrayList<Boolean> destinationFlag, ArrayList<Boolean> tickCategoryFlags);
    }
}
