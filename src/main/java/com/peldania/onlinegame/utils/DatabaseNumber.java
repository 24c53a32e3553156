/*
 * Keeps numbers.db, an on-device SQLite database with three tables. The numbers table is filled
 * from the server's JSON. The worksetu contact cache holds a shared flag. The referred users table
 * is read by getReferredUsers. Reads go through getReadableDatabase and writes through
 * getWritableDatabase, with each cursor closed before its list is returned. Queries order by
 * rowid, so rows come back in the order they were inserted.
 */
package com.peldania.onlinegame.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldania.onlinegame.model.NumberAmountTypeModel;
import com.peldania.onlinegame.model.NumbersAmountsModel;
import com.peldania.onlinegame.model.ReferredUsersModel;
import com.peldania.onlinegame.model.WorksetuModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Local store of the playable numbers (types Haru, Dhai, Double, SP, DP, TP), the cached worksetu
 * contacts and the referred users.
 */
public class DatabaseNumber extends SQLiteOpenHelper {

    /**
     * The file name of the database and its schema version. Raising DATABASE_VERSION runs
     * onUpgrade, which drops and recreates every table and loses all cached rows.
     */
    private static final String DATABASE_NAME = "numbers.db";
    private static final int DATABASE_VERSION = 1;

    Context context;

    public DatabaseNumber(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, so numbers, dates and flags are all stored and compared as
        // strings.
        db.execSQL("CREATE TABLE numbers (number TEXT, type TEXT)");
        db.execSQL("CREATE TABLE worksetu (id TEXT, cdate TEXT, name TEXT, number TEXT, shared TEXT)");
        db.execSQL("CREATE TABLE referred_users (id TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped rather than migrated, so all three tables start empty after an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS numbers");
        db.execSQL("DROP TABLE IF EXISTS worksetu");
        db.execSQL("DROP TABLE IF EXISTS referred_users");
        onCreate(db);
    }

    /**
     * Stores the server's "numbers" array, each element {"number": ..., "type": ...}, in one
     * transaction; a bad element leaves the table as it was.
     */
    public void insertNumbers(JSONArray jsonArray) throws JSONException {
        // Rows are appended and the table is never cleared first, so loading the same array twice
        // stores every number twice.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("number", jsonObject.getString("number"));
                values.put("type", jsonObject.getString("type"));
                db.insert("numbers", null, values);
            }
            // Changes are committed only if every element parsed. A JSONException skips this line,
            // and endTransaction then rolls back all inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean isEmptyTable() {
        // Callers can use this to load the numbers from the server only while the table has no
        // rows.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "numbers") == 0;
    }

    /**
     * The numbers of one type ("Haru", "Dhai" or "Double") with empty amounts; "TeenPatti" gives the
     * SP, DP and TP numbers together.
     */
    public ArrayList<NumbersAmountsModel> getOCDTNumbers(String category) {
        ArrayList<NumbersAmountsModel> list = new ArrayList<>();
        Cursor cursor;
        // The category must match a stored type exactly. An unknown category gives an empty list.
        if (category.equals("TeenPatti")) {
            cursor = getReadableDatabase().rawQuery("SELECT number FROM numbers WHERE type IN ('SP', 'DP', 'TP') ORDER BY rowid", null);
        } else {
            cursor = getReadableDatabase().rawQuery("SELECT number FROM numbers WHERE type = ? ORDER BY rowid", new String[]{category});
        }
        while (cursor.moveToNext()) {
            list.add(new NumbersAmountsModel(cursor.getString(0), ""));
        }
        cursor.close();
        return list;
    }

    /**
     * Whether number is an SP, DP or TP number.
     */
    public boolean isNumberAvailable(String number) {
        // Haru, Dhai and Double numbers are not counted here, even when the same digits are stored
        // under those types.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM numbers WHERE number = ? AND type IN ('SP', 'DP', 'TP') LIMIT 1", new String[]{number});
        boolean available = cursor.getCount() > 0;
        cursor.close();
        return available;
    }

    /**
     * The numbers of type ("SP", "DP" or "TP") made only of digits typed in group, each with the
     * given amount and type.
     */
    public ArrayList<NumberAmountTypeModel> getSDTNumbers(String type, String group, String amount) {
        ArrayList<NumberAmountTypeModel> list = new ArrayList<>();
        // The group filter runs in Java over every row of the type, not in SQL.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT number FROM numbers WHERE type = ? ORDER BY rowid", new String[]{type});
        while (cursor.moveToNext()) {
            String number = cursor.getString(0);
            boolean inGroup = true;
            // Every digit of the number must appear somewhere in group. With group "123", "112" is
            // kept and "124" is dropped at '4'. Repeated digits in group change nothing, and an
            // empty number passes.
            for (int i = 0; i < number.length(); i++) {
                if (group.indexOf(number.charAt(i)) < 0) {
                    inGroup = false;
                    break;
                }
            }
            if (inGroup) {
                list.add(new NumberAmountTypeModel(number, amount, type));
            }
        }
        cursor.close();
        return list;
    }

    public ArrayList<WorksetuModel> getWorksetu() {
        ArrayList<WorksetuModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, cdate, name, number, shared FROM worksetu ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            list.add(new WorksetuModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }

    /**
     * The latest cdate of the cached rows, sent back to the server; "" when there are none.
     */
    public String getWorksetuDate() {
        String cdate = "";
        // Dates are compared as text, so the result is the latest only when the cdate strings sort
        // in time order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(cdate) FROM worksetu", null);
        // MAX over an empty table gives one row holding NULL. That case, like no row at all,
        // leaves "".
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            cdate = cursor.getString(0);
        }
        cursor.close();
        return cdate;
    }

    public void deleteWorksetu() {
        // Removes every cached contact, including their shared flags.
        getWritableDatabase().delete("worksetu", null, null);
    }

    public void insertWorksetu(String id, String cdate, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("cdate", cdate);
        values.put("name", name);
        values.put("number", number);
        // New rows always start unshared as "0". Only updateWorksetu sets the flag to "1".
        values.put("shared", "0");
        getWritableDatabase().insert("worksetu", null, values);
    }

    /**
     * Marks the row as shared ("1").
     */
    public void updateWorksetu(String id) {
        ContentValues values = new ContentValues();
        values.put("shared", "1");
        // Every row with this id is marked shared. An unknown id changes nothing.
        getWritableDatabase().update("worksetu", values, "id = ?", new String[]{id});
    }

    public ArrayList<ReferredUsersModel> getReferredUsers() {
        ArrayList<ReferredUsersModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM referred_users ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            list.add(new ReferredUsersModel(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
