package evrator.android.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import evrator.Logger;

/**
 * Keeps app settings as columns of one table row: each key names a column, not a row. Every read
 * and save opens the database and closes it again.
 */
public class DataBaseSource {

    private SQLiteDatabase database;
    private DataHelper dbHelper;
    public static final String KEY_MAC = "address";
    public static final String KEY_FUEL_CAPACITY = "fuel";
    public static final String KEY_NOTIFICATIONS = "notif";
    private static int VER = 1;
    public static ReturnType STRING = ReturnType.STRING;
    public static ReturnType INT = ReturnType.INT;

    public DataBaseSource(Context context){
        dbHelper = new DataHelper(context,VER);
    }

    public enum ReturnType{STRING, INT}


    /**
     * Saves any data to database
     * @param KEY the column
     * @param Value Value to save
     */
    public void save_to_database(String KEY, String Value) {

        ContentValues values = new ContentValues();
        database = dbHelper.getWritableDatabase();
        values.put(KEY, Value);

        try{

           // An update with no where clause rewrites this column in every row. The insert runs
           // only when no row exists yet.
           long row = database.update(DataHelper.TABLE_NAME, values, null, null);
           if (row == 0)
              database.insert(DataHelper.TABLE_NAME, null, values);

        } catch (Exception database_Exception){
            database_Exception.printStackTrace();
        }
        database.close();
        Logger.Log("CONFIG", "Save to database, key "+ KEY + " val "+ Value);

    }

    /**
     * Reads the value stored under the key
     * Key can be KEY_FUEL_CAPACITY, KEY_NOTIFICATIONS or KEY_MAC
     * @param KEY The key
     * @param returnType whether the value is returned as a String or an Integer
     * @return the value of the last row for the key
     */
    public Object read_from_database(String KEY, ReturnType returnType){

        String VALUE = null;
        try {
            Cursor cursor;
            database = dbHelper.getReadableDatabase();
            cursor = database.query(DataHelper.TABLE_NAME, null, null, null, null, null, null); // read from table
            if (cursor != null) { // try and move to the first row
                cursor.moveToFirst();
            }

            VALUE = cursor.getString(1);
            // Walks every row and keeps the last row's value. The seeded table has one row, so
            // that row's value is returned.
            do {
                int column = cursor.getColumnIndexOrThrow(KEY); // get the column index of the column name provided
                VALUE = cursor.getString(column); // get the value at the provided index
            } while (cursor.moveToNext()); // move the cursor to the next position
            cursor.close();

        } catch (Exception DataBaseException) {
            Logger.Log("CONFIG", "DB read exception");
            DataBaseException.printStackTrace();
        }

        database.close();
        Logger.Log("CONFIG", "Read from data base, key "+ KEY + " val "+ VALUE);

        switch (returnType){
            case STRING:
                return VALUE;

            case INT:
                // An empty string, which is how the seed row stores notif and fuel, reads as 0
                // here.
                if (!VALUE.equals(""))
                    return Integer.parseInt(VALUE);
                else return 0;

        }

        return null;
    }


}
