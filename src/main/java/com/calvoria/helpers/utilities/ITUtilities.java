/*
 * Static helpers for Android screens: a network check, HTML parsing that depends on the API level,
 * image-loader and language lookups through shared singletons, and string-resource lookup by name.
 * It also covers Unix-second timestamps and date formatting, dp-to-pixel conversion and toasts,
 * and starting share, dial and email intents. Each method stands alone, and the class keeps no
 * state of its own.
 */
package com.calvoria.helpers.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ShareCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.Toast;

import com.calvoria.helpers.session.AppSharedPreference;
import com.jalvolix.app.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ITUtilities {

    public static boolean hasConnection(Context context){
        ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service is treated the same as no active network, so the method returns
        // false instead of throwing.
        NetworkInfo activeNetwork = cm!= null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork!=null && activeNetwork.isConnected();
    }

    @NonNull
    public static Spanned fromHtml(@NonNull String html) {
        // API 24 and later need the overload that takes flags, and older releases only have the
        // one-argument form.
        if (isApiNonLowerThan(Build.VERSION_CODES.N))
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY); // 0 without FROM_HTML_SEPARATOR_LINE_...
        else return Html.fromHtml(html);
    }

    private static boolean isApiNonLowerThan(int api) { return Build.VERSION.SDK_INT >= api; }

    public static Picasso loadImg(Context context){
        return ImageHandler.getSharedInstance(context);
    }

    public static String getLang(Context context){
        return AppSharedPreference.getInstance(context).getLang();
    }

    public static String getResourceString(String name, Context context) {
        String value = "";
        if (name != null && !name.isEmpty()) {
            // getIdentifier returns 0 when the app package has no string resource of that name,
            // and then the empty string is returned, just as for a null or empty name.
            int id = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
            if (id != 0) {
                value = context.getString(id);
            }
        }
        return value;
    }

    public static int getUnixStamp(){
        // Milliseconds are divided down to whole seconds, so 1,700,000,000,999 ms becomes
        // 1,700,000,000.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * The timestamp is Unix seconds as a decimal string. Mode 1 gives the date only, and any other
     * mode adds 12-hour time with AM/PM, so "86400" with mode 1 gives "1970-01-02" in a UTC zone.
     * A non-numeric or null string returns "xx".
     */
    public static String getDate(String timestamp, int i) {
        try{
            String pattern;
            switch (i){
                case 1: pattern = "yyyy-MM-dd"; break;
                case 2: pattern = "yyyy-MM-dd hh:mm a"; break;
                default: pattern = "yyyy-MM-dd hh:mm a";
            }
            DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            return dateFormat.format(new Date(Long.parseLong(timestamp)*1000));
        } catch (Exception ex){
            return "xx";
        }
    }

    public static int getStartOfDay() {
        // The result is midnight of the current day in the device's default time zone, not in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis()/1000);
    }

    public static int dpToPx(Context context, float dp) {
        // The dp value is scaled by the display density and truncated, so 10 dp at density 1.5
        // gives 15 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void showToast(Activity context, String message, int tag) {
        Toast.makeText(context, message, (tag == 1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // 1 = LENGTH_LONG;
    }

    public static void shareIntent(Activity a){
        // The text shared through the chooser is a Play Store link built from this app's own
        // package name.
        ShareCompat.IntentBuilder.from(a).setType("text/plain")
                .setChooserTitle(a.getString(R.string.nav_text_share))
                .setText("http://play.google.com/store/apps/details?id=" + a.getPackageName()).startChooser();
    }

    public static void callNumber(Activity a, String number){
        Uri phone = Uri.parse("tel:" + number);
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, phone);
        a.startActivity(intent);
    }

    public static void composeEmail(Activity a, String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // If no app can handle mailto, resolveActivity returns null and nothing starts, which
        // avoids ActivityNotFoundException.
        if (intent.resolveActivity(a.getPackageManager()) != null) {
            a.startActivity(intent);
        }
    }

}
