/*
 * Shows a list of service entries fetched from the server in a recycler view. onCreateView creates
 * the session, reads the menu entry from the arguments and attaches an adapter to an empty list.
 * Loading starts when the options menu is built. loadData posts a "getOp" request with parent
 * "services". Its callback either refills the shared list and notifies the adapter, or shows a
 * warning whose retry listener calls loadData again. onResume marks the menu entry as checked, and
 * onDestroy cancels the pending call.
 */
package com.calvoria.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.adapter.ServicesAdapter;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.customs.AITSRecyclerView;
import com.calvoria.helpers.session.Session;
import com.calvoria.models.Blog;
import com.calvoria.models.IntentData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ServicesFragment extends Fragment {
    private Session session;

    /**
     * Menu entry passed through newInstance under the "menu" key; it stays null when no arguments
     * are set, and onResume then skips marking it checked.
     */
    private IntentData menu;

    /**
     * Shared by reference with the adapter, so the success callback must change this same list
     * instance, not replace it, for the adapter to see new rows.
     */
    private List<Blog> servicesList;

    private ServicesAdapter servicesAdapter = null;

    /**
     * Holds only the latest request; each loadData overwrites it before enqueueing, so onDestroy
     * can cancel at most that call.
     */
    private Call<ServerResponse> response;

    public static ServicesFragment newInstance(IntentData menu) {
        ServicesFragment fragment = new ServicesFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    public ServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act != null) {
            session = new Session(act);
        }

        if (getArguments() != null) {
            menu = getArguments().getParcelable("menu");
        }

        View view = inflater.inflate(R.layout.fragment_services, container, false);

        AITSRecyclerView servicesRecyclerView = view.findViewById(R.id.ServicesRecyclerView);
        servicesRecyclerView.setLayoutManager(new LinearLayoutManager(act));
        // A fresh empty list on each view creation; the adapter has no rows until the first
        // successful response.
        servicesList = new ArrayList<>();
        servicesAdapter = new ServicesAdapter(act, servicesList);
        servicesRecyclerView.setAdapter(servicesAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Declaring an options menu makes the host call onCreateOptionsMenu, which is where the
        // first load starts.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Loading is tied to menu creation, so every rebuild of the options menu sends a new
        // request.
        loadData();
    }

    @Override
    public void onResume() {
        AppInitializer.getInstance().trackScreenView("Services Screen");
        super.onResume();
        if (menu != null) {
            session.setChecked(menu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isExecuted turns true once enqueue has run, so only a call that was actually sent gets
        // cancelled.
        if (response != null) {
            if (response.isExecuted()) {
                response.cancel();
            }
        }
    }

    /**
     * Retry handler passed with every error warning; tapping it clears the warning and runs the
     * whole request again.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };

    private void loadData() {
        try {
            // Clears any earlier warning and sets progress to state 1 before sending; an exception
            // from the session is logged and does not stop the request.
            session.setWarning(false, null, null);
            session.setAcProgress(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerRequest request = new ServerRequest();
        request.setOperation("getOp");
        request.setParent("services");
        request.setUser(session.getUserInfo());
        response = session.api().operation(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call,
                                   @NonNull retrofit2.Response<ServerResponse> response) {
                // body() is null for an unsuccessful HTTP status or an empty body; that case
                // reaches the final else and shows the failed-later text.
                final ServerResponse resp = response.body();
                if (resp != null) {
                    if (resp.getResult() != null) {
                        // Only the exact result "success" fills the list. Any other non-null
                        // result shows the server's message, or the try-again text when the
                        // message is null; for example, a result of "error" with no message shows
                        // error_failed_try_again.
                        switch (resp.getResult()) {
                            case "success":
                                try {
                                    session.setWarning(false, null, null);
                                    session.setAcProgress(2);
                                    // Items replace the list. A missing or empty blog array
                                    // leaves it empty.
                                    servicesList.clear();
                                    if (resp.getBlog() != null && resp.getBlog().length > 0) {
                                        servicesList.addAll(Arrays.asList(resp.getBlog()));
                                    }
                                    servicesAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            default:
                                try {
                                    // getString throws if the fragment is no longer attached when
                                    // the reply arrives; the surrounding catch logs this instead
                                    // of crashing the callback.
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
                        // A body without a result string counts as a failure and shows the
                        // try-again text.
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

                    session.setAcProgress(2);
                    session.setWarning(true, error, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
