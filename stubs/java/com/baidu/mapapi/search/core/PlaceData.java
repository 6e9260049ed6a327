// Part of the stand-in for the Baidu search services (no server here): the places and bus lines
// the suggestion, nearby, transit and cloud searches answer from, read from /stubs/places.json on
// the class path, and the distance between two points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public final class PlaceData {

    /** One place: a point of interest, or a bus stop (type "busstop") named by the lines. */
    public static final class Place {
        public String name;
        public String address;
        public String city;
        public String district;
        public double lat;
        public double lng;
        public String type;

        public LatLng location() {
            return new LatLng(lat, lng);
        }

        public boolean isBusStop() {
            return "busstop".equals(type);
        }
    }

    /** One bus line: its title and its stops in order (names of busstop places). */
    public static final class Line {
        public String name;
        public List<String> stops;
    }

    private static final class Data {
        List<Place> places;
        List<Line> lines;
    }

    private static Data data;

    private PlaceData() {
    }

    public static List<Place> places() {
        return load().places;
    }

    public static List<Line> lines() {
        return load().lines;
    }

    /** The busstop place of that name, or null. */
    public static Place stop(String name) {
        for (Place place : places()) {
            if (place.isBusStop() && place.name.equals(name)) {
                return place;
            }
        }
        return null;
    }

    /** Whether a place's city is the city asked for ("丹阳" matches "丹阳市"); null or empty matches all. */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        return place.city != null && (place.city.contains(c) || c.contains(place.city));
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double r = 6371000.0;
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static synchronized Data load() {
        if (data == null) {
            InputStream in = PlaceData.class.getResourceAsStream("/stubs/places.json");
            if (in == null) {
                throw new IllegalStateException("/stubs/places.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Data read = new Gson().fromJson(reader, Data.class);
                if (read.places == null) {
                    read.places = Collections.emptyList();
                }
                if (read.lines == null) {
                    read.lines = Collections.emptyList();
                }
                data = read;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read /stubs/places.json", e);
            }
        }
        return data;
    }
}
