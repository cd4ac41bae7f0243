/*
 * Seeds one station and three readings on the database server, opens the water-level log, and
 * checks that the first tab lists the last 24 hours and the second the last 30 days. It then fills
 * the app's local log table and refreshes the list from it, and finally checks that the home
 * button closes the screen. Rows are built by calling the adapter's getView directly, and a reused
 * view is checked so that red text and the icon do not carry over.
 */
package com.torretor.homestation

import android.content.Intent
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class WaterLevelLogTest {

    /**
     * A null adapter gives an empty list, so this is safe to call before loading ends.
     */
    private fun rows(list: ListView) = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getView(it, null, list) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tabsListLast24HoursAndLast30Days() {
        Server.station("T9LOG", 80)
        // 30 days minus 5 hours falls inside the 30-day tab but outside the 24-hour one; the 3 h
        // and 1 h readings fall inside both.
        Server.reading("T9LOG", 40, 90, 30 * 24 - 5)
        Server.reading("T9LOG", 70, 45, 3)
        Server.reading("T9LOG", 80, 35, 1)
        val activity = Robolectric.buildActivity(Tab_WaterLevelLogActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), Tab_WaterLevelLogActivity::class.java).putExtra("Selected_StationSerial", "T9LOG")).setup().get()
        val list = activity.findViewById<ListView>(R.id.listView_log)
        // The 24-hour tab holds two rows, newest first.
        Server.waitFor { list.adapter?.count == 2 }
        assertEquals(listOf("80%", "70%"), rows(list).map { it.text(R.id.stationlevel) })
        assertEquals(80, rows(list)[0].findViewById<ProgressBar>(R.id.waterlevelprogressbar).progress)
        // A recent update time is not painted red.
        assertNotEquals(Color.RED, rows(list)[0].findViewById<TextView>(R.id.stationupdatetime).currentTextColor)

        val tabs = activity.findViewById<TabLayout>(R.id.tabs_stationlog)
        tabs.getTabAt(1)!!.select()
        Server.waitFor { list.adapter?.count == 3 }
        val oldest = rows(list)[2]
        assertEquals("40%", oldest.text(R.id.stationlevel))
        assertEquals("T9LOG", oldest.text(R.id.stationlistserial))
        // The oldest reading's time is shown in red.
        assertEquals(Color.RED, oldest.findViewById<TextView>(R.id.stationupdatetime).currentTextColor)
        // Passing the red row back as convertView must reset the color and clear the icon.
        val reused = list.adapter.getView(0, oldest, list)
        assertNotEquals(Color.RED, reused.findViewById<TextView>(R.id.stationupdatetime).currentTextColor)
        assertNull(reused.findViewById<ImageView>(R.id.icontime).drawable)

        val local = myDbAdapterList(activity)
        local.delete()
        local.insertData(null, "1")
        local.insertData("T9LOG", "2", "50", "01/01/2020 10:00:00", "1000", "60", "0", "0", null, "2.1", "HS")
        activity.doRefresh_LV(false)
        // After refreshing with false, only the T9LOG row, with level 50, is listed; the row
        // inserted with a null serial does not appear.
        assertEquals(listOf("50%"), rows(list).map { it.text(R.id.stationlevel) })

        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }
}
