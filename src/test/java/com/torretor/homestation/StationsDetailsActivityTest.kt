/*
 * Opens the station details screen with a built intent and checks it against database rows seeded
 * through Server. In the free build, the charts stay hidden until the rewarded-video button is
 * pressed; the paid build, switched on by reflection, shows them at once; and no network hides the
 * reward, chart and ad areas. awaitCharts treats the graph progress bar going GONE as the end of
 * the background chart load. The last test checks that the notification switch writes to the local
 * row and that the two buttons start the store and log screens.
 */
package com.torretor.homestation

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import com.google.android.gms.ads.AdView
import com.jjoe64.graphview.GraphView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StationsDetailsActivityTest {

    /**
     * The extras mimic what the main list passes on; seq must match a local row id for the switch
     * to update that row, hence the override in switchAndButtons.
     */
    private fun details(serial: String, seq: Long = 3) = Intent(RuntimeEnvironment.getApplication(), StationsDetailsActivity::class.java)
            .putExtra("Selected_StationType", "HS").putExtra("Selected_SEQ", seq.toString()).putExtra("Selected_StationName", "Roof")
            .putExtra("Selected_StationSerial", serial).putExtra("Selected_StationLevel", "60%")
            .putExtra("Selected_TankSize", "1000").putExtra("Selected_Notification", "1").putExtra("Selected_StationWaterDistance", "40")

    private fun open(intent: Intent) = Robolectric.buildActivity(StationsDetailsActivity::class.java, intent).setup().get()

    private fun visibility(activity: StationsDetailsActivity, id: Int) = activity.findViewById<View>(id).visibility

    private fun awaitCharts(activity: StationsDetailsActivity): GraphView {
        Server.waitFor { visibility(activity, R.id.graphProgressBar) == View.GONE }
        return activity.findViewById(R.id.graph)
    }

    @Test
    fun rewardedVideoOpensTheCharts() {
        Server.station("T8CHART", 60)
        // Two readings, at 2 h and 1 h ago with levels 50 and 60, give the level chart a range of
        // 50 to 60.
        Server.reading("T8CHART", 50, 60, 2)
        Server.reading("T8CHART", 60, 40, 1)
        val activity = open(details("T8CHART"))
        assertEquals("60%", activity.findViewById<android.widget.TextView>(R.id.txtdevicelevel).text.toString())
        // In the free build the charts start hidden, and an ad view fills the ads layout.
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayout_for_GraphView))
        assert(activity.findViewById<LinearLayout>(R.id.LinearLayout_ads).getChildAt(0) is AdView)
        activity.findViewById<View>(R.id.ViewRewardVideoAdButton).performClick()
        val graph = awaitCharts(activity)
        assertEquals(View.VISIBLE, visibility(activity, R.id.LinearLayout_for_GraphView))
        assertEquals(60.0, graph.series[0].highestValueY, 0.0)
        assertEquals(50.0, graph.series[0].lowestValueY, 0.0)
        assertEquals(60.0, activity.findViewById<GraphView>(R.id.graph_2).series[0].highestValueY, 0.0)
    }

    @Test
    fun paidBuildShowsChartsAtOnce() {
        Server.station("T8PAID", 60)
        Server.reading("T8PAID", 30, 80, 1)
        // paidVersion is a static field on SharedHelper and so is shared by all tests; the finally
        // block turns it back off.
        val paid = SharedHelper::class.java.getDeclaredField("paidVersion").apply { isAccessible = true }
        paid.setBoolean(null, true)
        try {
            val activity = open(details("T8PAID"))
            assertEquals(View.GONE, visibility(activity, R.id.LinearLayout_for_RewardVideoAd))
            assertEquals(View.GONE, visibility(activity, R.id.LinearLayout_ads))
            // A single reading at level 30 makes 30 the chart's highest value.
            assertEquals(30.0, awaitCharts(activity).series[0].highestValueY, 0.0)
        } finally {
            paid.setBoolean(null, false)
        }
    }

    @Test
    fun offlineHidesRewardAndCharts() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without an active network, the reward, chart and ad areas are all hidden when the screen
        // opens.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = open(details("T8OFF"))
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayout_for_RewardVideoAd))
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayout_for_GraphView))
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayout_ads))
    }

    @Test
    fun accountPhotoLoadsWithoutHoldingTheScreen() = Server.checkMenuPhotoComesLater("t8.photo@mail.example") { open(details("T8PHOTO")) }

    @Test
    fun switchAndButtons() {
        // localStation returns the new row's seq, which is passed on so that the switch edits this
        // exact row.
        val seq = Server.localStation("T8SW", "Roof", notification = "1")
        val activity = open(details("T8SW", seq))
        activity.findViewById<Switch>(R.id.notif_switch).isChecked = false
        // Unchecking stores an empty string, not "0"; checking stores "1".
        assertEquals("", myDbAdapter(activity).getAllData("")[0][8])
        activity.findViewById<Switch>(R.id.notif_switch).isChecked = true
        assertEquals("1", myDbAdapter(activity).getAllData("")[0][8])
        activity.findViewById<View>(R.id.ViewVideoBuyNowbutton).performClick()
        // Buy-now opens the store page of the paid package through a market: URI.
        assertEquals("market://details?id=com.torretor.homestationpaid", shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<View>(R.id.moreinfoicon).performClick()
        val log = shadowOf(activity).nextStartedActivity
        assertEquals(Tab_WaterLevelLogActivity::class.java.name, log.component!!.className)
        assertEquals("T8SW", log.getStringExtra("Selected_StationSerial"))
    }
}
