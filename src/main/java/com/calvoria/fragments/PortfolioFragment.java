/*
 * Shows a paged list of portfolio projects from the server, which can be narrowed by category
 * through a floating action menu whose entries also come from the server. Loading starts in
 * onCreateOptionsMenu. In fab mode, loadFab fetches the menu entries, and setFabMenus builds the
 * buttons and then calls setFilter; otherwise setFilter runs straight away. setFilter sends the
 * category held in catId and the page held in currentPage, and appends each answer's projects to
 * projectList. The scroll listener grows that list page by page, and category taps clear it. Both
 * requests report progress and errors through the Session, whose warning carries a retry listener
 * that repeats the failed request.
 */
package com.calvoria.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.calvoria.adapter.PortfolioAdapter;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.customs.AITSRecyclerView;
import com.calvoria.helpers.scrolllistener.EndlessRecyclerViewScrollListener;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.transformations.CircleTransform;
import com.calvoria.helpers.utilities.FontIconDrawable;
import com.calvoria.helpers.utilities.FontSettings;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.FabData;
import com.calvoria.models.IntentData;
import com.calvoria.models.MiscData;
import com.calvoria.models.Project;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PortfolioFragment extends Fragment {
    /**
     * Host activity, cast once in onCreateView and used as the context for the adapter, icons,
     * toasts and FAB buttons.
     */
    private AppCompatActivity act;
    /**
     * Created in onCreateView only when an activity is attached; every request, progress indicator
     * and warning goes through it.
     */
    private Session session;
    private IntentData menu;
    private AITSRecyclerView portfolioRecyclerView;
    /**
     * Read from the arguments in onCreateView, which runs before onViewCreated reads it; true
     * turns on the category menu and the Back handling.
     */
    private Boolean fab;
    private FloatingActionMenu fabMenu;
    private boolean firstStart = true;
    /**
     * Category sent by the next list request. It starts as the menu item id, or 0 without
     * arguments, and every setFilter call overwrites it, so retries and later pages reuse the last
     * category asked for.
     */
    private int catId;
    /**
     * Page sent with each list request; it starts at 1 and is set back to 1 whenever the list is
     * cleared.
     */
    private int currentPage = 1;
    /**
     * Retry for a failed list request: it repeats the request with the current catId and
     * currentPage.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setFilter(catId);
        }
    };
    /**
     * Retry for a failed menu request: it fetches the FAB entries again.
     */
    private View.OnClickListener fabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadFab();
        }
    };

    /**
     * Puts the menu item and the fab flag in the arguments bundle, which onCreateView reads back,
     * so both are kept when the system recreates the fragment.
     */
    public static PortfolioFragment newInstance(IntentData parcel, boolean fab){
        final PortfolioFragment fragment = new PortfolioFragment();
        final Bundle args = new Bundle();
        args.putParcelable("menu", parcel);
        args.putBoolean("fab", fab);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Filled by setFilter and emptied by the callers that reset currentPage. After being handed to
     * the adapter it is only changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<Project> projectList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Back handling needs the view, and it is only set up when the FAB menu is shown.
        if(this.fab){
            setUpBackPressed();
        }
        // Without this the options menu callback would not be called, and that callback is where
        // every first load starts.
        super.setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds only the most recently started call, so onDestroy can cancel just that one.
     */
    private Call<ServerResponse> response;
    private PortfolioAdapter portfolioAdapter = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        act = (AppCompatActivity) getActivity();
        if(act != null){
            this.session = new Session(act);
        }
        this.menu = (getArguments() != null) ? getArguments().getParcelable("menu") : null;
        // Without a menu item the category starts at 0.
        this.catId = (menu != null) ? menu.getItemId() : 0;
        this.fab = (getArguments() != null) && getArguments().getBoolean("fab");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_portfolio, container, false);
        portfolioRecyclerView = view.findViewById(R.id.portfolioRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(act);
        portfolioRecyclerView.setLayoutManager(linearLayoutManager);
        portfolioRecyclerView.setHasFixedSize(true);
        portfolioRecyclerView.setEmptyView(view.findViewById(R.id.noContentLayout));
        // Each page request stores the page number in currentPage before reloading. A later
        // setFilter call sends that same page.
        portfolioRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                currentPage = page;
                setFilter(catId);
            }
        });
        this.fabMenu = view.findViewById(R.id.fabMenu);
        // Button colours come from the session's colour set; without fab mode the menu is hidden
        // and never filled.
        if(this.fab){
            this.fabMenu.setMenuButtonColorNormal(this.session.color().getPrimaryColor());
            this.fabMenu.setMenuButtonColorPressed(this.session.color().getAccentColor());
            this.fabMenu.setClosedOnTouchOutside(true);
        }else{
            this.fabMenu.setVisibility(View.GONE);
        }
        this.projectList = new ArrayList<>();
        this.portfolioAdapter = new PortfolioAdapter(act, projectList);
        portfolioRecyclerView.setAdapter(portfolioAdapter);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        act.getMenuInflater().inflate(R.menu.inside_menu, menu);
        final MenuItem home = menu.findItem(R.id.action_home);
        final MenuItem menuItem = menu.findItem(R.id.menu_search);

        home.setIcon(new FontIconDrawable(act, getString(R.string.fa_home),
                FontSettings.getFont(act, "fontawesome-webfont")).colorRes(R.color.white).actionBarSize());
        menuItem.setIcon(new FontIconDrawable(act, getString(R.string.fa_search),
                FontSettings.getFont(act, "fontawesome-webfont")).colorRes(R.color.white).actionBarSize());
        // SEARCH VIEW
        try {
            // Any exception while wiring the search view is only printed, so the list load at the
            // end of this method still runs.
            menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Hide the list while searching
                    portfolioRecyclerView.setVisibility(View.GONE);
                    // Returning true lets the action view expand; returning false would keep it
                    // collapsed.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Show the list again when the search closes
                    portfolioRecyclerView.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            SearchView searchView = (SearchView) menuItem.getActionView();
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only shows a toast: the query itself, or " no key" when it is
                    // empty. Nothing is searched, and returning false keeps the SearchView's
                    // default submit handling.
                    if (!query.isEmpty()) {
                        ITUtilities.showToast(act, query, 2);
                    } else {
                        ITUtilities.showToast(act, " no key", 2);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // The first load is started from here, so it runs each time the options menu is created
        // (also after Back), and the list starts again from its first page. In fab mode the list
        // load waits for the menu entries.
        projectList.clear();
        portfolioAdapter.notifyDataSetChanged();
        currentPage = 1;
        if(this.fab){
            loadFab();
        }else{
            setFilter(catId);
        }
    }

    /**
     * Builds one mini button per entry and then loads the list with category 0. For a null or
     * empty list it only hides the menu and loads nothing itself.
     */
    private void setFabMenus(ArrayList<FabData> fabData){
        if(fabData != null && fabData.size() > 0){
            // 24 dp converted to pixels for this device, used as the edge of the circular icon in
            // each mini button.
            final int size = ITUtilities.dpToPx(act, 24.0F);
            // Old buttons are removed first because loadFab runs again whenever the options menu
            // is recreated; without this the entries would pile up.
            this.fabMenu.removeAllMenuButtons();
            for(int i = 0; i< fabData.size(); i++){
                // Captured as final so each click listener sends its own entry's id.
                final FabData fab = fabData.get(i);
                FloatingActionButton fabMenuItem = new FloatingActionButton(act);
                fabMenuItem.setButtonSize(FloatingActionButton.SIZE_MINI);
                fabMenuItem.setLabelText(fab.getTitle());
                ITUtilities.loadImg(act)
                        .load(fab.getImageUrl())
                        .transform(new CircleTransform())
                        .resize(size, size).centerCrop()
                        .into(fabMenuItem);
                fabMenuItem.setColorNormal(session.color().getPrimaryColor());
                fabMenuItem.setColorPressed(session.color().getAccentColor());
                fabMenuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A category starts its own list from its first page.
                        projectList.clear();
                        portfolioAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        setFilter(fab.getId());
                        // Closes the open menu with animation after the new category's request has
                        // been started.
                        fabMenu.toggle(true);
                    }
                });
                this.fabMenu.addMenuButton(fabMenuItem);
            }
            // Category 0 replaces the catId taken from the arguments for the first list load in
            // fab mode.
            setFilter(0);
        }else{
            this.fabMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the root view key focus and consumes Back only to close an open FAB menu. Any other
     * key, or Back while the menu is closed, returns false and goes on to the activity.
     */
    private void setUpBackPressed(){
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
        }
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getAction()== KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ) {
                    if(fabMenu.isOpened()){
                        fabMenu.toggle(true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // The screen is reported to the tracker on every resume, not just the first.
        AppInitializer.getInstance().trackScreenView("Portfolio Screen");
        super.onResume();
        // Marks this fragment's menu entry as checked in the session; this is skipped when no item
        // was passed.
        if(this.menu != null){
            this.session.setChecked(this.menu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a call that has already been enqueued is cancelled.
        if(response != null && response.isExecuted()){
            response.cancel();
        }
    }

    /* FAB Menu Data */
    public void loadFab() {
        // A failure while clearing the warning is printed, and the request is still sent.
        try {
            this.session.setWarning(false, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks for the FAB menu entries. Unlike setFilter, it sends no category or page and shows
        // no progress indicator.
        ServerRequest request = new ServerRequest();
        request.setOperation("getOp");
        request.setParent("portfolio");
        request.setSubType("fab");
        request.setUser(session.getUserInfo());
        this.response = this.session.api().operation(request);
        this.response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                if (resp != null) {
                    if (resp.getResult() != null) {
                        switch (resp.getResult()) {
                            case "success":
                                try {
                                    session.setWarning(false, null, null);
                                    // A missing or empty entry list hides the menu and falls back
                                    // to loading the list with the current catId.
                                    if (resp.getFab() != null && resp.getFab().length > 0) {
                                        ArrayList<FabData> fabData = new ArrayList<>(Arrays.asList(resp.getFab()));
                                        setFabMenus(fabData);
                                    } else {
                                        fabMenu.setVisibility(View.GONE);
                                        setFilter(catId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Any other result shows the server's message, or a generic try-again
                            // text, with a retry that calls loadFab again.
                            default:
                                try {
                                    final String sorry = getString(R.string.error_failed_try_again);
                                    final String message = (resp.getMessage() != null) ? resp.getMessage() : sorry;
                                    session.setWarning(true, message, fabListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                } else {
                    // A null body, which Retrofit gives for an error status, shows the try-later
                    // warning.
                    try {
                        final String later = getString(R.string.error_failed_later);
                        session.setWarning(true, later, fabListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                try {
                    final String internetCheck = getString(R.string.error_internet_check);
                    // A null message, or one that contains the connect-failure text, becomes the
                    // internet-check notice. A lenient-JSON parse complaint becomes the try-later
                    // notice, and any other text is shown as is; a message of "timeout", for
                    // example, appears unchanged.
                    final String message = (t.getMessage() != null && !t.getMessage().contains("Failed to connect to")) ?
                            (t.getMessage().contains("Use JsonReader.setLenient(true)")) ?
                                    getString(R.string.error_failed_later) : t.getMessage() : internetCheck;
                    session.setWarning(true, message, fabListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* Portfolio Data */
    public void setFilter(int catId) {
        // Storing the id first makes the retry listener and later scroll pages reuse this
        // category.
        this.catId = catId;
        try {
            this.session.setWarning(false, null, null);
            // Every path in the callbacks below calls setAcProgress(2).
            this.session.setAcProgress(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each request carries the category and the current page, so this one call serves first
        // loads, category changes and scroll paging.
        final ServerRequest request = new ServerRequest();
        final MiscData misc = new MiscData();
        misc.setCatid(this.catId);
        misc.setPage(currentPage);
        request.setOperation("getOp");
        request.setParent("portfolio");
        request.setSubType("get");
        request.setUser(session.getUserInfo());
        request.setMisc(misc);
        this.response = this.session.api().operation(request);
        this.response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                if (resp != null) {
                    if (resp.getResult() != null) {
                        switch (resp.getResult()) {
                            case "success":
                                try {
                                    session.setWarning(false, null, null);
                                    session.setAcProgress(2);
                                    // Projects are appended rather than replacing the list.
                                    // Callers that start a new list clear it first, while paging
                                    // adds to what is already shown.
                                    if (resp.getProjects() != null && resp.getProjects().length > 0) {
                                        projectList.addAll(Arrays.asList(resp.getProjects()));
                                        portfolioAdapter.notifyDataSetChanged();
                                        if (firstStart) {
                                            firstStart = false;
                                        }
                                    } else if (projectList.isEmpty()) {
                                        firstStart = false;
                                        portfolioRecyclerView.setFirstStart(false);
                                        portfolioAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                try {
                                    final String sorry = getString(R.string.error_failed_try_again);
                                    final String message = (resp.getMessage() != null) ? resp.getMessage() : sorry;
                                    session.setAcProgress(2);
                                    session.setWarning(true, message, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    } else {
                        // A body without a result is handled like a failed result, with the
                        // generic try-again text.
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
                        final String later = getString(R.string.error_failed_later);
                        session.setWarning(true, later, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                try {
                    final String internetCheck = getString(R.string.error_internet_check);
                    // Same message choice as in loadFab, except that the network case is matched
                    // on the given host text; a null message, for example, gives the
                    // internet-check notice.
                    final String message = (t.getMessage() != null && !t.getMessage().contains("service.example")) ?
                            (t.getMessage().contains("Use JsonReader.setLenient(true)")) ?
                                    getString(R.string.error_failed_later) : t.getMessage() : internetCheck;
                    session.setAcProgress(2);
                    session.setWarning(true, message, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
