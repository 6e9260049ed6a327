/*
 * Part of the server stand-in (StubServer): the bus network behind the bus API's lineSite/, route/
 * and busLocation/ endpoints. Stations and lines come from stubs/data/busapi/lines.json; the
 * buses move with the clock: every bus runs its line up (upDown 1) and back down (upDown 2), one
 * station per stub.bus.seconds seconds (default 60), standing at a station for the first part of
 * each step and driving to the next one for the rest.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BusLines {

    /** Share of a step a bus stands at its station before it drives on. */
    private static final double DWELL = 0.35;
    /** How far a station's entrance and exit points lie from it, in degrees. */
    private static final double STOP_OFFSET = 0.00015;

    static final class Station {
        int stationId;
        String stationName;
        double lat;
        double lng;
        String desc;
    }

    static final class Bus {
        int busId;
        String plateNumber;
    }

    static final class Line {
        int busLineId;
        String busLineName;
        String busLineType;
        String startTime;
        String endTime;
        int headway;
        int price;
        List<Integer> stations;
        List<Bus> buses;
    }

    private static final class Data {
        List<Station> stations;
        List<Line> lines;
    }

    /** Where a bus is at a moment. */
    static final class Position {
        Bus bus;
        int upDown;
        /** Index of the station in the direction's station order. */
        int index;
        boolean atStation;
        /** Share of the way to the next station (0 when at a station). */
        double progress;
    }

    private final Map<Integer, Station> stations = new LinkedHashMap<>();
    private final Map<Integer, Line> lines = new LinkedHashMap<>();

    BusLines(Gson gson) {
        Data data = gson.fromJson(StubServer.resourceText("busapi/lines.json"), Data.class);
        for (Station s : data.stations) {
            stations.put(s.stationId, s);
        }
        for (Line l : data.lines) {
            for (Integer id : l.stations) {
                if (!stations.containsKey(id)) {
                    throw new IllegalStateException("line " + l.busLineName + ": unknown station " + id);
                }
            }
            lines.put(l.busLineId, l);
        }
    }

    Line line(int lineId) {
        return lines.get(lineId);
    }

    /** A line's stations in a direction: 1 as listed, 2 reversed. */
    List<Station> stationsOf(Line line, int upDown) {
        List<Station> list = new ArrayList<>();
        for (Integer id : line.stations) {
            list.add(stations.get(id));
        }
        if (upDown == 2) {
            Collections.reverse(list);
        }
        return list;
    }

    // ------------------------------------------------------------------ endpoints' data

    /** lineSite/getAllBusList: every line (BusLineListItem). */
    List<Map<String, Object>> allLines() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Line line : lines.values()) {
            list.add(lineItem(line));
        }
        return list;
    }

    /** lineSite/getLineSite: lines and stations whose names contain the keyword. */
    Map<String, Object> search(String keyword) {
        String kw = keyword == null ? "" : keyword.trim();
        List<Map<String, Object>> lineList = new ArrayList<>();
        List<Map<String, Object>> stationList = new ArrayList<>();
        if (!kw.isEmpty()) {
            for (Line line : lines.values()) {
                if ((line.busLineName + "路").contains(kw)) {
                    lineList.add(lineItem(line));
                }
            }
            for (Station s : stations.values()) {
                if (s.stationName.contains(kw) && !linesAt(s.stationId).isEmpty()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("stationId", s.stationId);
                    item.put("stationName", s.stationName);
                    stationList.add(item);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("busLineList", lineList);
        result.put("stationList", stationList);
        return result;
    }

    /** route/getLineListBySite: the lines at a station (BusCardBean), -1 picks a direction. */
    List<Map<String, Object>> linesBySite(int siteId, int upDown, long now) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Line line : linesAt(siteId)) {
            int dir = upDown;
            if (dir != 1 && dir != 2) {
                // the direction in which buses still leave this station
                dir = line.stations.get(line.stations.size() - 1) == siteId ? 2 : 1;
            }
            List<Station> order = stationsOf(line, dir);
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("pos", list.size());
            card.put("busLineId", line.busLineId);
            card.put("busLineName", line.busLineName);
            card.put("busLineType", line.busLineType);
            card.put("startStation", order.get(0).stationName);
            card.put("endStation", order.get(order.size() - 1).stationName);
            card.put("price", (double) line.price);
            card.put("startTime", line.startTime);
            card.put("endTime", line.endTime);
            card.put("headway", String.valueOf(line.headway));
            card.put("nearestBus", nearestBus(line, dir, indexOf(order, siteId), now));
            card.put("upDown", dir);
            list.add(card);
        }
        return list;
    }

    /**
     * route/getLineList: a line in a direction with its stations and buses (BusDetailBean);
     * nearestBus relative to siteId, or to the first station when siteId is null. Null when the
     * station is not on the line.
     */
    Map<String, Object> detail(Line line, Integer siteId, int upDown, long now) {
        List<Station> order = stationsOf(line, upDown);
        int siteIndex = siteId == null ? 0 : indexOf(order, siteId);
        if (siteIndex < 0) {
            return null;
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("busLineId", line.busLineId);
        detail.put("busLineName", line.busLineName);
        detail.put("startStation", order.get(0).stationName);
        detail.put("endStation", order.get(order.size() - 1).stationName);
        detail.put("headway", String.valueOf(line.headway));
        detail.put("startTime", line.startTime);
        detail.put("endTime", line.endTime);
        detail.put("price", (double) line.price);
        detail.put("nearestBus", nearestBus(line, upDown, siteIndex, now));
        detail.put("updown", upDown);
        detail.put("delflag", "0");
        List<Map<String, Object>> stationDetailList = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            Station s = order.get(i);
            double[] in = entrance(order, i);
            double[] out = exit(order, i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("stationDetailId", line.busLineId * 1000 + upDown * 100 + i + 1);
            item.put("stationId", s.stationId);
            item.put("stationName", s.stationName);
            item.put("stationNo", String.valueOf(i + 1));
            item.put("inLat", round6(in[0]));
            item.put("inLon", round6(in[1]));
            item.put("outLat", round6(out[0]));
            item.put("outLon", round6(out[1]));
            item.put("inAzimuth", i == 0 ? bearing(order.get(0), order.get(1)) : bearing(order.get(i - 1), s));
            item.put("outAzimuth", i == order.size() - 1 ? bearing(order.get(i - 1), s) : bearing(s, order.get(i + 1)));
            item.put("stationDesc", s.desc == null ? "" : s.desc);
            stationDetailList.add(item);
        }
        detail.put("stationDetailList", stationDetailList);
        detail.put("busList", buses(line, upDown, now));
        return detail;
    }

    /** busLocation/getBuslocation and route/getLineList's busList: the buses of a direction. */
    List<Map<String, Object>> buses(Line line, int upDown, long now) {
        List<Station> order = stationsOf(line, upDown);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Position p : positions(line, now)) {
            if (p.upDown != upDown) {
                continue;
            }
            Station at = order.get(p.index);
            double lat;
            double lon;
            int azimuth;
            if (p.atStation) {
                lat = at.lat;
                lon = at.lng;
                azimuth = p.index == order.size() - 1 ? bearing(order.get(p.index - 1), at) : bearing(at, order.get(p.index + 1));
            } else {
                double[] from = exit(order, p.index);
                double[] to = entrance(order, p.index + 1);
                lat = from[0] + (to[0] - from[0]) * p.progress;
                lon = from[1] + (to[1] - from[1]) * p.progress;
                azimuth = bearing(at, order.get(p.index + 1));
            }
            Map<String, Object> bus = new LinkedHashMap<>();
            bus.put("busId", p.bus.busId);
            bus.put("busLineId", line.busLineId);
            bus.put("plateNumber", p.bus.plateNumber);
            bus.put("stationId", at.stationId);
            bus.put("stationName", at.stationName);
            bus.put("stationNo", String.valueOf(p.index + 1));
            bus.put("busStatus", p.atStation ? "1" : "0");
            bus.put("lat", round6(lat));
            bus.put("lon", round6(lon));
            bus.put("speed", p.atStation ? 0 : 20 + (p.bus.busId % 4) * 4);
            bus.put("azimuth", azimuth);
            bus.put("maxSpeed", 60);
            bus.put("seating", 32);
            bus.put("fleet", line.busLineName + "路车队");
            bus.put("spareFlag", "0");
            bus.put("delflag", "0");
            list.add(bus);
        }
        return list;
    }

    // ------------------------------------------------------------------ the clock

    /** Seconds a bus takes from one station to the next. */
    private static long stepMillis() {
        return Math.max(1, Integer.getInteger("stub.bus.seconds", 60)) * 1000L;
    }

    /**
     * Where each bus of a line is at the moment now. A round trip is 2n steps (n stations each
     * way); the buses are spread evenly over it.
     */
    List<Position> positions(Line line, long now) {
        int n = line.stations.size();
        int cycle = 2 * n;
        long step = stepMillis();
        long slot = now / step;
        double fraction = (now % step) / (double) step;
        List<Position> list = new ArrayList<>();
        int count = line.buses.size();
        for (int i = 0; i < count; i++) {
            int c = (int) ((slot + (long) i * cycle / count) % cycle);
            Position p = new Position();
            p.bus = line.buses.get(i);
            p.upDown = c < n ? 1 : 2;
            p.index = c % n;
            // at the last station a bus waits the whole step before it starts back
            p.atStation = p.index == n - 1 || fraction < DWELL;
            p.progress = p.atStation ? 0 : (fraction - DWELL) / (1 - DWELL);
            list.add(p);
        }
        return list;
    }

    /**
     * How far the nearest bus coming to the station at index siteIndex is: "即将进站" when it is
     * at the station or driving into it, the number of stations still to go otherwise, and
     * "待发车" when no bus of this direction is before it.
     */
    String nearestBus(Line line, int upDown, int siteIndex, long now) {
        int best = Integer.MAX_VALUE;
        for (Position p : positions(line, now)) {
            if (p.upDown != upDown || p.index > siteIndex) {
                continue;
            }
            int stationsAway;
            if (p.atStation) {
                stationsAway = siteIndex - p.index;
            } else if (p.index == siteIndex) {
                continue; // it has left this station
            } else {
                stationsAway = siteIndex - p.index - 1;
            }
            best = Math.min(best, stationsAway);
        }
        if (best == Integer.MAX_VALUE) {
            return "待发车";
        }
        return best == 0 ? "即将进站" : String.valueOf(best);
    }

    // ------------------------------------------------------------------ helpers

    private List<Line> linesAt(int stationId) {
        List<Line> list = new ArrayList<>();
        for (Line line : lines.values()) {
            if (line.stations.contains(stationId)) {
                list.add(line);
            }
        }
        return list;
    }

    private static int indexOf(List<Station> order, int stationId) {
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).stationId == stationId) {
                return i;
            }
        }
        return -1;
    }

    private Map<String, Object> lineItem(Line line) {
        List<Station> order = stationsOf(line, 1);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("busLineId", line.busLineId);
        item.put("busLineName", line.busLineName);
        item.put("busLineType", line.busLineType);
        item.put("startStation", order.get(0).stationName);
        item.put("endStation", order.get(order.size() - 1).stationName);
        item.put("price", line.price);
        item.put("startTime", line.startTime);
        item.put("endTime", line.endTime);
        item.put("nearestBus", nearestBus(line, 1, 0, System.currentTimeMillis()));
        return item;
    }

    /** Where a bus coming from the previous station stops at station i. */
    private static double[] entrance(List<Station> order, int i) {
        Station s = order.get(i);
        return i == 0 ? new double[]{s.lat, s.lng} : toward(s, order.get(i - 1));
    }

    /** Where a bus leaving for the next station stops at station i. */
    private static double[] exit(List<Station> order, int i) {
        Station s = order.get(i);
        return i == order.size() - 1 ? new double[]{s.lat, s.lng} : toward(s, order.get(i + 1));
    }

    private static double[] toward(Station from, Station to) {
        double dLat = to.lat - from.lat;
        double dLng = to.lng - from.lng;
        double length = Math.sqrt(dLat * dLat + dLng * dLng);
        if (length == 0) {
            return new double[]{from.lat, from.lng};
        }
        return new double[]{from.lat + dLat / length * STOP_OFFSET, from.lng + dLng / length * STOP_OFFSET};
    }

    /** Compass bearing from a to b, whole degrees clockwise from north. */
    private static int bearing(Station a, Station b) {
        double dNorth = b.lat - a.lat;
        double dEast = (b.lng - a.lng) * Math.cos(Math.toRadians(a.lat));
        int degrees = (int) Math.round(Math.toDegrees(Math.atan2(dEast, dNorth)));
        return (degrees + 360) % 360;
    }

    private static double round6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }
}
