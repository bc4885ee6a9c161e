/*
 * Wraps the app's HTTP calls and device lookups. A GET and a form POST both go through one
 * HttpURLConnection routine, which returns the body as UTF-8 text, or null on any failure.
 * Connectivity checks and the device's e-mail and ID lookups sit beside it. Two AsyncTasks post
 * MAG ad click and impression events through insertMagAdsEvent, which needs its string arguments
 * in a fixed order.
 */
package tv.galvoria.pakistan.server;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Methods {

    // HTTP GET; the body, or null when the request fails.
    public static String getJSONFromUrl(String url) {
        return request(url, null);
    }

    // Form POST of the paired names and values; the body, or null when the request fails.
    public static String doPOSTToServer(String url, ArrayList<String> param_name, ArrayList<String> param_value) {
        try {
            StringBuilder form = new StringBuilder();
            // Names and values are paired by index, so a shorter value list throws and the catch
            // returns null. An empty name list still sends an empty POST body.
            for (int i = 0; i < param_name.size(); i++) {
                if (i > 0) {
                    form.append('&');
                }
                // Each part is URL-encoded: names kind and apps_id with values "a b" and 27 give
                // kind=a+b&apps_id=27. A null value is sent as the text null.
                form.append(URLEncoder.encode(param_name.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param_value.get(i)), "UTF-8"));
            }
            return request(url, form.toString());
        } catch (Exception e) {
            Log.e("POST_ERROR", String.valueOf(e.getMessage()));
            return null;
        }
    }

    private static String request(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Only a null form gives GET; an empty form still switches to POST.
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Error statuses of 400 and up make getInputStream throw, so they also end in null
            // rather than returning the error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HTTP_ERROR", url + " " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return network != null && network.isConnected();
    }

    public static boolean isConnectedToServer(String url, int timeout) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // Only status 200 counts; any other status, or an exception such as a timeout, gives
            // false.
            int code = conn.getResponseCode();
            conn.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    // The first e-mail address among the device's accounts, or "-" when there is none.
    public static String get_email(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return "-";
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Records one event of a MAG ad; params: mag_ads_id, user e-mail, server_insert url, apps_id, content_id.
    static String insertMagAdsEvent(String kind, String... params) {
        // params[2] is only the endpoint and is not sent as a field, so the form carries kind,
        // then params 0, 1, 3 and 4. For example, click with 1, mail, url, 27, 9 posts
        // kind=click&mag_ads_id=1&user_email=mail&apps_id=27&content_id=9 to url. Fewer than five
        // params throw.
        ArrayList<String> param_name = new ArrayList<String>();
        ArrayList<String> param_value = new ArrayList<String>();
        param_name.add("kind");
        param_value.add(kind);
        param_name.add("mag_ads_id");
        param_value.add(params[0]);
        param_name.add("user_email");
        param_value.add(params[1]);
        param_name.add("apps_id");
        param_value.add(params[3]);
        param_name.add("content_id");
        param_value.add(params[4]);
        return doPOSTToServer(params[2], param_name, param_value);
    }

    /**
     * The posted reply, or null, becomes the task's result; no onPostExecute is overridden, so
     * nothing here acts on it.
     */
    public static class InsertClick extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return insertMagAdsEvent("click", params);
        }
    }

    public static class InsertImpression extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return insertMagAdsEvent("impression", params);
        }
    }
}
