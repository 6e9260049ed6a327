/*
 * Loads the train, flight and coach data once, on the first call to the synchronized get(), and
 * builds station-to-city and code-to-airport maps from it; read throws IllegalStateException when
 * a resource is absent or cannot be read. Each between-query matches places with placeMatches
 * (flights also accept airport codes), keeps entries whose days string holds the ISO weekday digit
 * of the date (a null or empty string means every day), and sorts the resulting maps by their
 * departure time text. For trains, that weekday is taken at the first stop, counting the midnights
 * that absoluteTimes finds between the stop times. Fares, seat counts and economy buckets come
 * from roll, a hash of a text key built from the date and the service, so repeated calls give the
 * same values but they change with the number of days between today and the queried date.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the timetables behind the ticket-data services (train, flight and coach timetables
 * with fares and seats left): part of the server stand-in, used by TicketRoute. It reads the data
 * files /stubs/ticket/trains.json, flights.json and coaches.json (stubs/data/ticket; the e-life
 * API's apps are in bm001-apps.json) and answers queries by place, train number and date. Seats left and air fares follow the date (a fixed function of the date and the train,
 * flight or coach), so one query always gives the same answer.
 */
final class TicketTimetable {

    // ---- data file shapes (Gson) ----

    static final class Place {
        String name;
        String city;
    }

    static final class Stop {
        String station;
        String arr;
        String dep;
        int km;
    }

    static final class Train {
        String trainno;
        String type;
        String days;
        List<String> seats;
        List<Stop> stops;
    }

    static final class TrainFile {
        List<Place> stations;
        Map<String, Map<String, Double>> fares;
        List<Train> trains;
    }

    static final class City {
        String cityname;
        String citycode;
        String letter;
    }

    static final class Airport {
        String code;
        String name;
        String city;
    }

    static final class Flight {
        String flightno;
        String airline;
        String from;
        String fromterminal;
        String to;
        String toterminal;
        String dep;
        String arr;
        String craft;
        int fare;
        String cabins;
        String days;
        String asr;
        String punctual;
    }

    static final class FlightFile {
        List<City> cities;
        List<Airport> airports;
        List<Flight> flights;
    }

    static final class Coach {
        String from;
        String to;
        String time;
        String price;
        String bustype;
        int seats;
    }

    static final class CoachFile {
        List<Place> stations;
        List<Coach> coaches;
    }

    static final class App {
        String access_token;
        String access_secret;
    }

    static final class AppFile {
        List<App> apps;
    }

    /** Seat classes in the order of the answer, with the count field each one shares. */
    private static final String[][] SEAT_FIELDS = {
            {"sw", "sw"}, {"td", "td"}, {"gr1", "gr"}, {"gr2", "gr"}, {"rw1", "rw"}, {"rw2", "rw"},
            {"yw1", "yw"}, {"yw2", "yw"}, {"yw3", "yw"}, {"yd", "yd"}, {"ed", "ed"}, {"rz", "rz"},
            {"yz", "yz"}, {"wz", "wz"}};

    /** Economy fare buckets: share of the full fare in percent and the booking code. */
    private static final int[] ECONOMY_DISCOUNT = {100, 90, 80, 70, 60, 50, 40, 30};
    private static final String[] ECONOMY_CODE = {"Y", "B", "M", "H", "K", "L", "Q", "X"};
    private static final int[] BUSINESS_DISCOUNT = {100, 90, 80};
    private static final String[] BUSINESS_CODE = {"C", "D", "I"};

    private static TicketTimetable instance;

    final TrainFile trains;
    final FlightFile flights;
    final CoachFile coaches;
    private final Map<String, String> stationCity = new LinkedHashMap<>();
    private final Map<String, String> coachStationCity = new LinkedHashMap<>();
    private final Map<String, Airport> airports = new LinkedHashMap<>();

    private TicketTimetable() {
        trains = read("trains.json", TrainFile.class);
        flights = read("flights.json", FlightFile.class);
        coaches = read("coaches.json", CoachFile.class);
        for (Place p : trains.stations) {
            stationCity.put(p.name, p.city);
        }
        for (Place p : coaches.stations) {
            coachStationCity.put(p.name, p.city);
        }
        for (Airport a : flights.airports) {
            airports.put(a.code, a);
        }
    }

    static synchronized TicketTimetable get() {
        if (instance == null) {
            instance = new TicketTimetable();
        }
        return instance;
    }

    static <T> T read(String name, Class<T> type) {
        InputStream in = TicketTimetable.class.getResourceAsStream("/stubs/ticket/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file /stubs/ticket/" + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read /stubs/ticket/" + name, e);
        }
    }

    // ---- places ----

    /**
     * A query names a place by its station name or its city: "南京" matches 南京 and 南京南,
     * "南京南" only 南京南. "X站" names the station X, "X市" the city X.
     */
    static boolean placeMatches(String query, String station, String city) {
        if (query == null) {
            return false;
        }
        String q = query.trim();
        if (q.isEmpty()) {
            return false;
        }
        if (q.equals(station) || q.equals(city)) {
            return true;
        }
        if (q.length() > 1 && q.endsWith("站")) {
            return q.substring(0, q.length() - 1).equals(station);
        }
        if (q.length() > 1 && q.endsWith("市")) {
            return q.substring(0, q.length() - 1).equals(city);
        }
        return false;
    }

    List<String> trainStationNames() {
        return new ArrayList<>(stationCity.keySet());
    }

    List<String> coachStartStationNames() {
        Set<String> names = new LinkedHashSet<>();
        for (Coach c : coaches.coaches) {
            names.add(c.from);
        }
        return new ArrayList<>(names);
    }

    // ---- trains ----

    /** Minutes from midnight of the first stop's departure day, for each stop's arrival and departure. */
    private static int[][] absoluteTimes(Train t) {
        int[][] abs = new int[t.stops.size()][2];
        int day = 0;
        int prev = -1;
        for (int i = 0; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            String[] times = {s.arr, s.dep};
            for (int k = 0; k < 2; k++) {
                if (times[k] == null || times[k].isEmpty()) {
                    abs[i][k] = -1;
                    continue;
                }
                int m = minutes(times[k]);
                if (prev >= 0 && m < prev) {
                    day++;
                }
                prev = m;
                abs[i][k] = m + 1440 * day;
            }
        }
        return abs;
    }

    /** The trains that run on date from a station matching start to a later one matching end, by departure time. */
    List<Map<String, Object>> trainsBetween(String start, String end, LocalDate date) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Train t : trains.trains) {
            int from = -1;
            int to = -1;
            for (int i = 0; i < t.stops.size() - 1 && from < 0; i++) {
                if (placeMatches(start, t.stops.get(i).station, stationCity.get(t.stops.get(i).station))) {
                    from = i;
                }
            }
            if (from < 0) {
                continue;
            }
            for (int j = from + 1; j < t.stops.size() && to < 0; j++) {
                if (placeMatches(end, t.stops.get(j).station, stationCity.get(t.stops.get(j).station))) {
                    to = j;
                }
            }
            if (to < 0) {
                continue;
            }
            int[][] abs = absoluteTimes(t);
            // the train leaves its first stop this many days before it leaves the boarding station
            LocalDate firstDay = date.minusDays(abs[from][1] / 1440);
            if (!runsOn(t.days, firstDay)) {
                continue;
            }
            list.add(trainEntry(t, from, to, abs, date));
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) a.get("departuretime")).compareTo((String) b.get("departuretime"));
            }
        });
        return list;
    }

    private Map<String, Object> trainEntry(Train t, int from, int to, int[][] abs, LocalDate date) {
        Stop a = t.stops.get(from);
        Stop b = t.stops.get(to);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("trainno", t.trainno);
        m.put("type", t.type);
        m.put("station", a.station);
        m.put("endstation", b.station);
        m.put("departuretime", a.dep);
        m.put("arrivaltime", b.arr);
        m.put("costtime", duration(abs[to][0] - abs[from][1]));
        Map<String, Double> rates = trains.fares.get(t.type);
        long ahead = ChronoUnit.DAYS.between(LocalDate.now(), date);
        for (String[] seat : SEAT_FIELDS) {
            String cls = seat[0];
            String countField = "num" + seat[1];
            boolean offered = t.seats.contains(cls) && rates != null && rates.containsKey(cls);
            m.put("price" + cls, offered ? money(Math.max(2d, Math.round((b.km - a.km) * rates.get(cls) * 2) / 2d)) : "");
            if (!m.containsKey(countField) || "".equals(m.get(countField))) {
                m.put(countField, offered ? seatsLeft(date + "|" + t.trainno + "|" + seat[1], ahead) : "");
            }
        }
        return m;
    }

    /** "有" (plenty) or a number of seats left, more often plenty the further ahead the date is. */
    private static String seatsLeft(String key, long daysAhead) {
        int plenty = 30 + (int) Math.min(daysAhead, 15) * 3;
        int r = roll(key, 100);
        if (r < plenty) {
            return "有";
        }
        return String.valueOf(roll(key + "#", 21));
    }

    Train train(String trainno) {
        if (trainno == null) {
            return null;
        }
        for (Train t : trains.trains) {
            if (t.trainno.equalsIgnoreCase(trainno.trim())) {
                return t;
            }
        }
        return null;
    }

    /** The train's stops; "----" where a time does not apply (first arrival, last departure). */
    static List<Map<String, Object>> stopsOf(Train t) {
        List<Map<String, Object>> list = new ArrayList<>();
        int[][] abs = absoluteTimes(t);
        for (int i = 0; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            boolean edge = i == 0 || i == t.stops.size() - 1;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("station", s.station);
            m.put("arrivaltime", s.arr.isEmpty() ? "----" : s.arr);
            m.put("departuretime", s.dep.isEmpty() ? "----" : s.dep);
            m.put("stoptime", edge ? "----" : String.valueOf(abs[i][1] - abs[i][0]));
            list.add(m);
        }
        return list;
    }

    // ---- flights ----

    /** Airport codes a query names: codes ("PEK", "PEK,PKX") or a city name. */
    private Set<String> airportCodes(String query) {
        Set<String> codes = new LinkedHashSet<>();
        for (String part : query.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            if (airports.containsKey(p.toUpperCase(Locale.ROOT))) {
                codes.add(p.toUpperCase(Locale.ROOT));
                continue;
            }
            for (Airport a : airports.values()) {
                if (placeMatches(p, a.name, a.city)) {
                    codes.add(a.code);
                }
            }
        }
        return codes;
    }

    List<Airport> airportList() {
        return new ArrayList<>(airports.values());
    }

    /** The cities with airports, by index letter (the data order within a letter). */
    List<Map<String, Object>> airCities() {
        List<City> sorted = new ArrayList<>(flights.cities);
        Collections.sort(sorted, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return a.letter.compareTo(b.letter);
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (City c : sorted) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cityname", c.cityname);
            m.put("citycode", c.citycode);
            m.put("letter", c.letter);
            list.add(m);
        }
        return list;
    }

    /** Flights on date between the airports the two queries name, by departure time. */
    List<Map<String, Object>> flightsBetween(String fromQuery, String toQuery, LocalDate date) {
        Set<String> from = airportCodes(fromQuery);
        Set<String> to = airportCodes(toQuery);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Flight f : flights.flights) {
            if (from.contains(f.from) && to.contains(f.to) && runsOn(f.days, date)) {
                list.add(flightEntry(f, date));
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) a.get("departtime")).compareTo((String) b.get("departtime"));
            }
        });
        return list;
    }

    private Map<String, Object> flightEntry(Flight f, LocalDate date) {
        int dep = minutes(f.dep);
        int arr = minutes(f.arr);
        int nextDay = arr < dep ? 1 : 0;
        int cost = arr + 1440 * nextDay - dep;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flightno", f.flightno);
        m.put("airline", f.airline);
        m.put("realflightno", f.flightno);
        m.put("departportcode", f.from);
        m.put("arrivalportcode", f.to);
        m.put("departterminal", f.fromterminal);
        m.put("arrivalterminal", f.toterminal);
        m.put("departdate", date.toString());
        m.put("arrivaldate", date.plusDays(nextDay).toString());
        m.put("departtime", f.dep);
        m.put("arrivaltime", f.arr);
        m.put("departdateadd", "0");
        m.put("arrivaldateadd", String.valueOf(nextDay));
        m.put("craft", f.craft);
        m.put("stopnum", "0");
        m.put("costtime", duration(cost));
        m.put("punctualrate", f.punctual);
        // highest cabin first: the app shows the last cabin with a price, the cheapest
        List<Map<String, Object>> cabins = new ArrayList<>();
        if (f.cabins.contains("F")) {
            cabins.add(cabin("头等舱", "F", roundTen(f.fare * 1.5), 100));
        }
        if (f.cabins.contains("C")) {
            int level = roll(date + "|" + f.flightno + "|C", BUSINESS_DISCOUNT.length);
            cabins.add(cabin("商务舱", BUSINESS_CODE[level],
                    roundTen(f.fare * 1.3 * BUSINESS_DISCOUNT[level] / 100), BUSINESS_DISCOUNT[level]));
        }
        if (f.cabins.contains("Y")) {
            int level = economyLevel(f, date);
            cabins.add(cabin("经济舱", ECONOMY_CODE[level],
                    roundTen(f.fare * ECONOMY_DISCOUNT[level] / 100d), ECONOMY_DISCOUNT[level]));
        }
        m.put("pricelist", cabins);
        m.put("minprice", String.valueOf(lowestEconomy(f, date)));
        m.put("airporttax", "50");
        m.put("fueltax", f.fare >= 1000 ? "20" : "10");
        m.put("food", cost >= 100 ? "有" : "无");
        m.put("isasr", f.asr);
        m.put("iseticket", "1");
        m.put("iscodeshare", "0");
        return m;
    }

    private static Map<String, Object> cabin(String name, String code, int price, int discount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cabinname", name);
        m.put("cabincode", code);
        m.put("price", String.valueOf(price));
        m.put("discount", String.valueOf(discount));
        return m;
    }

    /** The economy bucket on date: cheaper far ahead, dearer in the last days and on Friday and Sunday. */
    private static int economyLevel(Flight f, LocalDate date) {
        long ahead = ChronoUnit.DAYS.between(LocalDate.now(), date);
        int level = 2 + roll(date + "|" + f.flightno + "|Y", 6);
        if (ahead < 3) {
            level -= 3;
        } else if (ahead < 7) {
            level -= 1;
        }
        if (date.getDayOfWeek() == DayOfWeek.FRIDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
            level -= 1;
        }
        return Math.max(0, Math.min(ECONOMY_DISCOUNT.length - 1, level));
    }

    /** The lowest economy price of this flight over the seven days from date (the days it flies). */
    private static int lowestEconomy(Flight f, LocalDate date) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < 7; i++) {
            LocalDate d = date.plusDays(i);
            if (runsOn(f.days, d)) {
                min = Math.min(min, roundTen(f.fare * ECONOMY_DISCOUNT[economyLevel(f, d)] / 100d));
            }
        }
        return min == Integer.MAX_VALUE ? f.fare : min;
    }

    // ---- coaches ----

    /** Coaches on date between places matching start and end, by departure time; "已发车" once gone today. */
    List<Map<String, Object>> coachesBetween(String start, String end, LocalDate date) {
        List<Coach> found = new ArrayList<>();
        for (Coach c : coaches.coaches) {
            if (placeMatches(start, c.from, coachStationCity.get(c.from))
                    && placeMatches(end, c.to, coachStationCity.get(c.to))) {
                found.add(c);
            }
        }
        Collections.sort(found, new Comparator<Coach>() {
            @Override
            public int compare(Coach a, Coach b) {
                return a.time.compareTo(b.time);
            }
        });
        LocalDate today = LocalDate.now();
        int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        long ahead = ChronoUnit.DAYS.between(today, date);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coach c : found) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("startstation", c.from);
            m.put("endstation", c.to);
            m.put("starttime", c.time);
            m.put("price", c.price);
            m.put("bustype", c.bustype);
            if (date.equals(today) && minutes(c.time) <= now) {
                m.put("ticket", "已发车");
            } else {
                int sold = roll(date + "|" + c.from + "|" + c.to + "|" + c.time, c.seats + 1);
                if (ahead >= 7) {
                    sold = sold / 3;
                } else if (ahead >= 2) {
                    sold = sold * 2 / 3;
                }
                m.put("ticket", String.valueOf(c.seats - sold));
            }
            list.add(m);
        }
        return list;
    }

    // ---- helpers ----

    static boolean runsOn(String days, LocalDate date) {
        return days == null || days.isEmpty() || days.indexOf((char) ('0' + date.getDayOfWeek().getValue())) >= 0;
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** "H小时MM分", the minutes in two digits. */
    static String duration(int minutes) {
        return (minutes / 60) + "小时" + String.format(Locale.ROOT, "%02d", minutes % 60) + "分";
    }

    static String money(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    static int roundTen(double value) {
        return (int) (Math.round(value / 10d) * 10);
    }

    /** A number in [0, bound) fixed by key. */
    static int roll(String key, int bound) {
        int h = key.hashCode();
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        return Math.floorMod(h, bound);
    }
}
