/*
 * Opens each screen from the drawer and checks what it shows from the API's data and where its
 * taps lead. find looks up views in the current fragment, and click performs a click and drains
 * the main looper. settle advances the clock one second so reveal animations end and open their
 * target. Started intents are read oldest first with nextStarted, and firstQuoteMark is shared
 * with RulesTest.
 */
package com.calvoria;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvoria.activity.SlideShowActivity;
import com.calvoria.fragments.DetailsFragment;
import com.calvoria.fragments.OverViewFragment;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.TagGroup;
import com.calvoria.models.Images;
import com.google.gson.Gson;
import com.jalvolix.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each screen, opened from the drawer as a user would, filled from the API stand-in. */
public class ScreensTest extends AppTestBase {

    /**
     * Static so that RulesTest-style callers can use it without an instance. It returns null when
     * no intent is queued.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Searches only the view of the fragment in the content frame, with the result cast to the
     * caller's type.
     */
    private <T extends View> T find(int id) {
        return content().getView().findViewById(id);
    }

    private void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Plays animations to their end (the reveal opens its target when it ends). */
    private static void settle() {
        // One second of main-looper time covers the reveal animations, which open their target
        // when they end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void assertDialogShows(String text) {
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    @Test
    public void overviewShowsTheCompanyAndItsInfoRowsAndItsToolbarOpensTheDrawer() {
        startHome();
        waitForText("We build apps and web sites");
        RecyclerView rows = rows(R.id.overviewRv);
        // The overview list has 5 rows. The first row's icon is the icon-font string for a map
        // marker.
        assertEquals(5, rows.getAdapter().getItemCount());
        TextView icon = rows.getChildAt(0).findViewById(R.id.iconTv);
        assertEquals(home().getString(R.string.fa_map_marker), icon.getText().toString());
        assertTrue(texts(rows).contains("12 Market Street, Springfield"));

        Toolbar toolbar = find(R.id.toolbarOverview);
        // Clicks every ImageButton child of the toolbar, the navigation icon among them, which is
        // expected to open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i));
        }
        DrawerLayout drawer = home().findViewById(R.id.drawer_layout);
        settle();
        // computeScroll steps the drawer's slide to its end, since no frames are drawn.
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void portfolioPagesLikesSearchesAndOpensProjectDetails() {
        startHome();
        tapMenu(2);
        RecyclerView list = rows(R.id.portfolioRecyclerView);
        TextView heart = list.getChildAt(0).findViewById(R.id.likeIconView);
        // Liking the first row stores item 1 as liked and switches the icon to the filled heart.
        click(heart);
        assertEquals(home().getString(R.string.fa_heart), heart.getText().toString());
        assertEquals(1, new Session(home()).q().isLiked(1));

        SearchView search = (SearchView) home().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("harbor", true);
        // Submitting the search shows its query in a toast.
        assertEquals("harbor", ShadowToast.getTextOfLatestToast());

        // Scrolling to row 3 loads the next page, bringing the total to 6.
        list.scrollToPosition(3);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // The card click starts a reveal, and settle lets it finish and open the details.
        click(list.getChildAt(0).findViewById(R.id.cardLayout));
        settle();
        assertTrue(content() instanceof DetailsFragment);
        waitForText("Harbor Tours app");

        // The like is still there after a restart.
        controller.pause().stop().destroy();
        startHome();
        tapMenu(2);
        TextView heartAgain = rows(R.id.portfolioRecyclerView).getChildAt(0).findViewById(R.id.likeIconView);
        assertEquals(home().getString(R.string.fa_heart), heartAgain.getText().toString());

        // The toolbar's home item goes back to the first menu item.
        home().onOptionsItemSelected(home().toolbar.getMenu().findItem(R.id.action_home));
        ShadowLooper.idleMainLooper();
        assertTrue(content() instanceof OverViewFragment);
    }

    @Test
    public void productsShowInTwoColumnsWithPriceAndAskAboutTheProduct() {
        startHome();
        tapMenu(4);
        RecyclerView list = rows(R.id.ProductsRecyclerView);
        // Products use a two-column grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(texts(list).contains("$120"));
        // Rebuilding the options menu reloads the list. The count stays 4, so rows are replaced,
        // not appended.
        rebuildOptionsMenu();
        assertEquals(4, list.getAdapter().getItemCount());
        click(list.getChildAt(0).findViewById(R.id.contactBTN));
        // The inquiry dialog names the product.
        assertDialogShows("Product inquiry (Starter app)");
    }

    @Test
    public void servicesShowTheirDescriptionAndAskAboutTheService() {
        startHome();
        tapMenu(5);
        RecyclerView list = rows(R.id.ServicesRecyclerView);
        assertTrue(texts(list).contains("Native Android and iOS apps."));
        rebuildOptionsMenu();
        // The reload after the rebuild leaves 3 services.
        assertEquals(3, list.getAdapter().getItemCount());
        click(list.getChildAt(0).findViewById(R.id.contactBTN));
        assertDialogShows("Service inquiry (App development)");
    }

    @Test
    public void socialShowsAButtonForEachLinkAndOpensIt() {
        startHome();
        tapMenu(6);
        View facebook = find(R.id.btnFB);
        // A link's button is shown only once its link is loaded. A platform without a link stays
        // GONE.
        waitUntil("the links", () -> facebook.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(R.id.btnGoogle).getVisibility());
        click(facebook);
        assertTrue(nextStarted().getDataString().startsWith("https://"));
    }

    @Test
    public void itemListPagesAndARowOpensItsDetailsWhoseImageOpensTheSlideShow() {
        startHome();
        tapMenu(7);
        RecyclerView list = rows(R.id.RecyclerView);
        list.scrollToPosition(3);
        // The second page brings the list to 8 rows.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 8);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(list.getChildAt(0)).contains("Five tips for app icons"));
        assertTrue(texts(list.getChildAt(0)).contains("2024-05-01"));
        click(list.getChildAt(0));
        assertTrue(content() instanceof DetailsFragment);
        waitForText("Keep it simple and readable.");
        click(find(R.id.detailsImgView));
        Intent slides = nextStarted();
        assertEquals(SlideShowActivity.class.getName(), slides.getComponent().getClassName());
        // The slide show opens at the tapped image, position 0, with the item's full image list.
        assertEquals(0, slides.getIntExtra("position", -1));
        assertTrue(slides.<Images>getParcelableArrayListExtra("images").size() > 1);

        // Back shows the list again from its first row, each row once, and it still pages.
        home().onBackPressed();
        ShadowLooper.idleMainLooper();
        RecyclerView again = rows(R.id.RecyclerView);
        waitUntil("the second page again", () -> again.getAdapter().getItemCount() >= 8);
        settle();
        assertEquals(8, again.getAdapter().getItemCount());
        assertTrue(texts(again.getChildAt(0)).contains("Five tips for app icons"));
    }

    @Test
    public void slideShowCountsItsImagesAndShowsAnErrorForOneThatFails() {
        ArrayList<Images> images = new ArrayList<>();
        // The second image's path is expected to fail to load.
        for (String name : new String[]{"ok", "missing"}) {
            images.add(new Gson().fromJson("{name:'Photo " + name + "',timestamp:'2024-05-01',large:'"
                    + server.baseUrl() + "img/" + name + ".png'}", Images.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
                .putParcelableArrayListExtra("images", images).putExtra("position", 0);
        SlideShowActivity activity = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.lbl_count);
        // The counter is 1-based: position 0 of 2 reads "1 of 2", and moving to position 1 makes
        // it "2 of 2".
        assertEquals("1 of 2", count.getText().toString());
        assertEquals("Photo ok", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        assertEquals("2 of 2", count.getText().toString());
        // The failed image is expected to show the error label in its page.
        waitUntil("the error label", () -> texts(pager).contains(activity.getString(R.string.error_image_label)));

        // Without extras there are no images, so the pager adapter has 0 pages.
        SlideShowActivity empty = Robolectric.buildActivity(SlideShowActivity.class).setup().get();
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void homeSliderPagesAndATagOpensItsLink() {
        startHome();
        tapMenu(11);
        ViewPager pager = find(R.id.hostPager);
        waitUntil("slides", () -> pager.getChildCount() > 0);
        // The home slider has 3 slides, and its first tag opens its link.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("Apps that move your business"));
        TagGroup tags = pager.getChildAt(0).findViewById(R.id.tagGroupHome);
        click(tags.getChildAt(0));
        assertEquals("https://android.example", nextStarted().getDataString());
    }

    @Test
    public void clientRowsWithALinkRevealThenOpenIt() {
        startHome();
        tapMenu(12);
        RecyclerView list = rows(R.id.hostRecyclerView);
        waitUntil("all clients", () -> list.getChildCount() == 3);
        // The third client has no link, so its row has no click listener.
        assertFalse(list.getChildAt(2).findViewById(R.id.clientsItemView).hasOnClickListeners());
        click(list.getChildAt(0).findViewById(R.id.clientsItemView));
        // The row reveals first, and only after settle does it open the link.
        settle();
        assertEquals("https://blueharbor.example", nextStarted().getDataString());
    }

    @Test
    public void teamShowsPhotoNameAndDesignation() {
        startHome();
        tapMenu(13);
        RecyclerView list = rows(R.id.hostRecyclerView);
        // The member photo is drawn as a circular image view.
        assertTrue(list.getChildAt(0).findViewById(R.id.memberImgView)
                instanceof de.hdodenhof.circleimageview.CircleImageView);
        assertTrue(texts(list.getChildAt(0)).contains("Nadia Karim"));
        assertTrue(texts(list.getChildAt(0)).contains("Lead Developer"));
    }

    /** The drawable of the first image in a quote. */
    static int firstQuoteMark(RecyclerView list) {
        // Reads the quote text of the first row, which must carry exactly two image spans. It
        // returns the resource id the earlier span's drawable was created from.
        Spanned quote = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.quoteTextView)).getText();
        ImageSpan[] marks = quote.getSpans(0, quote.length(), ImageSpan.class);
        assertEquals(2, marks.length);
        return shadowOf(quote.getSpanStart(marks[0]) < quote.getSpanStart(marks[1])
                ? marks[0].getDrawable() : marks[1].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void testimonialsQuoteBetweenMarksAndTheLinkOpens() {
        startHome();
        tapMenu(14);
        RecyclerView list = rows(R.id.hostRecyclerView);
        // Left to right, the first mark is the start-quote drawable.
        assertEquals(R.drawable.ic_testimonial_quote_start, firstQuoteMark(list));
        click(list.getChildAt(0).findViewById(R.id.webLinkImgView));
        assertEquals("https://blueharbor.example", nextStarted().getDataString());
    }

    @Test
    public void videosShowACardEachAndACardOpensItsVideo() {
        startHome();
        tapMenu(15);
        ViewPager pager = find(R.id.hostPager);
        waitUntil("cards", () -> pager.getChildCount() > 0);
        // Videos show 3 cards, and the first card opens its video link.
        assertEquals(3, pager.getAdapter().getCount());
        click(pager.getChildAt(0).findViewById(R.id.cardView));
        assertEquals("https://video.example/watch/1", nextStarted().getDataString());
    }
}
