/*
 * Turns an incoming push message into a notification, but only when its apps_id equals this app's
 * apps_id resource. By default, tapping opens MainMenu_ with the message. When content_id is not
 * "0", the item is fetched from the server and the tap opens MenuPage or ContentPage_ with an
 * 11-entry parameter list instead. Every notification uses id 21, so a new one replaces the one
 * before it. Any exception in the whole process is logged and no notification is posted.
 */
package tv.galvoria.pakistan.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.pages.ContentPage_;
import tv.galvoria.pakistan.pages.MainMenu_;
import tv.galvoria.pakistan.pages.MenuPage;
import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

public class GCMMessage extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            String title = data.getString("title");
            String message = data.getString("message");
            String content_id = data.getString("content_id");
            String apps_id = data.getString("apps_id");

            if(apps_id.equals(getString(R.string.apps_id))) {
                Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setLargeIcon(largeIcon);
                mBuilder.setSmallIcon(R.drawable.notification_icon);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(message);
                mBuilder.setAutoCancel(true);
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                // Creates an Intent for the Activity
                Intent intent_show = new Intent(this, MainMenu_.class);
                intent_show.putExtra("message", message);

                // "0" means the message has no linked content item, so the tap opens the main
                // menu.
                if (!content_id.equals("0")) {
                    try {
                        String result;
                        // The fetch blocks until the server replies. If it fails, the inner catch
                        // leaves intent_show pointing at MainMenu_.
                        result = Methods.getJSONFromUrl(new ServerData(getApplicationContext()).server_get + "?kind=content-data&apps_id=" + apps_id + "&content_id=" + content_id);
                        JSONObject json = new JSONObject(result);
                        JSONArray content_data = json.optJSONArray("data");
                        JSONObject data_menu;
                        // If the data array holds several items, each pass overwrites intent_show,
                        // so the last item decides where the tap goes.
                        for (int i = 0; i < content_data.length(); i++) {
                            data_menu = content_data.getJSONObject(i);
                            // The param order is read by index: content_id, apps_id, content_type,
                            // content_as, content_description, content_headid, content_order,
                            // created_date, then "GCM" at index 8, the push message at 9 and the
                            // image URL or "no img" at 10.
                            ArrayList<String> param = new ArrayList<>();
                            param.add(data_menu.getString("content_id"));
                            param.add(data_menu.getString("apps_id"));
                            param.add(data_menu.getString("content_type"));
                            param.add(data_menu.getString("content_as"));
                            param.add(data_menu.getString("content_description"));
                            param.add(data_menu.getString("content_headid"));
                            param.add(data_menu.getString("content_order"));
                            param.add(data_menu.getString("created_date"));
                            param.add("GCM");
                            param.add(message);
                            JSONArray images = data_menu.optJSONArray("images");
                            // Only the first image is used, joined to the ServerData
                            // original-image folder; an item without an images array gets "no
                            // img".
                            param.add(images == null ? "no img" : new ServerData(getApplicationContext()).image_original_folder + images.getJSONObject(0).getString("nama_image"));
                            // A content_as of "1" opens MenuPage; any other value opens
                            // ContentPage_.
                            if (data_menu.getString("content_as").equals("1")) {
                                intent_show = new Intent(this, MenuPage.class);
                                intent_show.putStringArrayListExtra("param", param);
                            } else {
                                intent_show = new Intent(this, ContentPage_.class);
                                intent_show.putStringArrayListExtra("param", param);
                            }
                        }
                    } catch (Exception e) {
                        // The item could not be had: the notification still opens the main menu.
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }

                // Masking with 0xfffffff keeps the low 28 bits, so the request code is always
                // between 0 and 268435455 and never negative. Because the code differs between
                // messages, FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
                // notification's PendingIntent.
                int uniqueInt = (int)(System.currentTimeMillis() & 0xfffffff);
                // Creates the PendingIntent
                PendingIntent apps_pending_intent =
                        PendingIntent.getActivity(
                                this,
                                uniqueInt,
                                intent_show,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                // Puts the PendingIntent into the notification builder
                mBuilder.setContentIntent(apps_pending_intent);

                // Gets an instance of the NotificationManager service
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotificationManager.notify(21, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e("Error get Notif", e.getMessage());
        }
    }
}
