/*
 * Builds a user record from a push token, the account email, the device ID and an IP-based
 * location, then registers it on a server or updates its token there. The constructor fills every
 * field once, including the location, so each later call reuses those values. isExistInDatabase,
 * insertUser and updateToken each build a fresh ServerData from the stored context to get their
 * endpoint, and each turns the JSON reply into a plain string result.
 */
package tv.galvoria.pakistan.gcm.users;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

public class MAGUser {
    public Context context;
    public String user_email, region, region_code, city_name, country, country_code, token, device_id;

    /**
     * Location catches its own errors, so a failed location lookup leaves placeholder values
     * rather than stopping construction.
     */
    public MAGUser(String token, Context context) throws JSONException {
        this.context = context;
        this.token = token;

        // Get Email
        this.user_email = Methods.get_email(context);

        Location location = new Location();

        // The names cross over: region takes the service's long regionName, while region_code
        // takes its short region value.
        this.region = location.regionName;
        this.region_code = location.region;
        this.city_name = location.city;
        this.country = location.country;
        this.country_code = location.countryCode;

        // Get Device ID
        this.device_id = Methods.getDeviceID(context);
    }

    /**
     * Sends apps_id, device_id and token in the query string. It returns the reply's data field
     * when json_code is "1", and the literal "exists" for any other code.
     */
    public String isExistInDatabase(String apps_id) throws Exception {
        // Cek Jika User Sudah Ada di Server
        String hasil = Methods.getJSONFromUrl(new ServerData(context).server_get + "?kind=user_status&apps_id=" + apps_id + "&device_id=" + device_id + "&token=" + token);
        JSONObject response = new JSONObject(hasil);

        return (response.getString("json_code").equals("1"))
                ? response.getString("data")
                : "exists";
    }

    public String insertUser(String apps_id) throws JSONException {
        // Insert User
        ArrayList<String> param_name = new ArrayList<String>();
        ArrayList<String> param_value = new ArrayList<String>();

        // param_name and param_value are matched by index, so each name must be added in the same
        // position as its value; these ten pairs become the POST fields.
        param_name.add("kind");
        param_value.add("user");
        param_name.add("user_email");
        param_value.add(user_email);
        param_name.add("city_name");
        param_value.add(city_name);
        param_name.add("region");
        param_value.add(region);
        param_name.add("region_code");
        param_value.add(region_code);
        param_name.add("country");
        param_value.add(country);
        param_name.add("country_code");
        param_value.add(country_code);
        param_name.add("apps_id");
        param_value.add(apps_id);
        param_name.add("token");
        param_value.add(token);
        param_name.add("device_id");
        param_value.add(device_id);

        String hasil = Methods.doPOSTToServer(new ServerData(context).server_insert, param_name, param_value);
        JSONObject response = new JSONObject(hasil);

        // A json_code of "0" yields the server's error_message, and any other code is reported as
        // "success", so callers compare the result against that word.
        return (response.getString("json_code").equals("0"))
                ? response.getString("error_message")
                : "success";
    }

    public String updateToken(String apps_id) throws JSONException {
        // Update Token
        ArrayList<String> param_name = new ArrayList<String>();
        ArrayList<String> param_value = new ArrayList<String>();

        // Only kind, token, device_id and apps_id are sent here; the stored email and location are
        // not part of this request.
        param_name.add("kind");
        param_value.add("update_token");
        param_name.add("token");
        param_value.add(token);
        param_name.add("device_id");
        param_value.add(device_id);
        param_name.add("apps_id");
        param_value.add(apps_id);

        String hasil = Methods.doPOSTToServer(new ServerData(context).server_update, param_name, param_value);
        JSONObject response = new JSONObject(hasil);

        return (response.getString("json_code").equals("0"))
                ? response.getString("error_message")
                : "success";
    }

    /**
     * This is an inner, non-static class, so it is created through a MAGUser instance, as the
     * constructor does.
     */
    public class Location {
        String lon, isp, lat, org, as, city, query, region, regionName, country, countryCode, timezone, status, zip;

        public Location() {
            try {
                String data_location = Methods.getJSONFromUrl("http://ip-api.com/json");
                JSONObject location = new JSONObject(data_location);

                if (location.getString("status").equals("success")) {
                    status = location.getString("status");
                    as = location.getString("as");
                    city = location.getString("city");
                    country = location.getString("country");
                    countryCode = location.getString("countryCode");
                    isp = location.getString("isp");
                    lat = location.getString("lat");
                    lon = location.getString("lon");
                    org = location.getString("org");
                    query = location.getString("query");
                    region = location.getString("region");
                    regionName = location.getString("regionName");
                    timezone = location.getString("timezone");
                    zip = location.getString("zip");
                } else {
                    Log.e("ERROR_ON_LOAD_DATA", location.getString("message"));
                    // Throwing here lands in the catch below, so a failed status gets the same
                    // placeholder values as a network or parse error.
                    throw new JSONException(location.getString("message"));
                }
            } catch (Exception jse) {
                status = "-";
                as = "-";
                city = "-";
                country = "-";
                // countryCode falls back to "0" while every other field gets "-", so a failed
                // lookup shows up as "0" in the country_code that insertUser sends.
                countryCode = "0";
                isp = "-";
                lat = "-";
                lon = "-";
                org = "-";
                query = "-";
                region = "-";
                regionName = "-";
                timezone = "-";
                zip = "-";

                jse.printStackTrace();
            }
        }
    }
}
