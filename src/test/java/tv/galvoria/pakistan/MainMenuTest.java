/*
 * Drives the main menu activity under Robolectric against a per-test backend rule: each test opens
 * the menu with a "conn" extra, then reads its list, its error view and the intents it starts.
 * error() is the shared probe for failures and returns the message only when the text and the
 * Retry button are both visible. The failure test reuses one backend across stop, answer and start
 * calls, so the order of those calls decides which reply each load or Retry sees.
 */
package tv.galvoria.pakistan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.galvoria.pakistan.pages.MainMenu_;
import tv.galvoria.pakistan.plugin.Dialog;

/** The main menu's list, its failure branches and Retry, the drawer and rate. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * A fresh backend for each test; stop, start and answer below switch what the next request
     * gets.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        AppHost.install();
    }

    /**
     * Tests pass 1, -2 and -1 for "conn". With -2 a failure shows even though the backend has just
     * been restarted, and Retry then loads normally.
     */
    static MainMenu_ openMainMenu(int conn) {
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainMenu_.class).putExtra("conn", conn));
    }

    static String error(MainMenu_ menu) {
        TextView txtError = menu.findViewById(R.id.txtError);
        View btnRetry = menu.findViewById(R.id.btnRetry);
        // If either view is hidden the result is "", so a half-shown failure view counts as no
        // failure.
        return txtError.getVisibility() == View.VISIBLE && btnRetry.getVisibility() == View.VISIBLE ? txtError.getText().toString() : "";
    }

    @Test
    public void mainMenuListsTheTopRows() {
        MainMenu_ menu = openMainMenu(1);
        // The first regex drops everything before "  - Latest" and the second drops everything
        // after the line ending "Archive\n". (?s) lets . cross line breaks, so only the three top
        // rows are compared.
        assertEquals("  - Latest News\n  - About Pakistan\n  - Archive\n",
                AppHost.screen(menu).replaceAll("(?s)^.*?(  - Latest)", "$1").replaceAll("(?s)(Archive\n).*", "$1"));
        assertEquals("", error(menu));
    }

    @Test
    public void failuresShowTheirMessageAndRetryReloads() throws Exception {
        // Stopping the backend before opening makes the first load fail with the connection
        // message.
        backend.stop();
        MainMenu_ menu = openMainMenu(1);
        assertEquals("Koneksi Gagal ... ", error(menu));

        // A json_code "0" reply shows the menu's own no-data text, not the server's error_message.
        backend.answer("{\"json_code\":\"0\",\"error_message\":\"no data\"}");
        menu.findViewById(R.id.btnRetry).performClick();
        // Lets the reload started by Retry finish before the error view is read.
        AppHost.settle();
        assertEquals("No data on Server ... ", error(menu));

        backend.stop();
        backend.start();
        menu = openMainMenu(-2);
        assertEquals("Koneksi gagal ... ", error(menu));
        menu.findViewById(R.id.btnRetry).performClick();
        AppHost.settle();
        // Three rows, the same rows the first test lists.
        assertEquals(3, ((ListView) menu.findViewById(R.id.listContent)).getAdapter().getCount());
        assertEquals("", error(menu));
    }

    @Test
    public void drawerOpensAboutUsAndLinksAndBothRatesFallBackToTheWebPage() {
        MainMenu_ menu = openMainMenu(1);
        ListView nav = menu.findViewById(R.id.navList);
        // The entries are clicked in order below: 0 about, 1 developer page, 2 rate.
        assertEquals(3, nav.getAdapter().getCount());

        shadowOf(nav).performItemClick(0);
        Intent about = AppHost.nextStarted();
        assertEquals(Dialog.class.getName(), about.getComponent().getClassName());
        // nextStarted only returns the intent, so the test opens the Dialog itself to check its
        // title, message and Close.
        Dialog dialog = AppHost.open(about);
        assertEquals("Demo TV", dialog.getTitle());
        assertEquals("All rights reserved \u00a9 2016 DemoTV", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        dialog.findViewById(R.id.btnClose).performClick();
        assertEquals(true, dialog.isFinishing());

        shadowOf(nav).performItemClick(1);
        assertEquals("http://play.google.com/store/apps/developer?id=Sample+Studio", AppHost.nextStarted().getDataString());

        // No store app here: rate opens the store's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=tv.galvoria.pakistan"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        menu.findViewById(R.id.imgRate).performClick();
        // The rate icon and drawer entry 2 both end on the same web URL.
        assertEquals(web.getDataString(), AppHost.nextStarted().getDataString());
        shadowOf(nav).performItemClick(2);
        assertEquals(web.getDataString(), AppHost.nextStarted().getDataString());
    }
}
