// Part of the stand-in for the Baidu transit route service (no server here): plans bus trips
// between two points over the stops and lines of /stubs/places.json. A plan walks from the start
// to a stop within WALK_LIMIT metres, rides one line (or two, changing at a shared stop, when no
// single line serves both ends) to a stop near the end, and walks on. Distances are great-circle
// distances between the points (a ride passes through every stop on the way); times use a walking
// speed, a bus speed and a stop at each station passed. A plan must leave less to walk than the
// straight way from start to end. The best plan of each line (or pair of lines) is kept, fastest
// first, at most three.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class TransitPlanner {

    static final double WALK_LIMIT = 1500;
    /** Metres a second. */
    static final double WALK_SPEED = 1.2;
    static final double BUS_SPEED = 20000.0 / 3600;
    /** Seconds the bus stands at each station it passes. */
    static final int STOP_SECONDS = 30;
    static final int MAX_PLANS = 3;

    private TransitPlanner() {
    }

    /** The plans, or null when there is none. */
    static ArrayList<TransitRouteLine> plan(LatLng from, LatLng to, String city) {
        if (from == null || to == null) {
            return null;
        }
        double straight = PlaceData.distance(from, to);
        List<PlaceData.Line> lines = new ArrayList<>();
        for (PlaceData.Line line : PlaceData.lines()) {
            PlaceData.Place first = line.stops.isEmpty() ? null : PlaceData.stop(line.stops.get(0));
            if (first != null && PlaceData.inCity(first, city)) {
                lines.add(line);
            }
        }
        List<Candidate> candidates = new ArrayList<>();
        // One line from a stop near the start to a stop near the end.
        for (PlaceData.Line line : lines) {
            Candidate best = null;
            for (int i = 0; i < line.stops.size(); i++) {
                for (int j = 0; j < line.stops.size(); j++) {
                    if (i == j || !near(line.stops.get(i), from) || !near(line.stops.get(j), to)) {
                        continue;
                    }
                    Candidate c = new Candidate(from, to);
                    c.ride(line, i, j);
                    best = better(best, c, straight);
                }
            }
            if (best != null) {
                candidates.add(best);
            }
        }
        // Otherwise two lines, changing at a stop both serve.
        if (candidates.isEmpty()) {
            for (PlaceData.Line first : lines) {
                for (PlaceData.Line second : lines) {
                    if (first == second) {
                        continue;
                    }
                    Candidate best = null;
                    for (int i = 0; i < first.stops.size(); i++) {
                        if (!near(first.stops.get(i), from)) {
                            continue;
                        }
                        for (int k1 = 0; k1 < first.stops.size(); k1++) {
                            int k2 = second.stops.indexOf(first.stops.get(k1));
                            if (k1 == i || k2 < 0) {
                                continue;
                            }
                            for (int j = 0; j < second.stops.size(); j++) {
                                if (j == k2 || !near(second.stops.get(j), to)) {
                                    continue;
                                }
                                Candidate c = new Candidate(from, to);
                                c.ride(first, i, k1);
                                c.ride(second, k2, j);
                                best = better(best, c, straight);
                            }
                        }
                    }
                    if (best != null) {
                        candidates.add(best);
                    }
                }
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        Collections.sort(candidates, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate a, Candidate b) {
                return Double.compare(a.seconds(), b.seconds());
            }
        });
        ArrayList<TransitRouteLine> plans = new ArrayList<>();
        for (int i = 0; i < candidates.size() && i < MAX_PLANS; i++) {
            plans.add(candidates.get(i).toLine());
        }
        return plans;
    }

    private static boolean near(String stopName, LatLng point) {
        PlaceData.Place stop = PlaceData.stop(stopName);
        return stop != null && PlaceData.distance(stop.location(), point) <= WALK_LIMIT;
    }

    private static Candidate better(Candidate best, Candidate c, double straight) {
        if (c.walkMetres() >= straight) {
            return best;
        }
        return best == null || c.seconds() < best.seconds() ? c : best;
    }

    /** A plan being built: its rides in order. */
    private static final class Candidate {
        final LatLng from;
        final LatLng to;
        final List<PlaceData.Line> rideLines = new ArrayList<>();
        final List<List<PlaceData.Place>> rideStops = new ArrayList<>();

        Candidate(LatLng from, LatLng to) {
            this.from = from;
            this.to = to;
        }

        void ride(PlaceData.Line line, int board, int alight) {
            List<PlaceData.Place> stops = new ArrayList<>();
            int step = alight > board ? 1 : -1;
            for (int i = board; i != alight + step; i += step) {
                stops.add(PlaceData.stop(line.stops.get(i)));
            }
            rideLines.add(line);
            rideStops.add(stops);
        }

        double walkMetres() {
            return PlaceData.distance(from, first().location()) + PlaceData.distance(last().location(), to);
        }

        double seconds() {
            double total = walkMetres() / WALK_SPEED;
            for (List<PlaceData.Place> stops : rideStops) {
                total += rideMetres(stops) / BUS_SPEED + (stops.size() - 1) * STOP_SECONDS;
            }
            return total;
        }

        private PlaceData.Place first() {
            return rideStops.get(0).get(0);
        }

        private PlaceData.Place last() {
            List<PlaceData.Place> stops = rideStops.get(rideStops.size() - 1);
            return stops.get(stops.size() - 1);
        }

        TransitRouteLine toLine() {
            RouteNode start = new RouteNode("起点", from);
            RouteNode end = new RouteNode("终点", to);
            List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
            PlaceData.Place board = first();
            addWalk(steps, start, node(board), "到达" + board.name);
            for (int r = 0; r < rideStops.size(); r++) {
                List<PlaceData.Place> stops = rideStops.get(r);
                PlaceData.Place on = stops.get(0);
                PlaceData.Place off = stops.get(stops.size() - 1);
                if (r > 0) {
                    List<LatLng> here = new ArrayList<>();
                    here.add(on.location());
                    here.add(on.location());
                    steps.add(new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING,
                            node(on), node(on), null, here, "同站换乘", 0, 0));
                }
                List<LatLng> path = new ArrayList<>();
                for (PlaceData.Place stop : stops) {
                    path.add(stop.location());
                }
                int passed = stops.size() - 1;
                double metres = rideMetres(stops);
                String title = rideLines.get(r).name;
                steps.add(new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE,
                        node(on), node(off), new VehicleInfo(title, passed), path,
                        "乘坐" + title + ",经过" + passed + "站,到达" + off.name,
                        (int) Math.round(metres), (int) Math.round(metres / BUS_SPEED + passed * STOP_SECONDS)));
            }
            addWalk(steps, node(last()), end, "到达终点");
            return new TransitRouteLine(start, end, steps);
        }

        /** A walk shorter than a metre (the point is at the stop) is left out. */
        private static void addWalk(List<TransitRouteLine.TransitStep> steps, RouteNode a, RouteNode b, String arrive) {
            double metres = PlaceData.distance(a.getLocation(), b.getLocation());
            int rounded = (int) Math.round(metres);
            if (rounded < 1) {
                return;
            }
            List<LatLng> path = new ArrayList<>();
            path.add(a.getLocation());
            path.add(b.getLocation());
            steps.add(new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING,
                    a, b, null, path, "步行" + rounded + "米," + arrive, rounded, (int) Math.round(metres / WALK_SPEED)));
        }

        private static RouteNode node(PlaceData.Place stop) {
            return new RouteNode(stop.name, stop.location());
        }

        private static double rideMetres(List<PlaceData.Place> stops) {
            double metres = 0;
            for (int i = 1; i < stops.size(); i++) {
                metres += PlaceData.distance(stops.get(i - 1).location(), stops.get(i).location());
            }
            return metres;
        }
    }
}
