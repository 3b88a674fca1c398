/*
 * Holds the SQLite database behind the siddur library, with one table of locations described by
 * the nested rb_location class. Callers get the helper from getInstance, which keeps one shared
 * instance per application context. SQLiteOpenHelper calls onCreate the first time the file is
 * opened and onUpgrade when VERSION rises above the stored version. Code that reads or writes rows
 * should use the column constants in rb_location.
 */
package com.zenrirex.siddurlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The siddur library's database, one per application context
 */
public class SiddurDatabase extends SQLiteOpenHelper {
    private static final String NAME = "rb_siddur.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
     * rebuilds the location table, so stored rows are lost.
     */
    private static final int VERSION = 1;

    /**
     * The shared helper, replaced whenever getInstance is given a different application context
     * and guarded by the class lock that getInstance takes.
     */
    private static SiddurDatabase instance;

    private final Context appContext;

    public static final class rb_location {
        public static final String ID = "_id";
        public static final String MODE = "mode";
        public static final String CURRENT = "current";
        public static final String FAVORITE = "favorite";
        public static final String SOURCE = "source";
        public static final String CUSTOM = "custom";
        public static final String NAME = "name";
        public static final String REGION = "region";
        public static final String CITY = "city";
        public static final String ZIP = "zip";
        public static final String COUNTRY = "country";
        public static final String TIMEZONE = "timezone";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ELEVATION = "elevation";
        public static final String IN_ISRAEL = "in_israel";
        public static final String CANDLE_MINUTES = "candle_minutes";

        private rb_location() {
        }

        public static String table() {
            return "rb_location";
        }

        /**
         * Latitude and longitude are NOT NULL with no defaults, so every insert must supply them;
         * the flag columns are integers that default to 0.
         */
        static String createSql() {
            return "CREATE TABLE " + table() + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MODE + " INTEGER NOT NULL DEFAULT 0, "
                    + CURRENT + " INTEGER NOT NULL DEFAULT 0, "
                    + FAVORITE + " INTEGER NOT NULL DEFAULT 0, "
                    + SOURCE + " INTEGER NOT NULL DEFAULT 0, "
                    + CUSTOM + " INTEGER NOT NULL DEFAULT 0, "
                    + NAME + " TEXT, "
                    + REGION + " TEXT, "
                    + CITY + " TEXT, "
                    + ZIP + " TEXT, "
                    + COUNTRY + " TEXT, "
                    + TIMEZONE + " TEXT, "
                    + LATITUDE + " REAL NOT NULL, "
                    + LONGITUDE + " REAL NOT NULL, "
                    + ELEVATION + " REAL NOT NULL DEFAULT 0, "
                    + IN_ISRAEL + " INTEGER NOT NULL DEFAULT 0, "
                    + CANDLE_MINUTES + " INTEGER NOT NULL DEFAULT 0)";
        }
    }

    public static synchronized SiddurDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Contexts are compared by identity, so a different application context replaces the
        // shared helper instead of reusing one bound to the old context.
        if (instance == null || instance.appContext != appContext) {
            instance = new SiddurDatabase(appContext);
        }
        return instance;
    }

    private SiddurDatabase(Context appContext) {
        super(appContext, NAME, null, VERSION);
        this.appContext = appContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(rb_location.createSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; a future version rebuilds the table
        db.execSQL("DROP TABLE IF EXISTS " + rb_location.table());
        onCreate(db);
    }
}
