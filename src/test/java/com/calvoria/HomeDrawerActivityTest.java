/*
 * Drives the home activity through the helpers of AppTestBase. Each test calls startHome, which
 * waits until the drawer menu is filled and a fragment sits in the content frame. It then taps
 * drawer items or header views and checks three things: which fragment is shown, which item is
 * checked, and which intent the app asked to start. Started intents wait in the shadow
 * application's queue, and nextStarted takes them oldest first, so a test must read them in the
 * order the taps fired them. Tests that restart the activity build a new controller, so home() and
 * content() follow the new instance.
 */
package com.calvoria;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import com.calvoria.activity.HomeDrawerActivity;
import com.calvoria.fragments.DetailsFragment;
import com.calvoria.fragments.HostFragment;
import com.calvoria.fragments.ItemsFragment;
import com.calvoria.fragments.OverViewFragment;
import com.calvoria.fragments.PortfolioFragment;
import com.calvoria.fragments.ProductsFragment;
import com.calvoria.fragments.ServicesFragment;
import com.calvoria.fragments.SocialFragment;
import com.calvoria.helpers.customs.CustomTypefaceSpan;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.IntentData;
import com.jalvolix.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: start, drawer, languages, header and menu actions, notifications, back. */
public class HomeDrawerActivityTest extends AppTestBase {

    /**
     * Returns the oldest started-activity intent not yet read, or null when none is queued, so
     * each call consumes one intent.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks a view inside the first drawer header, then drains the main looper so that work
     * posted by the click has run before the caller reads intents or logs.
     */
    private void tapHeader(int id) {
        home().navigationView.getHeaderView(0).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the mail app answer, as ITUtilities.composeEmail starts it only when one exists. */
    private void installMailApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "mail.app";
        info.activityInfo.name = "Compose";
        // The entry is registered against an ACTION_SENDTO intent with a bare mailto: URI, which
        // is the query the mail taps are expected to make.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), info);
    }

    @Test
    public void freshStartFetchesMenuConfigAndLanguagesThenOpensTheFirstItem() {
        HomeDrawerActivity activity = startHome();
        Menu menu = activity.navigationView.getMenu();
        // The menu holds 20 entries. Ids 1 to 15 open screens and ids 16 to 20 are actions, as the
        // other tests show.
        assertEquals(20, menu.size());
        assertEquals("Overview", menu.getItem(0).getTitle().toString());
        // The title must be a Spanned carrying exactly one CustomTypefaceSpan, so a plain String
        // title fails here on the cast.
        Spanned title = (Spanned) menu.getItem(0).getTitle();
        assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        assertNotNull(menu.getItem(0).getIcon());
        // Item 1 is checked because the activity opens the first item at start.
        assertTrue(menu.findItem(1).isChecked());
        assertTrue(content() instanceof OverViewFragment);
        // Both languages and the config colours are stored.
        Session session = new Session(activity);
        // Both languages are fetched at start, so the Arabic items are stored even though the
        // screen is in English: 20 items, one per menu entry.
        assertEquals(2, session.q().getLanguage().size());
        assertEquals(20, session.q().getItems("ar").size());
        // The drawer background comes from the stored config colour and is compared as a full ARGB
        // int, alpha byte included.
        assertEquals(0xFF1565C0, ((ColorDrawable) activity.navigationView.getBackground()).getColor());
    }

    @Test
    public void eachMenuItemOpensItsScreenAndChecksIt() {
        startHome();
        // Each pair is a menu id and the exact fragment class it must show. Several ids share a
        // class (11 to 15 all open HostFragment), so only the class is compared. The last pair
        // returns to item 1.
        Object[][] screens = {{2, PortfolioFragment.class}, {3, PortfolioFragment.class},
                {4, ProductsFragment.class}, {5, ServicesFragment.class}, {6, SocialFragment.class},
                {7, ItemsFragment.class}, {10, ItemsFragment.class}, {11, HostFragment.class},
                {12, HostFragment.class}, {13, HostFragment.class}, {14, HostFragment.class},
                {15, HostFragment.class}, {1, OverViewFragment.class}};
        for (Object[] screen : screens) {
            int id = (Integer) screen[0];
            tapMenu(id);
            // assertEquals on the class rejects subclasses as well as wrong screens.
            assertEquals(screen[1], content().getClass());
            assertTrue("item " + id + " checked", home().navigationView.getMenu().findItem(id).isChecked());
        }
    }

    @Test
    public void choosingArabicBringsTheArabicMenuRightToLeft() {
        startHome();
        Spinner spinner = home().navigationView.getHeaderView(0).findViewById(R.id.spinnerLang);
        // The language row is expected to be visible once the two languages are stored.
        assertEquals(View.VISIBLE, home().navigationView.getHeaderView(0)
                .findViewById(R.id.langLayout).getVisibility());
        assertEquals("عربي", spinner.getAdapter().getItem(1).toString());
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(home().isFinishing());
        controller = Robolectric.buildActivity(HomeDrawerActivity.class, nextStarted()).setup();
        // The wait ends only when the first title differs from the English one, that is, once the
        // menu has been rebuilt from the Arabic items.
        waitUntil("the Arabic menu", () -> home().navigationView.getMenu().size() > 0
                && !home().navigationView.getMenu().getItem(0).getTitle().toString().equals("Overview"));
        assertEquals("ar", new Session(home()).pref().getLang());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home().getWindow().getDecorView().getLayoutDirection());
        // The pattern matches any character in the Unicode Arabic block U+0600 to U+06FF, so any
        // Arabic text on screen satisfies it.
        waitUntil("Arabic overview", () -> screenTexts().stream().anyMatch(t -> t.matches(".*[\\u0600-\\u06FF].*")));
    }

    @Test
    public void headerActionsDialMailBrowseAndGoHome() {
        startHome();
        installMailApp();
        tapHeader(R.id.navActionPhone);
        // Each header tap queues one intent, which is read right away, so the three reads line up
        // with the three taps.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100000", dial.getDataString());
        tapHeader(R.id.navActionMail);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // EXTRA_EMAIL is a String array, and the first address is checked.
        assertEquals("contact@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tapHeader(R.id.navActionWeb);
        assertEquals("http://www.company.example", nextStarted().getDataString());

        // Opening screen 5 first makes the header image's return to item 1 observable.
        tapMenu(5);
        tapHeader(R.id.navHeaderImgContainer);
        assertTrue(content() instanceof OverViewFragment);
        assertTrue(home().navigationView.getMenu().findItem(1).isChecked());
    }

    @Test
    public void actionItemsShareLinkDialMailAndAskHowToContact() {
        startHome();
        installMailApp();
        tapMenu(16);
        Intent share = nextStarted();
        // The share item wraps its intent in a chooser, so the inner intent is taken from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.jalvolix.app"));
        tapMenu(17);
        assertEquals("http://www.company.example", nextStarted().getDataString());
        tapMenu(18);
        assertEquals("tel:+15550100000", nextStarted().getDataString());
        tapMenu(19);
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        tapMenu(20);
        // Item 20 opens a dialog, and its positive button is expected to dial the same number as
        // item 18.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Contact"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("tel:+15550100000", nextStarted().getDataString());
        // None of them is a screen: the first item stays open and checked.
        assertTrue(content() instanceof OverViewFragment);
        // Action items never take the check mark, so item 20 stays unchecked.
        assertFalse(home().navigationView.getMenu().findItem(20).isChecked());
    }

    /**
     * Starts home normally, then builds a second activity from an intent carrying the notification
     * extras. It returns that second instance, while controller still points at the first one.
     */
    private HomeDrawerActivity startFromNotification(String type, String action, String message) {
        startHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDrawerActivity.class)
                .putExtra("NotiClick", true).putExtra("ntype", type)
                .putExtra("naction", action).putExtra("nmessage", message);
        return Robolectric.buildActivity(HomeDrawerActivity.class, intent).setup().get();
    }

    @Test
    public void notificationTapOpensItsLinkOrShowsItsMessage() {
        // Type "url" is expected to start a view intent for the action link.
        startFromNotification("url", "https://news.example/offer", "");
        assertEquals("https://news.example/offer", nextStarted().getDataString());

        // The message is HTML, so the dialog renders the bold tag and its text reads without
        // markup.
        startFromNotification("home", "", "New <b>offers</b> this week");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("New offers this week"));

        // With type "home" and an empty message there is nothing to show, and the activity
        // finishes at once.
        assertTrue(startFromNotification("home", "", "").isFinishing());
    }

    @Test
    public void backClosesTheDrawerPopsDetailsAndExitsOnASecondPressWithinTwoSeconds() {
        startHome();
        DrawerLayout drawer = home().findViewById(R.id.drawer_layout);
        // The drawer opens without animation. The 100 ms idle lets its open state settle before
        // back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        home().onBackPressed();
        // Robolectric draws no frames: the settling slide is stepped to its end by hand.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll steps the drawer's settling scroller to its end, so isDrawerOpen reflects
        // the close.
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        IntentData details = new IntentData();
        details.setType(15);
        details.setItemId(101);
        // Type 15 with item id 101, passed through Session.newIntent, is expected to push a
        // details fragment that back then pops.
        new Session(home()).newIntent(details);
        ShadowLooper.idleMainLooper();
        assertTrue(content() instanceof DetailsFragment);
        home().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(content() instanceof OverViewFragment);

        // At the root the first back only shows the toast.
        home().onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After waiting 2.1 s, past the two-second window, the next press counts as a first press
        // again and does not finish. The press that follows inside the window does finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home().onBackPressed();
        assertFalse(home().isFinishing());
        home().onBackPressed();
        assertTrue(home().isFinishing());
    }

    @Test
    public void updateOnALaterDayAppliesDeletedEntriesAndKeepsLastUp() {
        startHome();
        Session session = new Session(home());
        // An older install: it knew menu item 90 and config 99, and last updated yesterday.
        IntentData old = new IntentData();
        // Item 90 in English with order 99 is a row that the update is expected to delete.
        old.setId(90);
        old.setLang("en");
        old.setTitle("Old offer");
        old.setOrder(99);
        session.q().insertItem(old);
        // lastUp is the stored update marker. After the update it must equal the value the server
        // returns.
        session.pref().setLastUp(1700200000L);
        // The last update is set to one hour before today's start, so the next start sees an
        // earlier day and fetches updates.
        session.pref().setLastUpdate(ITUtilities.getStartOfDay() - 3600);
        // Destroying the activity lets the following startHome run the start-up check in a new
        // instance.
        controller.pause().stop().destroy();

        startHome();
        Session later = new Session(home());
        waitUntil("the update", () -> later.pref().getLastUp() == 1700500000L);
        assertNull(later.q().getItemById(90, "en"));
        assertNotNull(later.q().getItemById(18, "ar"));
        // The last-update time must have moved into today.
        assertTrue(later.pref().getLastUpdate() >= ITUtilities.getStartOfDay());
    }

    @Test
    public void screenViewsAndActionsAreTracked() {
        startHome();
        tapHeader(R.id.navActionPhone);
        // Joins the logged items under the Tracker tag into one string, so substrings from any
        // entry can be matched.
        String log = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(log.contains("screen: Home Activity"));
        assertTrue(log.contains("screen: Overview Screen"));
        assertTrue(log.contains("tapped on phone call option"));
    }
}
