/*
 * Bundles the helpers that the screens of one activity use, and routes menu items to screens. Each
 * accessor builds or fetches its helper from the held activity on every call. initSession applies
 * the stored language and may start updateData, which sends an "updateOp" request; on success,
 * storeUpdate writes the changed rows before last_up is saved. newIntent turns an IntentData into
 * a fragment placed in content_frame, or into an action. setWarning keeps the current Snackbar as
 * a tag on the activity's content view, so separate Session objects on the same activity share one
 * warning.
 */
package com.calvoria.helpers.session;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calvoria.activity.HomeDrawerActivity;
import com.calvoria.api.ApiUtils;
import com.calvoria.api.RequestInterface;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.db.DbHelper;
import com.calvoria.db.Queries;
import com.calvoria.fragments.DetailsFragment;
import com.calvoria.fragments.HostFragment;
import com.calvoria.fragments.ItemsFragment;
import com.calvoria.fragments.OverViewFragment;
import com.calvoria.fragments.PortfolioFragment;
import com.calvoria.fragments.ProductsFragment;
import com.calvoria.fragments.ServicesFragment;
import com.calvoria.fragments.SocialFragment;
import com.calvoria.helpers.utilities.ColorUtil;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.helpers.utilities.NavHandlerListener;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.ConfigData;
import com.calvoria.models.Deleted;
import com.calvoria.models.IntentData;
import com.calvoria.models.SpinnerData;
import com.calvoria.models.User;
import com.jalvolix.app.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What every screen of one activity shares: the stored data, the colours, the API, the user's
 * language, and the way from a menu item to its screen or action.
 */
public class Session {

    /**
     * Used only by the call and email buttons of contactDialog.
     */
    private static final String COMPANY_PHONE = "+15550100000";
    private static final String COMPANY_EMAIL = "contact@company.example";

    /**
     * Every helper, dialog and warning is built from this activity.
     */
    private final Activity activity;

    public Session(Activity activity) {
        this.activity = activity;
    }

    public AppSharedPreference pref() {
        // getInstance builds a new wrapper on each call over the same "app_prefs" file, so values
        // written through one wrapper are read by the next.
        return AppSharedPreference.getInstance(activity);
    }

    public Queries q() {
        // Opens the writable database on each call; destroySession closes it through
        // Queries.closeDB.
        DbHelper helper = DbHelper.getInstance(activity);
        return Queries.getInstance(helper.getWritableDatabase(), helper);
    }

    public ColorUtil color() {
        return ColorUtil.getInstance(activity);
    }

    public RequestInterface api() {
        return ApiUtils.getService();
    }

    public User getUserInfo() {
        // Built fresh on each call, so a language change shows up in the next request.
        return new User(pref().getLang(), UtilMethods.getUserEmail(activity));
    }

    /**
     * Puts the activity into the stored language (Arabic reads right to left) and, once a day when
     * a menu is already stored, fetches what changed on the server.
     */
    @SuppressWarnings("deprecation")
    public void initSession() {
        // The stored code becomes the process default locale and the activity's resource
        // configuration, so later string lookups and the layout direction follow it.
        Locale locale = new Locale(pref().getLang());
        Locale.setDefault(locale);
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

        // Runs only when a menu is already stored and the last update is older than
        // ITUtilities.getStartOfDay(); getLastUpdate is 0 until an update has succeeded. It runs
        // without rebuild, so the current screen is not recreated.
        if (q().getDBCount("menu") > 0 && pref().getLastUpdate() < ITUtilities.getStartOfDay()) {
            updateData(false);
        }
    }

    public void destroySession() {
        q().closeDB();
    }

    /**
     * Asks the server for the menu, config and languages changed since the stored last_up and
     * stores them. With rebuild, the activity is created again once they are stored, so the home
     * screen shows the new menu.
     */
    public void updateData(final boolean rebuild) {
        // The retry repeats the call with the same rebuild flag.
        final View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData(rebuild);
            }
        };
        // When offline, this warns with a retry and sends nothing, so no progress is shown.
        if (!ITUtilities.hasConnection(activity)) {
            setWarning(true, activity.getString(R.string.error_internet_check), retry);
            return;
        }
        // Progress is set to 1 before the call and to 2 once it ends, as in LoadFragment; outside
        // HomeDrawerActivity both calls do nothing.
        setAcProgress(1);
        ServerRequest request = new ServerRequest();
        request.setOperation("updateOp");
        request.setUser(getUserInfo());
        // Only changes after this stamp are asked for; the stamp is 0 until the first update has
        // been stored.
        request.setLast_up(pref().getLastUp());
        api().operation(request).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                // Retrofit gives a null body for a non-2xx answer, and the else branch below
                // handles that case.
                ServerResponse resp = response.body();
                setAcProgress(2);
                if (resp != null && "success".equals(resp.getResult())) {
                    // Stored before any recreate, so the rebuilt activity reads the new rows.
                    storeUpdate(resp);
                    if (rebuild) activity.recreate();
                } else {
                    // Uses the server's message when there is one, else a generic try-later text.
                    String message = resp != null && resp.getMessage() != null ? resp.getMessage()
                            : activity.getString(R.string.error_failed_later);
                    setWarning(true, message, retry);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                // On a network or parse failure, progress goes off and the same retryable warning
                // is shown.
                setAcProgress(2);
                setWarning(true, activity.getString(R.string.error_internet_check), retry);
            }
        });
    }

    private void storeUpdate(ServerResponse resp) {
        // Taken once, so all writes below go through the same Queries object.
        Queries q = q();
        if (resp.getMenu() != null) for (IntentData item : resp.getMenu()) {
            // Deleting and then inserting replaces a row whether or not it existed; menu rows are
            // keyed by id and language.
            q.delItem(item.getId(), item.getLang());
            q.insertItem(item);
        }
        if (resp.getConfig() != null) for (ConfigData config : resp.getConfig()) {
            q.delConfig(config.getId());
            q.insertConfig(config);
        }
        if (resp.getLanguage() != null) for (SpinnerData lang : resp.getLanguage()) {
            q.delLang(lang.getId());
            q.insertLang(lang);
        }
        // Deleted entries name a menu item (1, in every language), a config row (2) or a language (3).
        if (resp.getDeleted() != null) for (Deleted deleted : resp.getDeleted()) {
            // Any other type code is ignored.
            switch (deleted.getType()) {
                case 1:
                    q.delItem(deleted.getId(), "");
                    break;
                case 2:
                    q.delConfig(deleted.getId());
                    break;
                case 3:
                    q.delLang(deleted.getId());
                    break;
            }
        }
        // Saved only after all rows are written; if a write throws, the old stamp stays and the
        // next update asks again.
        pref().setLastUp(resp.getLast_up());
        // A stamp in seconds, which initSession compares with the start of the day.
        pref().setLastUpdate(ITUtilities.getUnixStamp());
    }

    /**
     * Stores the language and starts the activity again in it. A fresh start rather than
     * recreate(): the restored spinner would choose the old position and switch back.
     */
    public void changeLang(String code) {
        // Saved before the restart, so the new activity reads the new language.
        pref().setLang(code);
        activity.startActivity(new Intent(activity, activity.getClass()));
        activity.finish();
    }

    /**
     * Opens the screen of a menu item or row, or performs its action (types 8 and 21 to 24).
     * Details screens go on the back stack, so Back returns to the list.
     */
    public void newIntent(IntentData data) {
        Fragment fragment;
        switch (data.getType()) {
            case 1:
                // The listener is passed only when the activity implements NavHandlerListener;
                // otherwise it is null.
                fragment = OverViewFragment.newInstance(activity instanceof NavHandlerListener
                        ? (NavHandlerListener) activity : null, data);
                break;
            case 2:
            case 3:
                // Types 2 and 3 share the portfolio screen; the flag is true only for type 3.
                fragment = PortfolioFragment.newInstance(data, data.getType() == 3);
                break;
            case 4:
                fragment = ProductsFragment.newInstance(data);
                break;
            case 5:
                fragment = ServicesFragment.newInstance(data);
                break;
            case 6:
                fragment = SocialFragment.newInstance(data);
                break;
            case 7:
            case 9:
                // The item's action is the first argument, and the flag is true only for type 9.
                fragment = ItemsFragment.newInstance(data.getAction(), data, data.getType() == 9);
                break;
            case 10:
            case 11:
            case 12:
            case 14:
            case 18:
                fragment = HostFragment.newInstance(data);
                break;
            case 13:
            case 15:
            case 16:
            case 17:
                fragment = DetailsFragment.newInstance(data);
                break;
            // Action types return before the transaction, so the current screen stays.
            case 8:
                ITUtilities.shareIntent(activity);
                return;
            case 21:
                browseUrl(data.getAction());
                return;
            case 22:
                callNumber(data.getAction());
                return;
            case 23:
                composeEmail(data.getAction(), data.getTitle(), data.getTitle());
                return;
            case 24:
                contactDialog(data.getTitle());
                return;
            // An unknown type does nothing.
            default:
                return;
        }
        // Assumes a FragmentActivity with a content_frame container; the new screen replaces the
        // current one.
        FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction().replace(R.id.content_frame, fragment);
        if (fragment instanceof DetailsFragment) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The menu item id is used as the drawer item id; other activities skip this step.
     */
    public void setChecked(IntentData data) {
        if (activity instanceof HomeDrawerActivity) {
            ((HomeDrawerActivity) activity).navigationView.setCheckedItem(data.getId());
        }
    }

    public void setAcProgress(int type) {
        // Only HomeDrawerActivity shows progress; in any other activity this call does nothing.
        if (activity instanceof HomeDrawerActivity) {
            ((HomeDrawerActivity) activity).setAcProgress(type);
        }
    }

    /**
     * Shows the message with a retry action until it is hidden or replaced; show false hides it.
     */
    public void setWarning(boolean show, String message, View.OnClickListener retry) {
        // The Snackbar is tagged on the content view, not kept in this object, so a warning set by
        // one Session can be dismissed by another on the same activity.
        View root = activity.findViewById(android.R.id.content);
        Snackbar shown = (Snackbar) root.getTag(R.id.warning_tag);
        if (shown != null) {
            // Any previous warning is dismissed first, so at most one shows at a time.
            shown.dismiss();
            root.setTag(R.id.warning_tag, null);
        }
        if (show) {
            Snackbar warning = Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE);
            // A null retry gives a warning with no action button.
            if (retry != null) warning.setAction(R.string.retry_label, retry);
            warning.show();
            root.setTag(R.id.warning_tag, warning);
        }
    }

    public void browseUrl(String url) {
        UtilMethods.browseUrl(activity, url);
    }

    public void callNumber(String number) {
        ITUtilities.callNumber(activity, number);
    }

    /**
     * The chooser title is not used: ITUtilities.composeEmail opens the mail app directly.
     */
    public void composeEmail(String address, String subject, String chooserTitle) {
        // The address is wrapped in a one-element recipient array.
        ITUtilities.composeEmail(activity, new String[]{address}, subject);
    }

    /**
     * A dialog titled with the subject that offers to call or to email the company.
     */
    public void contactDialog(final String subject) {
        // The positive button calls and the negative button emails; the email's subject is the
        // dialog title.
        new AlertDialog.Builder(activity)
                .setTitle(subject)
                .setMessage(R.string.contact_dialog_message)
                .setPositiveButton(R.string.call_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callNumber(COMPANY_PHONE);
                    }
                })
                .setNegativeButton(R.string.email_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        composeEmail(COMPANY_EMAIL, subject, subject);
                    }
                })
                .show();
    }
}
