/*
 * Shows the water-level history of one station, chosen by the Selected_StationSerial intent extra,
 * as a swipe-refreshable list with a 24-hour tab and a 30-day tab. Each load runs LongOperation on
 * the serial executor. In the background it calls delete() on the local table, fetches rows for
 * the serial and the selected period from MySQL and inserts them locally, then calls
 * doRefresh_LV(false) on the main thread. doRefresh_LV reads only the local table, turns its rows
 * into Stations and binds them through an ArrayAdapter that colours each row by level and by age.
 * Selected_LogType is the state shared by the tab listener and the background fetch, so it must be
 * set before a task runs.
 */
package com.torretor.homestation

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Registered as a navigation listener, but a selection only closes the drawer.
 */
class Tab_WaterLevelLogActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Period passed to the MySQL query. The tabs set it to "24Hours" (position 0) or "30Days"
     * (position 1); it starts at "24Hours" to match the first load in onCreate.
     */
    var Selected_LogType: String? = "24Hours"

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stationlogtabs)

        // Shows the up arrow; a tap on it arrives as android.R.id.home in onOptionsItemSelected,
        // which goes back.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(resources.getString(R.string.waterlevellog))

        try  {
            Log.d("DBConnection", "################ Call AsyncTask Start (Today)")
            // First load. The catch only logs, so a failed start leaves the list empty until the
            // next refresh. Fetches run one at a time, so that their deletes and inserts do not mix.
            LongOperation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        } catch (e: Exception) {
            Log.d("DBConnection", "################ Call AsyncTask End (Today)")
        }

        // The swipe gesture runs the same fetch-and-redraw as a tab change.
        val swipeRefreshLayout = findViewById(R.id.swiperefresh_log) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener { // Refresh data with here!
            doRefresh()
        }

        val tabLayout_stationlog = findViewById<TabLayout>(R.id.tabs_stationlog)

        // Reload the log for the selected period
        tabLayout_stationlog.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {

                // Positions other than 0 and 1 do nothing, and reselecting the current tab does
                // not reload.
                when(tab.position) {

                    0 -> {
                        Toast.makeText(this@Tab_WaterLevelLogActivity, "Last 24 Hour", Toast.LENGTH_SHORT).show()
                        Selected_LogType = "24Hours"
                        doRefresh()
                    }
                    1 -> {
                        Toast.makeText(this@Tab_WaterLevelLogActivity, "Last 30 Days", Toast.LENGTH_SHORT).show()
                        Selected_LogType = "30Days"
                        doRefresh()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onResume() {

        super.onResume()
    }

    /**
     * Starts the fetch and at once redraws from the local table. This first draw shows whatever
     * the table holds before the background task has finished; onPostExecute draws again once the
     * new rows are in.
     */
    fun doRefresh() {
        doRefresh_DB()
        doRefresh_LV()
    }

    fun doRefresh_DB() {

        // The catch covers only starting the task; an exception thrown inside doInBackground is
        // not caught here.
        try  {
            Log.d("DBConnection", "################ Call AsyncTask Start (Today)")
            LongOperation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        } catch (e: Exception) {
            Log.d("DBConnection", "################ Call AsyncTask End (Today)")
        }
    }

    /**
     * Runs on the main thread and reads the local table synchronously. anim decides whether each
     * progress bar is switched to indeterminate: doRefresh passes the default true, while the
     * finished task passes false so the bars show the stored level.
     */
    fun doRefresh_LV(anim: Boolean = true) {

        val loadingLayout = findViewById(R.id.LinearLayout_Loading_Log) as LinearLayout
        loadingLayout.visibility = View.VISIBLE

        val ctx = this

        val swipeRefreshLayout = findViewById(R.id.swiperefresh_log) as SwipeRefreshLayout
        swipeRefreshLayout.isRefreshing = true

        val my_db = myDbAdapterList(ctx)
        val getDataAll = my_db.getAllData(null)
        val getDataAllsize = getDataAll.size

        Log.d("myTag", "################ count (Today)" + getDataAllsize.toString())

        val my_station = Stations()
        // Builds an empty MutableList<Stations>; the placeholder only fixes the element type and
        // is cleared at once.
        val mylistStations = mutableListOf(my_station)
        mylistStations.clear()
        val mylistview = findViewById(R.id.listView_log) as ListView

        // With an empty table last is -1, so 0..last is empty and the list stays empty.
        val last = getDataAllsize - 1
        for (i in 0..last) {

            // Each row is a map keyed by column number; getValue throws if a key is absent, so
            // every row must carry keys 2 to 12.
            val map = getDataAll[i] as Map<Int, Any>

            val deviceSerial: Any? = map.getValue(2)
            val deviceName: Any = map.getValue(3)
            val deviceLevel: Any = map.getValue(4)
            val deviceUpdateDate: Any = map.getValue(5)
            var deviceTankSize: Any? = map.getValue(6)
            var deviceWaterDistance: Any? = map.getValue(7)
            var deviceNotification: Any? = map.getValue(8)
            var deviceDemo: Any? = map.getValue(9)
            var deviceSEQ: Any? = map.getValue(10)
            var deviceFirmwareVersion: Any? = map.getValue(11)
            map.getValue(12)

            // The unchecked cast lets stored nulls through; these columns fall back to "0", and
            // the firmware version to "0.0", before toString() below.
            if (deviceTankSize == null) deviceTankSize = "0"
            if (deviceWaterDistance == null) deviceWaterDistance = "0"
            if (deviceNotification == null) deviceNotification = "0"
            if (deviceDemo == null) deviceDemo = "0"
            if (deviceSEQ == null) deviceSEQ = "0"
            if (deviceFirmwareVersion == null) deviceFirmwareVersion = "0.0"

            Log.d("myTag", "################ deviceSerial (Today)" + deviceSerial)
            Log.d("myTag", "################ deviceName (Today)" + deviceName)
            Log.d("myTag", "################ deviceLevel (Today)" + deviceLevel)
            Log.d("myTag", "################ deviceUpdateDate (Today)" + deviceUpdateDate)
            Log.d("myTag", "################ deviceTankSize (Today)" + deviceTankSize)
            Log.d("myTag", "################ deviceWaterDistance (Today)" + deviceWaterDistance)
            Log.d("myTag", "################ deviceNotification (Today)" + deviceNotification)
            Log.d("myTag", "################ deviceDemo (Today)" + deviceDemo)
            Log.d("myTag", "################ deviceNotification (Today)" + deviceNotification)
            Log.d("myTag", "################ deviceSEQ (Today)" + deviceSEQ)


            Log.d("myTag", "################ (Next) (Today)")

            // Rows without a serial are skipped. Inside, toInt() on the level or the sequence
            // throws for non-integer text such as "45.5"; the catch drops just that row and the
            // loop goes on.
            if (deviceSerial!=null) {
                try {
                    // The shown name is the sequence label plus the stored name, and i records the
                    // row's position in the local table.
                    val my_station = Stations(
                            deviceSerial.toString(),
                            resources.getString(R.string.sequence) + ": " + deviceName.toString(),
                            deviceLevel.toString().toInt(),
                            deviceUpdateDate.toString(),
                            deviceTankSize.toString(),
                            deviceWaterDistance.toString(),
                            deviceNotification.toString(),
                            deviceDemo.toString(),
                            deviceSEQ.toString().toInt(),
                            deviceFirmwareVersion.toString(),
                            false,
                            true,
                            false,
                            i,
                            "HS",
                            null, null, null, null, null, null, null)

                    mylistStations.add(my_station)
                    mylistview.measuredHeight
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("error", "################ Error Here ")
                }
            }
        }

        loadingLayout.visibility = View.GONE

        Log.d("myTag", "################ (mylistStations Cout (Today)) " + mylistStations.size)

        // The resource id tells ArrayAdapter which TextView gets the item's toString(); getView
        // then overwrites it with the serial.
        val adapter = object : ArrayAdapter<Stations>(ctx, R.layout.stations_list_item_3, R.id.stationlistserial, mylistStations) {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Get the Item from ListView
                val view = super.getView(position, convertView, parent)

                val stationname = view.findViewById<TextView>(R.id.stationlistname)
                val stationserial = view.findViewById<TextView>(R.id.stationlistserial)
                val stationlevel = view.findViewById<TextView>(R.id.stationlevel)
                val stationupdatetime = view.findViewById<TextView>(R.id.stationupdatetime)
                stationname.text = mylistStations[position].station_Name
                stationserial.text = mylistStations[position].station_Serial
                // The level text is reset on each call because the end of getView appends "%" to
                // this same, possibly reused, view.
                stationlevel.text = mylistStations[position].station_Level.toString()
                stationupdatetime.text = mylistStations[position].station_updatedate.toString()

                // A reused row view may still carry an old-date marking.
                view.findViewById<ImageView>(R.id.icontime).setImageDrawable(null)
                stationupdatetime.setTextColor(stationname.textColors)
                try {

                    // Age in whole days by integer division. An update 30 hours old gives
                    // 108,000,000 ms / 3,600,000 = 30 hours, then / 24 = 1 day, so the row is
                    // marked; 23 hours gives 0 and stays unmarked. A date not in dd/MM/yyyy
                    // HH:mm:ss fails to parse, is logged, and leaves the row unmarked.
                    val datetimesimpleformat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                    val dateupdatetime = datetimesimpleformat.parse(mylistStations[position].station_updatedate.toString())
                    val calendar = Calendar.getInstance()
                    val dateduration = (calendar.time.time - dateupdatetime.time)
                    val daydate = dateduration/(1000*60*60).toLong()/24
                    if (daydate >= 1) {
                        Log.d("datetime", "################ Old Update Date (Today)")
                        val stationicontime = view.findViewById<ImageView>(R.id.icontime)
                        stationicontime.setImageResource(R.drawable.alart_olddate)
                        stationupdatetime.setTextColor(Color.RED)
                    }
                } catch (e: Exception) {
                    Log.d("datetime", "################ update time error (Today): $e")
                }

                val progressbar = view.findViewById<ProgressBar>(R.id.waterlevelprogressbar)
                // The level text is still a bare number here. It must be read before the "%" is
                // added, or toInt() would throw.
                progressbar.progress = stationlevel!!.text.toString().toInt()
                val imagestation = view.findViewById<ImageView>(R.id.imgdevicelevel)

                // Indeterminate mode animates the bar and hides the progress set just above.
                if (anim)
                    progressbar.isIndeterminate = true

                // Only the exact steps 0, 5, 10, 20 and so on up to 100 get their own tint. Any
                // other level, for example 45, takes the wt0 colour, and the icon switch below
                // follows the same steps.
                when (stationlevel!!.text.toString().toInt()) {
                    0 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt0), android.graphics.PorterDuff.Mode.MULTIPLY)
                    5 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt5), android.graphics.PorterDuff.Mode.MULTIPLY)
                    10 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt10), android.graphics.PorterDuff.Mode.MULTIPLY)
                    20 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt20), android.graphics.PorterDuff.Mode.MULTIPLY)
                    30 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt30), android.graphics.PorterDuff.Mode.MULTIPLY)
                    40 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt40), android.graphics.PorterDuff.Mode.MULTIPLY)
                    50 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt50), android.graphics.PorterDuff.Mode.MULTIPLY)
                    60 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt60), android.graphics.PorterDuff.Mode.MULTIPLY)
                    70 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt70), android.graphics.PorterDuff.Mode.MULTIPLY)
                    80 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt80), android.graphics.PorterDuff.Mode.MULTIPLY)
                    90 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt90), android.graphics.PorterDuff.Mode.MULTIPLY)
                    100 -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt100), android.graphics.PorterDuff.Mode.MULTIPLY)
                    else -> progressbar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.wt0), android.graphics.PorterDuff.Mode.MULTIPLY)
                }

                when (stationlevel!!.text.toString().toInt()) {
                    0 -> imagestation.setBackgroundResource(R.drawable.wt0)
                    5 -> imagestation.setBackgroundResource(R.drawable.wt5)
                    10 -> imagestation.setBackgroundResource(R.drawable.wt10)
                    20 -> imagestation.setBackgroundResource(R.drawable.wt20)
                    30 -> imagestation.setBackgroundResource(R.drawable.wt30)
                    40 -> imagestation.setBackgroundResource(R.drawable.wt40)
                    50 -> imagestation.setBackgroundResource(R.drawable.wt50)
                    60 -> imagestation.setBackgroundResource(R.drawable.wt60)
                    70 -> imagestation.setBackgroundResource(R.drawable.wt70)
                    80 -> imagestation.setBackgroundResource(R.drawable.wt80)
                    90 -> imagestation.setBackgroundResource(R.drawable.wt90)
                    100 -> imagestation.setBackgroundResource(R.drawable.wt100)
                    else -> imagestation.setBackgroundResource(R.drawable.wt0)
                }

                // Added last, after both switches have parsed the bare number.
                stationlevel.text = mylistStations[position].station_Level.toString()+"%"

                return view
            }
        }

        val listView = findViewById(R.id.listView_log) as ListView
        // A new adapter replaces the old one on every redraw rather than updating it.
        listView.adapter = adapter
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The up arrow goes back; every other item gets the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        return when (id) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Closes the start drawer whatever item was picked; returning true marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        item.itemId

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * An inner class, so the background work can read the activity's intent and Selected_LogType
     * and can call doRefresh_LV when it is done.
     */
    private inner class LongOperation : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg params: String): String? {

            // Without this extra nothing is fetched, yet delete() below still runs, so the redraw
            // shows only what remains in the local table.
            val Selected_StationSerial = intent.getStringExtra("Selected_StationSerial")

            val dbAdapter = myDbAdapterList(this@Tab_WaterLevelLogActivity)
            // Called before the fetch so that the new rows are not added to rows from the previous
            // period; the count logged next shows what remains.
            dbAdapter.delete()
            val getDataAll = dbAdapter.getAllData(null)
            Log.d("myTag", "################ count (Today)" + getDataAll.size.toString())


            if (Selected_StationSerial != null) {

                val conn = mysqlconn.getConnection()

                // Selected_LogType is read when the task runs, not when it was queued, so a tab
                // change made while a task waits on the serial executor also applies to that task.
                val getDataAll = mysqlconn.homestationGetInfoLast(Selected_StationSerial, Selected_LogType, conn, false, 24)
                val getDataAllsize = getDataAll.size

                Log.d("myTag", "################ count from MySQL " + getDataAllsize.toString())


                val last = getDataAllsize - 1
                for (i in 0..last) {

                    val map: Map<Int, Any> = getDataAll[i]

                    // Only rows with a value under key 1 are stored. insertData takes a HashMap,
                    // so the row is cast to one.
                    if (map.getValue(1) != null) {

                        val insert_to_db = dbAdapter.insertData(map as HashMap<*, *>)

                        Log.d("myTag", "################ Insert to Local DB (Today)" + insert_to_db)
                    }
                }

                return "Done"

            } else {

                return "Done"
            }

        }

        override fun onPreExecute() {

        }

        /**
         * Runs on the main thread after doInBackground. Passing false makes the bars show the
         * stored levels instead of an animation.
         */
        override fun onPostExecute(result: String) {

            doRefresh_LV(false)
        }

        override fun onProgressUpdate(vararg values: Void) {
        }
    }
}
