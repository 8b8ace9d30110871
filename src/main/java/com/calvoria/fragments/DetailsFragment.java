package com.calvoria.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.activity.SlideShowActivity;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.IntentData;
import com.calvoria.models.ItemData;
import com.calvoria.models.MiscData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * One project (type 13) or item (15 blog, 16 other lists, 17 news), fetched by its id. A tap on
 * its image opens the slide show of its images.
 */
public class DetailsFragment extends Fragment {
    private Session session;
    private IntentData menu;
    private ImageView imageView;
    private TextView titleTv, dateTv, descTv;
    private Call<ServerResponse> response;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };

    public static DetailsFragment newInstance(IntentData menu) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        session = new Session(getActivity());
        menu = getArguments().getParcelable("menu");
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        imageView = view.findViewById(R.id.detailsImgView);
        titleTv = view.findViewById(R.id.detailsTitleTv);
        dateTv = view.findViewById(R.id.detailsDateTv);
        descTv = view.findViewById(R.id.detailsDescTv);
        titleTv.setTextColor(session.color().getAccentColor());
        return view;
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
    public void onResume() {
        AppInitializer.getInstance().trackScreenView("Details Screen");
        super.onResume();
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
        MiscData misc = new MiscData();
        misc.setId(menu.getItemId());
        request.setOperation("getOp");
        // Projects come from the portfolio; any other row is found by its id among the item lists.
        request.setParent(menu.getType() == 13 ? "portfolio" : "items");
        request.setSubType("details");
        request.setUser(session.getUserInfo());
        request.setMisc(misc);
        response = session.api().operation(request);
        response.enqueue(new LoadCallback(this, session, listener) {
            @Override
            void onSuccess(ServerResponse resp) {
                if (resp.getItem() != null) setItem(resp.getItem());
            }
        });
    }

    private void setItem(final ItemData item) {
        titleTv.setText(item.getTitle());
        dateTv.setText(item.getDate());
        descTv.setText(ITUtilities.fromHtml(item.getDesc()));
        ITUtilities.loadImg(getActivity()).load(item.getImageUrl())
                .placeholder(R.drawable.img_header).error(R.drawable.ic_error).into(imageView);
        if (item.getImages() != null && !item.getImages().isEmpty()) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SlideShowActivity.class);
                    intent.putParcelableArrayListExtra("images", new ArrayList<>(item.getImages()));
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
        }
    }
}
