/*
 * Opens MenuPage from a main menu row and checks its name, rows, options menu, back and failure
 * views, plus the progress dialog timer. Rows are built straight from the adapter, so reads and
 * clicks do not depend on list layout. The failure test interleaves backend stop, start and answer
 * with page opens and Retry clicks, and each load sees the backend state at that moment. The
 * leaving test holds a background task on a latch while the page is torn down. The timer test
 * waits in real time before idling the main looper.
 */
package tv.galvoria.pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.galvoria.pakistan.pages.MainMenu_;
import tv.galvoria.pakistan.pages.MenuPage;
import tv.galvoria.pakistan.plugin.ProgressDialogTimer;

/** A menu page opened from a main menu row, its list, failure branches, options and back; the progress dialog timer. */
@RunWith(RobolectricTestRunner.class)
public class MenuPageTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        AppHost.install();
    }

    /** Clicks row i of an activity's list and returns the intent it starts. */
    static Intent clickRow(Activity activity, int i) {
        ListView list = activity.findViewById(R.id.listContent);
        // A freshly built row is clicked directly, so the test relies on the row view carrying its
        // own click handler rather than the list's item-click listener.
        list.getAdapter().getView(i, null, list).performClick();
        return AppHost.nextStarted();
    }

    /**
     * Joins each row's description with a ';' after it, so three rows give "a;b;c;" and an empty
     * list gives "".
     */
    static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listContent);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.txtContentDescription)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void menuRowOpensItsPageWithNameItemsShareAndBack() {
        Intent intent = clickRow(MainMenuTest.openMainMenu(1), 0);
        assertEquals(MenuPage.class.getName(), intent.getComponent().getClassName());
        // Index 10 of the "param" list carries the menu image URL served by the local backend.
        assertEquals("http://127.0.0.1:18765/images/original/menu_news.png", intent.getStringArrayListExtra("param").get(10));
        MenuPage page = AppHost.open(intent);

        assertEquals("Latest News", ((TextView) page.findViewById(R.id.txtMenuName)).getText().toString());
        assertEquals("Lahore Food Festival;Karachi Sea View;Islamabad Marathon;", rows(page));
        assertEquals(View.GONE, page.findViewById(R.id.btnRetry).getVisibility());

        // A bare MenuBuilder lets the test fire item ids without an action bar.
        MenuBuilder menu = new MenuBuilder(page);
        page.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, I like to share with you Latest News from"));
        menu.performIdentifierAction(R.id.menu_item_rate, 0);
        assertEquals("market://details?id=tv.galvoria.pakistan", AppHost.nextStarted().getDataString());

        // Back finishes the page and starts nothing. A pushed page (see PushTest) starts MainMenu_
        // on back instead.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(null, AppHost.nextStarted());
    }

    /**
     * Passes when every dialog shown so far has been dismissed, and trivially when none was shown.
     */
    static void assertNoDialogShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void emptyMenuOrErrorReplyShowsNoDataAndRetryFetchesAgain() throws Exception {
        Activity menu = MainMenuTest.openMainMenu(1);
        // Row 2's intent is taken first; its page is checked later, after the news page.
        Intent intent = clickRow(menu, 2);
        Intent news = clickRow(menu, 0);
        backend.stop();
        MenuPage page = AppHost.open(news);
        // The news page first loads with the backend down, and Retry after the restart clears both
        // error views.
        backend.start();
        page.findViewById(R.id.btnRetry).performClick();
        AppHost.settle();
        assertEquals(View.GONE, page.findViewById(R.id.txtError).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnRetry).getVisibility());

        page = AppHost.open(intent);
        TextView txtError = page.findViewById(R.id.txtError);
        // Row 2's page shows no data while the backend is up, so its menu has no items.
        assertEquals("No Data on Server", txtError.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnRetry).getVisibility());

        backend.stop();
        page.findViewById(R.id.btnRetry).performClick();
        AppHost.settle();
        // The same txtError view is reused, and Retry swaps its text to the connection message.
        assertEquals("Connection Problem, please check your connection", txtError.getText().toString());

        backend.answer("{\"json_code\":\"0\",\"error_message\":\"none\"}");
        page = AppHost.open(intent);
        txtError = page.findViewById(R.id.txtError);
        assertEquals(View.VISIBLE, txtError.getVisibility());
        // An error reply shows the same text as an empty menu. The check that follows confirms
        // every loading dialog from these loads was closed.
        assertEquals("No Data on Server", txtError.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnRetry).getVisibility());
        assertNoDialogShows();
    }

    @Test
    public void leavingWhileLoadingEndsTheDialogs() {
        Intent intent = clickRow(MainMenuTest.openMainMenu(1), 0);
        // Holds the app's background tasks until the page is gone.
        final CountDownLatch hold = new CountDownLatch(1);
        // execute() uses AsyncTask's serial executor, so tasks the page starts queue behind this
        // one until the latch opens.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        try {
            // The page's load is still queued when it is destroyed, so its dialogs must end on
            // leaving, not on load.
            Robolectric.buildActivity(MenuPage.class, intent).setup().pause().stop().destroy();
            assertNoDialogShows();
        } finally {
            // Opened in finally so the held task ends even if the assertion fails, and later tasks
            // are not blocked.
            hold.countDown();
        }
        // Runs the queued tasks out now that the page is gone.
        AppHost.settle();
    }

    @Test
    public void adDialogEndsByItsOwnTimer() throws Exception {
        MainMenu_ menu = MainMenuTest.openMainMenu(-1);
        ProgressDialog first = ProgressDialogTimer.show(menu, "Loading", "Loading");
        ProgressDialog second = ProgressDialogTimer.show(menu, "Loading", "Loading");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Both dialogs still show at 500 ms, so neither closes the other early.
        assertTrue(first.isShowing() && second.isShowing());

        Thread.sleep(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // After about 10.5 s in total both are closed, so each timer ends between 0.5 s and 10.5
        // s.
        assertNoDialogShows();
    }
}
