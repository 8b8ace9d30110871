/*
 * Checks the rules the screens depend on. It exercises the Queries store directly, then checks
 * load failures and their retry warnings against a local HTTP server whose answers are chosen per
 * path. It also covers a first start without a server or a network, category filtering with
 * paging, and the Arabic right-to-left start. Warnings are read from the Snackbar the activity
 * tags onto its content view, and useApi switches the base URL between steps. AppTestBase resets
 * that URL and the singletons before each test.
 */
package com.calvoria;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvoria.activity.HomeDrawerActivity;
import com.calvoria.db.DbHelper;
import com.calvoria.db.Queries;
import com.calvoria.helpers.session.AppSharedPreference;
import com.calvoria.helpers.session.Session;
import com.calvoria.models.ConfigData;
import com.calvoria.models.IntentData;
import com.calvoria.models.SpinnerData;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.jalvolix.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: stored data, errors and retries, paging and filters, Arabic. */
public class RulesTest extends AppTestBase {

    /**
     * Gson's fromJson(String) parses leniently, so the literals below can use unquoted keys and
     * single quotes.
     */
    private static final Gson GSON = new Gson();

    /**
     * The activity keeps its current Snackbar as a tag on the content view under R.id.warning_tag.
     * This returns null when none is tagged.
     */
    private Snackbar warningBar() {
        return (Snackbar) home().findViewById(android.R.id.content).getTag(R.id.warning_tag);
    }

    /**
     * Returns the shown warning text, or null when there is no bar.
     */
    private String warning() {
        Snackbar bar = warningBar();
        return bar == null ? null : ((TextView) bar.getView()
                .findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private void waitForWarning(String start) {
        // A prefix match lets a warning carry detail after its fixed start.
        waitUntil("a warning " + start, () -> warning() != null && warning().startsWith(start));
    }

    private void useApi(String url) {
        // Loads made after this call are expected to use the new base URL.
        System.setProperty("api.base.url", url);
    }

    @Test
    public void queriesKeepLikesFallBackOnConfigAndKeepLanguagesApart() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the helper and Queries without an activity, using the singletons that
        // freshInstall cleared.
        DbHelper helper = DbHelper.getInstance(context);
        Queries q = Queries.getInstance(helper.getWritableDatabase(), helper);

        q.insertLike(7);
        // A second like of the same id leaves one row, so isLiked reports 1, not 2.
        q.insertLike(7);
        assertEquals(1, q.isLiked(7));
        assertTrue(q.delLike(7));
        assertEquals(0, q.isLiked(7));

        q.insertConfig(GSON.fromJson("{id:1,key:'primary_color',value:''}", ConfigData.class));
        q.insertConfig(GSON.fromJson("{id:2,key:'accent_color',value:'#FF0000'}", ConfigData.class));
        // An empty stored value, an absent key (text_color) and a missing value (heading_color)
        // all fall back to the default. A non-empty value wins.
        assertEquals("#111111", q.getConfig("primary_color", "#111111"));
        assertEquals("#222222", q.getConfig("text_color", "#222222"));
        assertEquals("#FF0000", q.getConfig("accent_color", "#222222"));
        q.insertConfig(GSON.fromJson("{id:3,key:'heading_color'}", ConfigData.class));
        assertEquals("#333333", q.getConfig("heading_color", "#333333"));

        // Items are inserted with order 2 first, yet getItems returns order 1 first, so the
        // results are sorted by order.
        q.insertItem(GSON.fromJson("{id:2,lang:'en',title:'B',order:2}", IntentData.class));
        q.insertItem(GSON.fromJson("{id:1,lang:'en',title:'A',order:1}", IntentData.class));
        q.insertItem(GSON.fromJson("{id:1,lang:'ar',title:'أ',order:1}", IntentData.class));
        List<IntentData> english = q.getItems("en");
        assertEquals("A", english.get(0).getTitle());
        assertEquals("B", english.get(1).getTitle());
        // Deleting by id with "en" removes only the English row, and the Arabic row with the same
        // id remains.
        q.delItem(1, "en");
        assertNull(q.getItemById(1, "en"));
        assertEquals("أ", q.getItemById(1, "ar").getTitle());
        // With an empty language, the test expects the remaining Arabic row of id 1 to go too.
        q.delItem(1, "");
        assertTrue(q.getItems("ar").isEmpty());

        q.insertLang(GSON.fromJson("{id:1,value:'en',name:'English'}", SpinnerData.class));
        assertEquals("English", q.getLangName("en"));
        // An unknown language code gives an empty name, not null.
        assertEquals("", q.getLangName("fr"));
        q.delLang(1);
        assertTrue(q.getLanguage().isEmpty());
    }

    @Test
    public void aFailedLoadShowsItsWarningWithARetryThatLoadsAgain() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/empty/", exchange -> {
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        broken.createContext("/slow/", exchange -> {
            // The one-second delay keeps the load running long enough for the progress check right
            // after the tap.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        for (String[] answer : new String[][]{{"/bad/", "not json"}, {"/plain/", "{\"result\":\"success\"}"}}) {
            // Each path writes its own fixed body, captured from the loop's array.
            broken.createContext(answer[0], exchange -> {
                byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        broken.start();
        String base = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
        try {
            startHome();
            // Slow, empty and malformed answers are all expected to show this same message.
            String later = home().getString(R.string.error_failed_later);

            useApi(base + "slow/");
            tapMenu(4);
            assertTrue(home().getAcProgress().isVisible());
            waitForWarning(later);
            assertFalse(home().getAcProgress().isVisible());

            // Nothing is expected to listen on port 1, so the connection fails before any answer.
            useApi("http://127.0.0.1:1/");
            tapMenu(5);
            waitForWarning("Failed to connect");
            useApi(server.baseUrl());
            // The Snackbar action is the retry. Once the server is back it loads the services rows
            // and clears the warning.
            warningBar().getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
            rows(R.id.ServicesRecyclerView);
            assertNull(warning());

            useApi(base + "empty/");
            tapMenu(2);
            waitForWarning(later);
            useApi(base + "bad/");
            tapMenu(6);
            waitForWarning(later);

            // Lists by category without any category still load their rows.
            useApi(base + "plain/");
            for (int id : new int[]{10, 3}) {
                tapMenu(id);
                View empty = content().getView().findViewById(R.id.noContentLayout);
                waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
            }

            useApi(server.baseUrl());
            IntentData unknown = new IntentData();
            // Type 7 with an action that matches no parent is expected to warn with the action's
            // name.
            unknown.setType(7);
            unknown.setAction("unknown");
            new Session(home()).newIntent(unknown);
            waitForWarning("Unknown parent: unknown");
        } finally {
            // The server is stopped even when an assertion fails, with no delay.
            broken.stop(0);
        }
    }

    @Test
    public void aFirstStartWithoutServerOrNetworkWarnsAndItsRetryBuildsTheMenu() {
        // The URL is switched before the activity exists, so its first fetch fails.
        useApi("http://127.0.0.1:1/");
        controller = Robolectric.buildActivity(HomeDrawerActivity.class).setup();
        waitForWarning(home().getString(R.string.error_internet_check));
        assertEquals(0, home().navigationView.getMenu().size());

        ConnectivityManager cm = (ConnectivityManager) home().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the retry is expected to stop before fetching, leaving the menu
        // table empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        useApi(server.baseUrl());
        warningBar().getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new Session(home()).q().getDBCount("menu"));

        shadowOf(cm).setActiveNetworkInfo(network);
        warningBar().getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        // With the network back, the retry builds the full 20-item menu.
        waitUntil("the menu", () -> home().navigationView.getMenu().size() == 20);
    }

    /** Taps the floating menu's category of that title and returns the list. */
    private RecyclerView category(int listId, String title) {
        // Waits for the button, then for the list's rows, and only then taps. The list is returned
        // before the filtered load, so callers wait on its adapter.
        ViewGroup fabMenu = content().getView().findViewById(R.id.fabMenu);
        waitUntil("category buttons", () -> categoryButton(fabMenu, title) != null);
        RecyclerView list = rows(listId);
        categoryButton(fabMenu, title).performClick();
        return list;
    }

    /**
     * Scans only direct children of the floating menu for a button whose label equals the title.
     * It returns null if none matches.
     */
    private static View categoryButton(ViewGroup fabMenu, String title) {
        for (int i = 0; i < fabMenu.getChildCount(); i++) {
            View child = fabMenu.getChildAt(i);
            if (child instanceof FloatingActionButton && title.equals(((FloatingActionButton) child).getLabelText())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void aCategoryFromTheFloatingMenuListsOnlyItsRowsPageByPage() {
        startHome();
        tapMenu(10);
        RecyclerView blog = category(R.id.RecyclerView, "Company");
        // Five rows mean the category's second page has arrived.
        waitUntil("the category's second page", () -> blog.getAdapter().getItemCount() == 5);
        blog.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // The first row is from the category, and a row from another category is absent.
        assertTrue(texts(blog).contains("We moved to a new office"));
        assertFalse(texts(blog).contains("Five tips for app icons"));

        tapMenu(3);
        RecyclerView portfolio = category(R.id.portfolioRecyclerView, "Web sites");
        waitUntil("the category's rows", () -> portfolio.getAdapter().getItemCount() == 3);
        assertFalse(texts(portfolio).contains("Harbor Tours app"));
        // A menu built again loads the buttons and the list afresh, each once.
        ViewGroup fabMenu = content().getView().findViewById(R.id.fabMenu);
        // The button count is taken before invalidation to show that rebuilding adds none.
        int buttons = fabMenu.getChildCount();
        home().supportInvalidateOptionsMenu();
        // After the rebuild the list reloads unfiltered. It waits for at least 6 rows and then
        // asserts exactly 6, so a doubled load would show as more.
        waitUntil("every row", () -> portfolio.getAdapter().getItemCount() >= 6);
        ShadowLooper.idleMainLooper();
        assertEquals(6, portfolio.getAdapter().getItemCount());
        assertEquals(buttons, fabMenu.getChildCount());
        // This category has no rows, so the adapter is empty and the empty view shows.
        category(R.id.portfolioRecyclerView, "Branding");
        View empty = content().getView().findViewById(R.id.noContentLayout);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, portfolio.getAdapter().getItemCount());
    }

    @Test
    public void arabicStartsRightToLeftWithTheQuoteMarksReversed() {
        // The language is stored before the activity starts, so it starts in Arabic.
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).setLang("ar");
        startHome();
        assertEquals(View.LAYOUT_DIRECTION_RTL, home().getWindow().getDecorView().getLayoutDirection());
        tapMenu(14);
        RecyclerView list = rows(R.id.hostRecyclerView);
        // Right to left, the first mark in reading order is the end-quote drawable.
        assertEquals(R.drawable.ic_testimonial_quote_end, ScreensTest.firstQuoteMark(list));
    }
}
