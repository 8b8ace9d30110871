package com.calvoria.helpers.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

/**
 * One font glyph (a FontAwesome icon) drawn centred in the bounds. Without actionBarSize() it has
 * no intrinsic size and fills whatever bounds it is given.
 */
public class FontIconDrawable extends Drawable {

    private final Context context;
    private final String glyph;
    private final TextPaint paint;
    private int size = -1;

    public FontIconDrawable(Context context, String glyph, Typeface typeface) {
        this.context = context;
        this.glyph = glyph;
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public FontIconDrawable color(@ColorInt int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public FontIconDrawable colorRes(@ColorRes int colorRes) {
        return color(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Action bar icons are 24dp square.
     */
    public FontIconDrawable actionBarSize() {
        size = UtilMethods.dpToPx(context, 24);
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

    /**
     * The text size is the bounds' shorter side, shrunk when the glyph is wider than the bounds;
     * the glyph's own ink box, not the font's line metrics, is centred.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (glyph == null || glyph.isEmpty() || bounds.isEmpty()) return;
        Rect ink = new Rect();
        paint.setTextSize(Math.min(bounds.width(), bounds.height()));
        paint.getTextBounds(glyph, 0, glyph.length(), ink);
        if (ink.width() > bounds.width()) {
            paint.setTextSize(paint.getTextSize() * bounds.width() / ink.width());
            paint.getTextBounds(glyph, 0, glyph.length(), ink);
        }
        canvas.drawText(glyph, bounds.exactCenterX() - ink.exactCenterX(),
                bounds.exactCenterY() - ink.exactCenterY(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
