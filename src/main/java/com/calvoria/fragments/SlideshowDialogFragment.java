/*
 * Shows a full-screen, swipeable gallery of images, starting at a given index. onCreateView reads
 * the "images" list and the "position" index from the arguments. It attaches a pager adapter that
 * inflates one preview page per image and loads its large picture. It also registers a page
 * listener so the count, title and date labels follow the visible page. onCreate applies a
 * full-screen theme without a title bar.
 */
package com.calvoria.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoria.helpers.session.Session;
import com.calvoria.models.Images;
import com.jalvolix.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import klogi.com.RtlViewPager;

public class SlideshowDialogFragment extends DialogFragment {
    private RtlViewPager viewPager;
    private ArrayList<Images> images;
    private TextView lblCount;
    private TextView lblTitle;
    private TextView lblDate;
    /**
     * Index of the first page to show, read from the "position" argument; it is 0 until then.
     */
    private int selectedPosition = 0;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    /**
     * getArguments() is used without a null check, so the dialog must be created with arguments
     * holding "images"; getInt returns 0 when "position" is absent.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_slide_show, container, false);
        viewPager = v.findViewById(R.id.viewpager);
        lblCount = v.findViewById(R.id.lbl_count);
        lblTitle = v.findViewById(R.id.title);
        lblDate = v.findViewById(R.id.date);
        images = getArguments().getParcelableArrayList("images");
        selectedPosition = getArguments().getInt("position");

        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        setCurrentItem(selectedPosition);
        return v;
    }

    private void setCurrentItem(int position) {
        // Passing false jumps straight to the page without animating through the earlier ones.
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    private void displayMetaInfo(int position) {
        // The counter is written only when there is more than one image; for position 2 of 5
        // images it reads "3", then the of_label text, then "5". Locale.ENGLISH keeps the digits
        // in ASCII form whatever the device locale is.
        if (images.size() > 1) {
            lblCount.setText(String.format(Locale.ENGLISH, "%d %s %d", (position + 1),
                    getString(R.string.of_label), images.size()));
        }

        Images image = images.get(position);
        lblTitle.setText(image.getName());
        lblDate.setText(image.getTimestamp());
    }

    /**
     * page change listener
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Only page selection updates the labels; the scroll callbacks are left empty.
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * View pager adapter
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) SlideshowDialogFragment.this.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = v.findViewById(R.id.image_preview);
            final ProgressBar progressBar = v.findViewById(R.id.img_progress);

            Images image = images.get(position);

            // The spinner shows while Picasso loads the large image over a black placeholder. It
            // is hidden on both success and error, so a failed load leaves only the placeholder.
            progressBar.setVisibility(View.VISIBLE);
            Picasso.with(SlideshowDialogFragment.this.getActivity())
                    .load(image.getLarge())
                    .placeholder(R.drawable.background_black)
                    .into(imageViewPreview, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            // The page view itself is the key object returned to the pager, which is why
            // isViewFromObject compares by identity and destroyItem casts the object back to a
            // View to remove it.
            container.addView(v);

            return v;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View v, @NonNull Object object) {
            return v == object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style is set here in onCreate, before the dialog is created, so the
        // full-screen theme applies.
        Session session = new Session(getActivity());
        session.initSession();
        setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
