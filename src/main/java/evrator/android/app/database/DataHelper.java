/*
 * Opens the M2.db SQLite database through SQLiteOpenHelper and defines its one table, BTMac, with
 * an autoincrement id, required notif and fuel text columns and a nullable address column. When
 * the table is created it is seeded with one row holding empty notif and fuel values. That row
 * lets DataBaseSource write settings with an update that has no where clause, inserting only when
 * no row exists. An upgrade to a higher version drops the table, discarding every stored setting,
 * and rebuilds it.
 */
package evrator.android.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import evrator.Logger;

public class DataHelper extends SQLiteOpenHelper {
    /**
     * True only if onCreate ran on this helper instance, that is, if the database was created
     * while this object was in use; opening an existing database leaves it false.
     */
    private boolean DataBaseCreated = false;

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "M2.db";

    // Table Name
    public static final  String TABLE_NAME = "BTMac";
    // Table columns
    private static final String KEY_NAME = "_id";
    private static final String KEY_MAC = "address";
    private static final String KEY_NOTIFICATIONS = "notif";
    private static final String KEY_FUEL_CAPACITY = "fuel";


    // Column names
    public static final  String TITLE_MAC = "T_MAC";
    public static final  String COLUMN_MAC = "C_MAC";
    public static final  String ENTRY_MAC = "E_MAC";

    /**
     * Helper for the M2.db database at the given version
     * @param context context used to open the database
     * @param ver database version
     */
    public DataHelper(Context context, int ver){
        // The version comes from the caller rather than DATABASE_VERSION, and SQLiteOpenHelper
        // runs onUpgrade when it is higher than the stored one.
        super(context,DATABASE_NAME,null,ver);

    }
    private static final String SQL_DATABASE_CREATE = "create table "+ TABLE_NAME+"("+
            KEY_NAME        + " integer primary key autoincrement, "+
            KEY_NOTIFICATIONS +" text not null,"+
            KEY_FUEL_CAPACITY + " text not null,"+
            KEY_MAC +" text null);";


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.Log("CONFIG", "DB onCreate()");
        db.execSQL(SQL_DATABASE_CREATE);
        DataBaseCreated = true;

        ContentValues values = new ContentValues();
        // Both columns are declared not null, so the seed row needs a value for each;
        // DataBaseSource returns an empty string read as INT as 0.
        values.put(KEY_NOTIFICATIONS,"");
        values.put(KEY_FUEL_CAPACITY,"");
        db.insert(TABLE_NAME,null,values);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.Log("CONFIG", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATIONS,"");
        values.put(KEY_FUEL_CAPACITY,"");
        db.insert(TABLE_NAME,null,values);
    }

    public boolean isCreated(){
        return DataBaseCreated;
    }


}
