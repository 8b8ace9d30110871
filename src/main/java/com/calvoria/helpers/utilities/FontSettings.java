package com.calvoria.helpers.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from assets/fonts, loaded once per name: each load reads the whole file.
 */
public class FontSettings {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized Typeface getFont(Context context, String name) {
        Typeface font = fonts.get(name);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            fonts.put(name, font);
        }
        return font;
    }
}
