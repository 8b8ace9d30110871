/*
 * Creates and versions the local SQLite database that Queries reads and writes. It holds a liked
 * table of item ids, plus menu, config and language tables that store server data. getInstance
 * hands out one process-wide instance, built from the application context. When the version rises,
 * the upgrade path drops all four tables and recreates them, so every stored row is lost, liked
 * items included.
 */
package com.calvoria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper sInstance;
    /**
     * Raising this runs onUpgrade on existing installs, which wipes every table.
     */
    private static final int DB_VERSION = 1;

    private DbHelper(Context context) {
        super(context, "tourapp", null, DB_VERSION);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeping the application context means the singleton never holds on to an Activity.
            sInstance = new DbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS liked" +
                "(like_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "item_id INTEGER" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS menu" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "menu_id INTEGER," +
                "menu_lang TEXT," +
                "menu_title TEXT," +
                "menu_icon TEXT," +
                "menu_action TEXT," +
                "menu_type INTEGER," +
                "menu_order INTEGER," +
                "intent_id INTEGER" +
                ");");

        // config_id and lang_id are plain primary keys with no AUTOINCREMENT, so each insert must
        // supply the server id, and inserting a repeated id fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS config" +
                "(config_id INTEGER PRIMARY KEY," +
                "config_key TEXT," +
                "config_value TEXT" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS language" +
                "(lang_id INTEGER PRIMARY KEY," +
                "lang_title TEXT," +
                "lang_code TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS liked");
        db.execSQL("DROP TABLE IF EXISTS menu");
        db.execSQL("DROP TABLE IF EXISTS config");
        db.execSQL("DROP TABLE IF EXISTS language");
        onCreate(db);
    }
}
