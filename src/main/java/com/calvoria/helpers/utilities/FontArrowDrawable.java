/*
 * Wraps one FontIconDrawable and forwards intrinsic size, drawing, alpha and colour filter to it,
 * so the glyph's sizing and centring live in that class alone. Each setter first changes the inner
 * icon, then invalidates this drawable.
 */
package com.calvoria.helpers.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * A drawer toggle icon that shows a font glyph instead of the animated arrow; the toggle's
 * progress changes nothing. The glyph is drawn by a FontIconDrawable.
 */
public class FontArrowDrawable extends DrawerArrowDrawable {

    private final FontIconDrawable icon;

    public FontArrowDrawable(Context context, String glyph, Typeface typeface) {
        super(context);
        icon = new FontIconDrawable(context, glyph, typeface);
    }

    public FontArrowDrawable colorRes(@ColorRes int colorRes) {
        // The inner icon has no callback set, so its own invalidation reaches no view;
        // invalidating this drawable makes the host redraw.
        icon.colorRes(colorRes);
        invalidateSelf();
        return this;
    }

    public FontArrowDrawable actionBarSize() {
        // Copies the icon's 24dp-square bounds onto this drawable, so the toggle lays out at the
        // icon's size.
        setBounds(icon.actionBarSize().getBounds());
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        // Stays -1 until actionBarSize() is called, meaning there is no intrinsic size.
        return icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The host may resize this drawable at any time, so the bounds are copied on each draw;
        // otherwise the glyph would use stale bounds.
        icon.setBounds(getBounds());
        icon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
