package com.zenrirex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import com.zenrirex.location.LocationRequest;
import com.zenrirex.siddurlib.db.SiddurDatabase;

/**
 * Writes locations into a location table of the siddur database
 */
public class LocationSaver {
    private final String table;

    public LocationSaver(String table) {
        this.table = table;
    }

    /**
     * Adds the location, or updates its row when a location with the same name, latitude and
     * longitude is already saved. An update keeps the row's current flag: the current location is
     * chosen through the location selection, not by saving.
     */
    public void save(Context context, LocationRequest request) {
        SQLiteDatabase db = SiddurDatabase.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SiddurDatabase.rb_location.MODE, request.mode);
        // Booleans are stored as 1 and 0.
        values.put(SiddurDatabase.rb_location.FAVORITE, request.favorite ? 1 : 0);
        values.put(SiddurDatabase.rb_location.SOURCE, request.source);
        values.put(SiddurDatabase.rb_location.CUSTOM, request.custom ? 1 : 0);
        values.put(SiddurDatabase.rb_location.NAME, request.name);
        values.put(SiddurDatabase.rb_location.REGION, request.region);
        values.put(SiddurDatabase.rb_location.CITY, request.city);
        values.put(SiddurDatabase.rb_location.ZIP, request.zip);
        values.put(SiddurDatabase.rb_location.COUNTRY, request.country);
        values.put(SiddurDatabase.rb_location.TIMEZONE, request.timezone);
        values.put(SiddurDatabase.rb_location.LATITUDE, request.latitude);
        values.put(SiddurDatabase.rb_location.LONGITUDE, request.longitude);
        values.put(SiddurDatabase.rb_location.ELEVATION, request.elevation);
        values.put(SiddurDatabase.rb_location.IN_ISRAEL, request.inIsrael ? 1 : 0);
        values.put(SiddurDatabase.rb_location.CANDLE_MINUTES, request.candleMinutes);

        // A row is the same location when name, latitude and longitude all match.
        Long id = findRow(db, request);
        if (id == null) {
            // CURRENT goes in only here, after the lookup, so an update never changes it; a new
            // row takes request.current as given.
            values.put(SiddurDatabase.rb_location.CURRENT, request.current ? 1 : 0);
            db.insert(table, null, values);
        } else {
            // With several matching rows, only the one findRow returned is updated.
            db.update(table, values, SiddurDatabase.rb_location.ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Returns the id of a matching row, or null. NAME IS ? also matches two null names, where =
     * never would.
     */
    private Long findRow(SQLiteDatabase db, LocationRequest request) {
        // The coordinates are bound as doubles so they compare exactly
        SQLiteStatement statement = db.compileStatement("SELECT " + SiddurDatabase.rb_location.ID
                + " FROM " + table + " WHERE "
                + SiddurDatabase.rb_location.NAME + " IS ? AND "
                + SiddurDatabase.rb_location.LATITUDE + " = ? AND "
                + SiddurDatabase.rb_location.LONGITUDE + " = ? LIMIT 1");
        try {
            // Binds null as NULL; bindString would throw on null.
            DatabaseUtils.bindObjectToProgram(statement, 1, request.name);
            statement.bindDouble(2, request.latitude);
            statement.bindDouble(3, request.longitude);
            // Throws SQLiteDoneException when no row matches.
            return statement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            // No such row
            return null;
        } finally {
            statement.close();
        }
    }
}
