/*
 * Shows the images passed in the launching intent as a full-screen, swipeable gallery that starts
 * at the given position. A ViewPager uses an inner adapter that inflates one preview view per page
 * and loads the image's large version, with progress and error states. A page-change listener
 * updates the counter, title and date labels whenever another page is selected, reading from the
 * same images list the adapter shows.
 */
package com.calvoria.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.Images;
import com.jalvolix.app.R;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Locale;

import klogi.com.RtlViewPager;

public class SlideShowActivity extends AppCompatActivity {
    private RtlViewPager viewPager;
    private TextView lblCount, lblTitle, lblDate;
    /**
     * Starts as an empty list, so the pager and displayMetaInfo have something to read when the
     * intent has no extras.
     */
    private ArrayList<Images> images = new ArrayList<>();
    private int selectedPosition = 0;
    private Session session;

    /**
     * Only onPageSelected reacts, so the labels follow the page that becomes current.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        session.initSession();

        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_slide_show);

        viewPager = findViewById(R.id.viewpager);
        lblCount = findViewById(R.id.lbl_count);
        lblTitle = findViewById(R.id.title);
        lblDate = findViewById(R.id.date);

        // getting the selected image position from previous activity
        if (getIntent().getExtras() != null) {
            // getting all images
            images = getIntent().getExtras().getParcelableArrayList("images");
            selectedPosition = getIntent().getExtras().getInt("position");
        }

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        setCurrentItem(selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        session.initSession();
    }

    private void setCurrentItem(int position) {
        // The pager jumps to the page without animation. The labels for that first page are filled
        // directly here instead of relying on the page-change listener.
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    private void displayMetaInfo(int position) {
        if (images.size() > 1) {
            // The counter is set only when there are at least two images. Example: position 2 of 5
            // images shows "3", the "of" label, then "5".
            lblCount.setText(String.format(Locale.ENGLISH, "%d %s %d", (position + 1),
                    getString(R.string.of_label), images.size()));
        }
        // Without images there is no title or date to show.
        if (images.isEmpty()) return;

        Images image = images.get(position);
        lblTitle.setText(image.getName());
        lblDate.setText(image.getTimestamp());
    }

    private class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);

            final ImageView imageViewPreview = view.findViewById(R.id.image_preview);
            final ProgressBar progressBar = view.findViewById(R.id.img_progress);
            final TextView img_error = view.findViewById(R.id.img_error);

            // Each page's image comes from the shared images list at its pager position.
            Images image = images.get(position);

            // The spinner stays visible until the load callback hides it, on success or on error.
            progressBar.setVisibility(View.VISIBLE);

            ITUtilities.loadImg(SlideShowActivity.this)
                    .load(image.getLarge())
                    .placeholder(R.drawable.background_black)
                    .into(imageViewPreview, new Callback() {
                        @Override
                        public void onSuccess() {
                            // A successful load hides any error label the page was showing, along
                            // with the spinner.
                            if (img_error.getVisibility() == View.VISIBLE) {
                                img_error.setVisibility(View.GONE);
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On failure the spinner is replaced by the error label, which bounces
                            // for 700 ms.
                            progressBar.setVisibility(View.GONE);
                            img_error.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Bounce)
                                    .duration(700)
                                    .playOn(img_error);
                        }
                    });

            // The inflated view itself is returned as the page key, which isViewFromObject
            // compares by identity and destroyItem removes from the container.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
