package com.calvoria.helpers.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.text.TextPaint;

/**
 * A drawer toggle icon that shows a font glyph instead of the animated arrow; the toggle's
 * progress changes nothing.
 */
public class FontArrowDrawable extends DrawerArrowDrawable {

    private final Context context;
    private final String glyph;
    private final TextPaint paint;
    private int size;

    public FontArrowDrawable(Context context, String glyph, Typeface typeface) {
        super(context);
        this.context = context;
        this.glyph = glyph;
        this.paint = FontIconDrawable.glyphPaint(typeface);
        this.size = super.getIntrinsicWidth();
    }

    public FontArrowDrawable color(@ColorInt int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public FontArrowDrawable colorRes(@ColorRes int colorRes) {
        return color(ContextCompat.getColor(context, colorRes));
    }

    public FontArrowDrawable actionBarSize() {
        size = FontIconDrawable.iconSize(context);
        setBounds(0, 0, size, size);
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        FontIconDrawable.drawGlyph(canvas, getBounds(), paint, glyph);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
