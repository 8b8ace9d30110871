/*
 * Builds slider pages for a list of projects, each with an image, a title and a row of tags whose
 * height is a fixed fraction of the usable screen height. Pages are plain views added to the
 * container in instantiateItem and removed in destroyItem, and each view is its own page key.
 * Tapping a tag opens its URL.
 */
package com.calvoria.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.helpers.utilities.TagGroup;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.Project;
import com.calvoria.models.Tag;
import com.jalvolix.app.R;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    /**
     * With a usable height of 1800 px the tag row becomes 1800 / 9 = 200 px tall.
     */
    private static final double TAG_VIEW_ASPECT_RATIO = 1d / 9d;
    private List<Project> projectList;
    private LayoutInflater inflater;
    private int displaySize;
    private Context mContext;

    public HomePagerAdapter(Activity mContext, List<Project> projectList) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(this.mContext);
        // Window height minus action bar height, computed once, so later size changes are not
        // picked up.
        this.displaySize = UtilMethods.getWindowSize(this.mContext).y - UtilMethods.getActionBarSize(this.mContext);
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.layout_slider, container, false);

        ImageView imageView = view.findViewById(R.id.sliderImageView);
        TextView headingView = view.findViewById(R.id.headingTv);

        RelativeLayout tagViewLayout = view.findViewById(R.id.tagView);
        // Sets the height directly on the inflated layout params before the view is attached; the
        // int cast truncates any fraction.
        tagViewLayout.getLayoutParams().height = (int) (displaySize * TAG_VIEW_ASPECT_RATIO);

        TagGroup tagGroup = view.findViewById(R.id.tagGroupHome);
        tagGroup.setTags(projectList.get(position).getTagList());
        tagGroup.setOnTagClickListener(mTagClickListener);

        // Shows a progress drawable while the image loads and ic_error if the load fails.
        ITUtilities.loadImg(mContext)
                .load(projectList.get(position).getImageUrl())
                .error(R.drawable.ic_error)
                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                .into(imageView);
        headingView.setText(projectList.get(position).getTitle());

        // The page must be attached here, and the returned view is the key that isViewFromObject
        // matches.
        container.addView(view);
        return view;
    }

    /**
     * Shared by every page; only Tag objects open a URL, and taps that report a plain string do
     * nothing.
     */
    private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(Tag tag) {
            UtilMethods.browseUrl(mContext, tag.getUrl());
        }

        @Override
        public void onTagClick(String tag) {
        }

    };

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
