package com.calvoria.helpers.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

import com.jalvolix.app.R;

public class UtilMethods {

    /**
     * Opens the url in a browser. A bare host such as "www.company.example" gets "http://"; a
     * null or empty url does nothing.
     */
    public static void browseUrl(Context context, String url) {
        if (url == null || url.trim().isEmpty()) return;
        url = url.trim();
        if (!url.contains("://")) url = "http://" + url;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static int dpToPx(Context context, int dp) {
        return ITUtilities.dpToPx(context, dp);
    }

    /**
     * The theme's action bar height in pixels, or 56dp when the theme has none.
     */
    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return dpToPx(context, 56);
    }

    /**
     * 0 when the app has no drawable of that name.
     */
    public static int getDrawableIdFromFileName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The app holds no accounts permission, so the user is never known: tracking records a
     * stable placeholder.
     */
    public static String getUserEmail(Context context) {
        return "guest";
    }

    public static Point getWindowSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) wm.getDefaultDisplay().getSize(size);
        return size;
    }

    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
