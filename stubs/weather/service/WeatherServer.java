/*
 * Stand-in for the weather service that API.QUERY names, which can't be reached here. It answers
 * GET /data/2.5/weather?lat=..&lon=..&APPID=.. with one line of JSON in the shape that DataWeather
 * reads, computed from the query's coordinates and the current time; a request without lat and lon
 * gets 400. The app reaches it through the JVM's proxy settings (http.proxyHost, http.proxyPort).
 * Start it on its own with: java -cp target/classes weather.service.WeatherServer [port]
 */
package weather.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer {
    private static final long DAY = 86400;

    private final HttpServer server;

    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        int status = 200;
        String body;
        try {
            body = weather(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")), System.currentTimeMillis() / 1000);
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"lat and lon are required\"}";
        }
        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The current weather at a place: warmer near the equator and in the afternoon of its solar day. */
    static String weather(double lat, double lon, long now) {
        double solarHour = ((now % DAY) / 3600.0 + lon / 15 + 48) % 24;
        double temp = 273.15 + 30 * Math.cos(Math.toRadians(lat)) - 5 + 6 * Math.sin((solarHour - 9) * Math.PI / 12);
        double humidity = Math.round(50 + 40 * Math.abs(Math.sin(Math.toRadians(lat + lon))));
        double pressure = 1013.25 - 0.1 * Math.abs(lat);
        double windSpeed = 1 + (Math.abs(lat) + Math.abs(lon)) % 9;
        double windDeg = ((lat * 3 + lon * 7) % 360 + 360) % 360;
        // Sunrise and sunset from the day length at this latitude and the solar noon at this longitude.
        long midnight = now - now % DAY;
        double declination = -23.44 * Math.cos(2 * Math.PI * ((now / DAY) % 365 + 10) / 365);
        double cosHour = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(declination));
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHour)))) / 15 * 3600;
        double noon = midnight + 12 * 3600 - lon / 15 * 3600;
        String sky = humidity > 75 ? "\"id\":803,\"main\":\"Clouds\",\"description\":\"broken clouds\",\"icon\":\"04d\""
                : "\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01d\"";
        return String.format(Locale.US,
                "{\"coord\":{\"lon\":%.4f,\"lat\":%.4f},\"weather\":[{%s}],\"base\":\"stations\","
                        + "\"main\":{\"temp\":%.2f,\"pressure\":%.2f,\"humidity\":%.0f,\"temp_min\":%.2f,\"temp_max\":%.2f},"
                        + "\"visibility\":10000,\"wind\":{\"speed\":%.1f,\"deg\":%.0f},\"clouds\":{\"all\":%.0f},\"dt\":%d,"
                        + "\"sys\":{\"type\":1,\"id\":1,\"message\":0.01,\"country\":\"\",\"sunrise\":%d,\"sunset\":%d},"
                        + "\"id\":%d,\"name\":\"%.2f,%.2f\",\"cod\":200}",
                lon, lat, sky, temp, pressure, humidity, temp - 2, temp + 2, windSpeed, windDeg, humidity > 75 ? 75.0 : 0.0, now,
                Math.round(noon - halfDay), Math.round(noon + halfDay),
                Math.abs((long) (lat * 1000) * 100000 + (long) (lon * 1000)), lat, lon);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("weather stand-in on 127.0.0.1:" + server.getPort());
    }
}
