/*
 * Robolectric tests of the launch path. SplashScreen is built, the host settles, and the MainMenu_
 * intent it starts is returned with its conn code and ads_param list. Each test fixes ANDROID_ID
 * to device-1 and reads the instance token the app registers, so it can query and seed the
 * backend's user row directly through Methods. The cases cover recording a new user, updating a
 * changed token and skipping a known one. They also cover the conn codes for bad replies, a
 * stopped backend and no network.
 */
package tv.galvoria.pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.galvoria.pakistan.pages.MainMenu_;
import tv.galvoria.pakistan.pages.SplashScreen;
import tv.galvoria.pakistan.server.Methods;

/** The launch from SplashScreen, its result codes and the user sync on the backend. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final Backend backend = new Backend();
    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHost.install();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // This token matches the one the launch stores, which is what lets userStatus find the
        // user afterwards.
        token = InstanceID.getInstance(context).getToken(context.getString(R.string.gcm_defaultSenderId), "GCM", null);
    }

    private Intent launch() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        AppHost.settle();
        Intent next = AppHost.nextStarted();
        assertEquals(MainMenu_.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private String userStatus(String userToken) {
        // The reply contains "exists" once a user with this device and token is stored.
        return Methods.getJSONFromUrl("http://127.0.0.1:18765/api/get?kind=user_status&apps_id=27&device_id=device-1&token=" + userToken);
    }

    private void insertUser(String userToken) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (String[] pair : new String[][]{{"kind", "user"}, {"apps_id", "27"}, {"device_id", "device-1"}, {"token", userToken}}) {
            names.add(pair[0]);
            values.add(pair[1]);
        }
        Methods.doPOSTToServer("http://127.0.0.1:18765/api/insert", names, values);
        // The seeding insert is logged as a write, so clearing the log leaves only the launch's
        // own writes to count.
        backend.writes().clear();
    }

    @Test
    public void launchRecordsTheUserAndOpensTheMainMenuWithTheAppsAds() {
        Intent main = launch();

        assertEquals(1, main.getIntExtra("conn", 0));
        ArrayList<String> ads = main.getStringArrayListExtra("ads_param");
        assertEquals("3", ads.get(0));
        assertEquals("banner_ad.png", ads.get(6));
        assertTrue(userStatus(token).contains("exists"));

        // The token is kept, so the next launch records nothing.
        backend.writes().clear();
        launch();
        assertEquals(0, backend.writes().size());
    }

    @Test
    public void userSyncUpdatesAChangedTokenAndLeavesAKnownUser() {
        insertUser("old-token");
        launch();
        // A stored user with an old token gets exactly one write, an update_token, rather than a
        // new insert.
        assertEquals(1, backend.writes().size());
        assertTrue(backend.writes().get(0).startsWith("update update_token"));
        assertTrue(userStatus(token).contains("exists"));

        // With the gcm preferences cleared the launch still writes nothing, as the backend already
        // holds this device with this token.
        context.getSharedPreferences("gcm", 0).edit().clear().commit();
        backend.writes().clear();
        launch();
        assertEquals(0, backend.writes().size());
    }

    @Test
    public void resultCodes() throws Exception {
        backend.answer("not json");
        // A reply that is not JSON during the user sync gives conn -3.
        assertEquals(-3, launch().getIntExtra("conn", 0));
        // The user was not recorded, so the next launch records it.
        backend.stop();
        backend.start();
        assertEquals(1, launch().getIntExtra("conn", 0));
        assertTrue(userStatus(token).contains("exists"));
        // Once the user is synced, a failed ad load or an error reply still opens the menu, with no ads.
        for (String reply : new String[]{"not json", "{\"json_code\":\"0\",\"error_message\":\"none\"}"}) {
            backend.answer(reply);
            assertEquals("[0, 0, , , , 0, , , 0, , , , , , ]", launch().getStringArrayListExtra("ads_param").toString());
        }

        backend.stop();
        // With no backend answering the launch gives -2, and with no active network it gives -1.
        assertEquals(-2, launch().getIntExtra("conn", 0));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Methods.hasInternet return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, launch().getIntExtra("conn", 0));
    }
}
