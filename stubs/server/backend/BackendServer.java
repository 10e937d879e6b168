//stand-in for the app's backend server, which can't be had here: the JDK's HTTP server over the
//addresses in addresses.tsv, with favorites kept in memory per user. Sign-in is a plain stand-in:
//every caller is signed in as the one user, id 1.
//start: java stubs/server/backend/BackendServer.java [port] [addresses file]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer
{
    //an address, a street alone (house_no empty) or a favorite
    static class Row
    {
        int id, group;
        String type, street, house_no, city;
        double lat, lng;
    }

    //farther than this (in degrees) from every address, the pickup must be typed
    static final double NEAR = 0.01;

    private final List<Row> addresses = new ArrayList<Row>();
    private final Map<String, List<Row>> favorites = new HashMap<String, List<Row>>();
    private int lastFavoriteId;

    public static HttpServer start(int port, Path addressesFile) throws IOException
    {
        final BackendServer backend = new BackendServer();
        for (String line : Files.readAllLines(addressesFile, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\t", -1);
            Row row = new Row();
            row.id = backend.addresses.size() + 1;
            row.group = Integer.parseInt(f[0]);
            row.city = f[1];
            row.street = f[2];
            row.house_no = f[3];
            row.type = f[3].isEmpty() ? "street" : "address";
            row.lat = Double.parseDouble(f[4]);
            row.lng = Double.parseDouble(f[5]);
            backend.addresses.add(row);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = new HashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                if (raw != null) for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
                String body = backend.answer(exchange.getRequestURI().getPath(), q);
                byte[] bytes = (body == null ? "{\"response\":\"not-found\"}" : body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8085, Paths.get(args.length > 1 ? args[1] : "stubs/server/addresses.tsv"));
        System.out.println("backend stand-in listening");
    }

    private String answer(String path, Map<String, String> q)
    {
        switch (path) {
            case "/user":
                return "{\"response\":\"ok\",\"user\":{\"id\":1},\"favorites\":" + json(favoritesOf("1")) + "}";
            case "/available_cars": {
                double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
                Row nearest = null;
                for (Row row : addresses)
                    if (nearest == null || distance(row, lat, lng) < distance(nearest, lat, lng)) nearest = row;
                boolean near = distance(nearest, lat, lng) <= NEAR;
                return "{\"response\":\"ok\",\"street\":" + text(near ? nearest.street : "") + ",\"house_no\":" + text(near ? nearest.house_no : "")
                        + ",\"city\":" + text(near ? nearest.city : "") + ",\"currentGroup\":{\"countries_groups_id\":" + nearest.group
                        + "},\"showPickupEntry\":" + !near + "}";
            }
            case "/autocomplete": {
                int group = Integer.parseInt(q.get("countries_groups_id"));
                String text = q.get("text").toLowerCase();
                List<Row> items = new ArrayList<Row>();
                for (Row row : addresses)
                    if (row.group == group && (row.street + " " + row.house_no).toLowerCase().contains(text)) items.add(row);
                return "{\"response\":\"ok\",\"items\":" + json(items) + "}";
            }
            case "/add_favorite": {
                Row favorite = new Row();
                favorite.id = ++lastFavoriteId;
                favorite.type = q.get("type");
                favorite.street = q.get("street");
                favorite.house_no = q.get("house_no");
                favorite.city = q.get("city");
                //the address's coordinates, else its street's
                for (Row row : addresses)
                    if (row.street.equals(favorite.street) && row.city.equals(favorite.city)
                            && (row.house_no.equals(favorite.house_no) || favorite.lat == 0 && favorite.lng == 0)) {
                        favorite.lat = row.lat;
                        favorite.lng = row.lng;
                    }
                favoritesOf(q.get("user_id")).add(favorite);
                return "{\"response\":\"ok\",\"favorites\":" + json(favoritesOf(q.get("user_id"))) + "}";
            }
            case "/delete_favorite": {
                int id = Integer.parseInt(q.get("favorite_id"));
                List<Row> list = favoritesOf(q.get("user_id"));
                for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).id == id) list.remove(i);
                return "{\"response\":\"ok\",\"favorites\":" + json(list) + "}";
            }
            default:
                return null;
        }
    }

    private List<Row> favoritesOf(String userId)
    {
        if (!favorites.containsKey(userId)) favorites.put(userId, new ArrayList<Row>());
        return favorites.get(userId);
    }

    private static double distance(Row row, double lat, double lng)
    {
        return Math.hypot(row.lat - lat, row.lng - lng);
    }

    private static String json(List<Row> rows)
    {
        StringBuilder s = new StringBuilder("[");
        for (Row row : rows) {
            if (s.length() > 1) s.append(",");
            s.append("{\"type\":").append(text(row.type)).append(",\"id\":").append(row.id).append(",\"street\":").append(text(row.street))
                    .append(",\"house_no\":").append(text(row.house_no)).append(",\"city\":").append(text(row.city))
                    .append(",\"lat\":").append(row.lat).append(",\"lng\":").append(row.lng).append("}");
        }
        return s.append("]").toString();
    }

    private static String text(String s)
    {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
