/*
 * Checks how the local SQLite adapters myDbAdapter and myDbAdapterList treat databases left at
 * older schema versions. Each test first creates the database file at an older version, with one
 * row, through a throwaway SQLiteOpenHelper. It then opens the file through the app's adapter and
 * checks the resulting rows by column index.
 */
package com.torretor.homestation

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Leaves the database [name] at [version] with one row in [table] of the given columns. */
    private fun older(name: String, version: Int, table: String, columns: String) {
        // onCreate runs only when no database file of that name exists yet. Closing the writable
        // database leaves the file at the given version for the adapter to open.
        object : SQLiteOpenHelper(context, name, null, version) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $table (Station_SEQ INTEGER PRIMARY KEY AUTOINCREMENT, $columns)")
                db.execSQL("INSERT INTO $table (Station_Serial, Station_Name, Station_Level) VALUES ('WL1', 'Old', '50')")
            }

            /**
             * This helper only ever creates the file, so onUpgrade does nothing.
             */
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase.close()
    }

    private val base = "Station_Serial TEXT, Station_Name TEXT, Station_Level TEXT, Station_updatedate TEXT, Station_TankSize TEXT," +
            " Station_WaterDistance TEXT, Station_Notification TEXT, Station_Demo TEXT"

    @Test
    fun stationsTableUpgradesKeepRowsFrom19AndMarkThemHS() {
        older("HomeStation", 20, "Stations", base)
        val db = myDbAdapter(context)
        // The old table had no type column, yet index 12 must read "HS". So the upgrade from 20
        // keeps the row and fills that column.
        val row = db.getAllData("")[0]
        assertEquals(listOf("WL1", "Old", "50", "HS"), listOf(row[2], row[3], row[4], row[12]))
        // Writing through updateDeviceInfo must reach the columns the upgrade added: index 14 gets
        // the coordinates "1,2" and index 18 the note.
        db.updateDeviceInfo("WL1", "WL1", "Old", "50", "d", "1000", "30", "2.0", "HS", "me", "1,2", "note")
        assertEquals(listOf("1,2", "note"), db.getAllData("").map { listOf(it[14], it[18]) }[0])
    }

    @Test
    fun stationsTableBefore19IsRebuiltEmpty() {
        // The old table is at version 18, below 19, so its row must not survive and the adapter
        // must start with an empty table.
        older("HomeStation", 18, "Stations", base)
        val db = myDbAdapter(context)
        assertEquals(0, db.getAllData("").size)
        // The rebuilt table must take a full insert, and the last argument "m" must land at index
        // 18.
        db.insertData("WL2", "New", "0", "x", "600", "0", "1", "0", null, "0", "HS", "1,2", null, null, null, null, "m")
        assertEquals("m", db.getAllData("")[0][18])
    }

    @Test
    fun historyTableUpgradesFrom20() {
        older("HomeStation_History", 20, "Stations_History", base)
        val row = myDbAdapterList(context).getAllData(null)[0]
        // For the carried-over history row, index 11 must stay null while index 12 reads "HS".
        assertEquals(listOf("WL1", "50", null, "HS"), listOf(row[2], row[4], row[11], row[12]))
    }
}
