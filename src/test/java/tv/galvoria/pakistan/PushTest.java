/*
 * Delivers push data bundles straight to GCMMessage and reads the notification with id 21 to find
 * the intent a tap would start. openWithMessage then opens that intent and the message dialog the
 * page starts next. In the tests, content_id "0" leads to the main menu, "1" to the Latest News
 * menu page and "12" to a content page. A push with apps_id "28" posts no notification.
 */
package tv.galvoria.pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.galvoria.pakistan.gcm.GCMMessage;
import tv.galvoria.pakistan.pages.ContentPage_;
import tv.galvoria.pakistan.pages.MainMenu_;
import tv.galvoria.pakistan.pages.MenuPage;
import tv.galvoria.pakistan.plugin.Dialog;

/** Push messages delivered to GCMMessage, their notification and the page a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final Backend backend = new Backend();
    private final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        AppHost.install();
    }

    /** Delivers a push, as the push host does, and returns what tapping its notification opens. */
    private Intent push(String appsId, String contentId) {
        Bundle data = new Bundle();
        data.putString("title", "Galvoria");
        data.putString("message", "New on the app");
        data.putString("content_id", contentId);
        data.putString("apps_id", appsId);
        // Clears the previous push's notification so a null below means this push posted none.
        notifications.cancelAll();
        Robolectric.setupService(GCMMessage.class).onMessageReceived("100000000000", data);
        Notification notification = shadowOf(notifications).getNotification(21);
        // The shadow returns the PendingIntent's saved intent without sending it.
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Opens a tapped push's page, checks the message dialog over it, and returns the page. */
    private <T extends Activity> T openWithMessage(Intent tap, Class<T> page) {
        assertEquals(page.getName(), tap.getComponent().getClassName());
        T activity = AppHost.open(tap);
        // Opening the page starts the message dialog, which is opened here to read its text.
        Dialog dialog = AppHost.open(AppHost.nextStarted());
        assertEquals("New on the app", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        return activity;
    }

    @Test
    public void pushOpensTheMainMenuOrItsItemsPageWithTheMessage() {
        openWithMessage(push("27", "0"), MainMenu_.class);

        MenuPage menu = openWithMessage(push("27", "1"), MenuPage.class);
        assertEquals("Latest News", ((TextView) menu.findViewById(R.id.txtMenuName)).getText().toString());
        menu.onBackPressed();
        // Back from a page opened by push starts MainMenu_.
        assertEquals(MainMenu_.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        ContentPage_ content = openWithMessage(push("27", "12"), ContentPage_.class);
        assertTrue(ContentPageTest.text(content, R.id.txtContent).startsWith("Sea View in Karachi"));
        content.onBackPressed();
        assertEquals(MainMenu_.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pushForAnotherAppIsIgnored() {
        assertNull(push("28", "0"));
    }
}
