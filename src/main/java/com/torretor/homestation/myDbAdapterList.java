/*
 * Keeps a local SQLite table of stations, one row per saved station, holding its serial, name,
 * level, update date, tank size, water distance, notification flag, demo flag, version text and
 * type beside an autoincrement sequence number. The outer adapter owns one instance of the nested
 * open-helper, and every public method asks it for a writable database, so the first call creates
 * or migrates the file before any query runs. Reads return rows either as HashMaps keyed by small
 * integers or as single values, and the integer layout differs between methods, so callers must
 * use the layout of the method they called. Serial is the lookup key for reads, updates and
 * deletes but carries no unique constraint, so several rows may share one.
 */
package com.torretor.homestation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method opens the database on its own and leaves it open; only cursors are closed.
 */
public class myDbAdapterList
{
    /**
     * The shared open-helper; getWritableDatabase on it creates the table through onCreate, or
     * migrates it through onUpgrade, the first time any method below runs.
     */
    myhelperList myhelperList;
    public myDbAdapterList(Context context)
    {
        myhelperList = new myhelperList(context);
    }

    /**
     * Inserts one full row and returns the new row id, or -1 when SQLiteDatabase.insert fails, for
     * example when deviceSEQ names a sequence number already in use.
     */
    public long insertData (String deviceSerial,
                            String deviceName,
                            String deviceLevel,
                            String deviceUpdateDate,
                            String deviceTankSize,
                            String deviceWaterDistance,
                            String deviceNotification,
                            String deviceDemo,
                            Integer deviceSEQ,
                            String deviceVER,
                            String deviceType)
    {
        SQLiteDatabase dbb = myhelperList.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myhelperList.COL_1_Station_Serial, deviceSerial);
        contentValues.put(myhelperList.COL_2_Station_Name, deviceName);
        contentValues.put(myhelperList.COL_3_Station_Level, deviceLevel);
        contentValues.put(myhelperList.COL_4_Station_UpdateDate, deviceUpdateDate);
        contentValues.put(myhelperList.COL_5_Station_TankSize, deviceTankSize);
        contentValues.put(myhelperList.COL_6_Station_WaterDistance, deviceWaterDistance);
        contentValues.put(myhelperList.COL_7_Station_Notification, deviceNotification);
        contentValues.put(myhelperList.COL_8_Station_Demo, deviceDemo);
        // A null deviceSEQ stores NULL into the INTEGER PRIMARY KEY column, which makes SQLite
        // pick the next autoincrement value instead.
        contentValues.put(myhelperList.COL_9_Station_SEQ, deviceSEQ);
        contentValues.put(myhelperList.COL_10_Station_VER, deviceVER);
        contentValues.put(myhelperList.COL_11_Station_Type, deviceType);
        long id = dbb.insert(myhelperList.TABLE_NAME, null, contentValues);
        return id;
    }

    /**
     * Expects Integer keys 1 to 8 for serial through demo, 10 for version and 11 for type; key 9
     * is never read, so the sequence number is always assigned by SQLite. The maps from getAllData
     * use a different layout (position at 1, serial at 2), so they do not fit this input as they
     * stand.
     */
    public long insertData (HashMap deviceInfo)
    {
        Log.d("myDB", "################ Log Pass (insertData(HashMap deviceInfo) - Start ");
        SQLiteDatabase dbb = myhelperList.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Key 1 goes through toString, so a missing serial throws NullPointerException; the other
        // keys are cast, so a missing key stores NULL and a non-String value throws
        // ClassCastException.
        String deviceSerial = deviceInfo.get(1).toString();;          // Key 1 in Hash Set
        String deviceName = (String) deviceInfo.get(2);     // Key 2 in Hash Set
        String deviceLevel = (String) deviceInfo.get(3);    // Key 3 in Hash Set
        String deviceUpdateDate = (String) deviceInfo.get(4);// Key 4 in Hash Set
        String deviceTankSize = (String) deviceInfo.get(5); // Key 5 in Hash Set
        String deviceWaterDistance = (String) deviceInfo.get(6); // Key 6 in Hash Set
        String deviceNotification = (String) deviceInfo.get(7); // Key 7 in Hash Set
        String deviceDemo = (String) deviceInfo.get(8);     // Key 8 in Hash Set
        String deviceVER = (String) deviceInfo.get(10);    // Key 10 in Hash Set
        String deviceType = (String) deviceInfo.get(11); // Key 11 in Hash Set

        contentValues.put(myhelperList.COL_1_Station_Serial, deviceSerial);
        contentValues.put(myhelperList.COL_2_Station_Name, deviceName);
        contentValues.put(myhelperList.COL_3_Station_Level, deviceLevel);
        contentValues.put(myhelperList.COL_4_Station_UpdateDate, deviceUpdateDate);
        contentValues.put(myhelperList.COL_5_Station_TankSize, deviceTankSize);
        contentValues.put(myhelperList.COL_6_Station_WaterDistance, deviceWaterDistance);
        contentValues.put(myhelperList.COL_7_Station_Notification, deviceNotification);
        contentValues.put(myhelperList.COL_8_Station_Demo, deviceDemo);
        contentValues.put(myhelperList.COL_10_Station_VER, deviceVER);
        contentValues.put(myhelperList.COL_11_Station_Type, deviceType);

        // No sequence column is put, so the row gets a fresh autoincrement id, which is returned;
        // -1 means the insert failed.
        long id = dbb.insert(myhelperList.TABLE_NAME, null, contentValues);
        return id;

    }

    /**
     * Inserts only serial and name; the other text columns stay NULL and the sequence number is
     * assigned by SQLite.
     */
    public long insertData (String deviceSerial, String deviceName)
    {
        SQLiteDatabase dbb = myhelperList.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myhelperList.COL_1_Station_Serial, deviceSerial);
        contentValues.put(myhelperList.COL_2_Station_Name, deviceName);
        long id = dbb.insert(myhelperList.TABLE_NAME, null, contentValues);
        return id;
    }

    /**
     * Walks every row and reads each column into locals that end with the loop body, then returns
     * the fixed string "Done" whatever the table holds.
     */
    public String getData()
    {
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        String[] columns = {myhelperList.COL_1_Station_Serial,
                myhelperList.COL_2_Station_Name,
                myhelperList.COL_3_Station_Level,
                myhelperList.COL_4_Station_UpdateDate,
                myhelperList.COL_5_Station_TankSize,
                myhelperList.COL_6_Station_WaterDistance,
                myhelperList.COL_7_Station_Notification,
                myhelperList.COL_8_Station_Demo,
                myhelperList.COL_9_Station_SEQ,
                myhelperList.COL_10_Station_VER,
                myhelperList.COL_11_Station_Type
        };
        Cursor cursor =db.query(myhelperList.TABLE_NAME,columns,"",null,null,null,null);

        while (cursor.moveToNext())
        {

            String deviceSerial = cursor.getString(cursor.getColumnIndex(myhelperList.COL_1_Station_Serial));
            String deviceName = cursor.getString(cursor.getColumnIndex(myhelperList.COL_2_Station_Name));
            String deviceLevel = cursor.getString(cursor.getColumnIndex(myhelperList.COL_3_Station_Level));
            String deviceUpdatedate = cursor.getString(cursor.getColumnIndex(myhelperList.COL_4_Station_UpdateDate));
            String deviceTankSize = cursor.getString(cursor.getColumnIndex(myhelperList.COL_5_Station_TankSize));
            String deviceWaterDistance = cursor.getString(cursor.getColumnIndex(myhelperList.COL_6_Station_WaterDistance));
            String deviceNotification = cursor.getString(cursor.getColumnIndex(myhelperList.COL_7_Station_Notification));
            String deviceDemo = cursor.getString(cursor.getColumnIndex(myhelperList.COL_8_Station_Demo));
            Integer deviceSEQ = cursor.getInt(cursor.getColumnIndex(myhelperList.COL_9_Station_SEQ));
            String deviceVER = cursor.getString(cursor.getColumnIndex(myhelperList.COL_10_Station_VER));
            String deviceType = cursor.getString(cursor.getColumnIndex(myhelperList.COL_11_Station_Type));
        }

        cursor.close();
        return "Done";
    }

    /**
     * Returns one map per row; key 1 holds the row's 1-based position in the result, keys 2 to 9
     * hold serial through demo, 10 the sequence number, 11 the version and 12 the type, all as
     * Strings.
     */
    public List<HashMap> getAllData(String order)
    {
        List<HashMap> mylist = new ArrayList<>();
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        String[] columns = {myhelperList.COL_1_Station_Serial,
                myhelperList.COL_2_Station_Name,
                myhelperList.COL_3_Station_Level,
                myhelperList.COL_4_Station_UpdateDate,
                myhelperList.COL_5_Station_TankSize,
                myhelperList.COL_6_Station_WaterDistance,
                myhelperList.COL_7_Station_Notification,
                myhelperList.COL_8_Station_Demo,
                myhelperList.COL_9_Station_SEQ,
                myhelperList.COL_10_Station_VER,
                myhelperList.COL_11_Station_Type
        };
        // order is passed straight through as the ORDER BY clause, so it must be a column
        // expression such as Station_SEQ DESC; null leaves the row order to SQLite.
        Cursor cursor =db.query(myhelperList.TABLE_NAME,columns,"",null,null,null,order);
        // Counts rows as they are read so each map records its place in the sorted result.
        int i = 0;
        while (cursor.moveToNext())
        {
            i++;
            HashMap DeviceInfo = new HashMap();
            String deviceSerial = cursor.getString(cursor.getColumnIndex(myhelperList.COL_1_Station_Serial));
            String deviceName = cursor.getString(cursor.getColumnIndex(myhelperList.COL_2_Station_Name));
            String deviceLevel = cursor.getString(cursor.getColumnIndex(myhelperList.COL_3_Station_Level));
            String deviceUpdatedate = cursor.getString(cursor.getColumnIndex(myhelperList.COL_4_Station_UpdateDate));
            String deviceTankSize = cursor.getString(cursor.getColumnIndex(myhelperList.COL_5_Station_TankSize));
            String deviceWaterDistance = cursor.getString(cursor.getColumnIndex(myhelperList.COL_6_Station_WaterDistance));
            String deviceNotification = cursor.getString(cursor.getColumnIndex(myhelperList.COL_7_Station_Notification));
            String deviceDemo = cursor.getString(cursor.getColumnIndex(myhelperList.COL_8_Station_Demo));
            Integer deviceSEQ = cursor.getInt(cursor.getColumnIndex(myhelperList.COL_9_Station_SEQ));
            String deviceVER = cursor.getString(cursor.getColumnIndex(myhelperList.COL_10_Station_VER));
            String deviceType = cursor.getString(cursor.getColumnIndex(myhelperList.COL_11_Station_Type));
            // Example: with order Station_Name ASC and three rows, the alphabetically last station
            // gets key 1 = "3", whatever its sequence number is.
            DeviceInfo.put(1,String.valueOf(i)); // Store order of device
            DeviceInfo.put(2,deviceSerial);
            DeviceInfo.put(3,deviceName);
            DeviceInfo.put(4,deviceLevel);
            DeviceInfo.put(5,deviceUpdatedate);
            DeviceInfo.put(6,deviceTankSize);
            DeviceInfo.put(7,deviceWaterDistance);
            DeviceInfo.put(8,deviceNotification);
            DeviceInfo.put(9,deviceDemo);
            // getInt turns a NULL into 0, but this column is the autoincrement key, so every
            // stored row has a value here.
            DeviceInfo.put(10,deviceSEQ.toString());
            DeviceInfo.put(11,deviceVER);
            DeviceInfo.put(12,deviceType);
            mylist.add(DeviceInfo);
        }

        cursor.close();
        return mylist;
    }

    // Return Stations SEQ
    public List<HashMap> getMaxStationSEQ()
    {
        // Despite the method name no maximum is computed; the list holds one map per row with the
        // sequence number under key 10, the same key getAllData uses for it, and callers must pick
        // the largest themselves.
        List<HashMap> mylist = new ArrayList<>();
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        String[] columns = {myhelperList.COL_9_Station_SEQ};

        Cursor cursor =db.query(myhelperList.TABLE_NAME,columns,"",null,null,null,null);

        while (cursor.moveToNext())
        {
            HashMap DeviceInfo = new HashMap();

            Integer deviceSEQ = cursor.getInt(cursor.getColumnIndex(myhelperList.COL_9_Station_SEQ));

            DeviceInfo.put(10,deviceSEQ.toString());
            mylist.add(DeviceInfo);

        }

        cursor.close();
        return mylist;
    }

    /**
     * Looks up rows by serial and fills a map keyed by names such as Key_deviceName, but the map
     * stays local and the method always returns "Done".
     */
    public String getDeviceData(String theDeviceSerial)
    {
        HashMap DeviceInfo = new HashMap();

        SQLiteDatabase db = myhelperList.getWritableDatabase();
        String[] columns = {myhelperList.COL_1_Station_Serial,
                myhelperList.COL_2_Station_Name,
                myhelperList.COL_3_Station_Level,
                myhelperList.COL_4_Station_UpdateDate,
                myhelperList.COL_5_Station_TankSize,
                myhelperList.COL_6_Station_WaterDistance,
                myhelperList.COL_7_Station_Notification,
                myhelperList.COL_8_Station_Demo,
                myhelperList.COL_9_Station_SEQ,
                myhelperList.COL_10_Station_VER,
                myhelperList.COL_11_Station_Type
        };
        // String.valueOf on a null serial gives the text "null", so a null argument matches rows
        // whose serial is that literal text rather than rows with NULL.
        Cursor cursor =db.query(myhelperList.TABLE_NAME,columns,myhelperList.COL_1_Station_Serial + "=?",new String[]{String.valueOf(theDeviceSerial)},null,null,null);

        while (cursor.moveToNext())
        {
            // The serial is taken from the argument rather than the cursor; it equals the stored
            // value because the WHERE clause matched on it.
            String deviceSerial = theDeviceSerial;
            String deviceName = cursor.getString(cursor.getColumnIndex(myhelperList.COL_2_Station_Name));
            String deviceLevel = cursor.getString(cursor.getColumnIndex(myhelperList.COL_3_Station_Level));
            String deviceUpdatedate = cursor.getString(cursor.getColumnIndex(myhelperList.COL_4_Station_UpdateDate));
            String deviceTankSize = cursor.getString(cursor.getColumnIndex(myhelperList.COL_5_Station_TankSize));
            String deviceWaterDistance = cursor.getString(cursor.getColumnIndex(myhelperList.COL_6_Station_WaterDistance));
            String deviceNotification = cursor.getString(cursor.getColumnIndex(myhelperList.COL_7_Station_Notification));
            String deviceDemo = cursor.getString(cursor.getColumnIndex(myhelperList.COL_8_Station_Demo));
            Integer deviceSEQ = cursor.getInt(cursor.getColumnIndex(myhelperList.COL_9_Station_SEQ));
            String deviceVER = cursor.getString(cursor.getColumnIndex(myhelperList.COL_10_Station_VER));
            String deviceType = cursor.getString(cursor.getColumnIndex(myhelperList.COL_11_Station_Type));
            // When several rows share the serial, each pass overwrites the same keys, so the last
            // row returned wins.
            DeviceInfo.put("Key_deviceSerial",deviceSerial);
            DeviceInfo.put("Key_deviceName", deviceName);
            DeviceInfo.put("Key_deviceLevel", deviceLevel);
            DeviceInfo.put("Key_deviceUpdateDate", deviceUpdatedate);
            DeviceInfo.put("Key_deviceTankSize",deviceTankSize);
            DeviceInfo.put("Key_deviceWaterDistance",deviceWaterDistance);
            DeviceInfo.put("Key_deviceNotification",deviceNotification);
            DeviceInfo.put("Key_deviceDemo",deviceDemo);
            DeviceInfo.put("Key_deviceSEQ",deviceSEQ.toString());
            DeviceInfo.put("Key_deviceVER",deviceVER);
            DeviceInfo.put("Key_deviceType",deviceType);
            }

        cursor.close();
        return "Done";
    }

    /**
     * Returns the sequence number of the row with this serial, or 0 when none matches; since
     * autoincrement values start at 1, 0 never names a real row.
     */
    public Integer getDeviceSEQ(String theDeviceSerial)
    {
        Integer deviceSEQ = 0;
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        String[] columns = {myhelperList.COL_9_Station_SEQ};
        Cursor cursor =db.query(myhelperList.TABLE_NAME,columns,myhelperList.COL_1_Station_Serial + "=?",new String[]{String.valueOf(theDeviceSerial)},null,null,null);
        // If the serial appears on more than one row, the loop keeps overwriting, so the value
        // from the last row read is returned.
        while (cursor.moveToNext())
        {
            deviceSEQ = cursor.getInt(cursor.getColumnIndex(myhelperList.COL_9_Station_SEQ));
        }
        cursor.close();
        return deviceSEQ;
    }

    /**
     * Returns one map per matching row with key 1 holding the serial as given and key 2 the stored
     * name; an empty list means no row has that serial.
     */
    public List<HashMap> getDeviceName(String theDeviceSerial)
    {
        List<HashMap> mylist = new ArrayList<>();
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        String[] columns = {myhelperList.COL_2_Station_Name};
        Cursor cursor =db.query(myhelperList.TABLE_NAME,columns,myhelperList.COL_1_Station_Serial + "=?",new String[]{String.valueOf(theDeviceSerial)},null,null,null);
        while (cursor.moveToNext())
        {
            HashMap DeviceInfo = new HashMap();
            String deviceSerial = theDeviceSerial;
            String deviceName = cursor.getString(cursor.getColumnIndex(myhelperList.COL_2_Station_Name));
            DeviceInfo.put(1,deviceSerial);
            DeviceInfo.put(2,deviceName);
            mylist.add(DeviceInfo);
        }
        cursor.close();
        return mylist;
    }

    /**
     * Removes every row with this serial, not just one, and returns how many were removed; 0 means
     * no match.
     */
    public int delete(String deviceSerial)
    {
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        String[] whereArgs ={deviceSerial};

        int count =db.delete(myhelperList.TABLE_NAME , myhelperList.COL_1_Station_Serial+" = ?",whereArgs);
        return  count;
    }

    /**
     * A null where clause deletes every row in the table while keeping the table and its schema.
     */
    public int delete()
    {
        SQLiteDatabase db = myhelperList.getWritableDatabase();

        int count =db.delete(myhelperList.TABLE_NAME , null,null);
        return  count;
    }

    /**
     * Finds rows by their current serial and rewrites serial, name, level, date, tank size, water
     * distance, version and type; notification, demo and sequence number keep their stored values.
     */
    public int updateDeviceInfo(String oldDeviceSerial, String deviceSerial, String deviceName,
                                String deviceLevel, String deviceUpdatedate, String deviceTankSize
                                , String deviceWaterDistance, String deviceVER, String deviceType)
    {
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myhelperList.COL_1_Station_Serial,deviceSerial);
        contentValues.put(myhelperList.COL_2_Station_Name,deviceName);
        contentValues.put(myhelperList.COL_3_Station_Level,deviceLevel);
        contentValues.put(myhelperList.COL_4_Station_UpdateDate,deviceUpdatedate);
        contentValues.put(myhelperList.COL_5_Station_TankSize,deviceTankSize);
        contentValues.put(myhelperList.COL_6_Station_WaterDistance,deviceWaterDistance);
        contentValues.put(myhelperList.COL_10_Station_VER, deviceVER);
        contentValues.put(myhelperList.COL_11_Station_Type, deviceType);
        // Matching uses the old serial so a row can be renamed: old "A1" with new "B2" rewrites
        // the row stored as A1, after which it is found only as B2.
        String[] whereArgs= {oldDeviceSerial}; /// olddeviceSerial name
        // Returns the number of rows changed; 0 means no row had the old serial and nothing was
        // written.
        int count =db.update(myhelperList.TABLE_NAME,contentValues, myhelperList.COL_1_Station_Serial+" = ?",whereArgs );
        return count;
    }

    /**
     * Same match on the old serial as above, but only serial and name are rewritten.
     */
    public int updateDeviceInfo(String oldDeviceSerial, String deviceSerial, String deviceName)
    {
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myhelperList.COL_1_Station_Serial,deviceSerial);
        contentValues.put(myhelperList.COL_2_Station_Name,deviceName);
        String[] whereArgs= {oldDeviceSerial}; /// olddeviceSerial name
        int count =db.update(myhelperList.TABLE_NAME,contentValues, myhelperList.COL_1_Station_Serial+" = ?",whereArgs );
        return count;
    }

    /**
     * Changes only the notification column on every row with this serial and returns the count of
     * rows changed.
     */
    public int updateDeviceNotification(String deviceSerial, String deviceNotification)
    {
        SQLiteDatabase db = myhelperList.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myhelperList.COL_7_Station_Notification,deviceNotification);
        String[] whereArgs= {deviceSerial};
        int count =db.update(myhelperList.TABLE_NAME,contentValues, myhelperList.COL_1_Station_Serial+" = ?",whereArgs );
        return count;
    }


    /**
     * Opens the database file named below at schema version 22; SQLiteOpenHelper compares that
     * number with the one stored in the file and calls onCreate for a new file or onUpgrade for an
     * older one.
     */
    static class myhelperList extends SQLiteOpenHelper
    {
        // Database
        /************ Latest Version [22]  ************/
        // version 21 add Station Version
        //////////////////////////////////
        private static final String DATABASE_NAME = "HomeStation_History";    //Database Name
        /**
         * DROP_TABLE below spells this table name out again, so both must be changed together.
         */
        private static final String TABLE_NAME ="Stations_History";   //Table Name
        /**
         * Raising this number makes the next open call onUpgrade with the stored version, so any
         * new column needs a matching step there.
         */
        private static final int DATABASE_Version=22;    //Database Version
        // Stations Data Base Colmn Names
        private static final String COL_9_Station_SEQ ="Station_SEQ";
        /**
         * Serial is plain TEXT with no UNIQUE constraint, which is why the lookups by serial
         * handle more than one row.
         */
        private static final String COL_1_Station_Serial="Station_Serial";
        private static final String COL_2_Station_Name="Station_Name";
        private static final String COL_3_Station_Level="Station_Level";
        private static final String COL_4_Station_UpdateDate="Station_updatedate";
        private static final String COL_5_Station_TankSize="Station_TankSize";
        private static final String COL_6_Station_WaterDistance="Station_WaterDistance";
        private static final String COL_7_Station_Notification="Station_Notification";
        private static final String COL_8_Station_Demo="Station_Demo";
        private static final String COL_10_Station_VER="Station_VER";// Added in V21
        private static final String COL_11_Station_Type ="Station_Type";// Added in V22
        /**
         * Sequence number is declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns
         * increasing ids and does not reuse ones freed by deletes; all other columns are TEXT, so
         * level, tank size and distance are stored as strings.
         */
        private static final String CREATE_TABLE="CREATE TABLE "+TABLE_NAME+" ("+COL_9_Station_SEQ+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COL_1_Station_Serial+" TEXT,"+ COL_2_Station_Name +" TEXT,"+COL_3_Station_Level+" TEXT,"+COL_4_Station_UpdateDate+" TEXT"
                +","+COL_5_Station_TankSize+" TEXT"+","+COL_6_Station_WaterDistance+" TEXT"+","+COL_7_Station_Notification+" TEXT" + ","+COL_8_Station_Demo+" TEXT"+","+COL_10_Station_VER+" TEXT"+","+COL_11_Station_Type+" TEXT" +");";

        /**
         * Used only for upgrades from versions below 19, where the old table is discarded along
         * with its rows.
         */
        private static final String DROP_TABLE ="DROP TABLE IF EXISTS Stations_History";
        private Context context;

        /**
         * Only stores the context; the file is not opened until getWritableDatabase is first
         * called.
         */
        public myhelperList(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context=context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try
            {
                // Builds the full current schema, version and type columns included, so a fresh
                // install needs no upgrade steps.
                db.execSQL(CREATE_TABLE);
                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ :) Tabel Created: ");
            }
            catch (Exception e)
            {
                // A failure is only logged; the helper still opens the database, and later queries
                // on the table would then throw.
                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Cannot create Table: "+e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            try
            {
                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Update SQLLite "+ "oldVersion: " + oldVersion + "newVersion:" + newVersion );
                // The version checks below are cumulative, so one upgrade runs every step newer
                // than the stored version in order. Example: a file at version 20 gets the version
                // column, then the type column and its fill; a file at 21 gets only the last
                // block.
                if (newVersion>oldVersion){
                    // Below 19 the stored rows are dropped and the table is rebuilt from
                    // CREATE_TABLE.
                    if (oldVersion<19){
                        db.execSQL(DROP_TABLE);
                        onCreate(db);
                    }
                    // Adds the version column; rows that already exist get NULL in it.
                    if (oldVersion<21){
                        String addTableVER = "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN "+COL_10_Station_VER+" TEXT";
                        db.execSQL(addTableVER);
                    }
                    if (oldVersion<22){
                        String addTableType = "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN "+COL_11_Station_Type+" TEXT";
                        db.execSQL(addTableType);
                        // Sets type to 'HS' on every row present at upgrade time, so older
                        // stations all carry that type instead of NULL.
                        String UpdateType = "UPDATE "+ TABLE_NAME +" SET "+COL_11_Station_Type+"='HS'";
                        db.execSQL(UpdateType);
                    }
                    Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Database Updated to: 21");

                }
            }
            catch (Exception e)
            {
                // Any exception from a step is caught here, so the steps after it are skipped;
                // onUpgrade still returns normally and SQLiteOpenHelper records version 22 in the
                // file.
                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Cannot Drop Table: "+e);
            }
        }
    }
}
