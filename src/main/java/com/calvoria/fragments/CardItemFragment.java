package com.calvoria.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.adapter.CardItemAdapter;
import com.calvoria.helpers.utilities.FontSettings;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.Video;
import com.jalvolix.app.R;

/**
 * One video card of the videos pager. A tap opens the video's link.
 */
public class CardItemFragment extends Fragment {

    private CardView cardView;

    /**
     * Video is not Parcelable, so its fields travel as strings; the arguments survive the
     * fragment being recreated.
     */
    public static CardItemFragment getInstance(int position, Video video) {
        CardItemFragment fragment = new CardItemFragment();
        Bundle args = new Bundle();
        args.putString("title", video.getTitle());
        args.putString("imageUrl", video.getImageUrl());
        args.putString("link", video.getLink());
        fragment.setArguments(args);
        return fragment;
    }

    public CardItemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_card_item, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString("title", "");
        final String link = args.getString("link");

        cardView = view.findViewById(R.id.cardView);
        // Headroom for the pager to raise the card in focus up to this elevation.
        cardView.setMaxCardElevation(cardView.getCardElevation() * CardItemAdapter.MAX_ELEVATION_FACTOR);

        ((TextView) view.findViewById(R.id.videoTitleTv)).setText(title);
        TextView playTv = view.findViewById(R.id.playIconTv);
        playTv.setTypeface(FontSettings.getFont(inflater.getContext(), "fontawesome-webfont"));

        ITUtilities.loadImg(inflater.getContext())
                .load(args.getString("imageUrl"))
                .error(R.drawable.ic_error)
                .into((ImageView) view.findViewById(R.id.videoImgView));

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethods.browseUrl(getActivity(), link);
            }
        });
        return view;
    }

    /**
     * Null until the view is created.
     */
    public CardView getCardView() {
        return cardView;
    }
}
