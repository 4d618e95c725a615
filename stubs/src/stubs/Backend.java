/*
 * Stand-in for the app's web service (the backend), for the tests and the console only. It answers every call
 * RequestBuilder makes, computing each reply from the data file stubs/backend-data.txt and the request, in the JSON
 * shapes ParsingManager reads. It also plays the SMS gateway (prints the code) and the ticket service. JDK only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Backend {
    private static final String DATA = "stubs/backend-data.txt";
    private static final Map<String, Integer> WIDTHS = Map.of("setting", 3, "film", 15, "review", 5, "comment", 6,
            "cinema", 13, "showing", 4, "soon", 9, "postcode", 4, "bbuser", 2, "nocash", 2);
    private static final SecretKeySpec KEY;

    static {
        // The key utils/AES.java derives from its password: 32 bytes, first and last zero, the rest zero-padded.
        byte[] password = "PLACEHOLDER_AES_PASSWORD".getBytes();
        byte[] key = new byte[32];
        for (int i = 1; i < 31 && i < password.length; i++) {
            key[i] = password[i];
        }
        KEY = new SecretKeySpec(key, "AES");
    }

    private final HttpServer server;
    private final String base;
    private final String msisdn;
    private final Map<String, List<String[]>> data = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Random random = new Random();
    private final byte[] png;

    public static Backend start(int port, String msisdn) {
        try {
            return new Backend(port, msisdn);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("Backend stand-in at " + backend.url());
    }

    private Backend(int port, String msisdn) throws IOException {
        this.msisdn = msisdn;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String kind = line.substring(0, line.indexOf('|'));
            data.computeIfAbsent(kind, k -> new ArrayList<>()).add(line.replace("{base}", base).split("\\|", WIDTHS.get(kind)));
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST")) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/trailer/")) {
                // An ftyp box: enough bytes to stand for a video file.
                send(ex, 200, "video/mp4", "\0\0\0\u0010ftypisom\0\0\u0002\0".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                Object reply = reply(path, ex.getRequestMethod(), q);
                if (reply == null) {
                    send(ex, 404, "text/plain", ("Not found: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                result.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private synchronized Object reply(String path, String method, Map<String, String> q) throws Exception {
        switch (path) {
            case "/settings": {
                Map<String, Object> settings = new LinkedHashMap<>();
                for (String[] s : rows("setting")) {
                    settings.put(s[1], s[1].contains(".boolean.") ? (Object) Boolean.valueOf(s[2])
                            : s[1].contains(".numbers.int.") ? (Object) Integer.valueOf(s[2]) : s[2]);
                }
                return obj("settings", settings);
            }
            case "/films/latest":
            case "/films/popular": {
                List<String[]> films = new ArrayList<>(rows("film"));
                films.sort(path.endsWith("latest") ? Comparator.comparing((String[] f) -> f[5]).reversed()
                        : Comparator.comparing((String[] f) -> votes(f)[0]).reversed());
                List<Object> list = new ArrayList<>();
                for (String[] f : films) list.add(film(f));
                return obj("films", list);
            }
            case "/films/az": {
                String letter = q.getOrDefault("letter", "").toLowerCase();
                List<String[]> films = new ArrayList<>(rows("film"));
                films.sort(Comparator.comparing((String[] f) -> f[3].toLowerCase()));
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                for (String[] f : films) {
                    String c = f[3].substring(0, 1).toLowerCase();
                    if (letter.isEmpty() || letter.startsWith(c)) groups.computeIfAbsent(c, k -> new ArrayList<>()).add(film(f));
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, List<Object>> e : groups.entrySet()) list.add(obj("char", e.getKey(), "films", e.getValue()));
                return obj("filmsByAZ", list);
            }
            case "/films/details": {
                String[] f = find("film", 1, q.get("id"));
                if (f == null) return null;
                Map<String, Object> film = film(f);
                film.put("description", f[14]);
                List<Object> reviews = new ArrayList<>();
                for (String[] r : rows("review")) {
                    if (r[1].equals(f[2])) reviews.add(obj("name", r[2], "text", r[3], "url", r[4]));
                }
                film.put("reviews", reviews);
                List<Object> photos = new ArrayList<>();
                for (int i = 1; i <= Integer.parseInt(f[10]); i++) photos.add(base + "/img/still/" + f[2] + "-" + i + ".png");
                film.put("photos", photos);
                return obj("filmDetails", film);
            }
            case "/cinemas/near": {
                double[] at = null;
                String where = "you";
                int geos = 0;
                if (q.containsKey("lat") && q.containsKey("lng")) {
                    at = new double[] {Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng"))};
                } else if (q.containsKey("geo")) {
                    where = q.get("geo");
                    for (String[] p : rows("postcode")) {
                        if (norm(p[1]).startsWith(norm(where)) && !where.isBlank()) {
                            geos++;
                            if (at == null || norm(p[1]).equals(norm(where))) at = new double[] {Double.parseDouble(p[2]), Double.parseDouble(p[3])};
                        }
                    }
                }
                String[] f = q.containsKey("film") ? find("film", 1, q.get("film")) : null;
                if (q.containsKey("film") && f == null) return null;
                List<Object> cinemas = at == null ? new ArrayList<>() : cinemasNear(at, f);
                Map<String, Object> reply = obj("cinemasNear", cinemas, "nearTitle", "Cinemas near " + where, "moreThanOneGeo", geos > 1);
                if (f != null) reply.put("filmDetails", film(f));
                return reply;
            }
            case "/cinemas/details": {
                String[] c = find("cinema", 1, q.get("id"));
                if (c == null) return null;
                Map<String, Object> cinema = cinema(c, null);
                List<Object> films = new ArrayList<>();
                for (String[] s : rows("showing")) {
                    if (s[1].equals(c[1])) {
                        Map<String, Object> film = film(find("film", 2, s[2]));
                        film.put("showings", obj("text", s[3]));
                        films.add(film);
                    }
                }
                cinema.put("films", films);
                return obj("cinema", cinema);
            }
            case "/comingsoon": {
                List<Object> list = new ArrayList<>();
                for (String[] s : rows("soon")) list.add(upcoming(s));
                return obj("comingsoonfilms", list);
            }
            case "/votes": {
                String[] f = find("film", 2, q.get("film"));
                if (f == null) return null;
                int[] v = votes(f);
                int total = Math.max(1, v[0] + v[1] + v[2]);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < 3; i++) list.add(obj("answerId", Integer.parseInt(f[2]) * 10 + i + 1, "percentage", Math.round(v[i] * 100f / total)));
                return obj("votes", list);
            }
            case "/votes/post": {
                // An answer id is the film's edi id times 10, plus 1 for hit, 2 for maybe, 3 for miss.
                int answer = Integer.parseInt(q.get("answer"));
                String[] f = find("film", 2, String.valueOf(answer / 10));
                if (f == null || answer % 10 < 1 || answer % 10 > 3) return null;
                int i = 10 + answer % 10;
                f[i] = String.valueOf(Integer.parseInt(f[i]) + 1);
                return obj("answerId", answer, "count", Integer.valueOf(f[i]));
            }
            case "/comments": {
                String[] f = find("film", 2, q.get("film"));
                if (f == null) return null;
                if (method.equals("POST")) {
                    int age;
                    try {
                        age = Integer.parseInt(q.getOrDefault("age", ""));
                    } catch (NumberFormatException e) {
                        age = 0;
                    }
                    rows("comment").add(new String[] {"comment", f[2], q.getOrDefault("name", ""), String.valueOf(age),
                            q.getOrDefault("location", ""), q.getOrDefault("comment", "")});
                }
                List<Object> list = new ArrayList<>();
                for (String[] c : rows("comment")) {
                    if (c[1].equals(f[2])) list.add(0, obj("film_title", f[3], "name", c[2], "age", Integer.valueOf(c[3]), "location", c[4], "comment", c[5]));
                }
                int from = Math.min(list.size(), Integer.parseInt(q.getOrDefault("from", "0")));
                int howMany = Integer.parseInt(q.getOrDefault("howMany", String.valueOf(list.size())));
                return obj("comments", list.subList(from, Math.min(list.size(), from + howMany)));
            }
            case "/search":
                return search(q.getOrDefault("q", ""));
            case "/search/person":
                return searchPerson(q.getOrDefault("name", ""));
            case "/orangenumber":
                return obj("orangenumber", msisdn == null ? "" : encrypt(msisdn));
            case "/sms": {
                String code = decrypt(q.get("code"));
                if (code != null) System.out.println("SMS to " + q.get("number") + ": " + code);
                return obj("sent", code != null);
            }
            case "/ticket":
                return ticket(q);
            default:
                return null;
        }
    }

    // ---- Replies

    private Map<String, Object> search(String query) {
        List<Object> titles = new ArrayList<>();
        List<Object> cinemasByName = new ArrayList<>();
        List<Object> cinemasNearGeo = new ArrayList<>();
        List<Object> geos = new ArrayList<>();
        List<Object> people = new ArrayList<>();
        List<Object> upcoming = new ArrayList<>();
        int[] scores = new int[6];
        for (int m = 3; m > 0; m--) {
            // Best matches first: 3 the whole text, 2 its start, 1 anywhere in it.
            for (String[] f : rows("film")) {
                if (match(f[3], query) == m) titles.add(film(f));
            }
            for (String[] c : rows("cinema")) {
                if (match(c[2], query) == m) cinemasByName.add(cinema(c, null));
            }
            for (String[] p : rows("postcode")) {
                if (match(norm(p[1]), norm(query)) == m && m < 3) geos.add(obj("suggestion", p[1], "lat", Double.valueOf(p[2]), "lng", Double.valueOf(p[3])));
            }
            for (Map.Entry<String, List<Object>> e : people().entrySet()) {
                if (match(e.getKey(), query) == m) people.add(obj("name", e.getKey(), "titles", e.getValue()));
            }
            for (String[] s : rows("soon")) {
                if (Math.max(match(s[2], query), match(s[3], query)) == m) upcoming.add(upcoming(s));
            }
            int[] sizes = {titles.size(), cinemasByName.size(), 0, geos.size(), people.size(), upcoming.size()};
            for (int i = 0; i < 6; i++) {
                if (sizes[i] > 0 && scores[i] == 0) scores[i] = m;
            }
        }
        for (String[] p : rows("postcode")) {
            if (!query.isBlank() && norm(p[1]).equals(norm(query))) {
                cinemasNearGeo.addAll(cinemasNear(new double[] {Double.parseDouble(p[2]), Double.parseDouble(p[3])}, null));
                scores[2] = 3;
            }
        }
        // Every section is always present, in this order, so that ParsingManager.buildSearchResult finds each key
        // before any other text that could contain it; the scores come last.
        String[] labels = {"suggestedTitles", "cinemaByName", "cinemasNearGeo", "suggestedGeos", "people", "comingsoonfilms"};
        List<Object> scoreList = new ArrayList<>();
        for (int i = 0; i < 6; i++) scoreList.add(obj("name", labels[i], "score", scores[i]));
        return obj("suggestedTitles", titles, "cinemasByName", cinemasByName, "cinemasNearGeo", cinemasNearGeo,
                "suggestedGeos", geos, "people", people, "comingsoonfilms", upcoming, "scores", scoreList);
    }

    private Map<String, Object> searchPerson(String name) {
        List<Object> titles = new ArrayList<>();
        for (String[] f : rows("film")) {
            if (credits(f).stream().anyMatch(p -> p.equalsIgnoreCase(name.trim()))) titles.add(film(f));
        }
        List<Object> scoreList = new ArrayList<>();
        scoreList.add(obj("name", "suggestedTitles", "score", titles.isEmpty() ? 0 : 3));
        return obj("suggestedTitles", titles, "cinemasByName", List.of(), "cinemasNearGeo", List.of(),
                "suggestedGeos", List.of(), "people", List.of(), "comingsoonfilms", List.of(), "scores", scoreList);
    }

    // requestType: mobile=true "orangemobile", mobile=false "mobile", bbuser given "registration".
    // code: a new number once a week per number, else KO; REGFAIL for an unknown username; NOCASH for marked numbers.
    private Map<String, Object> ticket(Map<String, String> q) {
        String number = decrypt(q.get("number"));
        String bbuser = q.get("bbuser");
        String type = bbuser != null ? "registration" : !q.containsKey("mobile") ? "" : q.get("mobile").equals("true") ? "orangemobile" : "mobile";
        String code = "";
        boolean externalError = number == null || number.isEmpty() || type.isEmpty() || (bbuser != null && bbuser.isBlank());
        if (externalError) {
            code = "";
        } else if (bbuser != null && find("bbuser", 1, bbuser.trim().toLowerCase()) == null) {
            code = "REGFAIL";
        } else if (find("nocash", 1, number.replaceAll("[^0-9]", "")) != null) {
            code = "NOCASH";
        } else {
            LocalDate today = LocalDate.now();
            String key = number.replaceAll("[^0-9]", "") + "@" + today.get(IsoFields.WEEK_BASED_YEAR) + "-" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            if (tickets.containsKey(key)) {
                code = "KO";
            } else {
                do {
                    code = String.valueOf(100000 + random.nextInt(900000));
                } while (tickets.containsValue(code));
                tickets.put(key, code);
            }
        }
        boolean good = !externalError && code.matches("[0-9]+");
        return obj("requestType", type, "goodRequest", good, "code", code, "externalError", externalError);
    }

    // The cinemas measured from at, nearest first; given a film, only those showing it, with their showings.
    private List<Object> cinemasNear(double[] at, String[] f) {
        List<Object> cinemas = new ArrayList<>();
        for (String[] c : rows("cinema")) {
            String[] showing = f == null ? null : showing(c[1], f[2]);
            if (f != null && showing == null) continue;
            Map<String, Object> cinema = cinema(c, at);
            if (showing != null) cinema.put("showings", obj("text", showing[3]));
            cinemas.add(cinema);
        }
        cinemas.sort(Comparator.comparing(c -> (Double) ((Map<?, ?>) c).get("distance")));
        return cinemas;
    }

    // ---- Objects

    private Map<String, Object> film(String[] f) {
        String img = base + "/img/film/" + f[2];
        String trailer = base + "/trailer/" + f[2];
        int[] v = votes(f);
        int events = 0;
        for (String[] s : rows("showing")) {
            if (s[2].equals(f[2])) events++;
        }
        return obj("title_id", f[1], "readable_id", f[3].toLowerCase().replace(' ', '-'), "edi_id", Integer.valueOf(f[2]),
                "name", f[3], "certificate", f[4], "director", f[8], "author", "", "cast", f[9], "year", f[5].substring(0, 4),
                "category", f[7], "running_time", f[6], "star_rating", Math.round(5f * v[0] / Math.max(1, v[0] + v[1] + v[2])),
                "events", events, "release_date", f[5], "thumb_small", img + "-small.png", "thumb_large", img + "-large.png",
                "image_4_3", img + "-4x3.png", "image_16_9", img + "-16x9.png", "trailer_low", trailer + "-low.mp4",
                "trailer_medium", trailer + "-medium.mp4", "trailer_high", trailer + "-high.mp4");
    }

    private Map<String, Object> upcoming(String[] s) {
        String img = base + "/img/soon/" + s[1];
        String trailer = base + "/trailer/" + s[1];
        return obj("edi_id", Integer.valueOf(s[1]), "short_title", s[2], "long_title", s[3], "certificate", s[4],
                "release_date", s[5], "description", s[6], "rollover_text", s[7], "long_description", s[8],
                "image_4_3", img + "-4x3.png", "image_16_9", img + "-16x9.png", "trailer_low", trailer + "-low.mp4",
                "trailer_medium", trailer + "-medium.mp4", "trailer_high", trailer + "-high.mp4");
    }

    // at: the position to measure the distance from, or null for no distance (0).
    private Map<String, Object> cinema(String[] c, double[] at) {
        double lat = Double.parseDouble(c[3]);
        double lng = Double.parseDouble(c[4]);
        return obj("venue_id", c[1], "title", c[2], "distance", at == null ? 0.0 : Math.round(miles(at[0], at[1], lat, lng) * 100) / 100.0,
                "isOrangeWednesday", true, "lat", lat, "lng", lng, "mapUrl", "", "buildingNumber", c[5], "street", c[6],
                "town", c[7], "county", c[8], "postcode", c[9], "phone", c[10], "contact", "", "email", c[12],
                "transport", "", "aircon", "", "bookAhead", "", "creditCard", "", "deaf", "", "bus", "", "disabled", "",
                "dressCode", "", "screens", Integer.valueOf(c[11]), "website", "");
    }

    // ---- Data

    private List<String[]> rows(String kind) {
        return data.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private String[] find(String kind, int field, String value) {
        for (String[] row : rows(kind)) {
            if (row[field].equals(value)) return row;
        }
        return null;
    }

    private String[] showing(String venueId, String ediId) {
        for (String[] s : rows("showing")) {
            if (s[1].equals(venueId) && s[2].equals(ediId)) return s;
        }
        return null;
    }

    private static int[] votes(String[] f) {
        return new int[] {Integer.parseInt(f[11]), Integer.parseInt(f[12]), Integer.parseInt(f[13])};
    }

    private static List<String> credits(String[] f) {
        List<String> names = new ArrayList<>();
        names.add(f[8]);
        Collections.addAll(names, f[9].split(",\\s*"));
        return names;
    }

    // Each person named in the films, with the names of their films.
    private Map<String, List<Object>> people() {
        Map<String, List<Object>> people = new LinkedHashMap<>();
        for (String[] f : rows("film")) {
            for (String name : credits(f)) people.computeIfAbsent(name, k -> new ArrayList<>()).add(f[3]);
        }
        return people;
    }

    private static int match(String text, String query) {
        String t = text.toLowerCase();
        String s = query.trim().toLowerCase();
        return s.isEmpty() ? 0 : t.equals(s) ? 3 : t.startsWith(s) ? 2 : t.contains(s) ? 1 : 0;
    }

    private static String norm(String postcode) {
        return postcode.replace(" ", "").toUpperCase();
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    // ---- AES as utils/AES.java (PKCS5 padding is PKCS7 for AES blocks)

    private static String encrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, KEY);
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes()));
    }

    // null when the text is missing or does not decrypt.
    private static String decrypt(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, KEY);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text))).trim();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- JSON

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sep);
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) value) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(value);
        }
    }
}
