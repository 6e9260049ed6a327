// Stand-in for the Baidu LBS cloud search server (no such server here): answers the cloud search
// requests the map SDK stand-in sends (engine com.baidu.platform.comjni.map.cloud.a) from the same
// places as the search stand-ins, /stubs/places.json. Host api.map.baidu.com:
//   /geosearch/v3/local   q (in title or address, optional), region (city, optional),
//                         page_index (from 0), page_size (10, at most 50)
//   /geosearch/v3/nearby  location "lng,lat", radius (metres, 1000), q, page_index, page_size;
//                         nearest first, each with its distance
//   /geosearch/v3/detail/UID   the place numbered UID
//   /cloudrgc/v1          location "lat,lng": the address of the nearest place that is not a bus
//                         stop, and the places within 1000 m, nearest first (at most 10)
// Replies: {"status":0,"message":"成功",...} with places as {"uid","title","address","city",
// "district","location":[lng,lat],"distance"}; status 2 when a parameter is missing or malformed.
// Every request must be signed: its raw query ends in &sign= with the MD5 (32 lowercase hex digits)
// of the query before it, as the SDK signs it; /cloudrgc/v1 also needs token = the token the SDK
// was given (stub.baidu.token). Status 3 when either is missing or wrong.
// The uid of a place is its position in the data file, from 1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CloudSearchRoute {

    private static final String HOST = "api.map.baidu.com";
    private static final int RGC_RADIUS = 1000;
    private static final int RGC_MAX = 10;

    private static final class Place {
        String name;
        String address;
        String city;
        String district;
        double lat;
        double lng;
        String type;
    }

    private static final class Data {
        List<Place> places;
    }

    private static List<Place> places;

    private CloudSearchRoute() {
    }

    /**
     * The JSON reply body, or null when the request is not a cloud search request.
     *
     * @param rawQuery the query as sent (still URL-encoded), which the sign covers
     */
    public static String answer(String host, String path, String rawQuery, Map<String, String> query) {
        if (host == null || path == null) {
            return null;
        }
        if (query == null) {
            query = Collections.emptyMap();
        }
        String h = host.toLowerCase();
        int colon = h.indexOf(':');
        if (colon >= 0) {
            h = h.substring(0, colon);
        }
        if (!HOST.equals(h)) {
            return null;
        }
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        if (!signed(rawQuery)) {
            return refused("签名错误");
        }
        if (p.equals("/cloudrgc/v1") && (query.get("token") == null
                || !query.get("token").equals(System.getProperty("stub.baidu.token")))) {
            return refused("token无效");
        }
        if (p.equals("/geosearch/v3/local")) {
            return local(query);
        } else if (p.equals("/geosearch/v3/nearby")) {
            return nearby(query);
        } else if (p.startsWith("/geosearch/v3/detail/")) {
            return detail(p.substring("/geosearch/v3/detail/".length()));
        } else if (p.equals("/cloudrgc/v1")) {
            return rgc(query);
        }
        return null;
    }

    private static String local(Map<String, String> query) {
        String q = trimmed(query.get("q"));
        String region = trimmed(query.get("region"));
        List<Integer> found = new ArrayList<>();
        List<Place> all = places();
        for (int i = 0; i < all.size(); i++) {
            Place place = all.get(i);
            if (matches(place, q) && (region == null || place.city.contains(region) || region.contains(place.city))) {
                found.add(i);
            }
        }
        return page(found, null, query);
    }

    private static String nearby(Map<String, String> query) {
        double[] lngLat = pair(query.get("location"));
        Integer radius = integer(query.get("radius"), 1000);
        if (lngLat == null || radius == null) {
            return error();
        }
        final double lng = lngLat[0];
        final double lat = lngLat[1];
        String q = trimmed(query.get("q"));
        final List<Place> all = places();
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (matches(all.get(i), q) && distance(lat, lng, all.get(i)) <= radius) {
                found.add(i);
            }
        }
        Collections.sort(found, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(distance(lat, lng, all.get(a)), distance(lat, lng, all.get(b)));
            }
        });
        return page(found, new double[]{lat, lng}, query);
    }

    private static String detail(String uidText) {
        Integer uid = integer(uidText, null);
        if (uid == null) {
            return error();
        }
        JsonArray contents = new JsonArray();
        if (uid >= 1 && uid <= places().size()) {
            contents.add(place(uid - 1, null));
        }
        JsonObject reply = ok();
        reply.addProperty("size", contents.size());
        reply.addProperty("total", contents.size());
        reply.add("contents", contents);
        return reply.toString();
    }

    private static String rgc(Map<String, String> query) {
        double[] latLng = pair(query.get("location"));
        if (latLng == null) {
            return error();
        }
        final double lat = latLng[0];
        final double lng = latLng[1];
        final List<Place> all = places();
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(distance(lat, lng, all.get(a)), distance(lat, lng, all.get(b)));
            }
        });
        JsonObject reply = ok();
        String address = "";
        for (int i : order) {
            if (!"busstop".equals(all.get(i).type)) {
                address = all.get(i).address;
                break;
            }
        }
        reply.addProperty("formatted_address", address);
        JsonArray pois = new JsonArray();
        for (int i : order) {
            if (pois.size() >= RGC_MAX || distance(lat, lng, all.get(i)) > RGC_RADIUS) {
                break;
            }
            pois.add(place(i, new double[]{lat, lng}));
        }
        reply.add("pois", pois);
        return reply.toString();
    }

    private static String page(List<Integer> found, double[] from, Map<String, String> query) {
        Integer index = integer(query.get("page_index"), 0);
        Integer size = integer(query.get("page_size"), 10);
        if (index == null || size == null || index < 0 || size < 1) {
            return error();
        }
        size = Math.min(size, 50);
        JsonArray contents = new JsonArray();
        for (int i = index * size; i < found.size() && i < (index + 1) * size; i++) {
            contents.add(place(found.get(i), from));
        }
        JsonObject reply = ok();
        reply.addProperty("total", found.size());
        reply.addProperty("size", contents.size());
        reply.add("contents", contents);
        return reply.toString();
    }

    private static JsonObject place(int index, double[] from) {
        Place place = places().get(index);
        JsonObject json = new JsonObject();
        json.addProperty("uid", index + 1);
        json.addProperty("title", place.name);
        json.addProperty("address", place.address);
        json.addProperty("city", place.city);
        json.addProperty("district", place.district);
        JsonArray location = new JsonArray();
        location.add(place.lng);
        location.add(place.lat);
        json.add("location", location);
        if (from != null) {
            json.addProperty("distance", Math.round(distance(from[0], from[1], place)));
        }
        return json;
    }

    private static boolean matches(Place place, String q) {
        return q == null || place.name.contains(q) || (place.address != null && place.address.contains(q));
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", "成功");
        return reply;
    }

    private static String error() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 2);
        reply.addProperty("message", "参数错误");
        return reply.toString();
    }

    private static String refused(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 3);
        reply.addProperty("message", message);
        return reply.toString();
    }

    /** Whether the raw query ends in &sign=MD5 of what comes before it. */
    private static boolean signed(String rawQuery) {
        int at = rawQuery == null ? -1 : rawQuery.lastIndexOf("&sign=");
        if (at < 0) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(rawQuery.substring(0, at).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(rawQuery.substring(at + "&sign=".length()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String trimmed(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** Null when the text is set but not a number. */
    private static Integer integer(String value, Integer fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "a,b" as two numbers, or null. */
    private static double[] pair(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat, double lng, Place place) {
        double r = 6371000.0;
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(place.lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.lng - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            InputStream in = CloudSearchRoute.class.getResourceAsStream("/stubs/places.json");
            if (in == null) {
                throw new IllegalStateException("/stubs/places.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Data data = new Gson().fromJson(reader, Data.class);
                places = data.places == null ? new ArrayList<Place>() : data.places;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read /stubs/places.json", e);
            }
        }
        return places;
    }
}
