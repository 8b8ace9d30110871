/*
 * Wraps every read and write the app makes against the DbHelper database: menu entries per
 * language, config key-value pairs, liked item ids and the language list. One shared instance
 * keeps the helper. Each call fetches a handle through getReadableDatabase or getWritableDatabase
 * and overwrites the stored db field, so the db passed to getInstance is replaced on the first
 * call. Inserts report success as a row id above zero. closeDB closes the helper's handle, and the
 * next call reopens it through the helper.
 */
package com.calvoria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calvoria.models.ConfigData;
import com.calvoria.models.IntentData;
import com.calvoria.models.SpinnerData;

import java.util.ArrayList;
import java.util.Locale;

public class Queries {

    private SQLiteDatabase db;
    private DbHelper dbHelper;
    private static Queries sInstance;

    private Queries(SQLiteDatabase db, DbHelper dbHelper) {
        this.db = db;
        this.dbHelper = dbHelper;
    }

    /**
     * The arguments matter only on the first call; later calls get that first instance whatever
     * they pass.
     */
    public static synchronized Queries getInstance(SQLiteDatabase db, DbHelper dbHelper) {
        if (sInstance == null) {
            sInstance = new Queries(db, dbHelper);
        }
        return sInstance;
    }

    public long getDBCount(String table) {
        db = dbHelper.getReadableDatabase();
        // No selection is passed, so this counts every row in the table.
        return DatabaseUtils.queryNumEntries(db, table, null, null);
    }

    /**
     * sCondition is a raw WHERE clause with no bound arguments, and null deletes every row.
     * Failures are printed and swallowed, so callers cannot tell whether anything was removed.
     */
    public void deleteTable(String table, String sCondition) {
        db = dbHelper.getWritableDatabase();
        try {
            db.delete(table, sCondition, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty lang removes the menu_id rows in every language. Otherwise only that language's
     * rows are removed, with lang bound as an argument. For example, (5, "en") runs "menu_id = 5
     * AND menu_lang = ?" with {"en"}. A null lang throws at isEmpty.
     */
    public void delItem(int id, String lang) {
        String sCondition = "";
        String[] args = null;
        if (!lang.isEmpty()) {
            sCondition = " AND menu_lang = ?";
            args = new String[]{lang};
        }
        db = dbHelper.getWritableDatabase();
        db.delete("menu", "menu_id = " + id + sCondition, args);
    }

    public boolean insertItem(IntentData item) {
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("menu_id", item.getId());
        values.put("menu_lang", item.getLang());
        values.put("menu_title", item.getTitle());
        values.put("menu_icon", item.getIcon());
        values.put("menu_action", item.getAction());
        values.put("menu_type", item.getType());
        values.put("menu_order", item.getOrder());
        values.put("intent_id", item.getItemId());

        // insert returns the new rowid, or -1 on failure, so a value above 0 means success.
        // Nothing blocks a second row with the same menu_id and lang.
        return db.insert("menu", null, values) > 0;
    }

    public ArrayList<IntentData> getItems(String lang) {
        ArrayList<IntentData> myList = new ArrayList<>();

        db = dbHelper.getReadableDatabase();
        // Rows that share a menu_order come back in no defined order.
        String selectQuery = "SELECT * FROM menu WHERE menu_lang = ? ORDER BY menu_order";
        // String.valueOf turns a null lang into the text "null", so that call only matches rows
        // storing that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(lang)});
        if (cursor.moveToFirst()) {
            do {
                myList.add(formatItem(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return myList;
    }

    /**
     * Reads the row at the cursor's current position by column name, so the cursor must contain
     * every menu column, as SELECT * does.
     */
    private IntentData formatItem(Cursor cursor) {
        IntentData item = new IntentData();
        item.setId(cursor.getInt(cursor.getColumnIndex("menu_id")));
        item.setLang(cursor.getString(cursor.getColumnIndex("menu_lang")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("menu_title")));
        item.setIcon(cursor.getString(cursor.getColumnIndex("menu_icon")));
        item.setAction(cursor.getString(cursor.getColumnIndex("menu_action")));
        item.setType(cursor.getInt(cursor.getColumnIndex("menu_type")));
        item.setOrder(cursor.getInt(cursor.getColumnIndex("menu_order")));
        item.setItemId(cursor.getInt(cursor.getColumnIndex("intent_id")));
        return item;
    }

    public IntentData getItemById(int id, String lang) {
        IntentData item = null;

        db = dbHelper.getReadableDatabase();
        // The id is formatted with Locale.ENGLISH so its digits stay ASCII under any default
        // locale.
        String selectQuery = String.format(Locale.ENGLISH, "SELECT * FROM menu WHERE menu_id = %d AND menu_lang = ?", id);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(lang)});
        cursor.moveToFirst();
        // Each matching row overwrites item, so the last one read wins; the result is null when
        // nothing matches.
        if (!cursor.isAfterLast()) {
            do {
                item = formatItem(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return item;
    }

    public void delConfig(int config_id) {
        db = dbHelper.getWritableDatabase();
        db.delete("config", "config_id = " + config_id, null);
    }

    public boolean insertConfig(ConfigData item) {
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("config_id", item.getId());
        values.put("config_key", item.getKey());
        values.put("config_value", item.getValue());

        return db.insert("config", null, values) > 0;
    }

    /**
     * Falls back to defaultValue when the key is missing and when its stored value is NULL or empty;
     * with duplicate keys the last row read wins.
     */
    public String getConfig(String key, String defaultValue) {
        String result = "";
        db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT config_value FROM config WHERE config_key = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                result = cursor.getString(cursor.getColumnIndex("config_value"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(result != null && !result.isEmpty()) {
            return result;
        }
        return defaultValue;
    }

    /**
     * Each call adds a new row, so liking an item twice stores two rows for it.
     */
    public boolean insertLike(int id) {
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_id", id);

        return db.insert("liked", null, values) > 0;
    }

    /**
     * Removes every row for the item at once and returns true if at least one was removed.
     */
    public boolean delLike(int item_id) {
        db = dbHelper.getWritableDatabase();

        return db.delete("liked", "item_id = " + item_id, null) > 0;
    }

    /**
     * Returns 1 if at least one row matches and 0 otherwise; the loop only walks the remaining
     * rows and leaves result at 1.
     */
    public int isLiked(int item_id) {
        db = dbHelper.getReadableDatabase();
        String selectQuery = String.format(Locale.ENGLISH, "SELECT like_id FROM liked WHERE item_id = %d", item_id);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int result = 0;
        if (!cursor.isAfterLast()) {
            do {
                result = 1;
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    public void delLang(int language_id) {
        db = dbHelper.getWritableDatabase();
        db.delete("language", "lang_id = " + language_id, null);
    }

    /**
     * lang_id takes the item's own id, so re-inserting an existing id fails and returns false
     * instead of replacing the row.
     */
    public boolean insertLang(SpinnerData item) {
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("lang_id", item.getId());
        values.put("lang_title", item.getName());
        values.put("lang_code", item.getValue());

        return db.insert("language", null, values) > 0;
    }

    public ArrayList<SpinnerData> getLanguage() {
        ArrayList<SpinnerData> myList = new ArrayList<>();

        db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM language";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                myList.add(formatLanguage(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return myList;
    }

    /**
     * Passes lang_code and then lang_title to the SpinnerData constructor; lang_id is not read
     * back.
     */
    private SpinnerData formatLanguage(Cursor cursor) {
        return new SpinnerData(
                cursor.getString(cursor.getColumnIndex("lang_code")),
                cursor.getString(cursor.getColumnIndex("lang_title")));
    }

    /**
     * Returns "" for an unknown code and the title of the last matching row otherwise; a NULL
     * title comes back as null.
     */
    public String getLangName(String code) {
        String result = "";
        db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT lang_title FROM language WHERE lang_code = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                result = cursor.getString(cursor.getColumnIndex("lang_title"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Fetches the helper's cached handle and then closes it; any later query reopens it through
     * the helper.
     */
    public void closeDB() {
        db = dbHelper.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
