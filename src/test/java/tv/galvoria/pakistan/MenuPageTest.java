package tv.galvoria.pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.galvoria.pakistan.pages.MenuPage;

/** Job 4: a menu page opened from a main menu row, its list, failure branch, options and back. */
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
        list.getAdapter().getView(i, null, list).performClick();
        return AppHost.nextStarted();
    }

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
        assertEquals("http://127.0.0.1:18765/images/original/menu_news.png", intent.getStringArrayListExtra("param").get(10));
        MenuPage page = AppHost.open(intent);

        assertEquals("Latest News", ((TextView) page.findViewById(R.id.txtMenuName)).getText().toString());
        assertEquals("Lahore Food Festival;Karachi Sea View;Islamabad Marathon;", rows(page));
        assertEquals(View.GONE, page.findViewById(R.id.btnRetry).getVisibility());

        MenuBuilder menu = new MenuBuilder(page);
        page.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, I like to share with you Latest News from"));
        menu.performIdentifierAction(R.id.menu_item_rate, 0);
        assertEquals("market://details?id=tv.galvoria.pakistan", AppHost.nextStarted().getDataString());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void emptyMenuShowsNoDataAndRetryFetchesAgain() throws Exception {
        MenuPage page = AppHost.open(clickRow(MainMenuTest.openMainMenu(1), 2));
        TextView txtError = page.findViewById(R.id.txtError);
        assertEquals("No Data on Server", txtError.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnRetry).getVisibility());

        backend.stop();
        page.findViewById(R.id.btnRetry).performClick();
        AppHost.settle();
        assertEquals("Connection Problem, please check your connection", txtError.getText().toString());
    }

    @Test
    public void adDialogEndsByTheTimerWhenNoAdCallbackComes() {
        Intent intent = clickRow(MainMenuTest.openMainMenu(1), 0);
        ArrayList<String> ads = intent.getStringArrayListExtra("ads_param");
        ads.set(1, "9");
        AppHost.open(intent);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
