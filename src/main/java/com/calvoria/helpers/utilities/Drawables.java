package com.calvoria.helpers.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds built from a colour at run time, since the theme colours come from the config.
 */
public class Drawables {

    /**
     * The same hue at 80% brightness, alpha kept.
     */
    static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * The action bar background: the colour at the left edge fading to its darker shade.
     */
    public static GradientDrawable getGradientFor(Context context, int color) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, darker(color)});
    }

    /**
     * Checked items get the colour at about a third of its opacity; the rest stay transparent.
     */
    public static StateListDrawable getHighlightDrawableFor(int color) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable((color & 0xFFFFFF) | 0x55000000));
        d.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    public static StateListDrawable getSelectableDrawableFor(int color) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(darker(color)));
        d.addState(new int[]{}, new ColorDrawable(color));
        return d;
    }
}
