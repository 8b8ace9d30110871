package com.calvoria.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.session.Session;
import com.calvoria.models.IntentData;
import com.jalvolix.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the host and details screens share, as the other screens do it: the menu item in the
 * arguments, one load started from the options-menu callback and cancelled on destroy, and the
 * answer handling: progress off, then the data on "success", or the warning with a retry for any
 * other result, an empty body or a failed call. Answers that reach a fragment no longer attached
 * are dropped.
 */
abstract class LoadFragment extends Fragment {
    Session session;
    IntentData menu;
    private Call<ServerResponse> response;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };

    static <T extends LoadFragment> T withMenu(T fragment, IntentData menu) {
        Bundle args = new Bundle();
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets what this screen asks for; the operation and the user are already set.
     */
    abstract void fillRequest(ServerRequest request);

    abstract void onSuccess(ServerResponse resp);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(getActivity());
        menu = getArguments().getParcelable("menu");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (response != null && response.isExecuted()) {
            response.cancel();
        }
    }

    private void loadData() {
        session.setWarning(false, null, null);
        session.setAcProgress(1);
        ServerRequest request = new ServerRequest();
        request.setOperation("getOp");
        request.setUser(session.getUserInfo());
        fillRequest(request);
        response = session.api().operation(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                if (!isAdded()) return;
                ServerResponse resp = response.body();
                session.setAcProgress(2);
                if (resp == null) {
                    session.setWarning(true, getString(R.string.error_failed_later), listener);
                } else if ("success".equals(resp.getResult())) {
                    session.setWarning(false, null, null);
                    onSuccess(resp);
                } else {
                    session.setWarning(true, resp.getMessage() != null ? resp.getMessage()
                            : getString(R.string.error_failed_try_again), listener);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                String message = getString(R.string.error_internet_check);
                if (t.getMessage() != null) {
                    message = t.getMessage().contains("Use JsonReader.setLenient(true)")
                            ? getString(R.string.error_failed_later) : t.getMessage();
                }
                session.setAcProgress(2);
                session.setWarning(true, message, listener);
            }
        });
    }
}
