package com.calvoria.helpers.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.calvoria.db.DbHelper;
import com.calvoria.db.Queries;
import com.jalvolix.app.R;

/**
 * The app's colours: the stored config where it has them, else the resource colours. Values are
 * read once, when the instance is built.
 */
public class ColorUtil {

    private final int primaryColor, accentColor, textColor, whiteColor;

    private ColorUtil(Context context) {
        DbHelper dbHelper = DbHelper.getInstance(context);
        Queries q = Queries.getInstance(dbHelper.getWritableDatabase(), dbHelper);
        primaryColor = config(q, "primary_color", ContextCompat.getColor(context, R.color.colorPrimary));
        accentColor = config(q, "accent_color", ContextCompat.getColor(context, R.color.colorAccent));
        textColor = config(q, "text_color", ContextCompat.getColor(context, R.color.textColor));
        whiteColor = ContextCompat.getColor(context, R.color.white);
    }

    public static ColorUtil getInstance(Context context) {
        return new ColorUtil(context);
    }

    // The server sends "#rrggbb".
    private static int config(Queries q, String key, int def) {
        return Color.parseColor(q.getConfig(key, String.format("#%06X", 0xFFFFFF & def)));
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getWhiteColor() {
        return whiteColor;
    }

    public ColorStateList getNavTextColorState() {
        return checkedState();
    }

    public ColorStateList getNavIconColorState() {
        return checkedState();
    }

    // The checked menu item takes the accent colour, every other item white.
    private ColorStateList checkedState() {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{accentColor, whiteColor});
    }

    /**
     * color is "#rrggbb"; the pressed state gets a darker shade of it.
     */
    public ColorStateList getSocialButtonColorState(String color) {
        int c = Color.parseColor(color);
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{Drawables.darker(c), c});
    }

    /**
     * "#rrggbb" becomes "#B3rrggbb" (70% opaque); the last six digits are kept whatever precedes
     * them.
     */
    public String addAlpha(String color) {
        return "#B3" + color.substring(color.length() - 6);
    }
}
