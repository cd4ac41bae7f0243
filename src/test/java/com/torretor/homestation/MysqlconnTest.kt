/*
 * Checks that when the database port leads nowhere, the connection helper returns null, its query
 * and insert calls give empty or false results, and the main, store and log screens still open.
 * The real port is read first and put back in the finally block, because SETTINGS is shared with
 * every later test that reaches the database.
 */
package com.torretor.homestation

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MysqlconnTest {

    @Test
    fun unreachableServerGivesNoRowsAndScreensStillOpen() {
        val port = mysqlconn.SETTINGS.getProperty("port")
        // Nothing answers on port 1 here, so each call below fails to connect, and the asserts
        // depend on that.
        mysqlconn.SETTINGS.setProperty("port", "1")
        try {
            assertNull(mysqlconn.getConnection())
            assertEquals(0, mysqlconn.homestationGetInfo("WL1", null, false).size)
            assertEquals(false, mysqlconn.ShowAds(null, false))
            assertEquals(false, mysqlconn.InsertUser("a@b.c", "A", null, false))

            Server.localStation("T2DOWN", "Offline tank")
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val list = main.findViewById<ListView>(R.id.listView)
            // The station row shows the level that localStation stored ("0"), formatted as "0%".
            assertEquals("0%", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.stationlevel).text.toString())
            val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
            // The progress bar turning invisible marks the end of the store's background load, so
            // the stock text is final only after this wait.
            Server.waitFor { store.findViewById<View>(R.id.tpb_progressBar1).visibility == View.INVISIBLE }
            assertEquals(store.getString(R.string.outofstock), store.findViewById<TextView>(R.id.item_s1000_stock_avaliable).text.toString())
            val log = Robolectric.buildActivity(Tab_WaterLevelLogActivity::class.java, Intent(main, Tab_WaterLevelLogActivity::class.java)
                    .putExtra("Selected_StationSerial", "T2DOWN")).setup().get()
            // The log screen signals a finished load by hiding its loading layout.
            Server.waitFor { log.findViewById<View>(R.id.LinearLayout_Loading_Log).visibility == View.GONE }
            assertEquals(0, log.findViewById<ListView>(R.id.listView_log).adapter.count)
        } finally {
            mysqlconn.SETTINGS.setProperty("port", port)
        }
    }
}
