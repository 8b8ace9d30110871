/*
 * Shows a panel of social network buttons whose links come from the server. onCreateView creates
 * the session, tints the header icon and text with the accent color, and keeps references to six
 * button layouts. When the options menu is built, loadData posts a "getOp" request with parent
 * "social". A successful reply passes its social data to setSocialData. That method styles all six
 * buttons, and for each non-empty link it attaches a handler that logs an event and opens the
 * link, then shows the button. Failures show a warning whose retry listener calls loadData again,
 * and onDestroy cancels the pending call.
 */
package com.calvoria.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.IntentData;
import com.calvoria.models.SocialData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import retrofit2.Call;
import retrofit2.Callback;

public class SocialFragment extends Fragment {
    /**
     * Host activity captured in onCreateView; click handlers later use it as the context for
     * reading the user email and opening links.
     */
    private AppCompatActivity act;

    private Session session;

    private IntentData menu;

    /**
     * The six button containers; setSocialData only ever sets them to VISIBLE, so a button whose
     * link is missing keeps the visibility the layout gives it.
     */
    private RelativeLayout btnFB;
    private RelativeLayout btnTwitter;
    private RelativeLayout btnGoogle;
    private RelativeLayout btnInst;
    private RelativeLayout btnYoutube;
    private RelativeLayout btnLinkedIn;

    /**
     * Latest request only; each loadData reassigns it.
     */
    private Call<ServerResponse> response;

    public static SocialFragment newInstance(IntentData menu) {
        SocialFragment fragment = new SocialFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    public SocialFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        act = (AppCompatActivity) getActivity();
        if (act != null) {
            session = new Session(act);
        }

        if (getArguments() != null) {
            // Without arguments, menu stays null and onResume skips setChecked.
            menu = getArguments().getParcelable("menu");
        }

        View view = inflater.inflate(R.layout.fragment_social, container, false);
        TextView socialIcon = view.findViewById(R.id.socialIcon);
        // session is only created when getActivity() returns an activity, so this line needs the
        // fragment to be attached to an AppCompatActivity.
        socialIcon.setTextColor(session.color().getAccentColor());
        TextView socialTv = view.findViewById(R.id.socialTv);
        socialTv.setTextColor(session.color().getAccentColor());
        btnFB = view.findViewById(R.id.btnFB);
        btnTwitter = view.findViewById(R.id.btnTwitter);
        btnGoogle = view.findViewById(R.id.btnGoogle);
        btnInst = view.findViewById(R.id.btnInstagram);
        btnYoutube = view.findViewById(R.id.btnYoutube);
        btnLinkedIn = view.findViewById(R.id.btnLinkedIn);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Enables the options menu callback, which is what triggers the first load.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing for null data. Otherwise every button gets its background, even when its link
     * is empty, but a button is shown and given a click handler only if its link is non-null and
     * non-empty.
     */
    private void setSocialData(final SocialData social) {
        if (social != null) {
            // On Jelly Bean and later setBackground is used; older releases only have
            // setBackgroundDrawable, which applies the same drawable.
            if (UtilMethods.isJellyBeanOrHigher()) {
                btnFB.setBackground(getButtonShape("#3b5998"));
                btnTwitter.setBackground(getButtonShape("#07b0ef"));
                btnGoogle.setBackground(getButtonShape("#d34836"));
                btnInst.setBackground(getButtonShape("#bc2a8d"));
                btnYoutube.setBackground(getButtonShape("#ce2726"));
                btnLinkedIn.setBackground(getButtonShape("#077bb7"));
            } else {
                btnFB.setBackgroundDrawable(getButtonShape("#3b5998"));
                btnTwitter.setBackgroundDrawable(getButtonShape("#07b0ef"));
                btnGoogle.setBackgroundDrawable(getButtonShape("#d34836"));
                btnInst.setBackgroundDrawable(getButtonShape("#bc2a8d"));
                btnYoutube.setBackgroundDrawable(getButtonShape("#ce2726"));
                btnLinkedIn.setBackgroundDrawable(getButtonShape("#077bb7"));
            }

            // The link is checked for null before isEmpty, so isEmpty is never called on null; the
            // handler captures the final social object and reads the link again when tapped.
            if (social.getFb() != null && !social.getFb().isEmpty()) {
                btnFB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap records an "ACTIONS" event with the user's email and the
                        // network name, then opens the link through browseUrl with the host
                        // activity as context.
                        AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods.getUserEmail(
                                act) + " tapped on facebook button");
                        UtilMethods.browseUrl(act, social.getFb());
                    }
                });
                btnFB.setVisibility(View.VISIBLE);
            }
            if (social.getTw() != null && !social.getTw().isEmpty()) {
                btnTwitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods.getUserEmail(
                                act) + " tapped on twitter button");
                        UtilMethods.browseUrl(act, social.getTw());
                    }
                });
                btnTwitter.setVisibility(View.VISIBLE);
            }
            if (social.getGl() != null && !social.getGl().isEmpty()) {
                btnGoogle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods.getUserEmail(
                                act) + " tapped on google plus button");
                        UtilMethods.browseUrl(act, social.getGl());
                    }
                });
                btnGoogle.setVisibility(View.VISIBLE);
            }
            if (social.getIn() != null && !social.getIn().isEmpty()) {
                btnInst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods.getUserEmail(
                                act) + " tapped on instagram button");
                        UtilMethods.browseUrl(act, social.getIn());
                    }
                });
                btnInst.setVisibility(View.VISIBLE);
            }
            if (social.getYt() != null && !social.getYt().isEmpty()) {
                btnYoutube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods.getUserEmail(
                                act) + " tapped on youtube button");
                        UtilMethods.browseUrl(act, social.getYt());
                    }
                });
                btnYoutube.setVisibility(View.VISIBLE);
            }
            if (social.getLn() != null && !social.getLn().isEmpty()) {
                btnLinkedIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInitializer.getInstance().trackEvent("ACTIONS", UtilMethods.getUserEmail(
                                act) + " tapped on linked in button");
                        UtilMethods.browseUrl(act, social.getLn());
                    }
                });
                btnLinkedIn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new drawable on each call with a 3-pixel corner radius, so no two buttons share a
     * drawable. On Lollipop and later the fill is the color value that the session's color helper
     * derives from the hex string. On older releases it is a two-stop gradient from the color to
     * the string returned by addAlpha. Color.parseColor must accept both strings, or it throws
     * IllegalArgumentException.
     */
    private GradientDrawable getButtonShape(String color) {
        GradientDrawable drawable;
        if (UtilMethods.isLollipopOrHigher()) {
            drawable = new GradientDrawable();
            drawable.setCornerRadius(3);
            drawable.setColor(session.color().getSocialButtonColorState(color));
        } else {
            int[] colors = {Color.parseColor(color), Color.parseColor(session.color()
                    .addAlpha(color))};
            drawable = new GradientDrawable();
            drawable.setColors(colors);
            drawable.setCornerRadius(3);
        }
        return drawable;
    }

    @Override
    public void onResume() {
        AppInitializer.getInstance().trackScreenView("Social Screen");
        super.onResume();
        if (menu != null) {
            session.setChecked(menu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (response != null) {
            // isExecuted is true once enqueue has run, so only a call that was actually sent gets
            // cancelled.
            if (response.isExecuted()) {
                response.cancel();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Every creation of the options menu starts a new request.
        loadData();
    }

    /**
     * Retry handler given to each error warning; it runs loadData again.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };

    private void loadData() {
        try {
            // Warning cleared and progress set to state 1 before sending; an exception from the
            // session is logged and does not stop the request.
            session.setWarning(false, null, null);
            session.setAcProgress(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerRequest request = new ServerRequest();
        request.setOperation("getOp");
        request.setParent("social");
        request.setUser(session.getUserInfo());
        // Stored before enqueue so onDestroy can cancel this call.
        response = session.api().operation(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call,
                                   @NonNull retrofit2.Response<ServerResponse> response) {
                // A null body, as for an unsuccessful HTTP status, leads to the failed-later
                // warning in the final else.
                final ServerResponse resp = response.body();
                if (resp != null) {
                    if (resp.getResult() != null) {
                        // Only "success" applies data; a success without a social object just
                        // clears the warning, sets progress to state 2 and leaves the buttons
                        // unchanged. Any other result shows the server message, or the try-again
                        // text when that message is null.
                        switch (resp.getResult()) {
                            case "success":
                                try {
                                    session.setWarning(false, null, null);
                                    session.setAcProgress(2);
                                    if (resp.getSocial() != null) {
                                        setSocialData(resp.getSocial());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            default:
                                try {
                                    // getString throws if the fragment is detached by the time the
                                    // reply arrives; the catch logs it instead of crashing.
                                    String error = getString(R.string.error_failed_try_again);
                                    if (resp.getMessage() != null) {
                                        error = resp.getMessage();
                                    }
                                    session.setAcProgress(2);
                                    session.setWarning(true, error, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                        }
                    } else {
                        // A body with no result string counts as a failure and shows the try-again
                        // text.
                        try {
                            session.setAcProgress(2);
                            session.setWarning(true, getString(R.string.error_failed_try_again), listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        session.setAcProgress(2);
                        session.setWarning(true, getString(R.string.error_failed_later),
                                listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                try {
                    // The connectivity text is used when the throwable has no message or its
                    // message contains the fixed host string. Any other message is shown as is,
                    // except a parser message asking for lenient JSON reading, which is replaced
                    // by the failed-later text.
                    String error = getString(R.string.error_internet_check);
                    if (t.getMessage() != null && !t.getMessage().contains("travelhost.example")) {
                        error = t.getMessage();
                        if (error.contains("Use JsonReader.setLenient(true)")) {
                            error = getString(R.string.error_failed_later);
                        }
                    }

                    // Progress is set to state 2 on every outcome path, success or error.
                    session.setAcProgress(2);
                    session.setWarning(true, error, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
