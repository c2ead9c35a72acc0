/*
 * Stand-in for the app's prayer-times, posters and token server, which cannot be had.
 * It does their work for real: computes Brunei's prayer timetable from the sun's position,
 * lists the pamphlets in stubs/posters/ and serves their files, and records posted tokens.
 * Run from the project root: java stubs/StubServer.java [PORT]   (default 8089, 0 = any free port)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class StubServer {
    static final ZoneId BRUNEI = ZoneId.of("Asia/Brunei");
    static final double LAT = 4.89, LNG = 114.94, TZ = 8;       // Bandar Seri Begawan, UTC+8
    static final int DAYS = 31;
    static final String[] HIJRI_MONTHS = {"Muharram", "Safar", "Rabiulawal", "Rabiulakhir", "Jamadilawal",
            "Jamadilakhir", "Rejab", "Syaaban", "Ramadan", "Syawal", "Zulkaedah", "Zulhijjah"};
    static final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    static final Path tokenLog = Paths.get(System.getProperty("java.io.tmpdir"), "ibantu-stub-tokens.txt");
    static Path postersDir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        postersDir = Files.isDirectory(Paths.get("stubs", "posters")) ? Paths.get("stubs", "posters") : Paths.get("posters");
        if (!Files.isDirectory(postersDir)) throw new IllegalStateException("run from the project root: no stubs/posters/");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/IbantuSolat/waktu_sembahyang", ex -> withToken(ex, () -> timetable()));
        server.createContext("/IbantuSolat/get_posters", ex -> withToken(ex, () -> posters(baseUrl(ex))));
        server.createContext("/IbantuSolat/add_token", StubServer::addToken);
        server.createContext("/IbantuSolat/tokens", ex -> send(ex, 200, "application/json", jsonArray(new ArrayList<>(tokens))));
        server.createContext("/files/", StubServer::serveFile);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StubServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    // ---- prayer times ----

    /** One row per day from today on. Starts at the earlier of Brunei's and this machine's date, so a
     *  device (or test JVM) whose clock is in another zone still finds its "today" row. */
    static String timetable() {
        LocalDate bruneiToday = LocalDate.now(BRUNEI), localToday = LocalDate.now();
        LocalDate start = localToday.isBefore(bruneiToday) ? localToday : bruneiToday;
        DateTimeFormatter masihi = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        List<String> rows = new ArrayList<>();
        for (LocalDate d = start; d.isBefore(bruneiToday.plusDays(DAYS)); d = d.plusDays(1)) {
            double[] t = prayerTimes(d);
            HijrahDate h = HijrahDate.from(d);
            String hijrah = h.get(ChronoField.DAY_OF_MONTH) + " " + HIJRI_MONTHS[h.get(ChronoField.MONTH_OF_YEAR) - 1]
                    + " " + h.get(ChronoField.YEAR);
            String[] keys = {"imsak", "subuh", "syuruk", "doha", "zohor", "asar", "maghrib", "isyak"};
            StringBuilder row = new StringBuilder("{\"tarikh_hijrah\":" + quote(hijrah) + ",\"tarikh_masihi\":" + quote(d.format(masihi)));
            for (int i = 0; i < keys.length; i++) row.append(",\"").append(keys[i]).append("\":").append(quote(hmm(t[i])));
            rows.add(row.append('}').toString());
        }
        return "[" + String.join(",", rows) + "]";
    }

    /** Local hours (UTC+8) of imsak, subuh, syuruk, doha, zohor, asar, maghrib, isyak for one date. */
    static double[] prayerTimes(LocalDate date) {
        double jd = date.toEpochDay() + 2440587.5 - LNG / 360;   // Julian day of local noon (roughly)
        double noon = midDay(jd + 0.5);
        double subuh = noon - hourAngle(20, jd + 5 / 24.0);
        double sunrise = noon - hourAngle(0.833, jd + 6 / 24.0);
        double sunset = noon + hourAngle(0.833, jd + 18 / 24.0);
        double isyak = noon + hourAngle(18, jd + 19.5 / 24.0);
        double asar = noon + asarAngle(jd + 15.5 / 24.0);
        return new double[]{subuh - 10 / 60.0, subuh, sunrise, sunrise + 28 / 60.0,
                noon + 3 / 60.0, asar, sunset + 3 / 60.0, isyak};
    }

    /** Sun's declination (deg) and equation of time (hours) for a Julian day. */
    static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = wrap(357.529 + 0.98560028 * d, 360), q = wrap(280.459 + 0.98564736 * d, 360);
        double l = wrap(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = wrap(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15, 24);
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        double eqt = q / 15 - ra;
        return new double[]{decl, eqt - 24 * Math.round(eqt / 24)};
    }

    static double midDay(double jd) {
        return 12 + TZ - LNG / 15 - sunPosition(jd)[1];
    }

    /** Hours between noon and the sun standing `angle` degrees below the horizon. */
    static double hourAngle(double angle, double jd) {
        double decl = sunPosition(jd)[0];
        double c = (-sin(angle) - sin(decl) * sin(LAT)) / (cos(decl) * cos(LAT));
        return Math.toDegrees(Math.acos(c)) / 15;
    }

    /** Hours after noon when a shadow equals its object's length plus the noon shadow. */
    static double asarAngle(double jd) {
        double decl = sunPosition(jd)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.toRadians(Math.abs(LAT - decl))))));
        double c = (sin(altitude) - sin(decl) * sin(LAT)) / (cos(decl) * cos(LAT));
        return Math.toDegrees(Math.acos(c)) / 15;
    }

    /** "H.mm" on a 24-hour clock, rounded to the minute. */
    static String hmm(double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format("%d.%02d", minutes / 60, minutes % 60);
    }

    static double sin(double deg) { return Math.sin(Math.toRadians(deg)); }
    static double cos(double deg) { return Math.cos(Math.toRadians(deg)); }
    static double wrap(double a, double b) { a = a - b * Math.floor(a / b); return a < 0 ? a + b : a; }

    // ---- posters ----

    /** Each PDF in stubs/posters/ is a pamphlet; its cover is the PNG of the same name. */
    static String posters(String base) throws IOException {
        List<Path> pdfs;
        try (var files = Files.list(postersDir)) {
            pdfs = files.filter(p -> p.toString().endsWith(".pdf")).sorted().collect(Collectors.toList());
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < pdfs.size(); i++) {
            String name = pdfs.get(i).getFileName().toString().replace(".pdf", "");
            String title = Character.toUpperCase(name.charAt(0)) + name.substring(1).replaceAll("(\\d+)$", " $1");
            items.add("{\"ID\":" + quote(String.valueOf(i + 1)) + ",\"TITLE\":" + quote(title)
                    + ",\"COVER_URL\":" + quote(base + "/files/" + name + ".png")
                    + ",\"POSTER_URL\":" + quote(base + "/files/" + name + ".pdf") + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    static void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path file = postersDir.resolve(name).normalize();
        if (name.contains("/") || !file.startsWith(postersDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "application/json", "{\"error\":\"not found\"}");
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    /** The server's own address as the client reached it (the request's Host header). */
    static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    // ---- tokens ----

    /** Takes token=... from a form body (POST) or from the query (GET), records it and says so. */
    static void addToken(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = param(body, "token");
        if (token == null) token = param(ex.getRequestURI().getRawQuery(), "token");
        if (token == null || token.isEmpty()) {
            send(ex, 400, "application/json", "{\"status\":\"error\",\"message\":\"token missing\"}");
            return;
        }
        tokens.add(token);
        Files.writeString(tokenLog, token + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println("token received: " + token);
        send(ex, 200, "application/json", "{\"status\":\"ok\"}");
    }

    // ---- helpers ----

    interface Body { String get() throws IOException; }

    /** The real server wants an API token in the query; a request without one is refused. */
    static void withToken(HttpExchange ex, Body body) throws IOException {
        String token = param(ex.getRequestURI().getRawQuery(), "token");
        if (token == null || token.isEmpty()) send(ex, 401, "application/json", "{\"error\":\"token required\"}");
        else send(ex, 200, "application/json", body.get());
    }

    static String param(String query, String key) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key))
                return URLDecoder.decode(pair.substring(eq + 1).trim(), StandardCharsets.UTF_8);
        }
        return null;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String jsonArray(List<String> values) {
        return "[" + values.stream().map(StubServer::quote).collect(Collectors.joining(",")) + "]";
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
