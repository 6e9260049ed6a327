package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the ticket-data servers the app queries (part of the server stand-in; StubServer
 * routes these requests here):
 * <ul>
 * <li>the ticket-data API at https://api.jisuapi.com/: train/ticket, train/line, train/station2s,
 * flight/query, flight/city and bus/city2c, envelope {"status":0,"msg":"ok","result":...};</li>
 * <li>the two local airport-city lists (any path ending in /flight/city on the bus API hosts),
 * envelope {"code":"200","msg":"ok","data":[...]};</li>
 * <li>the signed station and line queries of the e-life API at https://api.bm001.com/api, which
 * checks the sign (upper-case hex SHA-1 of secret + sorted name+value pairs + secret).</li>
 * </ul>
 * Every answer is worked out from the timetables in stubs/data/ticket (TicketTimetable), filtered
 * by the query's places, train number and date. Status codes: 0 ok, 101 no appkey,
 * 201 no start, 202 no destination, 203 bad or past date, 204 nothing found.
 */
public final class TicketRoute {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private TicketRoute() {
    }

    /**
     * The JSON body for a request, or null when this route does not answer it (404).
     *
     * @param host the request's host (lower case, no port)
     * @param path the request's path
     * @param q    the decoded query parameters
     */
    public static String answer(String host, String path, Map<String, String> q) {
        TicketTimetable data = TicketTimetable.get();
        if (host.equals("api.jisuapi.com")) {
            switch (path) {
                case "/train/ticket":
                    return between(q, "start", "end", true, date -> data.trainsBetween(q.get("start"), q.get("end"), date));
                case "/train/line":
                    return trainLine(q);
                case "/train/station2s":
                    return between(q, "start", "end", false, date -> data.trainsBetween(q.get("start"), q.get("end"), date));
                case "/flight/query":
                    return between(q, "city", "endcity", true, date -> data.flightsBetween(q.get("city"), q.get("endcity"), date));
                case "/flight/city":
                    return flightCity(q);
                case "/bus/city2c":
                    return between(q, "start", "end", false, date -> data.coachesBetween(q.get("start"), q.get("end"), date));
                default:
                    return null;
            }
        }
        if (host.equals("api.bm001.com")) {
            return path.equals("/api") ? elife(q) : null;
        }
        if (path.endsWith("/flight/city")) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", "200");
            body.put("msg", "ok");
            body.put("data", TicketTimetable.get().airCities());
            return GSON.toJson(body);
        }
        return null;
    }

    // ---- api.jisuapi.com ----

    /**
     * A query between the places named by the parameters from and to on the query's date: the list
     * find gives (204 when empty) as the result, or under result.list when inList.
     */
    private static String between(Map<String, String> q, String from, String to, boolean inList,
            Function<LocalDate, List<Map<String, Object>>> find) {
        String status = check(q, from, to);
        LocalDate date = date(q.get("date"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (status == null && date == null) {
            status = "203";
        } else if (status == null) {
            list = find.apply(date);
            status = list.isEmpty() ? "204" : "0";
        }
        return jisu(status, inList ? Collections.singletonMap("list", list) : list);
    }

    private static String trainLine(Map<String, String> q) {
        Map<String, Object> result = new LinkedHashMap<>();
        String trainno = q.get("trainno");
        result.put("trainno", trainno == null ? "" : trainno);
        result.put("type", "");
        result.put("list", new ArrayList<Object>());
        String problem = check(q);
        if (problem != null) {
            return jisu(problem, result);
        }
        if (blank(trainno)) {
            return jisu("201", "车次为空", result);
        }
        TicketTimetable.Train t = TicketTimetable.get().train(trainno);
        if (t == null) {
            return jisu("204", result);
        }
        result.put("trainno", t.trainno);
        result.put("type", t.type);
        result.put("list", TicketTimetable.stopsOf(t));
        return jisu("0", result);
    }

    private static String flightCity(Map<String, String> q) {
        String problem = check(q);
        return jisu(problem == null ? "0" : problem,
                problem == null ? TicketTimetable.get().airCities() : new ArrayList<Object>());
    }

    /** The status for a missing appkey (101) or a missing place (201 for the first, 202 for the second), else null. */
    private static String check(Map<String, String> q, String... places) {
        if (blank(q.get("appkey"))) {
            return "101";
        }
        for (int i = 0; i < places.length; i++) {
            if (blank(q.get(places[i]))) {
                return i == 0 ? "201" : "202";
            }
        }
        return null;
    }

    /** The query's date (today when absent), or null when it is malformed or already past. */
    private static LocalDate date(String text) {
        if (blank(text)) {
            return LocalDate.now();
        }
        try {
            LocalDate d = LocalDate.parse(text.trim());
            return d.isBefore(LocalDate.now()) ? null : d;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String jisu(String status, Object result) {
        return jisu(status, message(status), result);
    }

    private static String jisu(String status, String msg, Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", Integer.parseInt(status));
        body.put("msg", msg);
        body.put("result", result);
        return GSON.toJson(body);
    }

    private static String message(String status) {
        switch (status) {
            case "0":
                return "ok";
            case "101":
                return "APPKEY为空或不存在";
            case "201":
                return "出发地为空";
            case "202":
                return "目的地为空";
            case "203":
                return "日期有误或已过";
            default:
                return "没有信息";
        }
    }

    // ---- api.bm001.com/api ----

    private static String elife(Map<String, String> q) {
        String token = q.get("access_token");
        String secret = null;
        TicketTimetable.AppFile apps = TicketTimetable.read("bm001-apps.json", TicketTimetable.AppFile.class);
        for (TicketTimetable.App app : apps.apps) {
            if (app.access_token.equals(token)) {
                secret = app.access_secret;
            }
        }
        if (secret == null) {
            return elifeError("invalid_access_token", "access_token无效");
        }
        Map<String, String> signed = new LinkedHashMap<>(q);
        String sign = signed.remove("sign");
        if (sign == null || !sign.equals(sign(signed, secret))) {
            return elifeError("invalid_sign", "签名错误");
        }
        String method = q.get("method");
        TicketTimetable data = TicketTimetable.get();
        Object result;
        if ("qianmi.elife.train.stations.list".equals(method)) {
            result = stations(data.trainStationNames());
        } else if ("qianmi.elife.air.stations.list".equals(method)) {
            List<String> names = new ArrayList<>();
            for (TicketTimetable.Airport a : data.airportList()) {
                names.add(a.name);
            }
            result = stations(names);
        } else if ("qianmi.elife.coach.startStations.list".equals(method)) {
            result = stations(data.coachStartStationNames());
        } else if ("qianmi.elife.train.lines.list".equals(method)
                || "qianmi.elife.air.lines.list".equals(method)
                || "qianmi.elife.coach.lines.list".equals(method)) {
            if (blank(q.get("from")) || blank(q.get("to"))) {
                return elifeError("missing_parameter", "from和to不能为空");
            }
            LocalDate date = date(q.get("date"));
            if (date == null) {
                return elifeError("invalid_date", "日期有误或已过");
            }
            List<Map<String, Object>> list;
            if (method.startsWith("qianmi.elife.train")) {
                list = data.trainsBetween(q.get("from"), q.get("to"), date);
            } else if (method.startsWith("qianmi.elife.air")) {
                list = data.flightsBetween(q.get("from"), q.get("to"), date);
            } else {
                list = data.coachesBetween(q.get("from"), q.get("to"), date);
            }
            Map<String, Object> lines = new LinkedHashMap<>();
            lines.put("from", q.get("from"));
            lines.put("to", q.get("to"));
            lines.put("date", date.toString());
            lines.put("lines", list);
            result = lines;
        } else {
            return elifeError("invalid_method", "方法不存在");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("code", "0");
        body.put("message", "ok");
        body.put("method", method);
        body.put("data", result);
        return GSON.toJson(body);
    }

    private static Map<String, Object> stations(List<String> names) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stations", names);
        return m;
    }

    private static String elifeError(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        body.put("code", code);
        body.put("message", message);
        return GSON.toJson(body);
    }

    /** Upper-case hex SHA-1 of secret + each name and value in name order + secret (UTF-8). */
    static String sign(Map<String, String> params, String secret) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder(secret);
        for (String name : names) {
            sb.append(name).append(params.get(name));
        }
        sb.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
