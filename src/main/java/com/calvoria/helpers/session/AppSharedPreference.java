package com.calvoria.helpers.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the session keeps between starts: the language, the server's last_up and the time of the
 * last update.
 */
public class AppSharedPreference {

    private final SharedPreferences prefs;

    private AppSharedPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppSharedPreference getInstance(Context context) {
        return new AppSharedPreference(context);
    }

    /**
     * English until another language is chosen.
     */
    public String getLang() {
        return prefs.getString("lang", "en");
    }

    public void setLang(String lang) {
        prefs.edit().putString("lang", lang).apply();
    }

    public long getLastUp() {
        return prefs.getLong("last_up", 0);
    }

    public void setLastUp(long lastUp) {
        prefs.edit().putLong("last_up", lastUp).apply();
    }

    /**
     * Unix time in seconds of the last successful update; 0 before the first one.
     */
    public int getLastUpdate() {
        return prefs.getInt("last_update", 0);
    }

    public void setLastUpdate(int time) {
        prefs.edit().putInt("last_update", time).apply();
    }
}
