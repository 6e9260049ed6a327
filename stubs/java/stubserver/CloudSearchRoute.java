// Stand-in for the Baidu LBS cloud search server (no such server here): answers the cloud search
// requests the map SDK stand-in sends (engine com.baidu.platform.comjni.map.cloud.a) from the same
// places as the search stand-ins (PlaceData, /stubs/places.json). Host api.map.baidu.com:
//   /geosearch/v3/local        q (in title or address, optional), region (city, optional)
//   /geosearch/v3/detail/UID   the place numbered UID (its position in the data file, from 1)
//   /cloudrgc/v1               location "lat,lng": the places within 1000 m, nearest first (at
//                              most 10)
// Replies: {"status":0,"message":"成功",...} with places as {"title"}; status 2 when a parameter
// is missing or malformed.
// Every request must be signed: its raw query ends in &sign= with the MD5 (32 lowercase hex digits)
// of the query before it, as the SDK signs it; /cloudrgc/v1 also needs token = the token the SDK
// was given (stub.baidu.token). Status 3 when either is missing or wrong.
package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CloudSearchRoute {

    private static final String HOST = "api.map.baidu.com";
    private static final int RGC_RADIUS = 1000;
    private static final int RGC_MAX = 10;

    private CloudSearchRoute() {
    }

    /**
     * The JSON reply body, or null when the request is not a cloud search request.
     *
     * @param rawQuery the query as sent (still URL-encoded), which the sign covers
     */
    public static String answer(String host, String path, String rawQuery, Map<String, String> query) {
        if (!HOST.equals(host)) {
            return null;
        }
        if (!signed(rawQuery)) {
            return failed(3, "签名错误");
        }
        if (path.equals("/cloudrgc/v1") && (query.get("token") == null
                || !query.get("token").equals(System.getProperty("stub.baidu.token")))) {
            return failed(3, "token无效");
        }
        if (path.equals("/geosearch/v3/local")) {
            return local(query);
        } else if (path.startsWith("/geosearch/v3/detail/")) {
            return detail(path.substring("/geosearch/v3/detail/".length()));
        } else if (path.equals("/cloudrgc/v1")) {
            return rgc(query);
        }
        return null;
    }

    private static String local(Map<String, String> query) {
        String q = query.get("q") == null ? "" : query.get("q").trim();
        JsonArray contents = new JsonArray();
        for (PlaceData.Place place : PlaceData.places()) {
            boolean matches = place.name.contains(q) || (place.address != null && place.address.contains(q));
            if (matches && PlaceData.inCity(place, query.get("region"))) {
                contents.add(place(place));
            }
        }
        JsonObject reply = ok();
        reply.add("contents", contents);
        return reply.toString();
    }

    private static String detail(String uidText) {
        int uid;
        try {
            uid = Integer.parseInt(uidText);
        } catch (NumberFormatException e) {
            return failed(2, "参数错误");
        }
        JsonArray contents = new JsonArray();
        if (uid >= 1 && uid <= PlaceData.places().size()) {
            contents.add(place(PlaceData.places().get(uid - 1)));
        }
        JsonObject reply = ok();
        reply.add("contents", contents);
        return reply.toString();
    }

    private static String rgc(Map<String, String> query) {
        String[] parts = query.get("location") == null ? new String[0] : query.get("location").split(",");
        if (parts.length != 2) {
            return failed(2, "参数错误");
        }
        final LatLng at;
        try {
            at = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return failed(2, "参数错误");
        }
        List<PlaceData.Place> near = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            if (PlaceData.distance(at, place.location()) <= RGC_RADIUS) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<PlaceData.Place>() {
            @Override
            public int compare(PlaceData.Place a, PlaceData.Place b) {
                return Double.compare(PlaceData.distance(at, a.location()), PlaceData.distance(at, b.location()));
            }
        });
        JsonArray pois = new JsonArray();
        for (int i = 0; i < near.size() && i < RGC_MAX; i++) {
            pois.add(place(near.get(i)));
        }
        JsonObject reply = ok();
        reply.add("pois", pois);
        return reply.toString();
    }

    private static JsonObject place(PlaceData.Place place) {
        JsonObject json = new JsonObject();
        json.addProperty("title", place.name);
        return json;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", "成功");
        return reply;
    }

    private static String failed(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply.toString();
    }

    /** Whether the raw query ends in &sign=MD5 of what comes before it. */
    private static boolean signed(String rawQuery) {
        int at = rawQuery == null ? -1 : rawQuery.lastIndexOf("&sign=");
        return at >= 0 && AppMD5.getSignMD5String(rawQuery.substring(0, at))
                .equals(rawQuery.substring(at + "&sign=".length()));
    }
}
