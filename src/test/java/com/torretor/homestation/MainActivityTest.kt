package com.torretor.homestation

import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun syncShowsServerLevelOfLocalStation() {
        Server.station("T1SYNC", 70)
        myDbAdapter(RuntimeEnvironment.getApplication()).insertData("T1SYNC", "Roof tank")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.listView)
        Server.waitFor { list.adapter?.count == 1 && (list.adapter.getView(0, null, list).findViewById<TextView>(R.id.stationlevel).text == "70%") }
        val row = list.adapter.getView(0, null, list)
        assertEquals("Roof tank", row.findViewById<TextView>(R.id.Station_Name_TextView).text.toString())
        assertEquals("T1SYNC", row.findViewById<TextView>(R.id.stationserial).text.toString())
    }
}
