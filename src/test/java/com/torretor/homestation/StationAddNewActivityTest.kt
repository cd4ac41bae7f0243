/*
 * Fills in and submits the add-station form, then reads the app's local table to check what was
 * stored. It covers a normal save that reaches the main list, refusal of empty fields and of a
 * serial already present, the demo button and a batch add, a scanned serial, and the "TB" form.
 * The serials helper reads column 2 of every stored row, so it relies on the column order that
 * savedStationAppearsInMainList asserts.
 */
package com.torretor.homestation

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StationAddNewActivityTest {

    /**
     * The station type comes in as an intent extra, and the form changes with it ("HS" by default,
     * "TB" in the last test).
     */
    private fun open(type: String = "HS") = Robolectric.buildActivity(StationAddNewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), StationAddNewActivity::class.java).putExtra("Selected_StationType", type)).setup().get()

    private fun save(activity: StationAddNewActivity, name: String, serial: String) {
        activity.findViewById<EditText>(R.id.input_devicename).setText(name)
        activity.findViewById<EditText>(R.id.input_deviceserial).setText(serial)
        activity.findViewById<Button>(R.id.btn_save).performClick()
    }

    /**
     * Column 2 of each stored row is the serial, as the row checks below confirm.
     */
    private fun serials() = myDbAdapter(RuntimeEnvironment.getApplication()).getAllData("").map { it[2] }

    @Test
    fun savedStationAppearsInMainList() {
        val activity = open()
        save(activity, "Garden", "WL2099")
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.stationissuccessfullyinserted), ShadowToast.getTextOfLatestToast())
        val row = myDbAdapter(activity).getAllData("")[0]
        // Columns 2, 3, 4, 8 and 12 are serial, name, level, notification flag and type; a new
        // station is stored with notification "1".
        assertEquals(listOf("WL2099", "Garden", "0", "1", "HS"), listOf(row[2], row[3], row[4], row[8], row[12]))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<android.widget.ListView>(R.id.listView)
        assertEquals("Garden", (list.adapter.getItem(0) as Stations).station_Name)
    }

    @Test
    fun emptyFieldsAndKnownSerialAreRefused() {
        val activity = open()
        save(activity, "", "WL1")
        // An empty name or an empty serial both set the same devicenameerror text on the empty
        // field, and neither save writes a row.
        assertEquals(activity.getString(R.string.devicenameerror), activity.findViewById<EditText>(R.id.input_devicename).error)
        save(activity, "Name", "")
        assertEquals(activity.getString(R.string.devicenameerror), activity.findViewById<EditText>(R.id.input_deviceserial).error)
        assertEquals(0, serials().size)
        Server.localStation("WL1", "First")
        save(activity, "Second", "WL1")
        // A serial already in the table keeps the form open and stores no second row.
        assertFalse(activity.isFinishing)
        assertEquals(listOf("WL1"), serials())
    }

    @Test
    fun demoAndBatchAddOnlyMissingStations() {
        open().findViewById<Button>(R.id.btn_addDemoDevices).performClick()
        // The demo button adds four fixed serials in this order and sets RefreshList so that the
        // main list reloads.
        assertEquals(listOf("WL2017011011", "WL2017021312", "20HS18072901", "20HS18102901"), serials())
        assertTrue(MyProperties.getInstance().RefreshList)
        // Resets the shared flag so it does not carry into the next step or test.
        MyProperties.getInstance().RefreshList = false
        save(open(), "karim", "patch1")
        // After this save, the demo rows and the batch together come to 18 rows; of the first two,
        // the first has notification "1" and the second "0".
        assertEquals(18, serials().size)
        assertEquals(listOf("1", "0"), myDbAdapter(RuntimeEnvironment.getApplication()).getAllData("").take(2).map { it[8] })
    }

    @Test
    fun scannedSerialFillsTheField() {
        val activity = open()
        activity.findViewById<Button>(R.id.btn_scanqre).performClick()
        val scan = shadowOf(activity).peekNextStartedActivityForResult()
        // A successful scan puts the scanned text into the serial field and keeps the form open.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "WL2017011011"))
        assertEquals("WL2017011011", activity.findViewById<EditText>(R.id.input_deviceserial).text.toString())
        assertFalse(activity.isFinishing)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        // A cancelled scan closes the form.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tbsClientFormHasNoScanOrDemo() {
        val activity = open("TB")
        assertEquals(android.view.View.GONE, activity.findViewById<Button>(R.id.btn_scanqre).visibility)
        assertEquals(android.view.View.GONE, activity.findViewById<Button>(R.id.btn_addDemoDevices).visibility)
        // For "TB" the serial is a host:port address, and it is accepted without a field error.
        save(activity, "Office", "127.0.0.1:8095")
        assertEquals("TB", myDbAdapter(activity).getAllData("")[0][12])
        assertNull(activity.findViewById<EditText>(R.id.input_deviceserial).error)
    }
}
