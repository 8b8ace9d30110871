/*
 * setTags rebuilds one pill-shaped TextView per Tag in a horizontal row. Each call reads the
 * accent colour from the config again. Taps go to the single listener given by
 * setOnTagClickListener.
 */
package com.calvoria.helpers.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.models.Tag;

import java.util.List;

/**
 * A single row of rounded tag labels, one per Tag, in the accent colour.
 */
public class TagGroup extends LinearLayout {

    /**
     * Each tap calls both methods, the Tag form first and then the platform string, so an
     * implementer gets every tap twice.
     */
    public interface OnTagClickListener {
        void onTagClick(Tag tag);

        void onTagClick(String tag);
    }

    /**
     * Null means taps are ignored.
     */
    private OnTagClickListener listener;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the shown tags; null shows none. A tap reports the Tag, then its platform name.
     */
    public void setTags(List<Tag> tags) {
        // Clears the old views first, so repeated calls replace the row instead of appending to
        // it.
        removeAllViews();
        if (tags == null) return;
        // Everything scales from 8dp: 8dp side and 4dp top and bottom padding, 16dp corner radius,
        // and 4dp margins, so neighbouring tags sit 8dp apart.
        int pad = UtilMethods.dpToPx(getContext(), 8);
        // ColorUtil reads the database when it is built, so the colour is fetched once here rather
        // than once per tag.
        int accent = ColorUtil.getInstance(getContext()).getAccentColor();
        for (final Tag tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag.getPlatform());
            tagView.setTextColor(Color.WHITE);
            tagView.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(accent);
            background.setCornerRadius(pad * 2);
            tagView.setBackground(background);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so one set after setTags still
                    // receives the taps.
                    if (listener != null) {
                        listener.onTagClick(tag);
                        listener.onTagClick(tag.getPlatform());
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(pad / 2, 0, pad / 2, 0);
            addView(tagView, params);
        }
    }
}
