package com.calvoria;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvoria.activity.HomeDrawerActivity;
import com.calvoria.db.DbHelper;
import com.calvoria.db.Queries;
import com.calvoria.stub.ApiStubServer;
import com.jalvolix.app.R;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, against the API stand-in on this machine: one server for all
 * tests, and a fresh install (no singletons left from an earlier test) for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiStubServer server;
    protected ActivityController<HomeDrawerActivity> controller;

    @BeforeClass
    public static void startServer() {
        if (server == null) server = ApiStubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    @Before
    public void freshInstall() throws Exception {
        System.setProperty("api.base.url", server.baseUrl());
        clearStatic(DbHelper.class, "sInstance");
        clearStatic(Queries.class, "sInstance");
        clearStatic(Picasso.class, "singleton");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Pumps the main looper, its clock going on, until the condition holds, or fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity and waits until its menu is filled and a screen is open. */
    protected HomeDrawerActivity startHome() {
        controller = Robolectric.buildActivity(HomeDrawerActivity.class).setup();
        waitUntil("the menu and the first screen", () -> home().navigationView.getMenu().size() > 0
                && content() != null);
        return home();
    }

    protected HomeDrawerActivity home() {
        return controller.get();
    }

    protected Fragment content() {
        return home().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a drawer item as a user would. */
    protected void tapMenu(int id) {
        Menu menu = home().navigationView.getMenu();
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the options menu again, as an invalidation does, and waits for the load it starts. */
    protected void rebuildOptionsMenu() {
        home().supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the load", () -> !home().getAcProgress().isVisible());
    }

    /** The list of the open screen, once it shows rows. */
    protected RecyclerView rows(int id) {
        RecyclerView list = content().getView().findViewById(id);
        waitUntil("rows", () -> list.getChildCount() > 0);
        return list;
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected List<String> screenTexts() {
        return texts(home().getWindow().getDecorView());
    }

    protected void waitForText(String text) {
        waitUntil("\"" + text + "\" on screen", () -> screenTexts().contains(text));
    }
}
