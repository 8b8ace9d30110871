package com.calvoria.helpers.utilities;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one Picasso, bound to the application context so no Activity is kept alive by it.
 */
public class ImageHandler {

    public static Picasso getSharedInstance(Context context) {
        return Picasso.with(context.getApplicationContext());
    }
}
