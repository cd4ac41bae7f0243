/*
 * Stores home-station records in one SQLite table and offers insert, query, update and delete
 * operations on it. Each public method gets the writable database from the nested helper. It then
 * builds ContentValues or a column list from the helper's column-name constants and runs a single
 * statement, usually matched on the station serial. The helper creates the table on first open and
 * migrates older schema versions step by step when DATABASE_Version is raised. Queries return
 * lists of integer-keyed HashMaps whose key layout differs from the one insertData(HashMap) reads.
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

public class myDbAdapter {
    /**
     * One helper per adapter. The first getWritableDatabase call on it opens the file and may run
     * onCreate or onUpgrade, so any method below can trigger schema work the first time it is
     * called.
     */
    myDbHelper myhelper;

    /**
     * Only builds the helper; no database file is opened until one of the methods runs.
     */
    public myDbAdapter(Context context) {
        myhelper = new myDbHelper(context);
    }

    /**
     * Writes all seventeen columns as one row. intSEQ goes into the INTEGER PRIMARY KEY
     * AUTOINCREMENT column, so null lets SQLite assign the next number, while a SEQ already in use
     * makes the insert fail.
     */
    public long insertData(String strSerialNumber, String strName, String strLevel, String strUpdateDate, String strTankSize,
                           String strWaterDistance, String strNotification, String strDemo, Integer intSEQ, String strSoftVer,
                           String strType, String Coordinates, String Weather, String Temperature, String Windspeed, String strOwner,String MessageNote) {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.COL_1_Station_Serial, strSerialNumber);
        contentValues.put(myDbHelper.COL_2_Station_Name, strName);
        contentValues.put(myDbHelper.COL_3_Station_Level, strLevel);
        contentValues.put(myDbHelper.COL_4_Station_UpdateDate, strUpdateDate);
        contentValues.put(myDbHelper.COL_5_Station_TankSize, strTankSize);
        contentValues.put(myDbHelper.COL_6_Station_WaterDistance, strWaterDistance);
        contentValues.put(myDbHelper.COL_7_Station_Notification, strNotification);
        contentValues.put(myDbHelper.COL_8_Station_Demo, strDemo);
        contentValues.put(myDbHelper.COL_9_Station_SEQ, intSEQ);
        contentValues.put(myDbHelper.COL_10_Station_VER, strSoftVer);
        contentValues.put(myDbHelper.COL_11_Station_Type, strType);
        contentValues.put(myDbHelper.COL_12_Station_Coordinates, Coordinates);
        contentValues.put(myDbHelper.COL_13_Station_Weather, Weather);
        contentValues.put(myDbHelper.COL_14_Station_Temperature, Temperature);
        contentValues.put(myDbHelper.COL_15_Station_WindSpeed, Windspeed);
        contentValues.put(myDbHelper.COL_16_Station_Owner, strOwner);
        contentValues.put(myDbHelper.COL_17_Station_MessageNote, MessageNote);
        // insert returns the new rowid, which for this table equals Station_SEQ, or -1 if the row
        // could not be written.
        long id = dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
        return id;
    }

    // delete all device from table
    public long deleteallData() {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        // A null where clause removes every row in the table.
        dbb.delete(myDbHelper.TABLE_NAME, null, null);
        // The result is a constant 1, so a caller cannot tell from it how many rows were removed;
        // delete() returns that count instead.
        return 1;
    }

    // insert data from hashmap
    public long insertData(HashMap deviceInfo) {
        Log.d("myDB", "################ Log Pass (insertData(HashMap deviceInfo) - Start ");

        SQLiteDatabase dbb = myhelper.getWritableDatabase();

        // Keys follow the column numbers: 1 serial, 2 name, 3 level, 4 update date, 5 tank size, 6
        // water distance, 7 notification, 8 demo, 10 version, 11 type, 12 coordinates, 13 weather,
        // 14 temperature, 15 wind speed, 16 owner, 17 message note.
        ContentValues contentValues = new ContentValues();
        // Key 1 must be present because toString is called on it directly, and a missing entry
        // throws NullPointerException. For the other keys a missing entry stores NULL, while a
        // non-String value throws ClassCastException.
        String strSerialNumber = deviceInfo.get(1).toString();
        String strName = (String) deviceInfo.get(2);
        String strLevel = (String) deviceInfo.get(3);
        String strUpdateDate = (String) deviceInfo.get(4);
        String strTankSize = (String) deviceInfo.get(5);
        String strWaterDistance = (String) deviceInfo.get(6);
        String strNotification = (String) deviceInfo.get(7);
        String strDemo = (String) deviceInfo.get(8);
        // Key 9 is never read, so no SEQ is written and SQLite assigns the next Station_SEQ
        // itself.
        String strSoftVer = (String) deviceInfo.get(10);
        String strType = (String) deviceInfo.get(11);
        String strCoordinates = (String) deviceInfo.get(12);
        String strWeather = (String) deviceInfo.get(13);
        String strTemperature = (String) deviceInfo.get(14);
        String strWindspeed = (String) deviceInfo.get(15);
        String strOwner = (String) deviceInfo.get(16);
        String strMessageNote = (String) deviceInfo.get(17);

        contentValues.put(myDbHelper.COL_1_Station_Serial, strSerialNumber);
        contentValues.put(myDbHelper.COL_2_Station_Name, strName);
        contentValues.put(myDbHelper.COL_3_Station_Level, strLevel);
        contentValues.put(myDbHelper.COL_4_Station_UpdateDate, strUpdateDate);
        contentValues.put(myDbHelper.COL_5_Station_TankSize, strTankSize);
        contentValues.put(myDbHelper.COL_6_Station_WaterDistance, strWaterDistance);
        contentValues.put(myDbHelper.COL_7_Station_Notification, strNotification);
        contentValues.put(myDbHelper.COL_8_Station_Demo, strDemo);
        contentValues.put(myDbHelper.COL_10_Station_VER, strSoftVer);
        contentValues.put(myDbHelper.COL_11_Station_Type, strType);
        contentValues.put(myDbHelper.COL_12_Station_Coordinates, strCoordinates);
        contentValues.put(myDbHelper.COL_13_Station_Weather, strWeather);
        contentValues.put(myDbHelper.COL_14_Station_Temperature, strTemperature);
        contentValues.put(myDbHelper.COL_15_Station_WindSpeed, strWindspeed);
        contentValues.put(myDbHelper.COL_16_Station_Owner, strOwner);
        contentValues.put(myDbHelper.COL_17_Station_MessageNote, strMessageNote);

        // Returns the new rowid, which equals the assigned SEQ, or -1 on failure.
        long id = dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
        return id;
    }

    /**
     * Writes only serial and name. Every other text column stays NULL and SQLite assigns
     * Station_SEQ; the result is the rowid or -1.
     */
    public long insertData(String strSerialNumber, String strName) {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.COL_1_Station_Serial, strSerialNumber);
        contentValues.put(myDbHelper.COL_2_Station_Name, strName);
        long id = dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
        return id;
    }

    /**
     * Reads every column of every row and then closes the cursor. The result is always the string
     * "Done", even when the table is empty.
     */
    public String getData() {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.COL_1_Station_Serial, myDbHelper.COL_2_Station_Name,
                myDbHelper.COL_3_Station_Level, myDbHelper.COL_4_Station_UpdateDate,
                myDbHelper.COL_5_Station_TankSize, myDbHelper.COL_6_Station_WaterDistance,
                myDbHelper.COL_7_Station_Notification, myDbHelper.COL_8_Station_Demo,
                myDbHelper.COL_9_Station_SEQ,myDbHelper.COL_10_Station_VER,myDbHelper.COL_11_Station_Type,
                myDbHelper.COL_12_Station_Coordinates, myDbHelper.COL_13_Station_Weather,
                myDbHelper.COL_14_Station_Temperature, myDbHelper.COL_15_Station_WindSpeed,
                myDbHelper.COL_16_Station_Owner,
                myDbHelper.COL_17_Station_MessageNote


        };
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, "", null, null, null, null);
        while (cursor.moveToNext()) {
            String strSerialNumber = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_1_Station_Serial));
            String strName = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_2_Station_Name));
            String strLevel = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_3_Station_Level));
            String strUpdateDate = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_4_Station_UpdateDate));
            String strTankSize = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_5_Station_TankSize));
            String strWaterDistance = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_6_Station_WaterDistance));
            String strNotification = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_7_Station_Notification));
            String strDemo = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_8_Station_Demo));
            Integer intSeq = cursor.getInt(cursor.getColumnIndex(myDbHelper.COL_9_Station_SEQ));
            String strSoftVersion = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_10_Station_VER));
            String strType = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_11_Station_Type));
            String strCoordinates = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_12_Station_Coordinates));
            String strWeather = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_13_Station_Weather));
            String strTemperature = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_14_Station_Temperature));
            String strWindSpeed = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_15_Station_WindSpeed));
            String strOwner = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_16_Station_Owner));
            String strMessageNote = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_17_Station_MessageNote));
        }
        cursor.close();
        return "Done";
    }

    // Read all data to Hashmap
    public List<HashMap> getAllData(String strOrderBy){
        // Returns one map per row in the order set by strOrderBy, which is passed as the SQL ORDER
        // BY clause, for example a column name followed by DESC. A null strOrderBy leaves the
        // order to SQLite, and an empty table yields an empty list.
        List<HashMap> arrayList = new ArrayList<>();
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = new String[]{myDbHelper.COL_1_Station_Serial, myDbHelper.COL_2_Station_Name,
                myDbHelper.COL_3_Station_Level, myDbHelper.COL_4_Station_UpdateDate,
                myDbHelper.COL_5_Station_TankSize,
                myDbHelper.COL_6_Station_WaterDistance,
                myDbHelper.COL_7_Station_Notification,
                myDbHelper.COL_8_Station_Demo,
                myDbHelper.COL_9_Station_SEQ,
                myDbHelper.COL_10_Station_VER,
                myDbHelper.COL_11_Station_Type,
                myDbHelper.COL_12_Station_Coordinates,
                myDbHelper.COL_13_Station_Weather,
                myDbHelper.COL_14_Station_Temperature,
                myDbHelper.COL_15_Station_WindSpeed,
                myDbHelper.COL_16_Station_Owner,
                myDbHelper.COL_17_Station_MessageNote
        };
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, "", null, null, null, strOrderBy);
        // Counts rows as they are read, so key 1 of each map is a 1-based position in this result
        // and not a stored value. With three rows the maps get "1", "2" and "3".
        int rowcount = 0;

        while (cursor.moveToNext()) {
            rowcount++;
            HashMap<Integer, String> device = new HashMap<Integer, String>();

            // Columns are found by name through getColumnIndex, so their order in the columns
            // array does not matter.
            String strSerial = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_1_Station_Serial));
            String strName = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_2_Station_Name));
            String strLevel = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_3_Station_Level));
            String strUpdateDate = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_4_Station_UpdateDate));
            String strTankSize = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_5_Station_TankSize));
            String strWaterDistance = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_6_Station_WaterDistance));
            String strNotification = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_7_Station_Notification));
            String strDemo = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_8_Station_Demo));
            Integer intSeq = cursor.getInt(cursor.getColumnIndex(myDbHelper.COL_9_Station_SEQ));
            String strSoftVersion = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_10_Station_VER));
            String strType = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_11_Station_Type));
            String strCoordinates = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_12_Station_Coordinates));
            String strWeather = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_13_Station_Weather));
            String strTemperature = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_14_Station_Temperature));
            String strWindSpeed = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_15_Station_WindSpeed));
            String strOwner = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_16_Station_Owner));
            String strMessageNote = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_17_Station_MessageNote));

            // Layout: 1 position, 2 serial, 3 name, 4 level, 5 update date, 6 tank size, 7 water
            // distance, 8 notification, 9 demo, 10 SEQ, 11 version, 12 type, 13 owner, 14
            // coordinates, 15 weather, 16 temperature, 17 wind speed, 18 message note.
            // insertData(HashMap) reads a different layout, so re-key a map from here before
            // inserting it.
            device.put(1, String.valueOf(rowcount));
            device.put(2, strSerial);
            device.put(3, strName);
            device.put(4, strLevel);
            device.put(5, strUpdateDate);
            device.put(6, strTankSize);
            device.put(7, strWaterDistance);
            device.put(8, strNotification);
            device.put(9, strDemo);
            // Station_SEQ is the integer primary key, so every row has a value to convert.
            device.put(10, intSeq.toString());
            device.put(11, strSoftVersion);
            device.put(12, strType);
            device.put(13, strOwner);
            device.put(14, strCoordinates);
            device.put(15, strWeather);
            device.put(16, strTemperature);
            device.put(17, strWindSpeed);
            device.put(18, strMessageNote);

            arrayList.add(device);
        }
        cursor.close();
        return arrayList;
    }

    //Get all SEQ values
    public List<HashMap> getMaxStationSEQ(){
        // Collects the Station_SEQ of every row into its own single-entry map under key 10, the
        // same key getAllData uses for SEQ. Picking the largest value is left to the caller, and
        // an empty table gives an empty list.
        List<HashMap> arrayList = new ArrayList<>();
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = new String[]{myDbHelper.COL_9_Station_SEQ
        };
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, "", null, null, null, null);

        while (cursor.moveToNext()) {
            HashMap<Integer, String> device = new HashMap<Integer, String>();

            // Read with getInt because the column holds the integer primary key.
            Integer intSeq = cursor.getInt(cursor.getColumnIndex(myDbHelper.COL_9_Station_SEQ));

            device.put(10, intSeq.toString());

            arrayList.add(device);
        }
        cursor.close();
        return arrayList;
    }

    // getDeviceData from myDB
    public String getDeviceData(String deviceSerial){
        // Matches rows whose serial equals deviceSerial and copies their columns into deviceData
        // under the Key_device names. The result is always "Done", whether or not a row matched.
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = new String[]{myDbHelper.COL_1_Station_Serial, myDbHelper.COL_2_Station_Name,
                myDbHelper.COL_3_Station_Level, myDbHelper.COL_4_Station_UpdateDate,
                myDbHelper.COL_5_Station_TankSize, myDbHelper.COL_6_Station_WaterDistance,
                myDbHelper.COL_7_Station_Notification, myDbHelper.COL_8_Station_Demo,
                myDbHelper.COL_9_Station_SEQ, myDbHelper.COL_10_Station_VER ,myDbHelper.COL_11_Station_Type,
                myDbHelper.COL_12_Station_Coordinates, myDbHelper.COL_13_Station_Weather,
                myDbHelper.COL_14_Station_Temperature, myDbHelper.COL_15_Station_WindSpeed,
                myDbHelper.COL_16_Station_Owner,
                myDbHelper.COL_17_Station_MessageNote
        };

        // String.valueOf turns a null serial into the text "null", so a null argument searches for
        // that literal text instead of throwing.
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, myDbHelper.COL_1_Station_Serial + "=?", new String[]{String.valueOf(deviceSerial)}, null, null, null);
        HashMap<String, String> deviceData = new HashMap<String, String>();
        // If several rows share the serial, each pass overwrites the same keys, and deviceData
        // ends up holding the last row's values.
        while (cursor.moveToNext()) {
            String strName = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_2_Station_Name));
            String strLevel = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_3_Station_Level));
            String strUpdateDate = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_4_Station_UpdateDate));
            String strTankSize = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_5_Station_TankSize));
            String strWaterDistance = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_6_Station_WaterDistance));
            String strNotification = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_7_Station_Notification));
            String strDemo = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_8_Station_Demo));
            Integer intSEQ = cursor.getInt(cursor.getColumnIndex(myDbHelper.COL_9_Station_SEQ));
            String strVER = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_10_Station_VER));
            String strType = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_11_Station_Type));
            String strCoordinates = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_12_Station_Coordinates));
            String strWeather = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_13_Station_Weather));
            String strTemperature= cursor.getString(cursor.getColumnIndex(myDbHelper.COL_14_Station_Temperature));
            String strWindSpeed = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_15_Station_WindSpeed));
            String strOwner = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_16_Station_Owner));
            String strMessageNote = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_17_Station_MessageNote));

            // The serial is taken from the argument, not the cursor. The two are equal because of
            // the where clause.
            deviceData.put("Key_deviceSerial", deviceSerial);
            deviceData.put("Key_deviceName", strName);
            deviceData.put("Key_deviceLevel", strLevel);
            deviceData.put("Key_deviceUpdateDate", strUpdateDate);
            deviceData.put("Key_deviceTankSize", strTankSize);
            deviceData.put("Key_deviceWaterDistance", strWaterDistance);
            deviceData.put("Key_deviceNotification",strNotification);
            deviceData.put("Key_deviceDemo", strDemo);
            deviceData.put("Key_deviceSEQ", intSEQ.toString());
            deviceData.put("Key_deviceVER", strVER);
            deviceData.put("Key_deviceType", strType);
            deviceData.put("Key_deviceCoordinates",strCoordinates);
            deviceData.put("Key_deviceWeather",strWeather);
            deviceData.put("Key_deviceTemperature",strTemperature);
            deviceData.put("Key_deviceWindSpeed",strWindSpeed);
            deviceData.put("Key_deviceOwner", strOwner);
            deviceData.put("Key_deviceMessageNote", strMessageNote);
        }
        cursor.close();

        return "Done";
    }

    // SEQ of the device with the given serial, 0 if not found
    public Integer getDeviceSEQ(String deviceSerial) {
        Integer deviceSEQ = 0;

        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = new String[]{myDbHelper.COL_9_Station_SEQ
        };

        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, myDbHelper.COL_1_Station_Serial + "=?", new String[]{String.valueOf(deviceSerial)}, null, null, null);
        // With several matching rows each pass overwrites deviceSEQ, so the SEQ of the last row
        // returned wins.
        while (cursor.moveToNext()) {
            deviceSEQ = cursor.getInt(cursor.getColumnIndex(myDbHelper.COL_9_Station_SEQ));
        }
        cursor.close();

        return deviceSEQ;
    }

    // getDeviceName from myDB
    public List<HashMap> getDeviceName(String deviceSerial){
        // Returns one map per matching row, with key 1 holding the serial passed in and key 2 the
        // stored name. No match gives an empty list.
        List<HashMap> arrayList = new ArrayList<>();
        SQLiteDatabase db = myhelper.getWritableDatabase();
        //load device name by serial
        String[] columns = new String[]{myDbHelper.COL_2_Station_Name
        };
        // Only the name column is fetched, since the serial is already known from the argument.
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, myDbHelper.COL_1_Station_Serial + "=?", new String[]{String.valueOf(deviceSerial)}, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<Integer, String> device = new HashMap<Integer, String>();
            String strName = cursor.getString(cursor.getColumnIndex(myDbHelper.COL_2_Station_Name));

            device.put(1, deviceSerial);
            device.put(2, strName);

            arrayList.add(device);
        }
        cursor.close();

        return arrayList;
    }


    /**
     * Removes every row with this serial and returns how many were removed; 0 means nothing
     * matched.
     */
    public int delete(String deviceSerial) {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] whereArgs = {deviceSerial};
        // The serial is bound as an argument, so it is compared literally and never parsed as SQL.
        int count = db.delete(myDbHelper.TABLE_NAME, myDbHelper.COL_1_Station_Serial + " = ?", whereArgs);
        return count;
    }

    /**
     * Removes all rows and returns their count, unlike deleteallData, which returns a constant.
     */
    public int delete() {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        int count = db.delete(myDbHelper.TABLE_NAME, null, null);
        return count;
    }

    /**
     * Finds rows by the old serial and rewrites serial, name, level, update date, tank size, water
     * distance, version, type, owner, coordinates and message note. Notification, demo, SEQ and
     * the weather columns keep their values. A null argument stores NULL in its column, and
     * passing the same serial twice updates in place.
     */
    public int updateDeviceInfo(String deviceSerial,String deviceSerial_New, String uName, String ulevel, String uUpdateDate, String uTankSize, String uWaterDistance,
                                String uSoftVer, String uType, String uOwner, String uCoordinates, String uMessageNote) {
        SQLiteDatabase db = myhelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.COL_1_Station_Serial, deviceSerial_New);
        contentValues.put(myDbHelper.COL_2_Station_Name, uName);
        contentValues.put(myDbHelper.COL_3_Station_Level, ulevel);
        contentValues.put(myDbHelper.COL_4_Station_UpdateDate, uUpdateDate);
        contentValues.put(myDbHelper.COL_5_Station_TankSize, uTankSize);
        contentValues.put(myDbHelper.COL_6_Station_WaterDistance, uWaterDistance);
        contentValues.put(myDbHelper.COL_10_Station_VER, uSoftVer);
        contentValues.put(myDbHelper.COL_11_Station_Type, uType);
        contentValues.put(myDbHelper.COL_16_Station_Owner, uOwner);
        contentValues.put(myDbHelper.COL_12_Station_Coordinates, uCoordinates);
        contentValues.put(myDbHelper.COL_17_Station_MessageNote, uMessageNote);


        String[] whereArgs = {deviceSerial};
        // The where clause uses the old serial because the new one is being written into that same
        // column. Returns the number of rows changed.
        int count = db.update(myDbHelper.TABLE_NAME, contentValues, myDbHelper.COL_1_Station_Serial + " = ?", whereArgs);
        return count;
    }

    /**
     * Matches on the coordinates text, not the serial, so every station whose stored coordinates
     * equal uCoordinates exactly gets the same weather, temperature and wind speed. Rows with NULL
     * coordinates never match, because NULL = ? is never true in SQL. Returns the number of rows
     * changed.
     */
    public int updateDeviceInfoWeather(String uCoordinates,String uWeather, String uTemperature, String uWindSpeed) {
        SQLiteDatabase db = myhelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.COL_13_Station_Weather, uWeather);
        contentValues.put(myDbHelper.COL_14_Station_Temperature, uTemperature);
        contentValues.put(myDbHelper.COL_15_Station_WindSpeed, uWindSpeed);



        String[] whereArgs = {uCoordinates};
        int count = db.update(myDbHelper.TABLE_NAME, contentValues, myDbHelper.COL_12_Station_Coordinates + " = ?", whereArgs);
        return count;
    }


    //Update serial and name of a device
    public int updateDeviceInfo(String deviceSerial,String deviceSerial_New, String uName) {
        SQLiteDatabase db = myhelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.COL_1_Station_Serial, deviceSerial_New);
        contentValues.put(myDbHelper.COL_2_Station_Name, uName);

        // Rows are found by the old serial, so afterwards the device can be reached only through
        // deviceSerial_New. Returns the rows renamed, or 0 if the old serial is absent.
        String[] whereArgs = {deviceSerial};
        int count = db.update(myDbHelper.TABLE_NAME, contentValues, myDbHelper.COL_1_Station_Serial + " = ?", whereArgs);
        return count;
    }

    /**
     * Changes only the notification column of rows with this serial and returns the number of rows
     * changed.
     */
    public int updateDeviceNotification(String deviceSerial, String uNotification) {
        SQLiteDatabase db = myhelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.COL_7_Station_Notification, uNotification);

        String[] whereArgs = {deviceSerial};
        int count = db.update(myDbHelper.TABLE_NAME, contentValues, myDbHelper.COL_1_Station_Serial + " = ?", whereArgs);
        return count;
    }

   /**
    * Owns the schema: table and column names, the CREATE statement used for fresh installs, and
    * the step-by-step migrations applied to older files.
    */
   static class myDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "HomeStation";    // Database Name
        private static final String TABLE_NAME = "Stations";   // Table Name
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older file. A
         * new column needs both an entry in CREATE_TABLE and a new oldVersion branch in onUpgrade.
         */
        private static final int DATABASE_Version = 24;    // Database Version

        private static final String COL_1_Station_Serial = "Station_Serial";
        private static final String COL_2_Station_Name = "Station_Name";
        private static final String COL_3_Station_Level = "Station_Level";
        private static final String COL_4_Station_UpdateDate = "Station_updatedate";
        private static final String COL_5_Station_TankSize = "Station_TankSize";
        private static final String COL_6_Station_WaterDistance = "Station_WaterDistance";
        private static final String COL_7_Station_Notification = "Station_Notification";
        private static final String COL_8_Station_Demo = "Station_Demo";
        /**
         * CREATE_TABLE spells this column out literally rather than through the constant, so the
         * two must be changed together.
         */
        private static final String COL_9_Station_SEQ = "Station_SEQ";
        private static final String COL_10_Station_VER = "Station_VER";
        private static final String COL_11_Station_Type = "Station_Type";
        private static final String COL_12_Station_Coordinates ="Station_Coordinates";
        private static final String COL_13_Station_Weather ="Station_Weather";
        private static final String COL_14_Station_Temperature ="Station_Temperature";
        private static final String COL_15_Station_WindSpeed ="Station_WindSpeed";
        private static final String COL_16_Station_Owner = "Station_Owner";
        private static final String COL_17_Station_MessageNote = "Station_MessageNote";
        /**
         * SEQ is declared first as the primary key and the others follow, skipping COL_9 in the
         * list. AUTOINCREMENT makes SQLite never reuse a SEQ, even after its row is deleted.
         */
        private static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" (Station_SEQ INTEGER PRIMARY KEY AUTOINCREMENT," +
                 COL_1_Station_Serial+" TEXT,"+COL_2_Station_Name+" TEXT,"
                 +COL_3_Station_Level+" TEXT,"+COL_4_Station_UpdateDate+" TEXT,"+COL_5_Station_TankSize+" TEXT,"+COL_6_Station_WaterDistance+" TEXT,"
                 +COL_7_Station_Notification+" TEXT,"+COL_8_Station_Demo+" TEXT,"
                 +COL_10_Station_VER+" TEXT,"+COL_11_Station_Type+" TEXT,"
                 +COL_12_Station_Coordinates+" TEXT,"+COL_13_Station_Weather+" TEXT,"
                 +COL_14_Station_Temperature+" TEXT,"+COL_15_Station_WindSpeed+" TEXT,"
                 +COL_16_Station_Owner+" TEXT,"
                 +COL_17_Station_MessageNote+" TEXT);";
        /**
         * Used only when upgrading from a version below 19.
         */
        private static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
        private Context context;

        public myDbHelper(Context context) {
            // Passes the name and version so SQLiteOpenHelper can decide on first open whether to
            // call onCreate or onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context = context;
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failure here is logged and swallowed, so opening the database still completes.
            try {
                db.execSQL(CREATE_TABLE);
                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ :) Tabel Created: ");
            } catch (Exception e) {
                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Cannot create Table: " + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All steps share one try block. The first failing statement skips the rest and is
            // only logged, and the helper still treats the upgrade as finished.
            try {

                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Update SQLLite oldVersion: "+ oldVersion + "newVersion:" + newVersion);
                // The branches below are separate ifs, not else-ifs, so an old database runs every
                // step above its version in order. For example, going from 22 to 24 skips the <19,
                // <21 and <22 blocks, adds the five columns of the <23 block, and then adds the
                // message note column.
                if (newVersion > oldVersion) {
                    // Below version 19 the table is dropped and rebuilt with the full current
                    // schema, which discards every stored station.
                    if(oldVersion<19){
                        db.execSQL(DROP_TABLE);
                        onCreate(db);
                    }
                    // Each later branch adds only the columns introduced at its version, so
                    // existing rows keep their data and get NULL in the new column.
                    if(oldVersion < 21){
                        String ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_10_Station_VER+" TEXT";
                        db.execSQL(ALTER_TABLE);
                    }
                    if(oldVersion < 22){
                        String ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_11_Station_Type+" TEXT";
                        db.execSQL(ALTER_TABLE);
                        // The update has no where clause, so every row present at this point gets
                        // type 'HS'.
                        String fix_table = "UPDATE "+TABLE_NAME+" SET "+
                                COL_11_Station_Type+"='HS'";
                        db.execSQL(fix_table);
                    }
                    // Five separate ALTER statements are needed because SQLite's ALTER TABLE adds
                    // a single column per statement.
                    if(oldVersion < 23){
                        String ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_12_Station_Coordinates +" TEXT";
                        db.execSQL(ALTER_TABLE);
                        ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_13_Station_Weather +" TEXT";
                        db.execSQL(ALTER_TABLE);
                        ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_14_Station_Temperature +" TEXT";
                        db.execSQL(ALTER_TABLE);
                        ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_15_Station_WindSpeed +" TEXT";
                        db.execSQL(ALTER_TABLE);
                        ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_16_Station_Owner +" TEXT";
                        db.execSQL(ALTER_TABLE);
                    }
                    // Last step for the current version 24. A version 25 would need its own branch
                    // after this one.
                    if(oldVersion < 24){

                        String ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+
                                COL_17_Station_MessageNote +" TEXT";
                        db.execSQL(ALTER_TABLE);

                    }


                    Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Database Updated to: " + DATABASE_Version);
                }

            } catch (Exception e) {
                Log.d("MyDB", "@@@@@@@@@@@@@@@@@@@@@@@ Cannot Update Table: " + e);
            }
        }
    }

}
