/*
 * Shows a bottom sheet where the user narrows a flight list across five categories: a left list of
 * category titles and a right list of checkable options for the category at currentPage. Each
 * category's option strings come from the caller and become MKSelectlBean rows. The first row of
 * each category starts selected and is kept exclusive with the rest, so either entry 0 is selected
 * or some later entries are. Tapping a title swaps the right adapter, and each checkbox change
 * edits the shared bean lists in selectBeanMap, rebuilds the right list and posts a handler
 * message that redraws the titles with their selection dots. Confirm collects the selected titles
 * per category, turning time positions into fixed runs of two-digit strings, and hands five lists
 * to MKCallBack; Clear puts every category back on entry 0.
 */
package cn.galretia.dybus.moon.business.traffic.airplane.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.traffic.bean.MKSelectlBean;
import cn.galretia.dybus.moon.util.UI.MKUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MKAirplaneFilterDialog extends Dialog {

    /**
     * Caller-supplied option strings per category; the constructor stores the caller's list
     * references, and index 0 of each becomes the exclusive first option.
     */
    private List<String> seatBeansStr = new ArrayList<>();
    private List<String> timeBeansStr = new ArrayList<>();
    private List<String> airLineBeansStr = new ArrayList<>();
    private List<String> startStationBeansStr = new ArrayList<>();
    private List<String> endStationBeansStr = new ArrayList<>();
    /**
     * Output lists handed to onConfirm; the same instances are cleared and refilled on every
     * confirm, so a caller that keeps them sees their contents change on the next confirm.
     */
    private List<String> seatBeansRES = new ArrayList<>();
    private List<String> timeBeansRES = new ArrayList<>();
    private List<String> airLineBeansRES = new ArrayList<>();
    private List<String> startStationBeansRES = new ArrayList<>();
    private List<String> endStationBeansRES = new ArrayList<>();
    private MKAdapter mkAdapter;
    private ListView filterListView;
    /**
     * Index of the category shown on the right; it is both the highlighted row of the left list
     * and the selectBeanMap key the checkbox listener edits.
     */
    private int currentPage = 0;
    /**
     * Left-list labels, one per selectBeanMap key in the same order; MKAdapter looks up
     * selectBeanMap.get(position), so this list must not hold more entries than the map.
     */
    private List<String> titleInfos = new ArrayList<>();
    private ListView mkAirplaneFilters;
    private TextView mkAirplaneCancel;
    private TextView mkAirplaneConfirm;
    private TextView mkAirplaneClear;

    private List<String> seatTypeData = new ArrayList<>();
    private List<Boolean> seatTypeFlags = new ArrayList<>();
    /**
     * Rows for one category, filled in initData; these same list objects are the map values, so
     * edits made through selectBeanMap are what confirm reads here.
     */
    private List<MKSelectlBean> seatBeans = new ArrayList<>();
    private List<String> timeData = new ArrayList<>();
    private List<Boolean> timeFlags = new ArrayList<>();
    private List<MKSelectlBean> timeBeans = new ArrayList<>();
    private List<String> airLineData = new ArrayList<>();
    private List<Boolean> airLineFlags = new ArrayList<>();
    private List<MKSelectlBean> airLineBeans = new ArrayList<>();
    private List<String> startStationData = new ArrayList<>();
    private List<Boolean> startStationFlags = new ArrayList<>();
    private List<MKSelectlBean> startStationBeans = new ArrayList<>();
    private List<String> endStationData = new ArrayList<>();
    private List<Boolean> endStationFlags = new ArrayList<>();
    private List<MKSelectlBean> endStationBeans = new ArrayList<>();
    /**
     * Category index 0 to 4 mapped to its rows; shared by both adapters, the checkbox listener,
     * confirm and reset.
     */
    private Map<Integer, List<MKSelectlBean>> selectBeanMap = new HashMap<>();
    private final int MSG_refresh_titles = 2001;
    /**
     * Redraws the left list after a checkbox change; the message content is ignored, any message
     * just calls notifyDataSetChanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mkAdapter.notifyDataSetChanged();
        }
    };
    private MKCallBack callBack;


    /**
     * Leaves all option lists empty, so every category gets no rows and no callback is set.
     */
    public MKAirplaneFilterDialog(@NonNull Context context) {
        super(context, R.style.mk_dialog_bottom_full);
    }

    /**
     * Keeps references to the caller's lists and callback; the lists are read in initData when the
     * dialog is created.
     */
    public MKAirplaneFilterDialog(@NonNull Context context, List<String> seatBeansStr, List<String> timeBeansStr, List<String> airLineBeansStr, List<String> startStationBeansStr, List<String> endStationBeansStr, MKCallBack callBack) {
        super(context, R.style.mk_dialog_bottom_full);
        this.seatBeansStr = seatBeansStr;
        this.timeBeansStr = timeBeansStr;
        this.airLineBeansStr = airLineBeansStr;
        this.startStationBeansStr = startStationBeansStr;
        this.endStationBeansStr = endStationBeansStr;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_dialog_airplane_filter);

        // Anchors the dialog at the bottom at full width, with its height following the content.
        Window window = getWindow();
        window.setWindowAnimations(R.style.mk_share_animation);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must run before the adapters are built, since both read titleInfos and the bean lists it
        // fills.
        initData();

        filterListView = findViewById(R.id.filterListView);
        mkAirplaneFilters = findViewById(R.id.mkAirplaneFilters);
        mkAirplaneCancel = findViewById(R.id.mkAirplaneCancel);
        mkAirplaneConfirm = findViewById(R.id.mkAirplaneConfirm);
        mkAirplaneClear = findViewById(R.id.mkAirplaneClear);

        MKClick click = new MKClick();
        mkAirplaneCancel.setOnClickListener(click);
        mkAirplaneConfirm.setOnClickListener(click);
        mkAirplaneClear.setOnClickListener(click);

        mkAdapter = new MKAdapter();
        mkAirplaneFilters.setAdapter(mkAdapter);

        // The right list starts on category 0, matching the initial value of currentPage.
        filterListView.setAdapter(new MKSelectAdapter(seatBeans));
        MKUIManager.modifyListView(mkAirplaneFilters);
        mkAirplaneFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight and points the right list at the tapped category, so later
                // checkbox edits through selectBeanMap.get(currentPage) hit the rows on screen.
                currentPage = position;
                mkAdapter.notifyDataSetChanged();
                filterListView.setAdapter(new MKSelectAdapter(selectBeanMap.get(currentPage)));
            }
        });
    }

    /**
     * Builds the five title labels and converts each caller string list into rows with only the
     * first row selected; an empty caller list yields an empty category.
     */
    private void initData() {
        titleInfos.add("仓位");
        titleInfos.add("起飞时间");
        titleInfos.add("航空公司");
        titleInfos.add("出发机场");
        titleInfos.add("到达机场");

        seatBeans.clear();
        for (int i = 0; i < seatBeansStr.size(); i++) {
            if (i == 0) {
                seatBeans.add(new MKSelectlBean(seatBeansStr.get(i), true));
            } else {
                seatBeans.add(new MKSelectlBean(seatBeansStr.get(i), false));
            }

        }
        timeBeans.clear();
        for (int i = 0; i < timeBeansStr.size(); i++) {
            if (i == 0) {
                timeBeans.add(new MKSelectlBean(timeBeansStr.get(i), true));
            } else {
                timeBeans.add(new MKSelectlBean(timeBeansStr.get(i), false));
            }
        }
        airLineBeans.clear();
        for (int i = 0; i < airLineBeansStr.size(); i++) {
            if (i == 0) {
                airLineBeans.add(new MKSelectlBean(airLineBeansStr.get(i), true));
            } else {
                airLineBeans.add(new MKSelectlBean(airLineBeansStr.get(i), false));
            }
        }

        startStationBeans.clear();
        for (int i = 0; i < startStationBeansStr.size(); i++) {
            if (i == 0) {
                startStationBeans.add(new MKSelectlBean(startStationBeansStr.get(i), true));
            } else {
                startStationBeans.add(new MKSelectlBean(startStationBeansStr.get(i), false));
            }
        }

        endStationBeans.clear();
        for (int i = 0; i < endStationBeansStr.size(); i++) {
            if (i == 0) {
                endStationBeans.add(new MKSelectlBean(endStationBeansStr.get(i), true));
            } else {
                endStationBeans.add(new MKSelectlBean(endStationBeansStr.get(i), false));
            }
        }

        // Keys must stay contiguous from 0: reset loops over 0..size-1 and looks each key up.
        selectBeanMap.put(0, seatBeans);
        selectBeanMap.put(1, timeBeans);
        selectBeanMap.put(2, airLineBeans);
        selectBeanMap.put(3, startStationBeans);
        selectBeanMap.put(4, endStationBeans);
    }

    /**
     * Left column: one row per title, highlighted when it is currentPage, with a dot shown when
     * the category has any selection past entry 0.
     */
    private class MKAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titleInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view = getLayoutInflater().inflate(R.layout.mk_cell_airplane_filter, null);
            TextView tv = view.findViewById(R.id.item);
            ImageView checkedDot = view.findViewById(R.id.checkedDot);
            LinearLayout mkAirplaneFilterCell = view.findViewById(R.id.mkAirplaneFilterCell);
            tv.setText(titleInfos.get(position));
            if (position == currentPage) {
                mkAirplaneFilterCell.setBackgroundResource(R.color.white);
                tv.setTextColor(Color.parseColor("#4F4F4F"));
            } else {
                mkAirplaneFilterCell.setBackgroundColor(Color.parseColor("#F7F7F9"));
                tv.setTextColor(Color.parseColor("#7D7D7F"));
            }
            // Example: a category with rows [first, X, Y] and Y ticked shows the dot; with only
            // the first row selected the dot is hidden.
            if (checkIsHasTrue(selectBeanMap.get(position))) {
                checkedDot.setVisibility(View.VISIBLE);
            } else {
                checkedDot.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Right column: one checkbox row per bean of the wrapped list, which is
     * selectBeanMap.get(currentPage) whenever the adapter is attached.
     */
    private class MKSelectAdapter extends BaseAdapter {
        private List<MKSelectlBean> beans;
        private boolean isRefresh = false;

        public MKSelectAdapter(List<MKSelectlBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view = getLayoutInflater().inflate(R.layout.mk_cell_select, null);
            TextView tv = view.findViewById(R.id.item);
            CheckBox checkBox = view.findViewById(R.id.check);
            tv.setText(beans.get(position).getTitle());
            // The checked state is set before the listener is attached, so filling the row does
            // not fire the listener.
            checkBox.setChecked(beans.get(position).isSelected());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Entry 0 acts as a radio choice against all later entries. Ticking it while
                    // unselected clears every later row; unticking it while selected changes no
                    // bean, and the rebuild below shows it checked again.
                    if (position == 0) {
                        if (!selectBeanMap.get(currentPage).get(position).isSelected()) {
                            for (int i = 1; i < selectBeanMap.get(currentPage).size(); i++) {
                                selectBeanMap.get(currentPage).get(i).setSelected(false);
                            }
                            selectBeanMap.get(currentPage).get(0).setSelected(true);
                        }
                    } else {

                        // Example with rows [first, A, B] and first selected: ticking B sets B
                        // true, checkIsHasTrue finds B, so first becomes false; unticking B later
                        // leaves nothing selected past index 0, so first is selected again.
                        selectBeanMap.get(currentPage).get(position).setSelected(!selectBeanMap.get(currentPage).get(position).isSelected());

                        if (checkIsHasTrue(selectBeanMap.get(currentPage))) {
                            selectBeanMap.get(currentPage).get(0).setSelected(false);
                        } else {
                            selectBeanMap.get(currentPage).get(0).setSelected(true);
                        }
                    }
                    // A new adapter redraws every checkbox from the beans, replacing any checkbox
                    // state from the tap that the rules above overrode.
                    filterListView.setAdapter(new MKSelectAdapter(selectBeanMap.get(currentPage)));
                    // Refreshes the left list so this category's dot matches its new selection.
                    handler.sendEmptyMessage(MSG_refresh_titles);
                }
            });
            return view;
        }
    }

    /**
     * Returns true when any row after index 0 is selected; index 0 is skipped, so lists of size 0
     * or 1 give false.
     */
    private boolean checkIsHasTrue(List<MKSelectlBean> data) {
        boolean flag = false;
        for (int i = 1; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Handles the three bottom buttons: cancel dismisses without calling back, clear resets,
     * confirm dismisses and reports.
     */
    private class MKClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mkAirplaneCancel:
                    dismiss();
                    break;
                case R.id.mkAirplaneClear:
                    reset();
                    break;
                case R.id.mkAirplaneConfirm:
                    try {
                        // The dialog is dismissed before the results are built; the lists are
                        // cleared so results from an earlier confirm don't carry over.
                        dismiss();
                        seatBeansRES.clear();
                        timeBeansRES.clear();
                        airLineBeansRES.clear();
                        startStationBeansRES.clear();
                        endStationBeansRES.clear();

                        selectBeanMap.put(0, seatBeans);
                        selectBeanMap.put(1, timeBeans);
                        selectBeanMap.put(2, airLineBeans);
                        selectBeanMap.put(3, startStationBeans);
                        selectBeanMap.put(4, endStationBeans);

                        // A category with entry 0 selected contributes an empty list; otherwise
                        // the titles of the selected rows are added in row order.
                        if (!seatBeans.get(0).isSelected()) {
                            for (int i = 0; i < seatBeans.size(); i++) {
                                if (seatBeans.get(i).isSelected()) {
                                    seatBeansRES.add(seatBeans.get(i).getTitle());
                                }
                            }
                        }

                        // Time rows are reported by position, not title: position 1 adds 00 to 05,
                        // 2 adds 06 to 11, 3 adds 12 to 17, 4 adds 18 to 23, and positions past 4
                        // add nothing. Example: rows 2 and 4 ticked give twelve strings, 06 to 11
                        // then 18 to 23.
                        if (!timeBeans.get(0).isSelected()) {
                            for (int i = 0; i < timeBeans.size(); i++) {
                                if (timeBeans.get(i).isSelected()) {
                                    switch (i) {
                                        case 0:
                                            timeBeansRES.clear();
                                            break;
                                        case 1:
                                            timeBeansRES.add("00");
                                            timeBeansRES.add("01");
                                            timeBeansRES.add("02");
                                            timeBeansRES.add("03");
                                            timeBeansRES.add("04");
                                            timeBeansRES.add("05");
                                            break;
                                        case 2:
                                            timeBeansRES.add("06");
                                            timeBeansRES.add("07");
                                            timeBeansRES.add("08");
                                            timeBeansRES.add("09");
                                            timeBeansRES.add("10");
                                            timeBeansRES.add("11");
                                            break;
                                        case 3:
                                            timeBeansRES.add("12");
                                            timeBeansRES.add("13");
                                            timeBeansRES.add("14");
                                            timeBeansRES.add("15");
                                            timeBeansRES.add("16");
                                            timeBeansRES.add("17");
                                            break;
                                        case 4:
                                            timeBeansRES.add("18");
                                            timeBeansRES.add("19");
                                            timeBeansRES.add("20");
                                            timeBeansRES.add("21");
                                            timeBeansRES.add("22");
                                            timeBeansRES.add("23");
                                            break;
                                    }
                                }
                            }
                        }
                        if (!airLineBeans.get(0).isSelected()) {
                            for (int i = 0; i < airLineBeans.size(); i++) {
                                if (airLineBeans.get(i).isSelected()) {
                                    airLineBeansRES.add(airLineBeans.get(i).getTitle());
                                }
                            }
                        }
                        if (!startStationBeans.get(0).isSelected()) {
                            for (int i = 0; i < startStationBeans.size(); i++) {
                                if (startStationBeans.get(i).isSelected()) {
                                    startStationBeansRES.add(startStationBeans.get(i).getTitle());
                                }
                            }
                        }
                        if (!endStationBeans.get(0).isSelected()) {
                            for (int i = 0; i < endStationBeans.size(); i++) {
                                if (endStationBeans.get(i).isSelected()) {
                                    endStationBeansRES.add(endStationBeans.get(i).getTitle());
                                }
                            }
                        }
                        // Each list is empty when its category has entry 0 selected. If any
                        // category has no rows, its get(0) throws, the catch prints the exception
                        // and onConfirm is not called, although the dialog is already dismissed.
                        callBack.onConfirm(seatBeansRES, timeBeansRES, airLineBeansRES, startStationBeansRES, endStationBeansRES);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Selects entry 0 and clears the rest in every category, then returns to the first category
     * and redraws both lists; a category with no rows makes get(0) throw here.
     */
    private void reset() {
        for (int i = 0; i < selectBeanMap.size(); i++) {
            selectBeanMap.get(i).get(0).setSelected(true);
            for (int j = 1; j < selectBeanMap.get(i).size(); j++) {
                selectBeanMap.get(i).get(j).setSelected(false);
            }
        }
        currentPage = 0;
        mkAdapter.notifyDataSetChanged();
        filterListView.setAdapter(new MKSelectAdapter(selectBeanMap.get(0)));
    }

    /**
     * Receives the five result lists in category order: seat, time, airline, departure, arrival;
     * an empty list means entry 0 was selected for that category.
     */
    public interface MKCallBack {
        void onConfirm(List<String> seatBeans, List<String> timeBeans, List<String> airLineBeans, List<String> startStationBeans, List<String> endStationBeans);
    }
}
