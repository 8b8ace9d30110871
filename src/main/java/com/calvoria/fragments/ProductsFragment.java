/*
 * Shows the products list from the server in a two-column grid. onCreateView builds the grid and
 * an empty list handed to the adapter, and onViewCreated turns on the options menu. Each
 * onCreateOptionsMenu call runs loadData, which replaces the list with the server's items.
 * Progress, errors and a retry that calls loadData again all go through the Session.
 */
package com.calvoria.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.adapter.ProductsAdapter;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.customs.AITSRecyclerView;
import com.calvoria.helpers.session.Session;
import com.calvoria.models.IntentData;
import com.calvoria.models.ItemData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsFragment extends Fragment {
    /**
     * Created only when an activity is attached; loadData and onResume both use it.
     */
    private Session session;
    private IntentData menu;
    /**
     * Only changed in place after being handed to the adapter: loadData clears and refills it,
     * then notifies the adapter.
     */
    private List<ItemData> productsList;
    /**
     * Retry attached to every warning that loadData shows; it repeats the whole request.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };

    /**
     * Puts the menu item in the arguments bundle, so onCreateView can read it back after the
     * system recreates the fragment.
     */
    public static ProductsFragment newInstance(IntentData parcel){
        final ProductsFragment fragment = new ProductsFragment();
        final Bundle args = new Bundle();
        args.putParcelable("menu", parcel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Latest call, which onDestroy cancels if it has been enqueued.
     */
    private Call<ServerResponse> response;
    private ProductsAdapter productsAdapter = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final AppCompatActivity act = (AppCompatActivity) getActivity();
        if(act != null){
            this.session = new Session(act);
        }
        this.menu = (getArguments() != null) ? getArguments().getParcelable("menu") : null;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        AITSRecyclerView productsRecyclerView = view.findViewById(R.id.ProductsRecyclerView);
        // Two products per row.
        int columns = 2;
        GridLayoutManager mLayoutManager = new GridLayoutManager(act, columns);
        productsRecyclerView.setLayoutManager(mLayoutManager);
        this.productsList = new ArrayList<>();
        this.productsAdapter = new ProductsAdapter(act, productsList);
        productsRecyclerView.setAdapter(productsAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu runs, since that callback is the only place a load
        // starts.
        super.setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The load runs every time the options menu is created, which can be more than once per
        // view, so each answer replaces the list.
        loadData();
    }

    @Override
    public void onResume() {
        // Reports the screen to the tracker on every resume.
        AppInitializer.getInstance().trackScreenView("Products Screen");
        super.onResume();
        // Marks this fragment's menu entry as checked; this is skipped when no item was passed.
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

    /* Products Data */
    private void loadData() {
        // Failures while clearing the warning or showing progress are printed, and the request is
        // still sent.
        try {
            this.session.setWarning(false, null, null);
            this.session.setAcProgress(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the operation, parent and user are set. No page or category is sent, so each answer
        // is taken as the whole list.
        final ServerRequest request = new ServerRequest();
        request.setOperation("getOp");
        request.setParent("products");
        request.setUser(this.session.getUserInfo());
        this.response = this.session.api().operation(request);
        this.response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                if (resp != null) {
                    // A null result is shown as a failure.
                    if (resp.getResult() != null) {
                        switch (resp.getResult()) {
                            case "success":
                                try {
                                    session.setWarning(false, null, null);
                                    session.setAcProgress(2);
                                    // Clearing before adding makes a repeated load replace the
                                    // items instead of duplicating them; a success with no items
                                    // leaves the grid empty.
                                    productsList.clear();
                                    if (resp.getItems() != null && resp.getItems().length > 0) {
                                        productsList.addAll(Arrays.asList(resp.getItems()));
                                    }
                                    productsAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Any result other than success shows the server's message, or the
                            // generic try-again text when it has none.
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
                        try {
                            session.setAcProgress(2);
                            session.setWarning(true, getString(R.string.error_failed_try_again), listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A null body, which Retrofit gives for an error status, shows the try-later
                    // warning.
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
                    // A null message, or one that contains the given host text, becomes the
                    // internet-check notice. A lenient-JSON parse error becomes the try-later
                    // notice, and any other message is shown unchanged.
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
