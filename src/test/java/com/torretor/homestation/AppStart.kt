package com.torretor.homestation

import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start on this machine (README, "Start the app"): launches the manifest's launcher
 * activity under Robolectric against the local MariaDB, lets its first sync run and prints what
 * the main screen shows. With -Dhomestation.demo=true the demo stations are first added through
 * the add screen's "add demo devices" button. Not part of the test suite (no "Test" in its name).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        if (System.getProperty("homestation.demo") == "true") {
            Robolectric.buildActivity(StationAddNewActivity::class.java, Intent(app, StationAddNewActivity::class.java)
                    .putExtra("Selected_StationType", "HS")).setup().get().findViewById<Button>(R.id.btn_addDemoDevices).performClick()
        }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        idle(4000)

        println("== " + activity.title)
        val list = activity.findViewById<ListView>(R.id.listView)
        if (list.adapter.count == 0) {
            val empty = activity.findViewById<View>(R.id.LinearLayout_Empty) as android.view.ViewGroup
            println("(empty) " + (empty.getChildAt(0) as TextView).text)
        }
        for (i in 0 until list.adapter.count) {
            val row = list.adapter.getView(i, null, list)
            val text = { id: Int -> row.findViewById<TextView>(id).text.toString() }
            println("station: " + text(R.id.Station_Name_TextView) + " | " + text(R.id.stationserial) + " | " + text(R.id.stationlevel) +
                    " | " + text(R.id.stationWeather_Text) + " " + text(R.id.Temperature_Text))
        }
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        println("menu: " + (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.joinToString(", ") { it.title })
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu
        println("drawer: " + (0 until drawer.size()).map { drawer.getItem(it) }.filter { it.isVisible }.joinToString(", ") { it.title })
    }
}
