/*
 * Robolectric tests of the content page reached from the news menu, run against the backend
 * replacement. newsRow chains the MainMenuTest and MenuPageTest helpers to click a row and returns
 * the intent it starts, which the tests open with AppHost. step clicks a previous or next button,
 * checks that the page finishes, and opens the page it started. The static StaticData.clickcount
 * is reset before each test, because it decides when the every-fourth-page interstitial appears.
 */
package tv.galvoria.pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.galvoria.pakistan.ads.InterstitialMAGAds;
import tv.galvoria.pakistan.data.StaticData;
import tv.galvoria.pakistan.pages.ContentPage_;

/** Content pages opened from a menu's rows, previous/next, their rules and failure branches. */
@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        AppHost.install();
        StaticData.clickcount = 0;
    }

    /** Opens the news menu and clicks its row i, a content row. */
    static Intent newsRow(int i) {
        // Row 0 of the main menu opens the news menu, and row i there starts a content page whose
        // intent carries a "param" list.
        return MenuPageTest.clickRow(AppHost.open(MenuPageTest.clickRow(MainMenuTest.openMainMenu(1), 0)), i);
    }

    static String text(ContentPage_ page, int id) {
        TextView view = page.findViewById(id);
        // A view that is not visible reads as empty, so the tests compare visible text only.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static ContentPage_ step(ContentPage_ page, int button) {
        page.findViewById(button).performClick();
        assertTrue(page.isFinishing());
        return AppHost.open(AppHost.nextStarted());
    }

    @Test
    public void contentRowOpensItsPageWithTextDateSlidesShareAndBack() {
        ContentPage_ page = AppHost.open(newsRow(0));
        // A row from a list is flagged for an interstitial; this one's is the MAG one.
        assertEquals(InterstitialMAGAds.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        assertEquals("1. Lahore Food Festival", text(page, R.id.txtTitle));
        assertTrue(text(page, R.id.txtContent).startsWith("The food festival in Lahore"));
        // The expected day is built from the clock at run time, because the page shows today's
        // date with the fixed time 19:30:00.
        assertEquals("Last Update\n" + new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date()) + " 19:30:00",
                text(page, R.id.txtDate));
        assertEquals(View.VISIBLE, page.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgNoContent).getVisibility());
        String screen = AppHost.screen(page);
        // The slide descriptions sit inside the slider's own views, so they are found through the
        // whole-screen text dump.
        assertTrue(screen, screen.contains("Street food in Lahore") && screen.contains("Guests from Karachi"));

        page.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser whose wrapped intent, under EXTRA_INTENT, holds the text; the
        // content is cut short and ends with "...".
        Intent share = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "\"The food festival in Lahore brings street cooks from every corner of Punjab for three days of music and food ...\""));
        page.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=tv.galvoria.pakistan", AppHost.nextStarted().getDataString());

        page.findViewById(R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void previousAndNextStepThroughTheListsContentRows() {
        ContentPage_ page = AppHost.open(newsRow(1));
        assertEquals("2. Karachi Sea View", text(page, R.id.txtTitle));
        // Row 1 shows the no-content image, unlike row 0, whose slider shows instead.
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgNoContent).getVisibility());
        assertEquals("Previous|Next", text(page, R.id.txtPrev) + "|" + text(page, R.id.txtNext));

        page = step(page, R.id.btnRight);
        assertEquals("3. Islamabad Marathon", text(page, R.id.txtTitle));
        // At the last row the Next label is blank and its button invisible; the first row mirrors
        // this for Previous.
        assertEquals("Previous|", text(page, R.id.txtPrev) + "|" + text(page, R.id.txtNext));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btnRight).getVisibility());

        page = step(step(page, R.id.btnLeft), R.id.btnLeft);
        assertEquals("1. Lahore Food Festival", text(page, R.id.txtTitle));
        assertEquals("|Next", text(page, R.id.txtPrev) + "|" + text(page, R.id.txtNext));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btnLeft).getVisibility());
    }

    @Test
    public void interstitialOnAFlaggedRowOrEveryFourthPage() {
        ContentPage_ page = AppHost.open(newsRow(1));
        // A page opened from a list row leaves the counter at 0.
        assertEquals(0, StaticData.clickcount);

        // Starting from 1, each step adds one, and the step that would reach four wraps the
        // counter to 0 and starts the MAG interstitial.
        StaticData.clickcount = 1;
        page = step(page, R.id.btnLeft);
        assertEquals(2, StaticData.clickcount);
        page = step(page, R.id.btnRight);
        assertEquals(3, StaticData.clickcount);
        page = step(page, R.id.btnLeft);
        assertEquals(0, StaticData.clickcount);
        // Page 1's interstitial is the MAG one.
        assertEquals(InterstitialMAGAds.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedLoadOrErrorReplyOffersRetryAndEmptyContentHidesTheText() throws Exception {
        Intent intent = newsRow(1);
        // The intent is taken while the backend still runs; stopping it afterwards makes only the
        // page's own load fail.
        backend.stop();
        ContentPage_ page = AppHost.open(intent);
        assertEquals("Connection Problem, please check your connection", text(page, R.id.txtError));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnRetry).getVisibility());

        backend.start();
        page.findViewById(R.id.btnRetry).performClick();
        AppHost.settle();
        assertTrue(text(page, R.id.txtContent).startsWith("Sea View in Karachi"));
        assertEquals("", text(page, R.id.txtError));
        assertEquals(View.GONE, page.findViewById(R.id.btnRetry).getVisibility());

        // Setting entry 0 of the intent's param list to "3" gives a reply with empty content, so
        // the text is made invisible and no error is shown.
        intent.getStringArrayListExtra("param").set(0, "3");
        page = AppHost.open(intent);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.txtContent).getVisibility());
        assertEquals("", text(page, R.id.txtError));

        // A well-formed reply with json_code 0 is handled like a failed load.
        backend.answer("{\"json_code\":\"0\",\"error_message\":\"none\"}");
        page = AppHost.open(intent);
        assertEquals("Connection Problem, please check your connection", text(page, R.id.txtError));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnRetry).getVisibility());
    }

    @Test
    public void neighbourTableWithOneRowAndShareTextCut() {
        ContentPage_ page = AppHost.open(newsRow(1));
        // With the shared list cut to one row, getPrevNext finds no neighbour and reports 0 for
        // urutan, next and prev.
        StaticData.content_list = new ArrayList<>(Arrays.asList(StaticData.content_list.get(1)));
        assertEquals("{urutan=0, next=0, prev=0}", page.getPrevNext(12).toString());

        // getNString keeps the first n words and adds " ..." only when words were dropped.
        assertEquals("one two ...", page.getNString("one two three", 2));
        assertEquals("one two", page.getNString("one two", 2));
    }
}
