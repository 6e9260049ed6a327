package cn.galretia.dybus.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;

/** What the tests of the bus screens share: the server's bus clock pinned, the way to a line, its rows. */
public final class BusScreens {
    private BusScreens() {
    }

    /**
     * Pins the server's bus clock (stub.bus.seconds, read on every request) so that it stands at the
     * given step of the buses' round and share of a step: below 0.35 the buses stand at their
     * stations, above it they drive on to the next. Steps from 1 keep the setting an int.
     */
    public static void pinBusClock(int step, double share) {
        long seconds = Math.round(System.currentTimeMillis() / 1000.0 / (step + share));
        System.setProperty("stub.bus.seconds", String.valueOf(seconds));
    }

    /** The home page, consent given before. */
    public static MainActivity home() {
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home -> all lines -> a tap on the line of that name: the Intent it starts. */
    public static Intent lineIntent(String name) {
        MainActivity main = home();
        main.findViewById(R.id.rl_busway).performClick();
        AllBusWayActivity all = Host.startedFrom(main, AllBusWayActivity.class);
        ViewGroup grid = all.findViewById(R.id.gv_bus);
        Host.idleUntil(() -> grid.getChildCount() > 0, 5000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(text(grid.getChildAt(i), R.id.tv_bus_name))) {
                grid.getChildAt(i).performClick();
            }
        }
        Intent line = shadowOf(all).getNextStartedActivity();
        assertNotNull("line " + name + " opened", line);
        return line;
    }

    /** The line screen of that Intent, once its header and stations are shown. */
    public static StationDetailActivity loaded(StationDetailActivity detail) {
        Host.idleUntil(() -> rows(detail).size() > 0 && header(detail).startsWith("出发："), 5000);
        return detail;
    }

    /** Home -> all lines -> the line of that name: its screen, loaded. */
    public static StationDetailActivity openLine(String name) {
        return loaded(Robolectric.buildActivity(StationDetailActivity.class, lineIntent(name)).setup().get());
    }

    /** The line screen's header: start and end station. */
    public static String header(StationDetailActivity detail) {
        return text(detail.getWindow().getDecorView(), R.id.tv_start_station) + " "
                + text(detail.getWindow().getDecorView(), R.id.tv_end_station);
    }

    /**
     * The line screen's rows: the station, "@plate" for a bus standing at it, ">plate" for a bus
     * driving on from it, "soon" where the arrival sign shows.
     */
    public static List<String> rows(StationDetailActivity detail) {
        ListView stations = detail.findViewById(R.id.lv_station_horizon);
        ListView buses = detail.findViewById(R.id.lv_bus);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < stations.getChildCount() && i < buses.getChildCount(); i++) {
            View station = stations.getChildAt(i);
            View bus = buses.getChildAt(i);
            StringBuilder row = new StringBuilder(text(station, R.id.tv_station_name));
            if (shown(bus, R.id.tv_out_bus)) {
                row.append(" @").append(text(bus, R.id.tv_out_bus));
            }
            if (shown(bus, R.id.tv_in_bus)) {
                row.append(" >").append(text(bus, R.id.tv_in_bus));
            }
            if (shown(station, R.id.coming_soon_iv)) {
                row.append(" soon");
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The shown card of the line of that name on the station screen, or null. */
    public static View card(StationCardActivity stationCard, String line) {
        ListView cards = stationCard.findViewById(R.id.lv_result);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if ((line + "路").equals(text(cards.getChildAt(i), R.id.tv_bus_name))) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /** A card's line, nearest bus, start and end, as shown. */
    public static String cardText(StationCardActivity stationCard, String line) {
        View card = card(stationCard, line);
        return card == null ? null : text(card, R.id.tv_bus_name) + " " + text(card, R.id.tv_last_distance)
                + " " + text(card, R.id.tv_start_station) + " " + text(card, R.id.tv_end_station);
    }

    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
