/*
 * Stores round-timer presets in a SQLite table, one row per preset holding prep time, round count,
 * round minutes and seconds, and rest minutes and seconds. A caller builds the adapter with a
 * Context, calls open() before any getter or updateSetting, and calls close() when finished. On
 * the first open the nested helper creates the table and seeds ten presets. Each getter runs a
 * one-column query by _id and falls back to a fixed value when no row matches; updateSetting
 * rewrites the six timing columns of one row.
 */
package com.zendelin.ZendeLinPremiumRoundTimer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//database adapter class
public class MyDBAdapter {
	
//	column names in the database table
    private static final String KEY_ROWID = "_id";    
    private static final String KEY_TEXTFIELD3 = "TextField3";
    private static final String KEY_TEXTFIELD2 = "TextField2";
    private static final String KEY_TEXTFIELD1 = "TextField1"; 
    private static final String KEY_INTFIELD3 = "IntField3";
    private static final String KEY_INTFIELD2 = "IntField2";
    private static final String KEY_INTFIELD1 = "IntField1";
    private static final String KEY_PREPTIME = "PrepTime";    
    private static final String KEY_ROUND = "Round";
    private static final String KEY_ROUNDMIN = "RoundMin";
    private static final String KEY_ROUNDSEC = "RoundSec";
    private static final String KEY_RESTMIN = "RestMin";
    private static final String KEY_RESTSEC = "RestSec";
        
    private static final String DATABASE_NAME = "RoundTimer";
    private static final String DATABASE_TABLE = "TimerSettings";
    private static final int DATABASE_VERSION = 1;

    /**
     * Because of "if not exists", running this on a database that already has the table changes
     * nothing; on a fresh table autoincrement gives the seeded rows the ids 1 to 10 in insert
     * order.
     */
    private static final String DATABASE_CREATE = 
    		"create table if not exists TimerSettings (_id integer primary key autoincrement, "
		+ "TextField3 text, TextField2 text, TextField1 text, IntField3 integer, IntField2 integer, IntField1 integer, "
		+ "PrepTime integer, Round integer, RoundMin integer, RoundSec integer, RestMin integer, RestSec integer);";   
    
    private final Context mCtx;

    /**
     * SQLiteOpenHelper calls onCreate only when the database file has no schema version yet, which
     * happens on the first getWritableDatabase call made through open().
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) throws SQLException {	

        	db.execSQL(DATABASE_CREATE);
        	// The table was just created here, so the count is normally 0; 0 is below 10, so all
        	// ten presets are inserted, and a table already holding ten or more rows is left as it
        	// is.
        	Cursor cursor = db.rawQuery("SELECT count(*) FROM TimerSettings", null);
        	if (cursor.moveToFirst()) {
            	//checks to see if database is already populated (not first run)
        		if (cursor.getInt(0)<10)
            	{
            		//will populate database with first round/rest settings	
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,0,3,0,1,0)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,0,3,0,0,30)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,0,2,0,1,0)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,0,2,0,0,30)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,0,5,0,1,0)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,0,5,0,0,30)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,0,10,0,1,0)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,4,2,0,1,0)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,4,3,0,1,0)");
        			db.execSQL("insert into TimerSettings (PrepTime, Round, RoundMin, RoundSec, RestMin, RestSec) Values "
        					+ "(1,12,3,0,1,0)");
            	}
        	}
        	// Make sure to close the cursor
        	cursor.close();        	
        }
        /**
         * This is empty, so a higher DATABASE_VERSION would keep the existing table and its rows
         * unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        
        }
        }
    
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public MyDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Open the timer settings database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public MyDBAdapter open() throws SQLException {
        // A new helper is built on every call; getWritableDatabase runs onCreate on first use and
        // can throw if the database cannot be opened.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes the database it handed out, so mDb must not be used again
        // until open() runs.
        mDbHelper.close();
    }
    
    /**
     * Both stay null until open() assigns them, so calling a getter or updateSetting first fails
     * with a NullPointerException.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    
    public int getAllEntries()
    {
    	// COUNT returns exactly one row, so the fallback of 10 is used only if the cursor cannot
    	// move to it; after a fresh seed the result is 10.
    	Cursor cursor = mDb.rawQuery("SELECT COUNT(" + KEY_ROWID + ") FROM " + DATABASE_TABLE + "", null);
    	int val = 10;
    	if (cursor.moveToFirst()) {
    		val = cursor.getInt(0);
    	}
    	cursor.close();
    	return val;
    }

    public int getRoundMin(int ID)
    {
    	// The int id is joined straight into the SQL, so only digits and a minus sign can appear
    	// there; for example, id 2 reads RoundMin 3 from the second seeded row.
    	Cursor cursor = mDb.rawQuery("SELECT " + KEY_ROUNDMIN + " FROM " + DATABASE_TABLE + " where " + KEY_ROWID + " = " + ID, null);
    	// The fallbacks of all six getters (3, 0, 1, 0, 0, 1) match the first seeded row, so an
    	// unknown id reads like a 3:00 round with a 1:00 rest.
    	int val = 3;
    	if (cursor.moveToFirst()) {
    		val = cursor.getInt(0);
    	}
    	cursor.close();
    	return val;
    }
    
    public int getRoundSec(int ID)
    {
    	// A missing row gives 0 seconds, so the round time becomes the RoundMin fallback of 3
    	// minutes on its own.
    	Cursor cursor = mDb.rawQuery("SELECT " + KEY_ROUNDSEC + " FROM " + DATABASE_TABLE + " where " + KEY_ROWID + " = " + ID, null);
    	int val = 0;
    	if (cursor.moveToFirst()) {
    		val = cursor.getInt(0);
    	}
    	cursor.close();
    	return val;
    }

    public int getRestMin(int ID)
    {
    	Cursor cursor = mDb.rawQuery("SELECT " + KEY_RESTMIN + " FROM " + DATABASE_TABLE + " where " + KEY_ROWID + " = " + ID, null);
    	int val = 1;
    	if (cursor.moveToFirst()) {
    		val = cursor.getInt(0);
    	}
    	cursor.close();
    	return val;
    }
    
    public int getRestSec(int ID)
    {
    	Cursor cursor = mDb.rawQuery("SELECT " + KEY_RESTSEC + " FROM " + DATABASE_TABLE + " where " + KEY_ROWID + " = " + ID, null);
    	int val = 0;
    	if (cursor.moveToFirst()) {
    		val = cursor.getInt(0);
    	}
    	cursor.close();
    	return val;
    }

    public int getRound(int ID)
    {
    	// Seeded rows hold Round values of 0, 4 or 12, and a missing row also gives 0.
    	Cursor cursor = mDb.rawQuery("SELECT " + KEY_ROUND + " FROM " + DATABASE_TABLE + " where " + KEY_ROWID + " = " + ID, null);
    	int val = 0;
    	if (cursor.moveToFirst()) {
    		val = cursor.getInt(0);
    	}
    	cursor.close();
    	return val;
    }

    public int getPrepTime(int ID)
    {
    	// Every seeded row holds PrepTime 1, the same value as this fallback.
    	Cursor cursor = mDb.rawQuery("SELECT " + KEY_PREPTIME + " FROM " + DATABASE_TABLE + " where " + KEY_ROWID + " = " + ID, null);
    	int val = 1;
    	if (cursor.moveToFirst()) {
    		val = cursor.getInt(0);
    	}
    	cursor.close();
    	return val;
    }

    //updates specific setting
    public boolean updateSetting(int rowId, int Round, int RoundMin, int RoundSec, int RestMin, int RestSec, int PrepTime) {
    	// Only the six timing columns are put, so _id and the Text and Int fields of the row keep
    	// their stored values.
    	ContentValues args = new ContentValues();
    	args.put(KEY_ROUND, Round);
        args.put(KEY_ROUNDMIN, RoundMin);    
        args.put(KEY_ROUNDSEC, RoundSec);    
        args.put(KEY_RESTMIN, RestMin);
        args.put(KEY_RESTSEC, RestSec);
        args.put(KEY_PREPTIME, PrepTime);
        
        // update returns the count of changed rows; _id is the primary key, so this is 1 for a
        // known id and 0, giving false, when no row has that id.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + " =" + rowId, null) > 0;
    }
	

   
}
