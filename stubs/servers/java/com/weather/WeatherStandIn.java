package com.weather;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the weather service on 127.0.0.1: answers /premium/v1/weather.ashx from the cities
 * in a data file, one line of JSON in the shape WeatherLoader reads. A place it does not know gets
 * an answer without current_condition.
 */
public final class WeatherStandIn {
    private final HttpServer server;
    private final List<String[]> cities = new ArrayList<>();
    public int requests;

    public WeatherStandIn(String dataFile) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                WeatherStandIn.class.getResourceAsStream(dataFile), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) cities.add(line.split("\\|"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/premium/v1/weather.ashx", exchange -> {
            requests++;
            String q = "";
            for (String p : exchange.getRequestURI().getRawQuery().split("&")) {
                if (p.startsWith("q=")) q = URLDecoder.decode(p.substring(2), "UTF-8");
            }
            byte[] body = answer(find(q)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Changes the current temperature the service gives for a city; null makes it unknown. */
    public void setCurrentTemp(String name, String temp) {
        cities.removeIf(c -> c[0].equals(name) && temp == null);
        for (String[] c : cities) if (c[0].equals(name)) c[3] = temp;
    }

    /** q is "lat,lon", or a place name with comma-separated alternatives. */
    private String[] find(String q) {
        String[] parts = q.split(",");
        if (parts.length == 2 && parts[0].matches("-?[0-9.]+") && parts[1].matches("-?[0-9.]+")) {
            for (String[] c : cities) {
                if (Math.abs(Double.parseDouble(c[1]) - Double.parseDouble(parts[0])) < 0.5
                        && Math.abs(Double.parseDouble(c[2]) - Double.parseDouble(parts[1])) < 0.5) return c;
            }
            return null;
        }
        for (String name : parts) {
            for (String[] c : cities) if (c[0].equals(name.trim().toLowerCase(Locale.US))) return c;
        }
        return null;
    }

    private static String answer(String[] c) {
        // Unlike the real service, only cities listed in the data file are known; any other place
        // gets this fixed error answer.
        if (c == null) return "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location\"}]}}";
        int t = Integer.parseInt(c[3]);
        String code = c[4];
        StringBuilder days = new StringBuilder();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The real service reports forecasts, but these five days are made up from the one current
        // temperature t. For t = 12, day 0 has high 15 and low 7, and each later day adds 1 to
        // both.
        for (int i = 0; i < 5; i++) {
            int high = t + 3 + i, low = t - 5 + i;
            days.append(i == 0 ? "" : ",").append("{\"date\":\"").append(date.format(day.getTime()))
                    .append("\",\"maxtempC\":\"").append(high).append("\",\"mintempC\":\"").append(low)
                    .append("\",\"maxtempF\":\"").append(f(high)).append("\",\"mintempF\":\"").append(f(low))
                    .append("\",\"astronomy\":[{\"moonrise\":\"08:10 PM\",\"moonset\":\"07:20 AM\",\"sunrise\":\"06:3")
                    .append(i).append(" AM\",\"sunset\":\"07:1").append(i).append(" PM\"}],\"hourly\":[{\"cloudcover\":\"40\",")
                    .append("\"humidity\":\"60\",\"precipMM\":\"1.5\",\"pressure\":\"1012\",\"tempC\":\"").append(t + i)
                    .append("\",\"tempF\":\"").append(f(t + i)).append("\",\"time\":\"0\",\"visibility\":\"10\",\"weatherCode\":\"")
                    .append(code).append("\",\"winddir16Point\":\"SW\",\"windspeedMiles\":\"").append(10 + i).append("\"}]}");
            day.add(Calendar.DATE, 1);
        }
        return "{\"data\":{\"current_condition\":[{\"cloudcover\":\"25\",\"humidity\":\"71\",\"precipMM\":\"3.2\","
                + "\"pressure\":\"1015\",\"temp_C\":\"" + t + "\",\"temp_F\":\"" + f(t) + "\",\"visibility\":\"9\","
                + "\"weatherCode\":\"" + code + "\",\"winddir16Point\":\"NE\",\"windspeedMiles\":\"7\","
                + "\"observation_time\":\"02:15 PM\"}],\"weather\":[" + days + "]}}";
    }

    private static int f(int c) {
        return c * 9 / 5 + 32;
    }
}
