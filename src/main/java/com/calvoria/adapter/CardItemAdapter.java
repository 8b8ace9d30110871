/*
 * Lets callers read a pager's base card elevation and the CardView at each position.
 */
package com.calvoria.adapter;

import android.support.v7.widget.CardView;

public interface CardItemAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
