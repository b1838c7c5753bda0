// Stand-in for the bus site (bus-data.example and bus-routes.example), which can't be had here:
// a small HTTPS server on 127.0.0.1:443 that computes every page from stubs/bus_routes.txt, in the
// shapes the app parses. The test run and the README's start command map both host names to this
// machine and trust its certificate (stubs/hosts, stubs/bus-site.p12, set in pom.xml).
package bussite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BusSite {
    private static HttpsServer server;

    /** Route number to its frequency and its stops in order. */
    private final Map<String, String> frequencies = new LinkedHashMap<>();
    private final Map<String, List<String>> routes = new LinkedHashMap<>();

    BusSite(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            List<String> stops = new ArrayList<>();
            for (String stop : parts[2].split(",")) {
                stops.add(stop.trim());
            }
            frequencies.put(parts[0].trim(), parts[1].trim());
            routes.put(parts[0].trim(), stops);
        }
    }

    /**
     * Starts the server once, with the key in the trust store that the JVM is told to use, and the
     * data file beside it. A server already listening on the port is taken as this one.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        File store = new File(System.getProperty("javax.net.ssl.trustStore"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        final BusSite site = new BusSite(new File(store.getParentFile(), "bus_routes.txt"));
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/bmtc_query.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, site.queryPage());
            }
        });
        server.createContext("/cgi-bin/find.cgi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, site.find(form(exchange.getRequestBody())));
            }
        });
        server.start();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            body.write(buffer, 0, length);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The search page: stops and modes in the search form, bus numbers in the route form. */
    String queryPage() {
        Set<String> stops = new TreeSet<>();
        for (List<String> route : routes.values()) {
            stops.addAll(route);
        }
        return "<html><body><table><tr><td>Bus route search</td></tr></table>"
                + "<form action=\"/cgi-bin/find.cgi\" method=\"post\"><table>"
                + "<tr><td>From</td><td>" + select("from", stops, true) + "</td></tr>"
                + "<tr><td>To</td><td>" + select("to", stops, true) + "</td></tr>"
                + "<tr><td></td><td></td></tr><tr><td></td><td></td></tr>"
                + "<tr><td>How</td><td>" + select("how", Arrays.asList("Shortest Distance", "Minimum Transfers"), false)
                + "</td></tr></table></form>"
                + "<form action=\"/cgi-bin/find.cgi\" method=\"post\">" + select("route", routes.keySet(), true)
                + "</form></body></html>";
    }

    private static String select(String name, Iterable<String> options, boolean prompt) {
        StringBuilder html = new StringBuilder("<select name=\"" + name + "\">");
        if (prompt) {
            html.append("<option>Select</option>");
        }
        for (String option : options) {
            html.append("<option>").append(option).append("</option>");
        }
        return html.append("</select>").toString();
    }

    String find(Map<String, String> form) {
        if (form.containsKey("route")) {
            return routePage(form.get("route"));
        }
        String from = form.get("from"), to = form.get("to");
        return "Shortest Distance".equalsIgnoreCase(form.get("how")) ? shortestDistance(from, to) : minimumTransfers(from, to);
    }

    /** A route's stops in an ordered list, and its frequency at the end of the fourth paragraph. */
    String routePage(String number) {
        List<String> stops = routes.get(number);
        if (stops == null) {
            return "<html><body><p>No bus route " + number + "</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><body><p>Bus route</p><p>Route number " + number + "</p><p>"
                + stops.get(0) + " to " + stops.get(stops.size() - 1) + "</p><p><strong>Route/Important Stops</strong>"
                + "&nbsp;&nbsp;&nbsp;Frequency:&nbsp;&nbsp;&nbsp;" + frequencies.get(number) + "<br></p><ol>");
        for (String stop : stops) {
            html.append("<li>").append(stop).append("</li>");
        }
        return html.append("</ol></body></html>").toString();
    }

    /**
     * One table of the legs of the path with fewest stops: a leg goes on while one bus serves all
     * of it, and lists the stops it passes as via.
     */
    String shortestDistance(String from, String to) {
        Map<String, String> previous = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>();
        previous.put(from, null);
        queue.add(from);
        while (!queue.isEmpty() && !previous.containsKey(to)) {
            String stop = queue.poll();
            for (List<String> route : routes.values()) {
                int i = route.indexOf(stop);
                if (i < 0) {
                    continue;
                }
                for (int j : new int[]{i - 1, i + 1}) {
                    if (j >= 0 && j < route.size() && !previous.containsKey(route.get(j))) {
                        previous.put(route.get(j), stop);
                        queue.add(route.get(j));
                    }
                }
            }
        }
        if (!previous.containsKey(to) || from.equals(to)) {
            return "<html><body><p>No route found</p></body></html>";
        }
        List<String> path = new ArrayList<>();
        for (String stop = to; stop != null; stop = previous.get(stop)) {
            path.add(stop);
        }
        Collections.reverse(path);

        StringBuilder html = new StringBuilder("<html><body><table><tr><th>Leg</th><th>From</th><th>To</th>"
                + "<th>Via</th><th>Bus Numbers</th></tr>");
        for (int i = 0, leg = 1; i < path.size() - 1; leg++) {
            Set<String> buses = serving(path.get(i), path.get(i + 1));
            int j = i + 1;
            while (j < path.size() - 1) {
                Set<String> further = new TreeSet<>(buses);
                further.retainAll(serving(path.get(j), path.get(j + 1)));
                if (further.isEmpty()) {
                    break;
                }
                buses = further;
                j++;
            }
            String via = j - i > 1 ? join(path.subList(i + 1, j)) : "-";
            html.append(row(String.valueOf(leg), path.get(i), path.get(j), via, join(buses)));
            i = j;
        }
        return html.append("</table></body></html>").toString();
    }

    /** The buses on which a and b are neighbouring stops. */
    private Set<String> serving(String a, String b) {
        Set<String> buses = new TreeSet<>();
        for (Map.Entry<String, List<String>> route : routes.entrySet()) {
            int i = route.getValue().indexOf(a), j = route.getValue().indexOf(b);
            if (i >= 0 && j >= 0 && Math.abs(j - i) == 1) {
                buses.add(route.getKey());
            }
        }
        return buses;
    }

    /**
     * One table per itinerary with the fewest changes of bus: its legs, each with the buses that
     * ride it. No table when no itinerary joins the two stops.
     */
    String minimumTransfers(String from, String to) {
        Map<String, List<Set<String>>> found = new TreeMap<>();
        for (int legs = 1; legs <= routes.size() && found.isEmpty(); legs++) {
            walk(to, legs, new ArrayList<>(Collections.singletonList(from)), new ArrayList<String>(), found);
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (Map.Entry<String, List<Set<String>>> itinerary : found.entrySet()) {
            String[] stops = itinerary.getKey().split(" > ");
            html.append("<table><tr><th>Leg</th><th>From</th><th>To</th><th>Bus Numbers</th></tr>");
            for (int i = 0; i < stops.length - 1; i++) {
                html.append(row(String.valueOf(i + 1), stops[i], stops[i + 1], join(itinerary.getValue().get(i))));
            }
            html.append("</table>");
        }
        if (found.isEmpty()) {
            html.append("<p>No route found</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** Every way to reach to in exactly legs more rides, each on a bus not taken yet. */
    private void walk(String to, int legs, List<String> stops, List<String> buses, Map<String, List<Set<String>>> found) {
        String at = stops.get(stops.size() - 1);
        for (Map.Entry<String, List<String>> route : routes.entrySet()) {
            if (buses.contains(route.getKey()) || !route.getValue().contains(at)) {
                continue;
            }
            for (String next : route.getValue()) {
                if (stops.contains(next) || (legs == 1) != next.equals(to)) {
                    continue;
                }
                stops.add(next);
                buses.add(route.getKey());
                if (legs == 1) {
                    String key = String.join(" > ", stops);
                    if (!found.containsKey(key)) {
                        List<Set<String>> perLeg = new ArrayList<>();
                        for (int i = 0; i < buses.size(); i++) {
                            perLeg.add(new TreeSet<String>());
                        }
                        found.put(key, perLeg);
                    }
                    for (int i = 0; i < buses.size(); i++) {
                        found.get(key).get(i).add(buses.get(i));
                    }
                } else {
                    walk(to, legs - 1, stops, buses, found);
                }
                stops.remove(stops.size() - 1);
                buses.remove(buses.size() - 1);
            }
        }
    }

    private static String row(String... cells) {
        StringBuilder html = new StringBuilder("<tr>");
        for (String cell : cells) {
            html.append("<td>").append(cell).append("</td>");
        }
        return html.append("</tr>").toString();
    }

    private static String join(Iterable<String> items) {
        return String.join(", ", items);
    }
}
