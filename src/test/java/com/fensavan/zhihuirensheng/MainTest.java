/*
 * Each test builds a fresh Start, launches Main through it and drives it with Start's action
 * strings. It then compares the text from Start.screen() with the expected text, or checks the
 * activity and the stored reading state. The expected strings come from the book in
 * assets/archive.xml. In the h160dp tests the index cannot show every row, so the rows that do
 * appear show where the list scrolled to.
 */
package com.fensavan.zhihuirensheng;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.fensavan.reader.ContentView;
import com.fensavan.reader.IndexView;
import com.fensavan.reader.ReaderResourcesID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The jobs, each through Main as Robolectric starts it and the actions a user takes in Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
    /**
     * Index rows print as their text views joined by " / "; the Quit row's first view is empty,
     * hence the leading space.
     */
    static final String ROOT = "text: Small Wisdoms\nrow 0: Part One / Mornings\nrow 1: Part Two / Evenings\nrow 2:  / Quit\n";
    /**
     * A prefix: the chapter and page titles, then the start of the page's text.
     */
    static final String FIRST_PAGE = "text: Chapter 1 Waking\ntext: The first hour\ntext: The first hour of the day";

    Start app = new Start();

    @Before
    public void start() {
        app.start();
    }

    void act(String... actions) {
        for (String action : actions) app.act(action);
    }

    SharedPreferences readingState() {
        return app.main().getSharedPreferences("Zhihui Rensheng_PREF", 0);
    }

    @Test
    public void startShowsTheCoverWithNoTitleBar() {
        assertEquals("cover image\n", app.screen());
        assertNull(app.main().getActionBar());
    }

    @Test
    public void tapOrKeyLeavesTheCoverForTheIndexOrThePageRead() {
        act("key:SPACE");
        assertThat(app.screen(), startsWith(ROOT));
        // Three rows reach the first page; quitting there stores it, so after a restart the cover
        // leads back to that page instead of the index.
        act("row:0", "row:0", "row:0", "button:quit", "restart");
        assertEquals("cover image\n", app.screen());
        act("cover");
        assertThat(app.screen(), startsWith(FIRST_PAGE));
    }

    @Test
    public void backOnTheCoverFinishes() {
        act("key:BACK");
        assertTrue(app.main().isFinishing());
    }

    @Test
    public void indexListsOneLevelOnOneOrTwoLines() {
        act("cover");
        assertThat(app.screen(), startsWith(ROOT));
        act("row:0");
        assertThat(app.screen(), startsWith("text: Part One Mornings\nrow 0: Chapter 1 Waking\nrow 1: Chapter 2 Walking\nrow 2: Back\n"));
    }

    @Test
    public void indexOpensChildrenAndPages() {
        act("cover", "row:0", "row:1");
        assertThat(app.screen(), startsWith("text: Chapter 2 Walking\nrow 0: The long road\nrow 1: 2.1 Side paths\nrow 2: Coming home\nrow 3: Back\n"));
        act("row:1");
        assertThat(app.screen(), startsWith("text: 2.1 Side paths\nrow 0: A bench by the river\n"));
        act("row:1");
        assertThat(app.screen(), startsWith("text: 2.1 Side paths\ntext: Old stones\ntext: The stones of the old wall"));
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void backClimbsWithTheLevelLeftSelectedAndFinishesAtTheRoot() {
        // BACK from the page under 2.1 Side paths returns to Chapter 2 Walking with row 1 still
        // selected, so on the short screen it is the first row shown.
        act("cover", "row:0", "row:1", "row:1", "key:BACK");
        assertThat(app.screen(), startsWith("text: Chapter 2 Walking\nrow 1: 2.1 Side paths\n"));
        act("row:3");
        assertThat(app.screen(), startsWith("text: Part One Mornings\n"));
        // Row 3 is Back, up to Part One; row 2 there is Back again, to the root, where BACK
        // finishes.
        act("row:2", "key:BACK");
        assertTrue(app.main().isFinishing());
        // -1 is the getInt default, so a position stored as -1 and no stored position both pass.
        assertEquals(-1, readingState().getInt("CurPage", -1));
    }

    @Test
    public void contentShowsTitlesTextControlBarAndAdsAfterASpinner() {
        act("cover", "row:0", "row:0");
        // perform without settle, then one main-looper task, catches the spinner that shows before
        // the page's worker has finished.
        app.perform("row:0");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertThat(app.screen(), containsString("progress spinner\n"));
        app.settle();
        String screen = app.screen();
        assertThat(screen, startsWith(FIRST_PAGE));
        // prev is disabled because The first hour is the chapter's first page.
        assertThat(screen, endsWith("ad: com.admob.android.ads.AdView\nbuttons: index prev(disabled) next zoomin zoomout setup quit\n"));
    }

    @Test
    public void prevAndNextWalkSiblingPagesAndStopAtTheEnds() {
        // prev on the first page changes nothing; the next steps walk The first hour, Light
        // through the window and A cup of tea, where next is disabled.
        act("cover", "row:0", "row:0", "row:0", "button:prev");
        assertThat(app.screen(), startsWith(FIRST_PAGE));
        act("menu:next");
        assertThat(app.screen(), containsString("text: Light through the window\n"));
        assertThat(app.screen(), containsString("buttons: index prev next zoomin"));
        act("button:next", "button:next");
        assertThat(app.screen(), containsString("text: A cup of tea\n"));
        assertThat(app.screen(), containsString("buttons: index prev next(disabled) zoomin"));
        act("menu:prev");
        assertThat(app.screen(), containsString("text: Light through the window\n"));
    }

    @Test
    public void nextStopsBeforeASiblingWithChildren() {
        act("cover", "row:0", "row:1", "row:0", "button:next");
        // The long road's next sibling is 2.1 Side paths, which has children, so next stays
        // disabled and the page remains.
        assertThat(app.screen(), containsString("text: The long road\n"));
        assertThat(app.screen(), containsString("buttons: index prev(disabled) next zoomin"));
    }

    @Test
    public void zoomStepsTenPercentWithinAWidthTwentiethAndTenth() {
        act("cover", "row:0", "row:0", "row:0", "button:zoomin");
        // Worked numbers: 14.0 × 1.1 = 15.4; zooming out then goes to 16.0, the lower bound, not
        // back to 14.0; from 16.0, eight steps would pass 34 and stop at the upper bound 32.0.
        assertThat(app.screen(), containsString("[15.4px"));
        act("menu:zoomout");
        assertThat(app.screen(), containsString("[16.0px"));
        assertThat(app.screen(), containsString("zoomin zoomout(disabled) setup"));
        for (int i = 0; i < 8; i++) act("button:zoomin");
        assertThat(app.screen(), containsString("[32.0px"));
        assertThat(app.screen(), containsString("zoomin(disabled) zoomout setup"));
    }

    @Test
    public void setupAppliesColoursToThePageAndTheIndexAndCancelKeepsThem() {
        act("cover", "row:0", "row:0", "row:0", "button:setup");
        // The ticks show the stored values: night colours off, and full screen allowed by default.
        assertThat(app.screen(), endsWith("dialog: Setup [ ] Night colours (light text on black) [x] Allow full screen\n"));
        act("tick:0", "ok");
        // After OK the page reads light grey on black; cancelling a second untick keeps night
        // colours, which the index rows then share.
        assertThat(app.screen(), containsString("#E0E0E0 on #000000]"));
        act("menu:setup", "tick:0", "cancel", "button:index");
        ListView list = Start.views(app.main().getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(0xFF000000, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void doubleTapTogglesFullScreenOnlyWhileSetupAllowsIt() {
        act("cover", "row:0", "row:0", "row:0", "doubletap");
        // Full screen hides the titles and the button bar, leaving the page at the default 14.0px,
        // black on white, and the ad strip.
        assertEquals("text: The first hour of the day belongs to no one yet. The messages have not... [14.0px, scroll 0, #000000 on #FFFFFF]\n"
                + "ad: com.admob.android.ads.AdView\nfull screen\n", app.screen());
        // BACK leaves the page for its chapter's index; the double tap on Light through the window
        // enters full screen, and the next double tap leaves it.
        act("key:BACK", "row:1", "doubletap");
        assertThat(app.screen(), endsWith("full screen\n"));
        act("doubletap");
        assertThat(app.screen(), startsWith("text: Chapter 1 Waking\ntext: Light through the window\n"));
        // Unticking Allow full screen stops the double tap from doing anything.
        act("button:setup", "tick:1", "ok", "doubletap");
        assertThat(app.screen(), startsWith("text: Chapter 1 Waking\ntext: Light through the window\n"));
        assertFalse(app.screen().contains("full screen"));
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void indexStoresTheStateAndReturnsToThePageSelectedOutOfFullScreen() {
        act("cover", "row:0", "row:0", "row:1", "doubletap", "key:BACK");
        assertThat(app.screen(), startsWith("text: Chapter 1 Waking\nrow 1: Light through the window\n"));
        assertFalse(app.screen().contains("full screen"));
        // Position 4 in document order: root 0, Part One 1, Chapter 1 Waking 2, The first hour 3,
        // Light through the window 4.
        assertEquals(4, readingState().getInt("CurPage", -1));
    }

    @Test
    public void quitStoresTheStateAndFinishes() {
        act("cover", "row:0", "row:0", "row:1", "menu:quit");
        assertTrue(app.main().isFinishing());
        assertEquals(4, readingState().getInt("CurPage", -1));
    }

    @Test
    public void optionsMenuHasSevenItemsWithIconsOnlyOnAPage() {
        act("key:MENU");
        // On the index the menu key opens nothing, so no menu line follows the ad.
        assertEquals(ROOT + "ad: com.admob.android.ads.AdView\n", app.screen());
        act("row:0", "row:0", "row:0", "key:MENU");
        assertThat(app.screen(), endsWith("\nmenu: Index (icon), Previous page (icon), Next page (icon), Zoom in (icon), "
                + "Zoom out (icon), Setup (icon), Quit (icon)\n"));
    }

    @Test
    public void readingStateReopensThePageAtItsOffsetAndSize() {
        act("cover", "row:0", "row:0", "row:0", "scroll", "button:zoomin", "button:quit");
        int scroll = readingState().getInt("ContentScroll", 0);
        // The drag scrolls the page, and quit stores the scroll offset, page position 3 and the
        // zoomed size 15.4.
        assertTrue(scroll > 0);
        assertEquals(3, readingState().getInt("CurPage", -1));
        assertEquals(15.4f, readingState().getFloat("FontSize", -1), 0.01f);
        act("restart", "cover");
        assertThat(app.screen(), startsWith(FIRST_PAGE));
        // Restarting and leaving the cover reopens that page at the same size and offset.
        assertThat(app.screen(), containsString("[15.4px, scroll " + scroll + ","));
    }

    @Test
    public void rotationReopensTheIndexOrThePageInFullScreen() {
        act("cover", "rotate");
        assertThat(app.screen(), startsWith(ROOT));
        act("row:0", "row:0", "row:1", "doubletap", "rotate");
        // After rotation the page is still in full screen, so its text comes first with no titles.
        assertThat(app.screen(), startsWith("text: Morning light moves slowly"));
        assertThat(app.screen(), endsWith("full screen\n"));
    }

    @Test
    public void adMobViewFillsTheStripBelowTheIndex() {
        act("cover");
        assertEquals(ROOT + "ad: com.admob.android.ads.AdView\n", app.screen());
    }

    @Test
    public void anotherAdModeShowsTheIndexAndThePageWithoutAStrip() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Views built here outside Main, each given a fresh ReaderResourcesID; settle lets the
        // work they start finish before the screen is read.
        new IndexView(app.main(), new ReaderResourcesID(), handler).Show(2, 3);
        app.settle();
        assertEquals("text: Chapter 1 Waking\nrow 0: The first hour\nrow 1: Light through the window\nrow 2: A cup of tea\nrow 3: Back\n", app.screen());
        new ContentView(app.main(), new ReaderResourcesID(), handler).Show(2, false, 3, 0, 0);
        app.settle();
        assertThat(app.screen(), startsWith(FIRST_PAGE));
        assertFalse(app.screen().contains("ad: "));
    }
}
