/*
 * Keeps saved locations in one SQLite table, with one row per place name. Saving a name that
 * already exists replaces its row. Listing sorts by the autoincrement id in descending order, so
 * the latest save comes first. Deleting also works by name.
 */
package com.garveto.newbharatbiz.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garveto.newbharatbiz.Pojo.Location;

import java.util.ArrayList;

/**
 * The saved locations, newest first. A place saved again moves to the top.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "location";

    public DBHelper(Context context) {
        super(context, "newbharatbiz.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The replace on insert relies on placename being UNIQUE. AUTOINCREMENT keeps ids from
        // being reused, so newer rows always sort higher.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, placename TEXT UNIQUE, place_id TEXT, latitude TEXT, longitude TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops every saved location rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertLocation(Location location) {
        ContentValues values = new ContentValues();
        values.put("placename", location.getPlacename());
        values.put("place_id", location.getPlace_id());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        // On a duplicate name the old row is deleted and a new one is inserted with a fresh id.
        // Saving A (id 1), then B (id 2), then A again gives A id 3, so the list reads A, B.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Location> getAllLocation() {
        ArrayList<Location> locations = new ArrayList<>();
        // Reads every row, newest id first; an empty table gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            locations.add(new Location(cursor.getString(cursor.getColumnIndexOrThrow("placename")),
                    cursor.getString(cursor.getColumnIndexOrThrow("place_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("latitude")),
                    cursor.getString(cursor.getColumnIndexOrThrow("longitude"))));
        }
        // Closed after reading so the cursor stops holding database resources.
        cursor.close();
        return locations;
    }

    public void deleteAddLocation(String placename) {
        // Matches the exact name as a bound argument; an unknown name deletes nothing.
        getWritableDatabase().delete(TABLE, "placename = ?", new String[]{placename});
    }
}
