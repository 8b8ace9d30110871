/*
 * Supplies spinner rows from a list of SpinnerData, inflating the caller's layout both for the
 * closed spinner and for each drop-down row. Both paths go through createItemView, which picks a
 * font from the item text and swaps the theme's primary and accent colors between the two kinds of
 * row. Colors are read once from ColorUtil at construction, so an existing adapter keeps them even
 * if the theme changes later.
 */
package com.calvoria.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.calvoria.helpers.utilities.ColorUtil;
import com.calvoria.helpers.utilities.FontSettings;
import com.calvoria.models.SpinnerData;
import com.jalvolix.app.R;

import java.util.ArrayList;

/**
 * Custom Spinner Adapter.
 */

public class CSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final ArrayList<SpinnerData> items;
    private final LayoutInflater mInflater;
    private final int mResource;
    /**
     * Cached at construction; createItemView uses one as text color and the other as background,
     * swapped by row type.
     */
    private final int primaryColor, accentColor;
    private Context mContext;

    public CSpinnerAdapter(Activity context, @LayoutRes int resource, ArrayList<SpinnerData> items) {
        mContext = context;
        ColorUtil colors = ColorUtil.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
        mResource = resource;
        this.items = items;
        primaryColor = colors.getPrimaryColor();
        accentColor = colors.getAccentColor();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent, 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent, 1);
    }

    // type 1 = selected view, type 2 = drop-down row; colors are swapped between them
    private View createItemView(int position, ViewGroup parent, int type) {
        // convertView is ignored, so every call inflates a fresh view; mResource must contain a
        // TextView with id spinnerItem.
        final View view = mInflater.inflate(mResource, parent, false);
        TextView textView = view.findViewById(R.id.spinnerItem);
        SpinnerData data = items.get(position);
        // Items whose text contains the fixed Arabic marker string get the STC font, and all
        // others get Roboto.
        String fontName = data.toString().contains("عربي") ? "STC" : "Roboto";
        textView.setTypeface(FontSettings.getFont(mContext, fontName));
        textView.setText(data.toString());
        // Type 1 (closed spinner) shows accent text on a primary background; type 2 (drop-down
        // row) shows primary text on an accent background.
        textView.setTextColor((type == 1) ? accentColor : primaryColor);
        view.setBackgroundColor((type == 1) ? primaryColor : accentColor);
        return view;
    }

}
