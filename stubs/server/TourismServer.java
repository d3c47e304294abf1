// Stand-in for the Tourism Malaysia web service (http://www.tourism.gov.my/en/mobile_services/...) that the
// app calls, for local runs and tests. JDK only. Data comes from tourism-data.json; saved trips stay in memory.
// It answers plain requests as an http proxy, and https ones through a CONNECT tunnel to its TLS side, whose
// certificate for www.tourism.gov.my keytool makes at start (tls). get_poi, which carries a location, is
// served over TLS only.
// Run from the repository root: java stubs/server/TourismServer.java PORT   (tests: TourismServer.start(0))
package tourismstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Loads destinations, their attractions, events and contact details from the JSON file named by
 * the tourism.data property, then serves the mobile-service paths from that data through one
 * handler shared by two local servers: a plain HTTP one on the given port, and an HTTPS one on a
 * free port that clients reach through the CONNECT tunnel, which ignores the host the client
 * names. handle splits each path into a service name and an argument, parses the urlencoded body
 * and passes both to route. A path outside the prefix, or an unknown service name, gets an empty
 * 404. A malformed post, an unknown id or get_poi over plain HTTP gets a fail status instead.
 * start sets tls and tunnelPort, so it must run before either is read.
 */
public class TourismServer {
    static final String PREFIX = "/en/mobile_services/";
    static final double NEARBY_KM = 100;
    static final DateTimeFormatter ARRIVAL = DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneId.of("Asia/Kuala_Lumpur"));
    static final Map<String, Object> FAIL = Map.of("status", "fail");

    record Trip(String id, String email, String name, long arrival, TreeMap<Integer, List<Object>> days) {}

    final List<Map<String, Object>> destinations = new ArrayList<>();
    final Map<String, Map<String, Object>> places = new LinkedHashMap<>(); // destinations and attractions by id
    final Map<String, Map<String, Object>> events = new LinkedHashMap<>();
    final List<Object> contact;
    final List<Trip> trips = new ArrayList<>();
    int tripCounter;
    /** The TLS side's certificate; a client that trusts it (tls.getSocketFactory()) reaches it through tunnelPort. */
    public static SSLContext tls;
    public static int tunnelPort;

    TourismServer(Map<String, Object> data) {
        contact = list(data.get("contact"));
        for (Object o : list(data.get("destinations"))) {
            Map<String, Object> d = map(o);
            destinations.add(d);
            places.put(str(d, "id"), d);
            for (Object a : list(d.get("attractions"))) {
                map(a).putIfAbsent("site_url", d.get("site_url"));
                places.put(str(map(a), "id"), map(a));
            }
        }
        for (Object o : list(data.get("events"))) events.put(str(map(o), "id"), map(o));
    }

    public static HttpServer start(int port) throws IOException {
        String file = System.getProperty("tourism.data", "stubs/server/tourism-data.json");
        TourismServer service = new TourismServer(map(Json.parse(Files.readString(Path.of(file)))));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", service::handle);
        server.start();
        tls = certificate();
        HttpsServer tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", service::handle);
        tlsServer.start();
        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        tunnelPort = tunnel.getLocalPort();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client, tlsServer.getAddress().getPort())).start();
                }
            } catch (IOException e) { // closed
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** A key pair and self-signed certificate for www.tourism.gov.my, made by the JDK's keytool. */
    static SSLContext certificate() throws IOException {
        try {
            Path store = Files.createTempDirectory("tourism-stub").resolve("stub.p12");
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-validity", "30",
                    "-dname", "CN=www.tourism.gov.my", "-ext", "SAN=dns:www.tourism.gov.my", "-keystore", store.toString(),
                    "-storetype", "PKCS12", "-storepass", "changeit").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) { keys.load(in, "changeit".toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Answers a CONNECT request (whatever host it names) and joins the client to the TLS side. */
    static void connect(Socket client, int tlsPort) {
        try (client; Socket side = new Socket("127.0.0.1", tlsPort)) {
            InputStream in = client.getInputStream();
            for (int ends = 0, c; ends < 4 && (c = in.read()) != -1; ) ends = c == '\r' || c == '\n' ? ends + 1 : 0;
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(side.getOutputStream());
                    side.shutdownOutput();
                } catch (IOException e) { // either end closed
                }
            });
            up.start();
            side.getInputStream().transferTo(client.getOutputStream());
            up.join();
        } catch (IOException | InterruptedException e) { // either end closed
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Tourism stand-in listening on 127.0.0.1:" + server.getAddress().getPort()
                + " (http proxy) and 127.0.0.1:" + tunnelPort + " (https proxy)");
    }

    // Both servers hand requests to this one lock, so they are handled one at a time.
    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object answer = null;
        if (path.startsWith(PREFIX)) {
            String rest = path.substring(PREFIX.length());
            if (rest.endsWith("/")) rest = rest.substring(0, rest.length() - 1);
            int slash = rest.indexOf('/');
            String name = slash < 0 ? rest : rest.substring(0, slash), arg = slash < 0 ? "" : rest.substring(slash + 1);
            try {
                answer = name.equals("get_poi") && !(ex instanceof HttpsExchange) ? FAIL
                        : route(name, arg, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) { // unparsable or missing posted values
                answer = FAIL;
            }
        }
        byte[] body = answer == null ? new byte[0] : Json.write(answer).getBytes(StandardCharsets.UTF_8);
        if (answer != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    Object route(String name, String arg, Map<String, String> form) {
        switch (name) {
            case "get_destination_event_list": {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> d : destinations) items.add(place(d));
                for (Map<String, Object> e : events.values()) items.add(event(e));
                return obj("status", "success", "items", items, "length", items.size());
            }
            case "get_destination": return destination(places.get(arg));
            case "get_event": {
                Map<String, Object> e = events.get(arg);
                if (e == null) return FAIL;
                Map<String, Object> detail = pick(e, "title", "detail", "image_iphone", "site_url");
                detail.put("date_start", String.valueOf(epochDay(e, "date_start")));
                detail.put("date_end", String.valueOf(epochDay(e, "date_end")));
                return obj("status", "success", "0", detail, "length", 1);
            }
            case "get_event_list": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> e : events.values()) {
                    long start = epochDay(e, "date_start"), days = (epochDay(e, "date_end") - start) / 86400 + 1;
                    list.add(obj("id", str(e, "id"), "title", str(e, "title"), "type", "events", "image", str(e, "image_iphone"),
                            "date", String.valueOf(start), "duration", String.valueOf(days)));
                }
                return obj("status", "success", "events", list, "length", list.size());
            }
            case "get_poi": {
                double lat = Double.parseDouble(form.get("lat")), lng = Double.parseDouble(form.get("lng"));
                List<Map<String, Object>> near = new ArrayList<>();
                for (Map<String, Object> p : places.values()) if (km(p, lat, lng) <= NEARBY_KM) near.add(p);
                near.sort(Comparator.comparingDouble(p -> km(p, lat, lng)));
                List<Object> pois = new ArrayList<>();
                for (Map<String, Object> p : near) pois.add(place(p));
                return obj("status", "success", "pois", pois, "length", pois.size());
            }
            case "save_trip_planner": return saveTrip(form);
            case "get_guides_list": {
                List<Object> list = new ArrayList<>();
                for (Trip t : trips)
                    if (t.email.equalsIgnoreCase(arg.trim()))
                        list.add(obj("id", t.id, "title", t.name, "day", String.valueOf(t.days.size()), "date", String.valueOf(t.arrival)));
                return list.isEmpty() ? FAIL : obj("status", "success", "trip", list, "length", list.size());
            }
            case "get_itinerary_items": {
                Trip t = findTrip(form.getOrDefault("userEmail", ""), form.getOrDefault("userTripPlanner", ""));
                if (t == null) return FAIL;
                List<Object> itinerary = new ArrayList<>();
                t.days.forEach((day, items) -> {
                    List<Object> data = new ArrayList<>();
                    for (Object o : items) {
                        String id = str(map(o), "id"), type = str(map(o), "type");
                        Map<String, Object> src = ("events".equalsIgnoreCase(type) ? events : places).getOrDefault(id, Map.of());
                        data.add(obj("id", id, "title", str(src, "title"), "type", type, "image_iphone", str(src, "image_iphone")));
                    }
                    itinerary.add(obj("day", String.valueOf(day), "data", data));
                });
                return obj("status", "success", "email", t.email, "trip_name", t.name,
                        "arrive_dt", ARRIVAL.format(Instant.ofEpochSecond(t.arrival)), "itinerary", itinerary);
            }
            default: return null;
        }
    }

    Object destination(Map<String, Object> p) {
        if (p == null) return FAIL;
        Map<String, Object> r = obj("status", "success");
        r.putAll(place(p));
        r.put("detail", str(p, "detail") + "<div id=\"btn_checkin\"></div>");
        r.put("site_url", str(p, "site_url"));
        r.put("checkin", false);
        r.put("contact", contact);
        r.put("get_there", list(p.get("get_there")));
        List<Object> attractions = new ArrayList<>();
        for (Object a : list(p.get("attractions"))) attractions.add(pick(map(a), "id", "title", "latitude", "longitude", "image_iphone"));
        r.put("attraction", attractions);
        return r;
    }

    Object saveTrip(Map<String, String> form) {
        String email = form.getOrDefault("saveToEmail", "").trim(), name = form.getOrDefault("saveToPlannerName", "").trim();
        if (email.isEmpty() || name.isEmpty()) return FAIL;
        long arrival = Long.parseLong(form.get("saveToArrivalDate").trim());
        TreeMap<Integer, List<Object>> days = new TreeMap<>();
        map(Json.parse(form.getOrDefault("item_val", "{}"))).forEach((day, items) -> days.put(Integer.valueOf(day), list(items)));
        trips.remove(findTrip(email, name));
        trips.add(new Trip(String.valueOf(++tripCounter), email, name, arrival, days));
        return obj("status", "success");
    }

    Trip findTrip(String email, String name) {
        for (Trip t : trips) if (t.email.equalsIgnoreCase(email.trim()) && t.name.equals(name.trim())) return t;
        return null;
    }

    static Map<String, Object> place(Map<String, Object> p) {
        Map<String, Object> r = pick(p, "id", "title");
        r.put("type", "places");
        r.putAll(pick(p, "image_iphone", "latitude", "longitude"));
        return r;
    }

    static Map<String, Object> event(Map<String, Object> e) {
        Map<String, Object> r = place(e);
        r.put("type", "events");
        return r;
    }

    /** Start of the given day at 00:00 UTC, in epoch seconds; the app shows it in GMT+8 as that same day. */
    static long epochDay(Map<String, Object> e, String key) {
        return LocalDate.parse(str(e, key)).toEpochDay() * 86400;
    }

    static double km(Map<String, Object> p, double lat, double lng) { // haversine
        double lat2 = Double.parseDouble(str(p, "latitude")), lng2 = Double.parseDouble(str(p, "longitude"));
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Copies the keys as strings (numbers from the data file become their decimal text). */
    static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, str(src, k));
        return r;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o == null ? List.of() : (List<Object>) o; }

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers BigDecimal (keeps their text). */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new IllegalArgumentException("trailing text at " + j.i);
            return v;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        char next() { ws(); return s.charAt(i++); }

        void expect(char c) { if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1)); }

        Object value() {
            char c = next();
            if (c == '"') return string();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (!at('}')) do { expect('"'); String k = string(); expect(':'); m.put(k, value()); } while (comma());
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (!at(']')) do l.add(value()); while (comma());
                expect(']');
                return l;
            }
            i--;
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("unexpected " + c + " at " + i);
            return new java.math.BigDecimal(s.substring(start, i));
        }

        boolean at(char c) { ws(); return i < s.length() && s.charAt(i) == c; }

        boolean comma() { if (!at(',')) return false; i++; return true; }

        String string() { // the opening quote is already consumed
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else { int k = "nrtbf".indexOf(c); if (k >= 0) c = "\n\r\t\b\f".charAt(k); }
                }
                b.append(c);
            }
            return b.toString();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        static void write(StringBuilder b, Object v) {
            if (v instanceof Map<?, ?> m) {
                b.append('{');
                int n = 0;
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (n++ > 0) b.append(',');
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List<?> l) {
                b.append('[');
                for (int n = 0; n < l.size(); n++) { if (n > 0) b.append(','); write(b, l.get(n)); }
                b.append(']');
            } else if (v instanceof String s) {
                b.append('"');
                for (char c : s.toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else b.append(v); // numbers, booleans, null
        }
    }
}
