/*
 * Drives the main screen of a water-tank station monitor. It lists stations kept in a local
 * database, keeps them in step with a remote database reached through mysqlconn and with a weather
 * service, and posts one ongoing water-level notification per station. A repeating Timer,
 * pull-to-refresh and onResume all lead to doRefresh_DB or to the background tasks
 * LongOperation_DB and LongOperation_Weather. Those tasks write into the local database through
 * myDbAdapter and finish by calling doRefresh_LV, which rebuilds the list from that data. The
 * shared flag IsAsyncRunning is raised inside the tasks and lowered in their onPostExecute, and
 * new sync rounds are only started while it reads false.
 */
package com.torretor.homestation

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.preference.PreferenceManager
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v4.app.NotificationCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather

import java.io.Serializable
import java.sql.Connection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.kobjects.base64.Base64
import org.ksoap2.HeaderProperty
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class MainActivity: AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    val mGlobalVarLongProccessDone_MySqlDB: Boolean? = true
    /**
     * Filled by getPreferences_Values from the notifications_new_message preference; it is false
     * when the key is unset.
     */
    var loc_ver_notifications_new_message: Boolean? = false
    /**
     * Shared between the timer thread, both sync tasks and doRefresh_DB. It is set true at the
     * start of each task's doInBackground and false in its onPostExecute, and a new round is only
     * launched while it equals false.
     */
    var IsAsyncRunning: Boolean? = false
    /**
     * Sync period in minutes, held as text, from the sync_frequency preference (default "5").
     * onCreate converts it once into the timer period in milliseconds.
     */
    var loc_ver_sync_frequency = ""
    /**
     * List order code from the sync_orderby preference (default "-1"). doRefresh_LV maps it to the
     * ordering expression passed to getAllData.
     */
    var loc_ver_sync_orderby = ""
    var loc_ver_lv_Position = ""
    private val RC_SIGN_IN = 9001
    /**
     * Starts true and is replaced by the remote answer in LongOperation_isShowAds. It is handed to
     * the details screen as the Selected_isShowAds extra.
     */
    var isShowAds: Boolean? = true
    /**
     * A single timer lives as long as the activity. Its task is scheduled in onCreate, and the
     * timer is cancelled in onDestroy so that sync rounds stop once the activity is gone.
     */
    val syncTimer = Timer()
    /**
     * Sets up ads, the drawer, the add button and the list listeners, then schedules the periodic
     * sync. The timer is scheduled with a zero delay, so the first sync round starts as soon as
     * onCreate has run rather than after one full period.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val activity: Activity = this
        // Firebase is initialised here because the drawer's IP item later calls
        // FirebaseDatabase.getInstance.
        FirebaseApp.initializeApp(activity)

        // Ads are only initialised for the free build. The test build reads a separate string
        // resource, so test and live identifiers stay apart.
        if (SharedHelper.isPaidVersion() == false){
            if (SharedHelper.isTestVersion() == true){
                MobileAds.initialize(activity, resources.getString(R.string.adUnitIdTestBanner))}
            else{
                MobileAds.initialize(activity, resources.getString(R.string.adUnitId_Banner))
            }
        }

        // This runs on the serial executor, so it queues behind any other serial task. When the
        // answer is true, the list is rebuilt once the task finishes.
        LongOperation_isShowAds().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        // The empty-state panel starts hidden; doRefresh_LV decides whether to show it once the
        // station count is known.
        val linearLayoutEmpty = findViewById<View>(R.id.LinearLayout_Empty) as LinearLayout
        linearLayoutEmpty.visibility = View.GONE

        val swipeView = findViewById<View>(R.id.swiperefresh) as SwipeRefreshLayout
        // Pulling down the list triggers a full refresh: a remote sync task plus an immediate
        // rebuild from the local data.
        swipeView.setOnRefreshListener( object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                doRefresh()
            }
        })

        // The signed-in account is only logged here. onCreateOptionsMenu uses it again for the
        // toolbar avatar and for showing the IP item.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity)
        if (googleSignInAccount != null) {
            Log.d("myTag", "googleSignInAccount.email" + googleSignInAccount?.email.toString())
        }

        // permitAll lifts every StrictMode check for the main thread, so disk or network work done
        // there is neither reported nor penalised.
        if (Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }

        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        // This anonymous listener is the one the drawer actually calls. Every handled item returns
        // true, and unknown ids return false so that the drawer treats them as unhandled.
        navigationView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {


                when (menuItem.itemId) {
                    R.id.nav_about -> {
                        Log.d("myTag", "################ About Us  " ) // simple print
                        val intentAboutActivity = Intent(this@MainActivity, AboutActivity::class.java)
                        startActivity(intentAboutActivity)
                    }
                    R.id.nav_buy -> {
                        Log.d("myTag", "################ Buy Now " ) // simple print
                        val intentBuyNowActivity = Intent(this@MainActivity, StoreActivity::class.java)
                        startActivity(intentBuyNowActivity)
                    }
                    R.id.nav_contactus -> {
                        Log.d("myTag", "################ Contact Us  " ) // simple print
                        val intentContactUsActivity = Intent(this@MainActivity, ContactUsActivity::class.java)
                        startActivity(intentContactUsActivity)
                    }
                    R.id.nav_installationguide -> {
                        Log.d("myTag", "################ Installation  " ) // simple print
                        val intentInstallationGuideActivity = Intent(this@MainActivity, InstallationGuideActivity::class.java)
                        startActivity(intentInstallationGuideActivity)
                    }
                    // Shows the address currently held in MyProperties, then publishes its four
                    // parts to the Firebase root under the keys host_ip_p1 to host_ip_p4.
                    R.id.nav_updateIP -> {
                        Toast.makeText(getApplicationContext(), "Reset MySQL Server IP:" + MyProperties.getInstance().myExternalIPIs, Toast.LENGTH_LONG).show()
                        // All four parts must be non-zero before anything is written. An address
                        // with any part equal to 0 is only shown in the toast and is not written
                        // to Firebase.
                        if (MyProperties.getInstance().myExternalIPIs_1 != 0 && MyProperties.getInstance().myExternalIPIs_2 != 0 && MyProperties.getInstance().myExternalIPIs_3 != 0 && MyProperties.getInstance().myExternalIPIs_4 != 0) {
                            val database = FirebaseDatabase.getInstance()
                            val myRef = database.reference
                            myRef.child("host_ip_p1").setValue(MyProperties.getInstance().myExternalIPIs_1)
                            myRef.child("host_ip_p2").setValue(MyProperties.getInstance().myExternalIPIs_2)
                            myRef.child("host_ip_p3").setValue(MyProperties.getInstance().myExternalIPIs_3)
                            myRef.child("host_ip_p4").setValue(MyProperties.getInstance().myExternalIPIs_4)
                        }
                    }
                    else -> return false
                }
                return true
            }
        })

        var fab = findViewById<View>(R.id.addnewicon) as FloatingActionButton
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showAddNewDialog()
            }
        })

        // Preferences must be loaded before the period is computed, because loc_ver_sync_frequency
        // is empty until this call.
        getPreferences_Values()
        // After conversion the value is in milliseconds: a preference of "5" gives 5*60*1000 =
        // 300000 ms. If parsing throws, the initial value is kept as the period.
        var timeinmilss = 5
        try {
            timeinmilss = Integer.parseInt(loc_ver_sync_frequency)*60*1000
        }catch (e: Exception) {
            Log.d("DBConnection", "########newTimeinsmillsec-Error######## newTimeinsmillsec" )
            e.printStackTrace()
        }

        // TimerTask.run executes on the Timer's own thread. It re-reads the preferences on every
        // tick, but the period was fixed when the task was scheduled and does not follow later
        // preference changes.
        syncTimer.schedule(object : TimerTask() {
            override fun run() {
                Log.d("DBConnection", "########Timer######## Call AsyncTask Start" )
                try {
                    getPreferences_Values()
                    // Both tasks start only when no earlier round is running. The database task
                    // uses the thread pool, so it runs alongside the weather task instead of
                    // waiting behind it on the serial executor.
                    if (IsAsyncRunning == false){
                        LongOperation_DB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        LongOperation_Weather().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
                    }
                } catch (e: Exception) {
                    Log.d("DBConnection", "########Timer-Error######## Call AsyncTask End" )
                    e.printStackTrace()
                }
            }
        }, 0, timeinmilss.toLong())

        val listView = findViewById<ListView>(R.id.listView)

        // Each row's text views carry the station's fields, and the station type text decides what
        // a tap does.
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parentAdapter: AdapterView<*>, view: View, position: Int, id: Long) {
                val intentStationsDetailsActivity = Intent(this@MainActivity, StationsDetailsActivity::class.java)

                val txt_stationType = view.findViewById<TextView>(R.id.stationType)
                val selecuedStationType = txt_stationType.text
                // The type extra is always set; the remaining extras are only added for HS rows.
                intentStationsDetailsActivity.putExtra("Selected_StationType", view.findViewById<TextView>(R.id.stationType).text)
                Log.d("Selected_StationType", "Selected_StationType: " + selecuedStationType)
                // HS stations open the details screen directly, with every field read back from
                // the tapped row's views.
                if(selecuedStationType == "HS") {
                    intentStationsDetailsActivity.putExtra("Selected_isShowAds", isShowAds as Serializable?)
                    intentStationsDetailsActivity.putExtra("Selected_SEQ", view.findViewById<TextView>(R.id.stationSEQ).text)
                    intentStationsDetailsActivity.putExtra("Selected_StationName", view.findViewById<TextView>(R.id.stationname).text)
                    intentStationsDetailsActivity.putExtra("Selected_StationSerial", view.findViewById<TextView>(R.id.stationserial).text)
                    intentStationsDetailsActivity.putExtra("Selected_StationLevel", view.findViewById<TextView>(R.id.stationlevel).text)
                    intentStationsDetailsActivity.putExtra("Selected_TankSize", view.findViewById<TextView>(R.id.stationtanksize).text)
                    intentStationsDetailsActivity.putExtra("Selected_Notification", view.findViewById<TextView>(R.id.noticonnotification_YN).text)
                    intentStationsDetailsActivity.putExtra("Selected_StationWaterDistance", view.findViewById<TextView>(R.id.stationWaterDistance).text)
                    startActivity(intentStationsDetailsActivity)
                }else if(selecuedStationType == "FZ" || selecuedStationType == "EA" || selecuedStationType == "WA" || selecuedStationType == "TA" || selecuedStationType == "AE" || selecuedStationType == "OZ" || selecuedStationType == "CS" || selecuedStationType == "CR" || selecuedStationType == "FG" || selecuedStationType == "CG"){

                }else if(selecuedStationType == "TB"){
                    // TB stations must pass a login check against their own host before the
                    // details screen opens.
                    showTBSLoginDialog(view.findViewById<TextView>(R.id.stationSEQ).text.toString(), view.findViewById<TextView>(R.id.stationname).text.toString(), view.findViewById<TextView>(R.id.stationserial).text.toString())
                }

            }
        }
        // Long presses are handled by ItemLongClickListener, which receives this activity.
        listView.onItemLongClickListener = ItemLongClickListener(this)

    }

    /**
     * Fetches fresh readings for every locally stored station from the remote database. It posts a
     * level notification wherever the station's notification flag is "1", then writes the readings
     * back to the local database. The queries run on a background thread, while onPostExecute runs
     * on the UI thread and rebuilds the list.
     */
    private inner class LongOperation_DB : AsyncTask<String, Void, String>() {

        override fun  onPreExecute() {

        }
        override fun doInBackground(vararg params: String): String? {
            try {
                // The flag is raised inside doInBackground rather than before execution, so it
                // only becomes true once the background work has begun.
                IsAsyncRunning = true
                val myDb_LongOperation = myDbAdapter(this@MainActivity)

                // An empty order string leaves the row order to getAllData. Row positions 2, 3, 8
                // and 10 are read into val_No, val_Name, val_Notification and val_SEQ below.
                var List_AllStations = myDb_LongOperation.getAllData("")
                var size = List_AllStations.size

                // One connection is opened for the whole loop, shared by every station query and
                // closed after the loop.
                val mConnection: Connection = mysqlconn.getConnection()

                for (i in 0..(size-1)) {
                    val row = List_AllStations[i]
                    val val_No = row.getValue(2)
                    val val_Name = row.getValue(3)
                    val val_Notification= row.getValue(8)
                    val val_SEQ = row.getValue(10)

                    // Rows without a station number are skipped. A station may return several info
                    // rows, and each of them is notified and written.
                    if (val_No != null) {
                        var List_StationInfo = mysqlconn.homestationGetInfo(val_No.toString(), mConnection, false)
                        val size = List_StationInfo.size
                        for (i in 0..(size - 1)) {
                            val row = List_StationInfo[i]
                            val stationSerial = row.getValue(1)
                            val stationLevelNo = row.getValue(2)
                            val stationUpdateDate = row.getValue(3)
                            val stationTankSize = row.getValue(4)
                            val stationWaterDistance = row.getValue(5)
                            val stationFirmwareVersion = row.getValue(6)
                            var stationOwner = row.getValue(7) ?: ""
                            var stationCoordinates = row.getValue(8) ?: ""
                            var stationMessageNote = row.getValue(9) ?: ""

                            // The flag is compared as text, so only exactly "1" enables the
                            // notification.
                            if (val_Notification == "1"){

                                try{
                                    // SEQ doubles as the notification id, so each sync replaces
                                    // the station's previous notification instead of adding
                                    // another. Both SEQ and the level must parse as integers;
                                    // otherwise the exception is caught here, only the
                                    // notification is skipped, and the local update below still
                                    // runs.
                                    val notification_id = Integer.parseInt(val_SEQ.toString())
                                    send_Notification_waterLevel(notification_id, val_Name.toString(), this@MainActivity.resources.getString(R.string.waterlevel) + " ( " + stationLevelNo.toString() + "% )",  "HOMESTATION_WATERLEVEL", Integer.parseInt(stationLevelNo.toString()), stationUpdateDate.toString())
                                }catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // The serial is passed as both of the first two arguments and the type
                            // is fixed to HS. A null owner, coordinates or note has already been
                            // turned into an empty string above.
                            myDb_LongOperation.updateDeviceInfo(stationSerial.toString(), stationSerial.toString(), val_Name.toString(), stationLevelNo.toString(), stationUpdateDate.toString(), stationTankSize.toString(), stationWaterDistance.toString(), stationFirmwareVersion.toString(), "HS", stationOwner.toString(), stationCoordinates.toString(), stationMessageNote.toString())

                        }
                    }
                }

                mysqlconn.closeConnection()

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return "Done"
        }
        /**
         * Clears the shared flag, rebuilds the list from the newly written local data and stops
         * the pull-to-refresh spinner.
         */
        override fun onPostExecute(result: String) {
            IsAsyncRunning = false
            doRefresh_LV()

            try {
                val swipeView = findViewById<View>(R.id.swiperefresh) as SwipeRefreshLayout
                swipeView.isRefreshing = false
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onProgressUpdate(vararg values: Void) {}
    }

    /**
     * Cancelling the timer stops any further scheduled sync rounds; a round that is already
     * running is not interrupted.
     */
    override fun onDestroy() {
        syncTimer.cancel()
        super.onDestroy()
    }

    /**
     * invalidateOptionsMenu makes the system rebuild the toolbar menu, which reloads the account
     * avatar in onCreateOptionsMenu.
     */
    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
        // RefreshList in the shared MyProperties instance requests one full remote refresh. It is
        // reset before refreshing, so a single resume consumes the request.
        if (MyProperties.getInstance().RefreshList == true){
            MyProperties.getInstance().RefreshList = false
            doRefresh()
        }
        else{
            // Without a pending request, only the local list is rebuilt, with animation on.
            doRefresh_LV(true)
        }
    }
    /**
     * doRefresh_LV runs right away from local data, so the list shows the old readings until the
     * database task finishes and rebuilds it again.
     */
    fun doRefresh(){
        doRefresh_DB()
        doRefresh_LV()
    }
    /**
     * Stops the pull-to-refresh spinner at once. The database task starts only when IsAsyncRunning
     * is false, and here it goes on the serial executor rather than the thread pool the timer
     * uses.
     */
    fun doRefresh_DB(){
        try {
            val swipeView = findViewById<View>(R.id.swiperefresh) as SwipeRefreshLayout
            swipeView.isRefreshing = false

            Log.d("DBConnection", "################ Call AsyncTask Start" )
            if (IsAsyncRunning == false){
                Log.d("IsAsyncRunning", "################ IsAsyncRunning - false" )
                LongOperation_DB().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
                Log.d("DBConnection", "################ Call AsyncTask End" )
            }
            else{
                Log.d("IsAsyncRunning", "################ IsAsyncRunning - true" )
            }
        } catch (e: Exception) {
            Log.d("DBConnection", "################ Error" )
            e.printStackTrace()
        }
    }
    /**
     * Rebuilds the list adapter from the local database, in the order chosen by the sync_orderby
     * preference, filling in defaults for missing columns. It runs on the calling thread, and
     * every caller in this class calls it from the UI thread.
     */
    fun doRefresh_LV(animationYN: Boolean = true){
        getPreferences_Values()
        val activity: Activity = this
        val myDb_LongOperation = myDbAdapter(this@MainActivity)

        // Order mapping: "-1" passes an empty expression, "1" sorts numerically by casting
        // Station_Level to an integer, and any other value sorts by Station_Name.
        var List_AllStations = myDb_LongOperation.getAllData(
                if (loc_ver_sync_orderby == "-1") ""// Recent
                else if (loc_ver_sync_orderby == "1") "cast(Station_Level AS INTEGER)"// Water Level
                else "Station_Name") // Station Name
        var size = List_AllStations.size
        val stations = mutableListOf<Stations>()
        stations.clear()

        // whenever i call this method i go to check if it's first time
        var isFirstTime: Boolean? = true
        var isEnabled: Boolean? = false
        // check if there is internet or not
        val checkInternet = AppStatus.getInstance(activity).isOnline
        // Row positions 2 to 18 feed the Stations fields. The online check was taken once before
        // the loop and is shared by every row.
        for (i in 0..(size-1)) {
            val row = List_AllStations[i]
            val val_No = row.getValue(2)
            val val_Name = row.getValue(3)
            val val_Level = row.getValue(4)
            val val_UpdateDate = row.getValue(5)
            var val_TankSize = row.getValue(6)
            var val_WaterDistance = row.getValue(7)
            var val_Notification = row.getValue(8)
            var val_Demo = row.getValue(9)
            val val_SEQ = row.getValue(10)
            var val_SoftVersion = row.getValue(11)
            var val_StationType = row.getValue(12)
            var val_Owner = row.getValue(13)
            var val_LatitudeLongitude = row.getValue(14)
            var val_Weather = row.getValue(15)
            var val_Temperature = row.getValue(16)
            var val_WindSpeed = row.getValue(17)
            var val_MessageNote = row.getValue(18)

            // Null text columns become empty strings, and a null tank size or water distance
            // becomes "0", so toString never produces the text "null" for these fields.
            if (row.getValue(13) == null) val_Owner = ""
            if (row.getValue(14) == null) val_LatitudeLongitude = ""
            if (row.getValue(15) == null) val_Weather = ""
            if (row.getValue(16) == null) val_Temperature = ""
            if (row.getValue(17) == null) val_WindSpeed = ""
            if (row.getValue(18) == null) val_MessageNote = ""
            if (row.getValue(6) == null) val_TankSize = "0"
            if (row.getValue(7) == null) val_WaterDistance = "0"

            // Rows without a station number are left out of the list entirely.
            if (val_No != null){

                if (val_Notification == null) val_Notification = "0"
                if (val_Demo == null) val_Demo = "0"
                if (val_TankSize == null) val_TankSize = "0"
                if (val_WaterDistance == null) val_WaterDistance = "0"
                if (val_SoftVersion == null) val_SoftVersion = "0.0"
                // A missing type is treated as HS, the type whose tap opens the details screen
                // directly.
                if (val_StationType == null) val_StationType = "HS"

                if (SharedHelper.isPaidVersion() == false) {
                    // val_Level and val_SEQ must hold integer text here. parseInt has no fallback
                    // in this method, so a non-numeric value throws to the caller.
                    stations.add(
                            Stations(val_No.toString(),val_Name.toString(),Integer.parseInt(val_Level.toString()),val_UpdateDate.toString(), val_TankSize.toString(), val_WaterDistance.toString(), val_Notification.toString(), val_Demo.toString(), Integer.parseInt(val_SEQ.toString()), val_SoftVersion.toString(), isFirstTime,
                                    checkInternet, isEnabled
                                    , i, val_StationType.toString(), null, val_Owner.toString(), val_LatitudeLongitude.toString(), val_Weather.toString(),
                                    val_Temperature.toString(), val_WindSpeed.toString(), val_MessageNote.toString()
                            )
                    )
                }
                else{
                    stations.add(
                            Stations(val_No.toString(),val_Name.toString(),Integer.parseInt(val_Level.toString()),val_UpdateDate.toString(), val_TankSize.toString(), val_WaterDistance.toString(), val_Notification.toString(), val_Demo.toString(), Integer.parseInt(val_SEQ.toString()), val_SoftVersion.toString(), isFirstTime,
                                    checkInternet, isEnabled
                                    , i, val_StationType.toString(), null, val_Owner.toString(), val_LatitudeLongitude.toString(), val_Weather.toString(),
                                    val_Temperature.toString(), val_WindSpeed.toString(), val_MessageNote.toString()
                            )
                    )
                }

                // Only the first station added gets isFirstTime set to true; every later row gets
                // false.
                if (isFirstTime == true) {
                    isFirstTime = false
                }
            }
        }
        // A new adapter is created on every rebuild. animationYN is passed through so callers can
        // choose whether rows animate.
        val adapter = StationsListAdapter(this, stations, animationYN, activity, R.layout.stations_list_item_2, R.id.Station_Name_TextView, stations)
        val listView = findViewById<View>(R.id.listView) as ListView
        listView.setAdapter(adapter)
        // The explicit branches below also hide the loading panel in both cases, which the empty
        // view alone would not do.
        listView.setEmptyView(findViewById<View>(R.id.LinearLayout_Empty))

        if (listView.getAdapter().getCount() == 0) {
            val linearLayoutEmpty = findViewById<View>(R.id.LinearLayout_Empty) as LinearLayout
            linearLayoutEmpty.visibility = View.VISIBLE
            val linearLayoutLoading = findViewById<View>(R.id.LinearLayout_Loading) as LinearLayout
            linearLayoutLoading.visibility = View.GONE
        } else {
            val linearLayoutEmpty = findViewById<View>(R.id.LinearLayout_Empty) as LinearLayout
            linearLayoutEmpty.visibility = View.GONE
            val linearLayoutLoading = findViewById<View>(R.id.LinearLayout_Loading) as LinearLayout
            linearLayoutLoading.visibility = View.GONE
        }

    }
    /**
     * Hides the home-station section inside the given row view.
     */
    fun hideallStationsType(view: View){
        var linearLayoutHomeStation = view.findViewById<LinearLayout>(R.id.LinearLayout_HomeStation)
        linearLayoutHomeStation.visibility = View.GONE
    }
    private inner class LongOperation_TBSPing : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
        }
        override fun doInBackground(vararg params: String): String? {
            return "Done"
        }
        override fun onPostExecute(result: String) {

        }
        override fun onProgressUpdate(vararg values: Void) {}
    }
    /**
     * Asks the remote database whether ads should be shown and stores the answer in isShowAds. On
     * any failure the exception is logged and the previous value stays.
     */
    private inner class LongOperation_isShowAds : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
        }
        override fun doInBackground(vararg params: String): String? {
            try {
                val mConnection: Connection = mysqlconn.getConnection()
                isShowAds = mysqlconn.ShowAds(mConnection, false)

            } catch (e: Exception) {
                Log.d("isShowAds", "########isShowAds-Error######## newTimeinsmillsec" )
                e.printStackTrace()
            }

            return "Done"
        }
        override fun onPostExecute(result: String) {
            // Only a true answer triggers a list rebuild; a false answer leaves the current list
            // as it is.
            if (isShowAds == true) doRefresh_LV()
        }
        override fun onProgressUpdate(vararg values: Void) {}
    }

    /**
     * Asks for confirmation before leaving. Yes cancels every notification this app posted,
     * including the ongoing level notifications the user cannot swipe away, then ends the whole
     * process rather than just finishing the activity.
     */
    override fun onBackPressed() {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.areyousurecloseapplication_title))
        alertDialog.setMessage(getString(R.string.areyousurecloseapplication))
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                DialogInterface.OnClickListener {  dialog, which ->
                    val nMgr = applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    nMgr.cancelAll()
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
        )
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.no),
                DialogInterface.OnClickListener {
                    dialog,_ ->
                    dialog.dismiss()
                }
        )
        alertDialog.show()
    }

    /**
     * Runs each time the menu is built, including after invalidateOptionsMenu in onResume. It
     * reveals the drawer's IP item for the test build and for two fixed accounts. It also replaces
     * the login icon with the account photo, loaded from its URL or, when offline, from a locally
     * saved copy.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        if (SharedHelper.isTestVersion() == true){
            val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
            navigationView.menu.findItem(R.id.nav_updateIP).setVisible(true)
        }
        val activity: Activity = this
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity)
        if (googleSignInAccount != null) {
            val myItem: MenuItem = menu.findItem(R.id.action_login)
            Log.d("myTag", "googleSignInAccount.photoUrl" + googleSignInAccount?.photoUrl.toString())
            // The photo download runs on a plain thread and the icon is set back on the UI thread.
            // Any failure falls back to the default account-circle image.
            Thread {
                try {
                    // Load image from URL, off the UI thread
                    val myIamge = SharedHelper.getBitmapFromURL(googleSignInAccount?.photoUrl.toString())
                    if (myIamge != null) {
                        var bitmapToRoundedBitmap = SharedHelper.getRoundedShape(myIamge)
                        runOnUiThread { myItem.icon = BitmapDrawable(getResources(), bitmapToRoundedBitmap) }
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                    val bitmap_ac = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_account_circle_white_24dp)
                    runOnUiThread { myItem.icon = BitmapDrawable(getResources(), bitmap_ac) }
                }
            }.start()

            Log.d("myTag", "googleSignInAccount.email" + googleSignInAccount?.email.toString())
            // In a build that is not the test build, only these two accounts see the IP item.
            if (googleSignInAccount?.email.toString() == "admin.one@mail.example" || googleSignInAccount?.email.toString() == "admin.two@mail.example"){
                val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
                navigationView.menu.findItem(R.id.nav_updateIP).setVisible(true)
            }
        }
        // When offline, the photo is loaded from local storage, keyed by the part of the email
        // before "@"; for user@domain the key is user.
        if (!AppStatus.getInstance(activity).isOnline) {
            try {
                if (googleSignInAccount != null) {
                    Log.d("myTag", "################ I'm Hear 1 Now Load Image" )
                    val arrSplit = googleSignInAccount?.email.toString().split("@")
                    val bitmapGmailPhoto = SharedHelper.loadImage(arrSplit[0])
                    // Now Fill the Image on action_login icon
                    val myItem: MenuItem = menu.findItem(R.id.action_login)
                    // If no saved image exists, the icon from the menu resource is left unchanged.
                    if (bitmapGmailPhoto != null) {
                        var bitmapToRoundedBitmap = SharedHelper.getRoundedShape(bitmapGmailPhoto)
                        myItem.setIcon(BitmapDrawable(getResources(), bitmapToRoundedBitmap))
                    }
                } else {
                    Log.d("myTag", "email is null")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val bitmap_ac = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_account_circle_white_24dp)
                menu.findItem(R.id.action_login).setIcon(BitmapDrawable(getResources(), bitmap_ac))
            }
        }
        return true
    }

    /**
     * Settings, store and login each open their own screen and report the item as handled; any
     * other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            R.id.action_settings -> {
                val intentSettingsActivity = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(intentSettingsActivity)
                return true
            }
            R.id.action_store -> {
                val intentStoreActivity = Intent(this@MainActivity, StoreActivity::class.java)
                startActivity(intentStoreActivity)
                return true
            }
            R.id.action_login -> {
                val intentSignInActivity = Intent(this@MainActivity, SignInActivity::class.java)
                startActivity(intentSignInActivity)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Logs and reports every item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        Log.d("myTag", "################ I'm Hear Now xxxxxxxxxxxxxx " ) // simple print

        return true
    }

    /**
     * Builds and posts an ongoing custom notification for one station's water level, keyed by
     * notification_id so that a repeat call replaces it. Freshness comes from isthisdateOld on the
     * update time. Stale readings get the unknown icons, a red date and a grey background. Fresh
     * readings of 0, 5, 10 or 20 get an alert style and maximum priority, and other fresh readings
     * stay at low priority.
     */
    fun send_Notification_waterLevel(notification_id: Int, notification_StationName: String, notification_waterlevel_Text: String, notification_channelid: String, notification_waterlevel: Int, notification_UpdateDate: String){
        var notificationLayout: RemoteViews = RemoteViews(packageName, R.layout.notification_waterlevel)
        var imageResourceID = R.drawable.wt0

        // Only the exact levels 5, 10 and 20 to 100 in steps of ten have their own image. Any
        // other value, for example 35 or 0, falls back to wt0.
        if(isthisdateOld(notification_UpdateDate)){
            imageResourceID = when (notification_waterlevel) {
                5 -> R.drawable.wt5unknown
                10 -> R.drawable.wt10unknown
                20 -> R.drawable.wt20unknown
                30 -> R.drawable.wt30unknown
                40 -> R.drawable.wt40unknown
                50 -> R.drawable.wt50unknown
                60 -> R.drawable.wt60unknown
                70 -> R.drawable.wt70unknown
                80 -> R.drawable.wt80unknown
                90 -> R.drawable.wt90unknown
                100 -> R.drawable.wt100unknown
                else -> {
                    R.drawable.wt0
                }
            }
        }else {
            imageResourceID = when (notification_waterlevel) {
                5 -> R.drawable.wt5
                10 -> R.drawable.wt10
                20 -> R.drawable.wt20
                30 -> R.drawable.wt30
                40 -> R.drawable.wt40
                50 -> R.drawable.wt50
                60 -> R.drawable.wt60
                70 -> R.drawable.wt70
                80 -> R.drawable.wt80
                90 -> R.drawable.wt90
                100 -> R.drawable.wt100
                else -> {
                    R.drawable.wt0
                }
            }
        }
        // The same image resource is reused below as the small status-bar icon.
        notificationLayout.setImageViewResource(R.id.notifimage_level, imageResourceID)
        notificationLayout.setTextViewText(R.id.notiftitle_stationname, notification_StationName)
        notificationLayout.setTextViewText(R.id.notiftext_stationlevel, notification_waterlevel_Text)

        // RemoteViews applies actions in the order they were added, so the later setInt call to
        // setVisibility decides the old-date image's final visibility.
        if (isthisdateOld(notification_UpdateDate)) {
            notificationLayout.setTextColor(R.id.notiftext_stationupdatedate, Color.RED)
            notificationLayout.setViewVisibility(R.id.notifimage_olddate, View.VISIBLE)
            notificationLayout.setInt(R.id.notifimage_olddate, "setVisibility", View.VISIBLE)
        }
        else{
            notificationLayout.setTextColor(R.id.notiftext_stationupdatedate, Color.GRAY)
            notificationLayout.setViewVisibility(R.id.notifimage_olddate, View.INVISIBLE)
            notificationLayout.setInt(R.id.notifimage_olddate, "setVisibility", View.GONE)
        }
        var notificationPriorty = NotificationCompat.PRIORITY_LOW
        // Levels 0, 5, 10 and 20 share one alert style. A level of 15 or 30 falls to the plain
        // grey style with low priority.
        if (isthisdateOld(notification_UpdateDate) == false) {
            // waterlevel == Zero
            if (notification_waterlevel == 0) {
                notificationLayout.setTextColor(R.id.notiftext_stationlevel, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftitle_stationname, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftext_stationupdatedate,Color.BLACK)
                // A light red background marks a low level, and the old-date image slot is reused
                // to show the low-level alert instead.
                notificationLayout.setInt(R.id.layout_main, "setBackgroundColor", Color.rgb(255, 229, 229))
                notificationLayout.setImageViewResource(R.id.notifimage_olddate, R.drawable.alart_lowlevel)
                notificationLayout.setViewVisibility(R.id.notifimage_olddate, View.VISIBLE)
                notificationLayout.setInt(R.id.notifimage_olddate, "setVisibility", View.VISIBLE)
                notificationPriorty = NotificationCompat.PRIORITY_MAX
            } else if (notification_waterlevel == 5) {
                notificationLayout.setTextColor(R.id.notiftext_stationlevel, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftitle_stationname, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftext_stationupdatedate,Color.BLACK)
                notificationLayout.setInt(R.id.layout_main, "setBackgroundColor", Color.rgb(255, 229, 229))
                notificationLayout.setImageViewResource(R.id.notifimage_olddate, R.drawable.alart_lowlevel)
                notificationLayout.setViewVisibility(R.id.notifimage_olddate, View.VISIBLE)
                notificationLayout.setInt(R.id.notifimage_olddate, "setVisibility", View.VISIBLE)
                notificationPriorty = NotificationCompat.PRIORITY_MAX
            } else if (notification_waterlevel == 10) {
                notificationLayout.setTextColor(R.id.notiftext_stationlevel, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftitle_stationname, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftext_stationupdatedate,Color.BLACK)
                notificationLayout.setInt(R.id.layout_main, "setBackgroundColor", Color.rgb(255, 229, 229))
                notificationLayout.setImageViewResource(R.id.notifimage_olddate, R.drawable.alart_lowlevel)
                notificationLayout.setViewVisibility(R.id.notifimage_olddate, View.VISIBLE)
                notificationLayout.setInt(R.id.notifimage_olddate, "setVisibility", View.VISIBLE)
                notificationPriorty = NotificationCompat.PRIORITY_MAX
            } else if (notification_waterlevel == 20) {
                notificationLayout.setTextColor(R.id.notiftext_stationlevel, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftitle_stationname, Color.BLACK)
                notificationLayout.setTextColor(R.id.notiftext_stationupdatedate,Color.BLACK)
                notificationLayout.setInt(R.id.layout_main, "setBackgroundColor", Color.rgb(255, 229, 229))
                notificationLayout.setImageViewResource(R.id.notifimage_olddate, R.drawable.alart_lowlevel)
                notificationLayout.setViewVisibility(R.id.notifimage_olddate, View.VISIBLE)
                notificationLayout.setInt(R.id.notifimage_olddate, "setVisibility", View.VISIBLE)
                notificationPriorty = NotificationCompat.PRIORITY_MAX
            } else{
                notificationLayout.setTextColor(R.id.notiftext_stationlevel, Color.GRAY)
                notificationLayout.setTextColor(R.id.notiftitle_stationname, Color.GRAY)
                notificationLayout.setTextColor(R.id.notiftext_stationupdatedate,Color.GRAY)
                notificationLayout.setInt(R.id.layout_main, "setBackgroundColor", Color.rgb(255, 255, 255))
                notificationLayout.setImageViewResource(R.id.notifimage_olddate, R.drawable.alart_olddate)
                notificationLayout.setViewVisibility(R.id.notifimage_olddate, View.INVISIBLE)
                notificationLayout.setInt(R.id.notifimage_olddate, "setVisibility", View.INVISIBLE)
            }
        }
        else{
            // Stale readings keep the red date and old-date image set above and only get a light
            // grey background, at low priority.
            notificationLayout.setInt(R.id.layout_main, "setBackgroundColor", Color.rgb(232, 232, 232))
        }

        // For Arabic the stored date is reformatted. DateandTime_FormatBasedOnLanguage throws if
        // the text does not match its input pattern, and the notification is then not posted.
        if (Locale.getDefault().language == "ar") {
            notificationLayout.setTextViewText(R.id.notiftext_stationupdatedate, resources.getString(R.string.lastupdate) + ": " + DateandTime_FormatBasedOnLanguage(notification_UpdateDate))
        }else {
            notificationLayout.setTextViewText(R.id.notiftext_stationupdatedate, resources.getString(R.string.lastupdate) + ": " + notification_UpdateDate)
        }

        // Combining CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front when
        // the notification is tapped, instead of stacking a new one.
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, 0)
        // setOngoing(true) together with setAutoCancel(false) keeps the notification until the app
        // cancels it, through cancelNotification or through cancelAll on exit.
        val builder = NotificationCompat.Builder(applicationContext, notification_channelid)
                .setSmallIcon(imageResourceID)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setContent(notificationLayout)
                .setPriority(notificationPriorty)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Log.d("settings", "################ notification_id SEQ = " + notification_id)
        notificationManager.notify(notification_id, builder.build())
    }
    /**
     * Parses a dd/MM/yyyy HH:mm:ss time in the default time zone and returns true once it lies at
     * least one hour in the past. The difference is divided by 1000*60*60 = 3600000, which gives
     * whole hours. For example, 90 minutes gives 5400000 / 3600000 = 1, so true, while 59 minutes
     * or a future time gives 0 or less, so false. Unparseable text returns false and therefore
     * counts as fresh.
     */
    fun isthisdateOld(thisdate: String): Boolean {
        try {
            val mySimpleDate = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val parsedDate: Date = mySimpleDate.parse(thisdate)
            val diffInMillisec = Calendar.getInstance().time.time - parsedDate.time
            val minutes =  diffInMillisec / (1000 * 60 * 60)
            return if (minutes >= 1)
                true
            else
                false

        } catch (e: Exception) {
            Log.d("isthisdateOld", "########isthisdateOld-Error######## isthisdateOld" )
            e.printStackTrace()
            return false
        }
    }
    /**
     * Arabic puts the 12-hour time before a year-first date; all other languages put a day-first
     * date before the time.
     */
    fun currentDateandTime(): String {
        var CurrentDateandTimeBasedOnLang_FormatNow = ""
        if (Locale.getDefault().language == "ar") {
            val CurrentDateandTimeBasedOnLang_Format = SimpleDateFormat("h:mm a yyyy/MM/dd")
            CurrentDateandTimeBasedOnLang_FormatNow = CurrentDateandTimeBasedOnLang_Format.format(Calendar.getInstance().time.time)
        }else{
            val CurrentDateandTimeBasedOnLang_Format = SimpleDateFormat("dd/MM/yyyy h:mm a")
            CurrentDateandTimeBasedOnLang_FormatNow = CurrentDateandTimeBasedOnLang_Format.format(Calendar.getInstance().time.time)
        }
        return CurrentDateandTimeBasedOnLang_FormatNow
    }
    /**
     * Converts a stored dd/MM/yyyy HH:mm:ss text into the same display patterns as
     * currentDateandTime, choosing by the default locale's language. Unlike isthisdateOld, there
     * is no catch here, so a ParseException reaches the caller.
     */
    fun DateandTime_FormatBasedOnLanguage(thisdate: String): String {
        var result =  SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(thisdate)
        var CurrentDateandTimeBasedOnLang_FormatNow = ""
        val language = java.util.Locale.getDefault().language
        Log.d("isthisdateOld", "########DateandTime_FormatBasedOnLanguage######## DateandTime_FormatBasedOnLanguage currentUserLanguage " + language)
        if (language == "ar") {
            val CurrentDateandTimeBasedOnLang_Format = SimpleDateFormat("h:mm a yyyy/MM/dd")
            CurrentDateandTimeBasedOnLang_FormatNow = CurrentDateandTimeBasedOnLang_Format.format(result)
        }else{
            val CurrentDateandTimeBasedOnLang_Format = SimpleDateFormat("dd/MM/yyyy h:mm a")
            CurrentDateandTimeBasedOnLang_FormatNow = CurrentDateandTimeBasedOnLang_Format.format(result)
        }
        return CurrentDateandTimeBasedOnLang_FormatNow
    }
    /**
     * Copies three preferences into the loc_ver_ fields, with defaults applied when a key is
     * unset. On a failure the error is logged and any field not yet assigned keeps its previous
     * value; the method returns true in every case.
     */
    fun getPreferences_Values(): Boolean {
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            loc_ver_notifications_new_message = prefs.getBoolean("notifications_new_message", false)
            loc_ver_sync_frequency = prefs.getString("sync_frequency", "5")
            loc_ver_sync_orderby = prefs.getString("sync_orderby", "-1")
        } catch (e: Exception) {
            Log.d("settings", "########Error######## settingserror")
            e.printStackTrace()
        }
        return true
    }
    /**
     * The id matches the SEQ ids that send_Notification_waterLevel posts under when it is called
     * from the sync task.
     */
    fun cancelNotification(notification_id: Int) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notification_id)
    }
    /**
     * Offers two kinds of station to add. Each button opens StationAddNewActivity with
     * Selected_StationType set to HS or TB, then closes the dialog.
     */
    fun showAddNewDialog(){
        val mDialog: AlertDialog
        val mBuilder = AlertDialog.Builder(this)
        val mView = LayoutInflater.from(applicationContext).inflate(R.layout.addnewalertlayout, null)

        mBuilder.setView(mView)
        mBuilder.setTitle(this.resources.getString(R.string.yourchoice_addnew))
        mBuilder.setIcon(R.drawable.ic_add_white_18dp)
        mDialog = mBuilder.create()

        // Start HomeStation
        val addHomeStationButton = mView.findViewById<View>(R.id.addHomeStationButton) as Button
        addHomeStationButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clears any pending full-refresh request before leaving; the TB button does not
                // touch this flag.
                MyProperties.getInstance().RefreshList = false
                val intentStationAddNewActivity = Intent(this@MainActivity, StationAddNewActivity::class.java)
                intentStationAddNewActivity.putExtra("Selected_StationType", "HS")
                startActivity(intentStationAddNewActivity)
                mDialog.dismiss()
            }
        })
        // End HomeStation

        // Start TBS Client
        val btntbsClient = mView.findViewById<View>(R.id.addTBSClientButton) as Button
        btntbsClient.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intentStationAddNewActivity = Intent(this@MainActivity, StationAddNewActivity::class.java)
                intentStationAddNewActivity.putExtra("Selected_StationType", "TB")
                startActivity(intentStationAddNewActivity)
                mDialog.dismiss()
            }
        })
        // End TBS Client
        mDialog.show()
    }
    /**
     * Asks for a user name and password and checks them with a SOAP Ping sent to the station's own
     * host, whose address comes from the serial field. Only a response of exactly "true" opens the
     * details screen, with the credentials passed along as extras. Any other answer closes the
     * dialog and shows access denied, and a network or parsing error shows the same message but
     * leaves the dialog open.
     */
    fun showTBSLoginDialog(stationSEQ: String, stationname_TBSClient: String, stationserial_TBSClient: String){
        val mDialog: AlertDialog
        val mBuilder = AlertDialog.Builder(this)
        val mView = LayoutInflater.from(applicationContext).inflate(R.layout.tbsloginalertlayout, null)

        mBuilder.setView(mView)
        mDialog = mBuilder.create()

        // Start TBS Client
        val tbs_btnlogin = mView.findViewById<View>(R.id.tbs_btnlogin) as Button
        tbs_btnlogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The station serial is used as the host part of the HTTP address.
                val URL = "http://" + stationserial_TBSClient + "/BACore4Android/RemoteSync.svc/Basic"
                val SOAP_ACTION = "http://api.tbsinc.com/Services/2012/01/ISvcBase" + "/" + "Ping"
                val METHOD_NAME = "Ping"
                val NAMESPACE = "http://api.tbsinc.com/Services/2012/01"

                var soapObject = SoapObject(NAMESPACE, METHOD_NAME)
                var headerList = ArrayList<HeaderProperty>()

                val tbs_txtusername = mView.findViewById<TextView>(R.id.tbs_txtuser)
                val tbs_txtpassword = mView.findViewById<TextView>(R.id.tbs_txtpass)
                val user_password = tbs_txtusername.text.toString() + ":" + tbs_txtpassword.text.toString()
                // Basic authentication: the user name and password are joined by a colon,
                // Base64-encoded and sent in the Authorization header.
                headerList.add(HeaderProperty("Authorization","Basic " + Base64.encode(user_password.toByteArray())))

                var envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
                // dotNet switches ksoap2's serialization to the style expected by .NET services.
                envelope.dotNet = true

                envelope.setOutputSoapObject(soapObject)

                val androidHttpTransport = HttpTransportSE(URL)
                androidHttpTransport.debug = true

                // The call blocks on the network, so it runs on its own thread, and every UI
                // change goes back through runOnUiThread.
                Thread {
                    try {
                        androidHttpTransport.call(SOAP_ACTION, envelope,headerList)
                        // A response that is not a primitive makes this cast throw; that case is
                        // then handled like any other failure in the catch below.
                        val response = envelope.response as SoapPrimitive
                        val response_string = response.toString()
                        runOnUiThread {
                            if (response_string == "true"){
                                android.util.Log.d("dump SOAP: ", "OKAY")
                                // Go to Station Details page
                                val intentStationsDetailsActivity = Intent(this@MainActivity, StationsDetailsActivity::class.java)
                                intentStationsDetailsActivity.putExtra("Selected_isShowAds", isShowAds as Serializable?)
                                intentStationsDetailsActivity.putExtra("Selected_StationType", "TB")
                                intentStationsDetailsActivity.putExtra("Selected_SEQ", stationSEQ)
                                intentStationsDetailsActivity.putExtra("Selected_StationName", stationname_TBSClient)
                                intentStationsDetailsActivity.putExtra("Selected_StationSerial", stationserial_TBSClient)
                                intentStationsDetailsActivity.putExtra("Selected_TBS_username", tbs_txtusername.text.toString())
                                intentStationsDetailsActivity.putExtra("Selected_TBS_password", tbs_txtpassword.text.toString())
                                startActivity(intentStationsDetailsActivity)
                                mDialog.dismiss()
                            }
                            else{
                                android.util.Log.d("dump SOAP: ", "NOT OKAY")
                                mDialog.dismiss()
                                Message.message(this@MainActivity, this@MainActivity.resources.getString(R.string.accessdenied))
                            }
                        }
                    } catch (e: Exception) {
                        runOnUiThread { Message.message(this@MainActivity, this@MainActivity.resources.getString(R.string.accessdenied)) }
                        android.util.Log.d("dump SOAP: ", "==================Error")
                        e.printStackTrace()
                        android.util.Log.d("dump SOAP: ", "==================Error")
                    }
                }.start()
            }
        })
        // End TBS Client
        mDialog.show()
    }
    /**
     * Puts the weather icon code into the row's text view and maps it to a drawable. The codes
     * follow the OpenWeatherMap icon names, with d for day and n for night. Any other code,
     * including an empty one, hides both the icon and the temperature text.
     */
    fun DoChangeWeatherIcon(view: View, weatherText: String){
        val homestation_WeatherIcon = view.findViewById<View>(R.id.notifimage_low_level_alarm) as ImageView
        val stationWeather_Text = view.findViewById<TextView>(R.id.stationWeather_Text)
        stationWeather_Text.setText(weatherText)

        if (stationWeather_Text.text == "01d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi01d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "02d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi02d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "03d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi03d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "04d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi04d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "09d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi09d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "10d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi10d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "11d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi11d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "13d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi13d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "50d"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi50d)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }

        else if (stationWeather_Text.text == "01n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi01n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "02n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi02n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "03n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi03n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "04n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi04n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "09n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi09n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "10n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi10n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "11n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi11n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "13n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi13n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }
        else if (stationWeather_Text.text == "50n"){
            homestation_WeatherIcon.setBackgroundResource(R.drawable.wi50n)
            homestation_WeatherIcon.setVisibility(View.VISIBLE)
        }

        else{
            homestation_WeatherIcon.setVisibility(View.GONE)
            val stationWeather_Temperature = view.findViewById<TextView>(R.id.Temperature_Text)
            stationWeather_Temperature.setVisibility(View.GONE)
        }

    }
    /**
     * Shows a system message taken from a note whose parts are separated by "$". The note
     * "x$T$t$M$m" gives part 0 = x, the English title T, the Arabic title t, the English message M
     * and the Arabic message m, chosen by the default language. A note with fewer than five parts
     * throws an index error, which the catch turns into a hidden message panel.
     */
    fun GetMessageNote(view: View, NoteText: String){
        // Start Get Message Note If any
        val stationMessageNote = view.findViewById<TextView>(R.id.stationMessageNote_Text)
        stationMessageNote.setText(NoteText)

        if (stationMessageNote.text == null && stationMessageNote.text == "") {

            val LinearLayout_sysMessage = view.findViewById<LinearLayout>(R.id.LinearLayout_sysMessage)
            LinearLayout_sysMessage.visibility = View.GONE
        } else {
            try {
                // My temporary message parser
                // Message
                // =======
                // $AboutUS$ About US$من نحن$شرح متفرقه لما تريد التطبيق عنه
                // $hello$ Hello$مرحبا$شرح متفرقه لما تريد التطبيق عنه

                val arrSplit = stationMessageNote.text.split("$")
                val val_SEQ = arrSplit[0]
                val val_Title_English = arrSplit[1]
                val val_Title_Arabic = arrSplit[2]
                val val_Message_English = arrSplit[3]
                val val_Message_Arabic = arrSplit[4]

                if (java.util.Locale.getDefault().language == "ar") {
                    // Arabic
                    val MessageTitle_TextView = view.findViewById<TextView>(R.id.MessageTitle_TextView)
                    MessageTitle_TextView.setText(val_Title_Arabic)
                    val MessageMessage_TextView = view.findViewById<TextView>(R.id.MessageMessage_TextView)
                    MessageMessage_TextView.setText(val_Message_Arabic)
                } else {
                    // English
                    val MessageTitle_TextView = view.findViewById<TextView>(R.id.MessageTitle_TextView)
                    MessageTitle_TextView.setText(val_Title_English)
                    val MessageMessage_TextView = view.findViewById<TextView>(R.id.MessageMessage_TextView)
                    MessageMessage_TextView.setText(val_Message_English)
                }
                val LinearLayout_sysMessage = view.findViewById<LinearLayout>(R.id.LinearLayout_sysMessage)
                LinearLayout_sysMessage.visibility = View.VISIBLE
            } catch (e: Exception) {
                val LinearLayout_sysMessage = view.findViewById<LinearLayout>(R.id.LinearLayout_sysMessage)
                LinearLayout_sysMessage.visibility = View.GONE
            }
        }

    }
    /**
     * For every station with stored coordinates, asks the weather service for current metric
     * weather and hands the result to WeatherCallback, which writes it into the local database.
     * The task shares IsAsyncRunning with LongOperation_DB, so whichever task finishes first
     * lowers the flag.
     */
    inner class LongOperation_Weather : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {}
        override fun doInBackground(vararg params: String): String? {

            try {
                IsAsyncRunning = true
                val myDb_LongOperation = myDbAdapter(this@MainActivity)

                var List_AllStations = myDb_LongOperation.getAllData("")
                val size = List_AllStations.size
                // With no stations this is -1, which makes the range empty, so the loop does not
                // run.
                var size_All = size - 1

                // Activate WeatherLib
                for (i in 0..size_All) {
                    try {
                        val row = List_AllStations[i]
                        val UserLatitudeLongitudePoint = row.getValue(14)
                        // Coordinates are stored as "latitude,longitude", so "24.7,46.7" gives
                        // 24.7 and 46.7. A value without a comma, or with non-numeric parts,
                        // throws inside the per-row try, and only that station is skipped.
                        if (UserLatitudeLongitudePoint != null && UserLatitudeLongitudePoint != "") {
                            val gettingLatitudeLongitudePoint_Splited = UserLatitudeLongitudePoint.toString()
                            val latitude_longitude_Array = gettingLatitudeLongitudePoint_Splited.split(",")
                            val latitude_val = latitude_longitude_Array[0]
                            val longitude_val = latitude_longitude_Array[1]
                            val val_Latitude: Double = latitude_val.toDouble()
                            val val_Longitude: Double = longitude_val.toDouble()

                            // weather
                            val helper = OpenWeatherMapHelper()
                            // A new helper is set up for every station, with the API key from
                            // resources and metric units, so temperatures are in Celsius and wind
                            // speed in metres per second.
                            helper.setApiKey(getString(R.string.OPEN_WEATHER_MAP_API_KEY))
                            helper.setUnits("metric")
                            // The callback is keyed by the original coordinate text, so the
                            // weather is stored for the rows holding exactly that value.
                            helper.getCurrentWeatherByGeoCoordinates(val_Latitude, val_Longitude, WeatherCallback(myDb_LongOperation, UserLatitudeLongitudePoint.toString()))

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return "Done"
        }
        /**
         * Ends the same way as LongOperation_DB: the flag is cleared and the list rebuilt, even if
         * the other task is still running.
         */
        override fun onPostExecute(result: String) {
            IsAsyncRunning = false
            doRefresh_LV()

            try {
                val swipeView = findViewById<View>(R.id.swiperefresh) as SwipeRefreshLayout
                swipeView.isRefreshing = false
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onProgressUpdate(vararg values: Void) {}
    }

    /**
     * Receives one station's weather result and stores the icon code, temperature and wind speed
     * against the coordinate string it was created with.
     */
    private inner class WeatherCallback(val myDb: myDbAdapter, val coordinates: String) : OpenWeatherMapHelper.CurrentWeatherCallback
    {
        override fun onSuccess(currentWeather: CurrentWeather)
        {
            try {
                // The icon code of the first weather entry is stored, in the same form that
                // DoChangeWeatherIcon matches.
                val weatherDescription = currentWeather.weather.get(0).getIcon()
                val regionName = currentWeather.getName() + ", " + currentWeather.getSys().getCountry() // get region name

                if (!regionName.toString().equals(null) && !regionName.toString().equals("")) {
                    myDb.updateDeviceInfoWeather(coordinates, weatherDescription, currentWeather.main.temp.toString(), currentWeather.wind.speed.toString())
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Failures are ignored, so the station keeps whatever weather was stored before.
        override fun onFailure(throwable: Throwable) {}
    }

}
