/*
 * Shows a navigation drawer whose menu comes from session data for the current language. The
 * toolbar, status bar, drawer and header are colored from session settings, and the header holds a
 * language switcher. onCreate builds all of this, selects the first menu item, and then passes the
 * launching intent to processIntent, which handles notification taps by opening a URL or showing a
 * message dialog. The flags ntfClick and newIntent are shared by processIntent, the dialog
 * listeners and onPause, and they decide whether leaving after a notification recreates or
 * finishes the activity. Back presses close the drawer, pop fragments, or need two presses within
 * two seconds to exit.
 */
package com.calvoria.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvoria.adapter.CSpinnerAdapter;
import com.calvoria.helpers.customs.CustomTypefaceSpan;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.Drawables;
import com.calvoria.helpers.utilities.FontArrowDrawable;
import com.calvoria.helpers.utilities.FontIconDrawable;
import com.calvoria.helpers.utilities.FontSettings;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.helpers.utilities.NavHandlerListener;
import com.calvoria.helpers.utilities.NavMenuClass;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.IntentData;
import com.calvoria.models.SpinnerData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;

public class HomeDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, NavHandlerListener {

    public NavigationView navigationView = null;
    /**
     * Progress item from the options menu. It stays null until onCreateOptionsMenu runs, so
     * setAcProgress does nothing before that.
     */
    private MenuItem acProgress;
    private DrawerLayout drawer = null;
    public Toolbar toolbar;
    private ActionBar bar;
    private int primaryColor;
    private Session session;
    private int accentColor;
    public NavHandlerListener navHandlerListener = null;
    /**
     * Id of the first drawer item, or 0 when the menu has no items; both onCreate and the header
     * image click check for 0 before selecting it.
     */
    private int firstMenu = 0;
    /**
     * Set when the intent carries the NotiClick extra; it stays set until a dismissal or onPause
     * that recreates the activity clears it.
     */
    private boolean ntfClick = false;
    /**
     * Set only by onNewIntent, so it tells a notification delivered to a running activity apart
     * from one that launched it.
     */
    private boolean newIntent = false;
    private NavMenuClass navMenu;
    private AlertDialog ntfMsgDialog;
    /**
     * True for two seconds after a back press with no fragments on the stack; a second press
     * inside that window exits.
     */
    private boolean isDoubleBackToExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new Session(this);
        session.initSession();

        primaryColor = session.color().getPrimaryColor();
        accentColor = session.color().getAccentColor();

        final boolean isArabic = session.pref().getLang().equals("ar");

        setContentView(R.layout.activity_home_drawer);

        toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBar = findViewById(R.id.appbar);
        // On every app bar offset change, each ImageButton in the toolbar, such as the drawer
        // toggle, is tinted again with the session's accent color.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View v = toolbar.getChildAt(i);
                if (v instanceof ImageButton) {
                    ImageButton btn = (ImageButton) v;
                    Drawable drawable = btn.getDrawable();

                    drawable.setColorFilter(session.color().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
                    btn.setImageDrawable(drawable);
                }
            }
        });
        setSupportActionBar(toolbar);
        // Window.setStatusBarColor only exists from Lollipop, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(primaryColor);
        }
        bar = getSupportActionBar();
        if (bar != null)
            bar.setBackgroundDrawable(Drawables.getGradientFor(this, primaryColor));

        // @formatter:off
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; its arrow is replaced
        // with a white font-icon glyph, and syncState makes the icon match the drawer's current
        // open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerArrowDrawable(
                new FontArrowDrawable(this, getString(R.string.fa_bars), FontSettings.getFont(this, "fontawesome-webfont"))
                        .colorRes(R.color.white).actionBarSize());
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // Child 0 of the NavigationView is treated as its menu list, only to hide the scrollbar;
        // the null check skips this when there is no child.
        NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        {
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }

        navigationView.setItemBackground(Drawables.getHighlightDrawableFor(accentColor));
        navigationView.setItemTextColor(session.color().getNavTextColorState());
        navigationView.setItemIconTintList(session.color().getNavIconColorState());

        Menu menu = navigationView.getMenu();
        // Set Proper Navigation Menu Items
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setBackgroundColor(primaryColor);

        // Items are loaded for the current language, so the drawer's titles follow the language
        // stored in preferences.
        navMenu = new NavMenuClass(menu, session.q().getItems(session.pref().getLang()));

        final View headerView = navigationView.getHeaderView(0);

        final RelativeLayout imgContainer = headerView.findViewById(R.id.navHeaderImgContainer);
        final RelativeLayout phoneAction = headerView.findViewById(R.id.navActionPhone);
        final RelativeLayout mailAction = headerView.findViewById(R.id.navActionMail);
        final RelativeLayout webAction = headerView.findViewById(R.id.navActionWeb);

        imgContainer.setBackgroundColor(accentColor);
        LinearLayout langLayout = headerView.findViewById(R.id.langLayout);

        ArrayList<SpinnerData> langsList = session.q().getLanguage();

        // The switcher is shown only when more than one language exists. The current language is
        // placed first, so the spinner's initial selection at position 0 is the current language,
        // and the listener ignores it instead of triggering a change.
        if (langsList.size() > 1) {

            final String defLang = session.pref().getLang();
            ArrayList<SpinnerData> sortedLangsList = new ArrayList<>();
            // push default lang first
            sortedLangsList.add(new SpinnerData(defLang, session.q().getLangName(defLang)));
            // then add other langs
            for (SpinnerData data : langsList) {
                if (!data.getValue().equals(defLang)) {
                    sortedLangsList.add(new SpinnerData(data.getValue(), data.getName()));
                }
            }

            Spinner langSpinner = headerView.findViewById(R.id.spinnerLang);

            // The tint goes on a new drawable made from the background's constant state, not on
            // the background itself.
            final Drawable.ConstantState cs = langSpinner.getBackground().getConstantState();
            if (cs != null) {
                final Drawable d = cs.newDrawable();
                d.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                langSpinner.setBackground(d);
            }

            langSpinner.setAdapter(new CSpinnerAdapter(this, R.layout.spinner_item, sortedLangsList));
            langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SpinnerData selectedLang = (SpinnerData) parent.getSelectedItem();
                    // A language change is requested only when the picked value differs from the
                    // language the activity was built with.
                    if (!selectedLang.getValue().equals(defLang)) session.changeLang(selectedLang.getValue());
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // set the color and background color for the label view
            TextView langLabel = langLayout.findViewById(R.id.langLabel);

            // In Arabic the icon goes on the right, otherwise on the left; exactly one of leftIcon
            // and rightIcon is non-null.
            Drawable leftIcon = !isArabic ? new FontIconDrawable(this, getString(R.string.fa_language),
                    FontSettings.getFont(this, "fontawesome-webfont"))
                    .color(session.color().getWhiteColor()).actionBarSize() : null;

            Drawable rightIcon = !isArabic ? null : new FontIconDrawable(this, getString(R.string.fa_language),
                    FontSettings.getFont(this, "fontawesome-webfont"))
                    .color(session.color().getWhiteColor()).actionBarSize();
            langLabel.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);

            langLabel.setBackgroundColor(accentColor);

            // show lang switcher
            langLayout.setVisibility(View.VISIBLE);
        } else {
            // hide lang switcher
            langLayout.setVisibility(View.GONE);
        }

        // All four header views share actionListener, which picks its action from the clicked
        // view's id.
        imgContainer.setOnClickListener(actionListener);
        phoneAction.setOnClickListener(actionListener);
        mailAction.setOnClickListener(actionListener);
        webAction.setOnClickListener(actionListener);

        // The menu must be filled before firstMenu is read. If there are no items, firstMenu stays
        // 0 and nothing is selected at startup.
        setNavMenu();
        boolean fmEmpty = navMenu.getItems() == null || navMenu.getItems().size() <= 0;
        firstMenu = !fmEmpty ? navMenu.getItems().get(0).getId() : 0;
        if (firstMenu != 0) {
            onNavigationItemSelected(navigationView.getMenu().findItem(firstMenu));
            navigationView.setCheckedItem(firstMenu);
        }
        // This runs last, so a notification's dialog or URL opens on top of the screen for the
        // first item.
        processIntent(getIntent());
        // @formatter:on
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // newIntent is set after processIntent, so the dialog listeners and onPause, which run
        // later, see it as true and recreate the activity instead of finishing it.
        processIntent(intent);
        newIntent = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // For configuration changes the activity handles itself it is not recreated, so the
        // session is initialised again here.
        session.initSession();
    }

    private void processIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Only intents with NotiClick set to true are handled. The ntype extra selects the branch:
        // "url" opens the naction value, "home" shows the nmessage text, and any other type only
        // sets ntfClick.
        if (extras != null && extras.getBoolean("NotiClick")) {
            ntfClick = true;
            String ntfType, ntfAction, ntfMsg;
            ntfType = intent.getStringExtra("ntype");
            ntfAction = intent.getStringExtra("naction");
            ntfMsg = intent.getStringExtra("nmessage");
            switch (ntfType) {
                case "url":
                    session.browseUrl(ntfAction);
                    break;
                case "home":
                    // show dialog only
                    if (!ntfMsg.isEmpty()) {
                        String message = String.valueOf(ITUtilities.fromHtml(ntfMsg));
                        AlertDialog.Builder notificationDialogBuilder = new AlertDialog.Builder(this)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(getString(R.string.new_notification_alert))
                                .setMessage(message);
                        notificationDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back dismisses the dialog, then recreates the activity when the
                                // notification came through onNewIntent, or finishes it when the
                                // notification launched it. Returning true for every key consumes
                                // all key presses while the dialog is up.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    if (newIntent && ntfClick) {
                                        newIntent = false;
                                        ntfClick = false;
                                        recreate();
                                    } else {
                                        finish();
                                    }
                                }
                                return true;
                            }
                        });
                        // Cancelling, for example by touching outside the dialog, follows the same
                        // recreate-or-finish rule as the back key.
                        notificationDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();

                                if (newIntent && ntfClick) {
                                    newIntent = false;
                                    ntfClick = false;
                                    recreate();
                                } else {
                                    finish();
                                }
                            }
                        });
                        ntfMsgDialog = notificationDialogBuilder.create();
                        if (ntfMsgDialog.getWindow() != null)
                            ntfMsgDialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
                        ntfMsgDialog.show();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: a notification that launched the activity (ntfClick true, newIntent false)
        // makes leaving it finish. One delivered while it was running (both true) clears both
        // flags and recreates it. Without a notification nothing happens.
        if (newIntent && ntfClick) {
            newIntent = false;
            ntfClick = false;
            recreate();
        } else if (!newIntent && ntfClick) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        session.destroySession();
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (ntfMsgDialog != null && ntfMsgDialog.isShowing()) {
            ntfMsgDialog.dismiss();
        }
    }

    /**
     * Type 1 shows the progress item and any other value hides it.
     */
    public void setAcProgress(int type) {
        if (acProgress != null) {
            if (type == 1) {
                acProgress.setVisible(true);
            } else {
                acProgress.setVisible(false);
            }
        }
    }

    public MenuItem getAcProgress() {
        return acProgress;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_inside, menu);
        acProgress = menu.findItem(R.id.action_progress);
        // The progress item starts hidden until setAcProgress(1) is called.
        acProgress.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back to the first menu item, as the drawer header's image does.
        if (item.getItemId() == R.id.action_home) {
            actionListener.onClick(navigationView.getHeaderView(0).findViewById(R.id.navHeaderImgContainer));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setNavMenu() {
        // The menu is rebuilt from scratch each time. With no items, the session is asked to
        // update its data instead, and the old menu is left as it was.
        if (navMenu.getItems() != null && navMenu.getItems().size() > 0) {
            navMenu.getMenu().clear();

            for (int i = 0; i <= navMenu.getItems().size() - 1; i++) {
                IntentData intentData = navMenu.getItems().get(i);
                // Each title is wrapped in a span so it renders in the "STC" font over its whole
                // length.
                SpannableString s = new SpannableString(intentData.getTitle());
                s.setSpan(new CustomTypefaceSpan("", FontSettings.getFont(this, "STC")),
                        0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                FontIconDrawable d = null;
                // The item's icon name is looked up as a string resource. An empty result leaves
                // the item without an icon; otherwise it becomes a white font-awesome glyph.
                String code = ITUtilities.getResourceString(intentData.getIcon(), this);
                if (!code.isEmpty()) {
                    d = new FontIconDrawable(this, code, FontSettings.getFont(this, "fontawesome-webfont"))
                            .colorRes(R.color.white)
                            .actionBarSize();
                }
                // Items go into the nav_items group with order 0. Types 8 and 21 to 25 are not
                // checkable, so choosing one leaves the previous item highlighted.
                navMenu.getMenu().add(R.id.nav_items, intentData.getId(), 0, s)
                        .setCheckable(intentData.getType() != 8 &&
                                intentData.getType() != 21 && intentData.getType() != 22 && intentData.getType() != 23
                                && intentData.getType() != 24 && intentData.getType() != 25)
                        .setIcon(d);
            }
        } else {
            session.updateData(true);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The drawer closes on every selection, even when nothing else happens.
        drawer.closeDrawer(GravityCompat.START);

        // Reselecting the item that is already checked is ignored, so the current screen is not
        // opened again.
        if (navigationView.getMenu().findItem(id).isChecked()) return true;
        // The item is looked up by id in the current language. An unknown id does nothing, but the
        // method still returns true like every other path.
        IntentData intentData = session.q().getItemById(item.getItemId(), session.pref().getLang());
        if (intentData == null) return true;
        session.newIntent(intentData);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The order is: close an open drawer, then pop the fragment back stack if it has entries,
        // and only with an empty stack apply the two-press exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // On the first press the flag is false, so only the toast appears. A second press
                // within two seconds sees the flag as true and exits.
                if (isDoubleBackToExit) {
                    super.onBackPressed();
                    finish();
                }

                if (!isDoubleBackToExit) {
                    Toast.makeText(this, getString(R.string.re_tap_text), Toast.LENGTH_SHORT).show();
                }

                isDoubleBackToExit = true;

                // Each press posts its own reset, so the flag goes back to false two seconds after
                // the latest press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDoubleBackToExit = false;
                    }
                }, 2000);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    View.OnClickListener actionListener = new View.OnClickListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The header image reselects the first menu item, unless it is already checked or
                // there is no first item.
                case R.id.navHeaderImgContainer:
                    if (firstMenu != 0) {
                        MenuItem item = navigationView.getMenu().findItem(firstMenu);
                        if (!item.isChecked()) {
                            onNavigationItemSelected(navigationView.getMenu().findItem(firstMenu));
                            navigationView.setCheckedItem(firstMenu);
                        }
                    }
                    break;
                case R.id.navActionMail:
                    // The mail, phone and web actions each log a tracking event with the user's
                    // email before starting the action.
                    AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods
                            .getUserEmail(HomeDrawerActivity.this) + " tapped on mail option");
                    session.composeEmail("contact@company.example", getString(R.string.contact_with_label)
                            + " " + getString(R.string.app_name), getString(R.string.nav_contact));
                    break;
                case R.id.navActionPhone:
                    AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods
                            .getUserEmail(HomeDrawerActivity.this) + " tapped on phone call option");
                    session.callNumber("+15550100000");
                    break;
                case R.id.navActionWeb:
                    AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods
                            .getUserEmail(HomeDrawerActivity.this) + " tapped on web option");
                    session.browseUrl("www.company.example");
                    break;
            }
            // The drawer closes after every header action, whichever view was clicked.
            drawer.closeDrawer(GravityCompat.START);
        }
    };

    @Override
    protected void onResume() {
        AppInitializer.getInstance().trackScreenView("Home Activity");
        // Registers this activity as the handler for nav-open requests each time it resumes.
        navHandlerListener = this;
        super.onResume();
    }

    @Override
    public void onNavOpenRequested() {
        // The drawer is opened only when it is closed, so repeated requests have no further
        // effect.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        }
    }
}
