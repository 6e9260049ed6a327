/*
 * Checks the city picker from two sides: opened from the train query screen, where a chosen city
 * goes back to the query without its 市 or 区 suffix, and built on its own, where the list must be
 * in pinyin order and narrow as a name is typed. A third test builds the coach-station copy with
 * an empty history and reads the located city it hands back. The private touch helper works out
 * where a side-bar letter sits and presses there, and cities reads the list past its header rows,
 * so every assertion sees cities only.
 */
package cn.galretia.dybus.moon.business.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.city.JsonData.CityJsonDataHelper;
import cn.galretia.dybus.moon.business.city.bean.CityModel;
import cn.galretia.dybus.moon.business.city.utils.PinyinComparator;
import cn.galretia.dybus.moon.business.city.widget.SideBar;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrain;
import cn.galretia.dybus.moon.fragment.TicketHome;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;

/** J28: the city picker (and its coach-station copy), opened from the train search. */
@RunWith(RobolectricTestRunner.class)
public class MKSelectCityActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void picksACityForTheStationWithoutItsSuffix() {
        // Seeds two past trips in which 上海 appears twice, so the hot grid showing three names
        // proves each station is listed once.
        MKSPManager.getInstance().putString("mkDyBusTrainHis", "丹阳,上海;上海,南京");
        DYQueryTrain query = TicketHome.open(R.id.mkTypeTrain, DYQueryTrain.class);
        query.findViewById(R.id.station2).performClick();
        Host.idleFor(100);
        // The click only asks for the picker, so the picker is taken from what the query started
        // after the 100 ms idle.
        MKSelectCityActivity picker = Host.startedFrom(query, MKSelectCityActivity.class);
        GridView located = picker.findViewById(R.id.gridview_his);
        // The located grid shows the full name 丹阳市 and fills asynchronously, so the test waits up
        // to 8000 ms for it.
        Host.idleUntil(() -> TicketHome.rows(located, R.id.mkCityGridName).toString().equals("[丹阳市]"), 8000);
        assertEquals("[丹阳, 上海, 南京]", TicketHome.rows((GridView) picker.findViewById(R.id.gridview_hot),
                R.id.mkCityGridName).toString()); // the searched stations, each once

        ListView list = picker.findViewById(R.id.country_lvcountry);
        touch(picker, "N"); // the side bar lands on the letter's first city, under the header
        // The first visible row must be a city filed under N, so the jump skipped every earlier
        // letter's cities.
        assertEquals("N", ((CityModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getSortLetters());

        ((EditText) picker.findViewById(R.id.filterEdit)).setText("江宁");
        // Row 0 is the list header, so the single match 江宁区 sits at row 1, which is the row tapped
        // next.
        assertEquals(2, list.getCount()); // the header and 江宁区
        TicketHome.tapRow(list, 1);
        assertTrue(picker.isFinishing());
        // The test hands the picker's result code and intent to the query itself, because the
        // query's result handler is what fills station2.
        shadowOf(query).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("江宁", TicketHome.text(query, R.id.station2));
    }

    @Test
    public void listIsInPinyinOrderAndFilteredByName() {
        MKSelectCityActivity picker = Robolectric.buildActivity(MKSelectCityActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.country_lvcountry);
        List<CityModel> all = cities(list);
        for (int i = 1; i < all.size(); i++) {
            // Compares each adjacent pair of sort letters, so one city out of order anywhere in
            // the list fails the test.
            assertTrue(all.get(i - 1).getSortLetters().compareTo(all.get(i).getSortLetters()) <= 0);
        }
        assertEquals("B", CityJsonDataHelper.chineseToSpell(picker, "北京"));
        assertEquals("L", CityJsonDataHelper.chineseToSpell(picker, "绿园区"));
        assertEquals("A", CityJsonDataHelper.chineseToSpell(picker, "a城"));
        // Two cities both filed under # compare as equal, whatever their names.
        assertEquals(0, new PinyinComparator().compare(new CityModel("1号", "#"), new CityModel("2号", "#")));

        // a letter without cities leaves the list where it is; 当前 goes back to the top
        touch(picker, "S");
        int atS = list.getFirstVisiblePosition();
        touch(picker, "V");
        assertEquals(atS, list.getFirstVisiblePosition());
        touch(picker, "当前");
        assertEquals(0, list.getFirstVisiblePosition());

        EditText filter = picker.findViewById(R.id.filterEdit);
        filter.setText("京");
        List<String> names = new ArrayList<>();
        for (CityModel c : cities(list)) {
            names.add(c.getName());
        }
        assertEquals("[北京, 京口区, 南京]", names.toString());
        filter.setText("纽约");
        assertEquals(0, cities(list).size());
        // A filter of a single space brings back every city, the same count as before any filter
        // was typed.
        filter.setText(" ");
        assertEquals(all.size(), cities(list).size());
    }

    @Test
    public void coachStationPickerReturnsTheLocatedCity() {
        // The coach picker is given an empty history list, so its history grid holds only the
        // located city.
        Intent intent = new Intent().putStringArrayListExtra("hisCityStr", new ArrayList<String>());
        MKSelect_coachStation picker = Robolectric.buildActivity(MKSelect_coachStation.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.country_lvcountry);
        touch(picker, "W");
        assertEquals("W", ((CityModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getSortLetters());
        GridView located = picker.findViewById(R.id.gridview_his);
        Host.idleUntil(() -> located.getCount() == 1, 8000);
        TicketHome.tapRow(located, 0);
        // The picker reports a chosen city with result code 100 and the name under the key
        // citySelect.
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals("丹阳", shadowOf(picker).getResultIntent().getStringExtra("citySelect"));
    }

    /** The cities the list shows, without its header. */
    private static List<CityModel> cities(ListView list) {
        List<CityModel> cities = new ArrayList<>();
        // Starts at the header count, so the header rows, which are not cities, never reach the
        // casts below.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            cities.add((CityModel) list.getItemAtPosition(i));
        }
        return cities;
    }

    /** Touches the side bar on this entry and lifts the finger, then lets the list settle. */
    private static void touch(Activity picker, String entry) {
        SideBar bar = picker.findViewById(R.id.sidrbar);
        // An entry not in LETTERS gives index -1, which puts y half a cell above the first letter.
        int index = java.util.Arrays.asList(SideBar.LETTERS).indexOf(entry);
        // Aims at the middle of the entry's cell in the padded strip: with 10 px padding top and
        // bottom, a 280 px bar and 26 entries, entry 2 lands at 10 + 2.5 × 260 / 26 = 35 px.
        float y = bar.getPaddingTop() + (index + 0.5f)
                * (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / SideBar.LETTERS.length;
        // The down and up use the same point, so the bar sees a tap and not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
        Host.idleFor(100);
    }
}
