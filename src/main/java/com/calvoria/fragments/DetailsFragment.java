/*
 * Shows one record fetched from the server. newInstance stores the menu item through
 * LoadFragment.withMenu, and LoadFragment starts the load. That load calls fillRequest, which adds
 * the parent, the "details" subType and the item id. On a "success" answer LoadFragment calls
 * onSuccess, which fills the views inflated in onCreateView. Those views already exist when the
 * answer arrives, because the load starts from the options-menu callback, which comes after the
 * view is created.
 */
package com.calvoria.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.activity.SlideShowActivity;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.IntentData;
import com.calvoria.models.ItemData;
import com.calvoria.models.MiscData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;

/**
 * One project (type 13) or item (15 blog, 16 other lists, 17 news), fetched by its id. A tap on
 * its image opens the slide show of its images.
 */
public class DetailsFragment extends LoadFragment {
    private ImageView imageView;
    private TextView titleTv, dateTv, descTv;

    public static DetailsFragment newInstance(IntentData menu) {
        return withMenu(new DetailsFragment(), menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        imageView = view.findViewById(R.id.detailsImgView);
        titleTv = view.findViewById(R.id.detailsTitleTv);
        dateTv = view.findViewById(R.id.detailsDateTv);
        descTv = view.findViewById(R.id.detailsDescTv);
        // session is created in LoadFragment.onCreate, which runs before onCreateView, so it is
        // ready here.
        titleTv.setTextColor(session.color().getAccentColor());
        return view;
    }

    @Override
    public void onResume() {
        // The screen name is sent to the tracker on every resume, not once per load.
        AppInitializer.getInstance().trackScreenView("Details Screen");
        super.onResume();
    }

    @Override
    void fillRequest(ServerRequest request) {
        MiscData misc = new MiscData();
        // The item id goes in misc rather than in a top-level request field.
        misc.setId(menu.getItemId());
        // Projects come from the portfolio; any other row is found by its id among the item lists.
        request.setParent(menu.getType() == 13 ? "portfolio" : "items");
        request.setSubType("details");
        request.setMisc(misc);
    }

    @Override
    void onSuccess(ServerResponse resp) {
        // A success answer without an item leaves the views as they were inflated.
        if (resp.getItem() != null) setItem(resp.getItem());
    }

    private void setItem(final ItemData item) {
        titleTv.setText(item.getTitle());
        dateTv.setText(item.getDate());
        descTv.setText(ITUtilities.fromHtml(item.getDesc()));
        // Shows the placeholder while the image loads and the error drawable if loading fails.
        ITUtilities.loadImg(getActivity()).load(item.getImageUrl())
                .placeholder(R.drawable.img_header).error(R.drawable.ic_error).into(imageView);
        // With no images no listener is set, so a tap on the picture does nothing.
        if (item.getImages() != null && !item.getImages().isEmpty()) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SlideShowActivity.class);
                    // Copied into an ArrayList, because the Parcelable array-list extra takes only
                    // that type.
                    intent.putParcelableArrayListExtra("images", new ArrayList<>(item.getImages()));
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
        }
    }
}
