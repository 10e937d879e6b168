/*
 * Talks to the backend over HTTP: each public call builds a GET request from a path and name/value
 * pairs, reads the whole body as one JSON object, and copies the fields it needs into a fresh
 * response object. Every public call catches any exception and reports it as response
 * "connection-error" instead of throwing, so callers check the response string before using other
 * fields. Favorites and autocomplete rows share one parser because Favorite extends
 * AutoCompleteItem. Calls block, so they belong on a worker thread.
 */
package com.welnovo.cammeo.API;

import com.welnovo.cammeo.API.Classes.AutoCompleteItem;
import com.welnovo.cammeo.API.Classes.CountriesGroup;
import com.welnovo.cammeo.API.Classes.Favorite;
import com.welnovo.cammeo.API.Classes.User;
import com.welnovo.cammeo.API.Responses.AutoCompleteResponse;
import com.welnovo.cammeo.API.Responses.GetAvailableCarsResponse;
import com.welnovo.cammeo.API.Responses.GetFavoritesResponse;
import com.welnovo.cammeo.API.Responses.UserResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

//the backend server's client: HTTP GET with query parameters, JSON answers
public class API
{
    /**
     * Prefix that each path is appended to directly, so it must already end with the separator
     * before the path.
     */
    private final String serverUrl;

    public API(String newServerUrl)
    {
        serverUrl = newServerUrl;
    }

    /**
     * A missing key, a failed request or bad JSON all end as "connection-error", and fields set
     * before the failure stay in place.
     */
    public UserResponse GetUser()
    {
        UserResponse r = new UserResponse();
        try {
            JSONObject o = get("user");
            r.user = new User();
            r.user.id = o.getJSONObject("user").getInt("id");
            r.favorites = favorites(o);
            r.response = o.getString("response");
        } catch (Exception ex) {
            r.response = "connection-error";
        }
        return r;
    }

    /**
     * The coordinates are sent as Java's decimal text, so 46.05 becomes "46.05".
     */
    public GetAvailableCarsResponse GetAvailableCars(double lat, double lng)
    {
        GetAvailableCarsResponse r = new GetAvailableCarsResponse();
        try {
            JSONObject o = get("available_cars", "lat", "" + lat, "lng", "" + lng);
            r.street = o.getString("street");
            r.house_no = o.getString("house_no");
            r.city = o.getString("city");
            r.currentGroup = new CountriesGroup();
            r.currentGroup.countries_groups_id = o.getJSONObject("currentGroup").getInt("countries_groups_id");
            r.showPickupEntry = o.getBoolean("showPickupEntry");
            r.response = o.getString("response");
        } catch (Exception ex) {
            r.response = "connection-error";
        }
        return r;
    }

    /**
     * Each element of "items" becomes a new AutoCompleteItem in server order; an empty array gives
     * an empty, non-null list.
     */
    public AutoCompleteResponse AutoComplete(int countries_groups_id, String text)
    {
        AutoCompleteResponse r = new AutoCompleteResponse();
        try {
            JSONObject o = get("autocomplete", "countries_groups_id", "" + countries_groups_id, "text", text);
            JSONArray a = o.getJSONArray("items");
            r.items = new ArrayList<AutoCompleteItem>();
            for (int i = 0; i < a.length(); i++) r.items.add(item(a.getJSONObject(i), new AutoCompleteItem()));
            r.response = o.getString("response");
        } catch (Exception ex) {
            r.response = "connection-error";
        }
        return r;
    }

    /**
     * Both favorite calls get back the full updated favorites list, which favoritesCall parses.
     */
    public GetFavoritesResponse AddFavorite(int user_id, String type, String street, String house_no, String city)
    {
        return favoritesCall("add_favorite", "user_id", "" + user_id, "type", type, "street", street, "house_no", house_no, "city", city);
    }

    public GetFavoritesResponse DeleteFavorite(int user_id, int favorite_id)
    {
        return favoritesCall("delete_favorite", "user_id", "" + user_id, "favorite_id", "" + favorite_id);
    }

    /**
     * The params are passed on to get unchanged, as name, value pairs.
     */
    private GetFavoritesResponse favoritesCall(String path, String... params)
    {
        GetFavoritesResponse r = new GetFavoritesResponse();
        try {
            JSONObject o = get(path, params);
            r.favorites = favorites(o);
            r.response = o.getString("response");
        } catch (Exception ex) {
            r.response = "connection-error";
        }
        return r;
    }

    private ArrayList<Favorite> favorites(JSONObject o) throws Exception
    {
        ArrayList<Favorite> list = new ArrayList<Favorite>();
        JSONArray a = o.getJSONArray("favorites");
        for (int i = 0; i < a.length(); i++) list.add(item(a.getJSONObject(i), new Favorite()));
        return list;
    }

    /**
     * Fills an item the caller made, so one parser serves both AutoCompleteItem and Favorite; a
     * missing or mistyped key throws and aborts the whole call.
     */
    private static <T extends AutoCompleteItem> T item(JSONObject j, T item) throws Exception
    {
        item.type = j.getString("type");
        item.id = j.getInt("id");
        item.street = j.getString("street");
        item.house_no = j.getString("house_no");
        item.city = j.getString("city");
        item.lat = j.getDouble("lat");
        item.lng = j.getDouble("lng");
        return item;
    }

    //params are name, value pairs
    private JSONObject get(String path, String... params) throws Exception
    {
        StringBuilder url = new StringBuilder(serverUrl).append(path).append("?");
        // For example, the prefix plus available_cars?lat=46.05&lng=14.503&: values are
        // URL-encoded as UTF-8 (a space becomes +), names are not, and a trailing & remains.
        for (int i = 0; i < params.length; i += 2)
            url.append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "UTF-8")).append("&");
        // Connecting waits up to 5 s and each read up to 10 s; a timeout or an HTTP error status
        // makes getInputStream or read throw, which the public call turns into "connection-error".
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            c.disconnect();
        }
    }
}
