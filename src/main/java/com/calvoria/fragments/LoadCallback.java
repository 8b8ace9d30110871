package com.calvoria.fragments;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.session.Session;
import com.jalvolix.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer handling of the host and details screens, as the other screens do it: progress off,
 * then the data on "success", or the warning with a retry for any other result, an empty body or a
 * failed call. Answers that reach a fragment no longer attached are dropped.
 */
abstract class LoadCallback implements Callback<ServerResponse> {

    private final Fragment fragment;
    private final Session session;
    private final View.OnClickListener retry;

    LoadCallback(Fragment fragment, Session session, View.OnClickListener retry) {
        this.fragment = fragment;
        this.session = session;
        this.retry = retry;
    }

    abstract void onSuccess(ServerResponse resp);

    @Override
    public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
        if (!fragment.isAdded()) return;
        ServerResponse resp = response.body();
        session.setAcProgress(2);
        if (resp == null) {
            session.setWarning(true, fragment.getString(R.string.error_failed_later), retry);
        } else if ("success".equals(resp.getResult())) {
            session.setWarning(false, null, null);
            onSuccess(resp);
        } else {
            session.setWarning(true, resp.getMessage() != null ? resp.getMessage()
                    : fragment.getString(R.string.error_failed_try_again), retry);
        }
    }

    @Override
    public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
        if (!fragment.isAdded()) return;
        String message = fragment.getString(R.string.error_internet_check);
        if (t.getMessage() != null) {
            message = t.getMessage().contains("Use JsonReader.setLenient(true)")
                    ? fragment.getString(R.string.error_failed_later) : t.getMessage();
        }
        session.setAcProgress(2);
        session.setWarning(true, message, retry);
    }
}
