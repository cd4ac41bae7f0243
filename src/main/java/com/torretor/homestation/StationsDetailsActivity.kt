/*
 * Shows the details of one station from values passed as string extras in the launching intent,
 * and decides which panels are visible from the paid and test flags, the network state and the
 * station type code. For unpaid builds it sets up a banner ad and a rewarded video; finishing the
 * video, or a paid build opening an HS station, starts LongOperation. LongOperation reads the
 * serial back from txtdeviceserial, queries the recent readings twice, builds a bar chart and a
 * line chart off the UI thread and hands the views their series on the UI thread. The options menu
 * shows the signed-in account photo and is rebuilt on every onResume.
 */
package com.torretor.homestation

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.BarGraphSeries
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries

import java.io.IOException

/**
 * The activity is its own rewarded-video listener, so ad events arrive on the callbacks below.
 * mRewardedVideoAd is created in onCreate before any button listener or loadRewardedVideoAd
 * touches it.
 */
class StationsDetailsActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
        RewardedVideoAdListener {
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * Filled from the Selected_isShowAds extra, and false when the extra is absent.
     */
    var isShowAds:Boolean? = false
    /**
     * Becomes true only in onRewardedVideoCompleted.
     */
    var isRewardedVideoCompleted:Boolean?=false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stationsdetails)
        // Every station value arrives as a string extra. SEQ is later parsed as the notification
        // id, and the serial keys the database updates and is passed on to the log screen.
        val Selected_SEQ = intent.getStringExtra("Selected_SEQ")
        val Selected_StationSerial = intent.getStringExtra("Selected_StationSerial")
        val Selected_StationName = intent.getStringExtra("Selected_StationName")
        val Selected_StationType = intent.getStringExtra("Selected_StationType")
        isShowAds = intent.getBooleanExtra("Selected_isShowAds",false)
        val Selected_StationWaterDistance = intent.getStringExtra("Selected_StationWaterDistance")
        val wd = findViewById<TextView>(R.id.WaterDistanceValue)
        // The unit is appended after a space, taken from a string resource.
        wd.text = Selected_StationWaterDistance.toString() + " " + resources.getString(R.string.waterDistanceValueCM)

        // The reward panel starts visible, and the paid, online and type blocks below may hide it
        // again; the last write wins. For example, an unpaid HS station that is offline ends with
        // the panel hidden.
        val rewardAdLinearLayout = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
        rewardAdLinearLayout.visibility = View.VISIBLE
        // Mobile Ads is initialized with the test or live rewarded unit only for unpaid builds.
        // The rewarded ad object is still created and loaded for paid builds.
        if (SharedHelper.isPaidVersion() == false)
            if (SharedHelper.isTestVersion() == true)
                MobileAds.initialize(this, this.resources.getString(R.string.adUnitIdTestRewardedVideo))
            else
                MobileAds.initialize(this, resources.getString(R.string.adUnitId_RewardedVideo))

        // Get an instance of the Ad Manager RewardedVideoAd.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // Set the listener for Ad Manager Rewarded Video events.
        mRewardedVideoAd.setRewardedVideoAdListener(this)
        // Load the reward-based video ad.
        loadRewardedVideoAd()

        // An unpaid build that is online gets a medium-rectangle AdView inserted into
        // LinearLayout_ads. An unpaid build that is offline, or any paid build, hides that
        // container instead.
        if (SharedHelper.isPaidVersion() == false) {
            if (AppStatus.getInstance(this).isOnline) {
                val linearLayout = findViewById<LinearLayout>(R.id.LinearLayout_ads)
                linearLayout.visibility = View.VISIBLE
                if (SharedHelper.isTestVersion() == true)
                    MobileAds.initialize(this, this.resources.getString(R.string.adUnitIdTestBanner))
                else
                    MobileAds.initialize(this, this.resources.getString(R.string.adUnitId_Banner))


                val adView = AdView(this)
                val adRequest: AdRequest

                // Test builds register a test device and use the test banner unit; other builds
                // send a plain request with the live unit.
                if (SharedHelper.isTestVersion() == true) {
                    adRequest = AdRequest.Builder().addTestDevice("0EE4AB258D378E56C00916D07A1FABD8").build()
                    adView.adUnitId = this.resources.getString(R.string.adUnitIdTestBanner)
                } else {
                    adRequest = AdRequest.Builder().build()
                    adView.adUnitId = this.resources.getString(R.string.adUnitId_Banner)
                }
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                linearLayout.addView(adView)
                // Loading happens only after the unit id and size are set, since the ads library
                // needs both before loadAd.
                adView.loadAd(adRequest)
            } else {
                val linearLayout = findViewById<LinearLayout>(R.id.LinearLayout_ads)
                linearLayout.visibility = View.GONE
            }
        } else {
            val rewardAdLinearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
            rewardAdLinearLayout2.visibility = View.GONE
            val linearLayout = findViewById<LinearLayout>(R.id.LinearLayout_ads)
            linearLayout.visibility = View.GONE
            val linearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
            linearLayout2.visibility = View.GONE
        }

        // When offline, the reward panel and both graph panels are hidden whatever the paid state
        // is. The HS branch below repeats this for its own offline case.
        if (!AppStatus.getInstance(this).isOnline) {
            val rewardAdLinearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
            rewardAdLinearLayout2.visibility = View.GONE

            val linearLayout1 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView)
            linearLayout1.visibility = View.GONE

            val linearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView_2)
            linearLayout2.visibility = View.GONE

            val linearLayout3 = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
            linearLayout3.visibility = View.GONE
        }

        // The video is shown only once it has finished loading; a tap before then does nothing.
        val viewRewardVidAdButton = findViewById<Button>(R.id.ViewRewardVideoAdButton)
        viewRewardVidAdButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    if (mRewardedVideoAd.isLoaded) {
                        mRewardedVideoAd.show()
                    }
                } catch (e: IOException) {
                }

            }
        })

        val viewRewardVidAdBuyNowButton = findViewById<Button>(R.id.ViewVideoBuyNowbutton)
        viewRewardVidAdBuyNowButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    // Opens the store listing of the paid package through a market URI. If no app
                    // can handle that URI, ActivityNotFoundException is caught and the tap does
                    // nothing.
                    this@StationsDetailsActivity.intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torretor.homestationpaid"))
                    startActivity(this@StationsDetailsActivity.intent)
                } catch (e: ActivityNotFoundException) {
                }

            }
        })

        //####################### Open MoreInfo Activity Tab #################
        var Moreinfo = findViewById<FloatingActionButton>(R.id.moreinfoicon)
        // Opens the log tab screen for this station's serial. The type branch below decides
        // whether this button is visible.
        Moreinfo.setOnClickListener( {v ->
            val i = Intent(this, Tab_WaterLevelLogActivity::class.java)
            i.putExtra("Selected_StationSerial", Selected_StationSerial)
            startActivity(i)
        })
        //##############################################################
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        collapsingToolbarLayout.title = Selected_StationName

        // Only HS and TB change the layout. Every other code, and any unknown code, keeps the
        // visibility already set above.
        when (Selected_StationType) {
            "HS" -> {

                val linearLayoutHomeStation = findViewById<LinearLayout>(R.id.LinearLayout_for_HomeStation)
                linearLayoutHomeStation.visibility = View.VISIBLE

                // HS visibility: online and unpaid hides both graphs and shows the reward panel,
                // so the charts unlock after the video; online and paid shows both graphs and
                // hides the reward panel; offline hides all three.
                if (AppStatus.getInstance(this).isOnline) {
                    if (SharedHelper.isPaidVersion() == false) {
                        val linearLayout1 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView)
                        linearLayout1.visibility = View.GONE

                        val linearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView_2)
                        linearLayout2.visibility = View.GONE

                        val linearLayout3 = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
                        linearLayout3.visibility = View.VISIBLE
                    }
                   else {
                       val linearLayout1 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView)
                        linearLayout1.visibility = View.VISIBLE

                        val linearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView_2)
                        linearLayout2.visibility = View.VISIBLE

                        val linearLayout3 = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
                        linearLayout3.visibility = View.GONE
                    }
                }
                else
                {
                    val linearLayout1 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView)
                    linearLayout1.visibility = View.GONE

                    val linearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView_2)
                    linearLayout2.visibility = View.GONE

                    val linearLayout3 = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
                    linearLayout3.visibility = View.GONE
                }

                val sw = findViewById<Switch>(R.id.notif_switch)
                sw.visibility = View.VISIBLE


                val fab = findViewById<FloatingActionButton>(R.id.moreinfoicon)
                fab.visibility = View.VISIBLE


                val Selected_StationLevel = intent.getStringExtra("Selected_StationLevel")
                val Selected_TankSize = intent.getStringExtra("Selected_TankSize")
                // Only the exact value "1" checks the switch. Any other value, including a missing
                // extra, leaves it unchecked.
                val NotificationEnabled = intent.getStringExtra("Selected_Notification") // 1-True-Notification Enabled


                // 1-True-Notification Enabled
                if (NotificationEnabled == "1") {
                    sw.isChecked = true
                } else {
                    sw.isChecked = false
                }
                // The listener is attached after the initial isChecked is set, so restoring the
                // stored state neither writes to the database nor cancels a notification.
                sw.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            val db = myDbAdapter(this@StationsDetailsActivity)
                            db.updateDeviceNotification(Selected_StationSerial, "1")
                        } else {
                            // Turning the switch off first cancels any shown notification whose id
                            // is the station SEQ, then stores an empty string as the off marker.
                            // Turning it on stores "1", the same value the extra is checked
                            // against.
                            cancelNotification(Selected_SEQ.toInt())
                            val db = myDbAdapter(this@StationsDetailsActivity)
                            db.updateDeviceNotification(Selected_StationSerial, "")
                        }
                    }
                })
                // The serial written here is what LongOperation reads back to query readings, so
                // it must be set before the task starts below.
                val txtdevserial = findViewById<TextView>(R.id.txtdeviceserial)
                txtdevserial.text = Selected_StationSerial

                val txtdevicelevel = findViewById<TextView>(R.id.txtdevicelevel)
                txtdevicelevel.text = Selected_StationLevel.toString()

                val txtdeviceWaterTankSize = findViewById<TextView>(R.id.txtdeviceWaterTankSize)
                txtdeviceWaterTankSize.text = Selected_TankSize.toString()



                // The level text ends with a unit sign, which is cut off before parsing
                when (findViewById<TextView>(R.id.txtdevicelevel).text.subSequence(0, findViewById<TextView>(R.id.txtdevicelevel).text.length - 1).toString().toInt()) {
                    // The last character is dropped before parsing. "50%" becomes 50 and selects
                    // wt50, while "45%" becomes 45, matches no case and falls to wt0, the same
                    // icon as 0.
                    0 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt0)
                    5 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt5)
                    10 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt10)
                    20 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt20)
                    30 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt30)
                    40 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt40)
                    50 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt50)
                    60 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt60)
                    70 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt70)
                    80 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt80)
                    90 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt90)
                    100 -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt100)
                    else -> findViewById<View>(R.id.wticon).setBackgroundResource(R.drawable.wt0)
                }

                // Paid builds draw the charts right away, while unpaid builds wait for
                // onRewardedVideoCompleted. THREAD_POOL_EXECUTOR runs the task in parallel rather
                // than on the default serial executor.
                if (SharedHelper.isPaidVersion() == true)
                    LongOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            "OZ" -> {
            }
            "CS" -> {
            }
            "CR" -> {
            }
            "TB" -> {

                // TB hides the home-station panel, both graphs, the switch and the info button,
                // and gives the toolbar its own background. The reward panel keeps whatever state
                // was set above.
                val linearLayoutHomeStation = findViewById<LinearLayout>(R.id.LinearLayout_for_HomeStation)
                linearLayoutHomeStation.visibility = View.GONE

                val linearLayout1 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView)
                linearLayout1.visibility = View.GONE

                val linearLayout2 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView_2)
                linearLayout2.visibility = View.GONE

                val sw = findViewById<Switch>(R.id.notif_switch)
                sw.visibility = View.GONE

                val fab = findViewById<FloatingActionButton>(R.id.moreinfoicon)
                fab.visibility = View.GONE

                collapsingToolbarLayout.setBackgroundResource(R.drawable.tbs_bckg_home)

            }
            "FZ" -> {
            }
            "CG" -> {
            }
            "WA" -> {
            }
            "AE" -> {
            }
            "EA" -> {
            }
            "TA" -> {
            }
            "FG" -> {
            }
        }
    }

    /**
     * Called again each time onResume invalidates the menu, so the login icon is recomputed on
     * every return to this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Log.d("myTag", "################ I'm Hear 1 Now ")
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // With a signed-in account, the login item's icon is replaced by the account photo.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)
        var bitmaphelper: Bitmap? = null
        if (googleSignInAccount != null) {
            val LoginMenuItem = menu.findItem(R.id.action_login)
            Log.d("myTag", "googleSignInAccount.photoUrl" + googleSignInAccount.photoUrl)
            // The photo is fetched on a new thread and round-cropped with getRoundedShape. If
            // getBitmapFromURL returns null the icon is unchanged, and on IOException the default
            // account icon is used.
            Thread {
                try {
                    // Fetched off the UI thread; the icon is set back on it.
                    val photo = SharedHelper.getBitmapFromURL(googleSignInAccount.photoUrl.toString())
                    if (photo != null) {
                        val icon = BitmapDrawable(resources, SharedHelper.getRoundedShape(photo))
                        runOnUiThread { LoginMenuItem.icon = icon }
                    }
                } catch (e: IOException) {
                    val icon = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.ic_account_circle_white_24dp))
                    runOnUiThread { LoginMenuItem.icon = icon }
                }
            }.start()

            Log.d("myTag", "googleSignInAccount.email" + googleSignInAccount.email)

        }

        // Store and settings are hidden on this screen, leaving login as the only visible item of
        // the three handled in onOptionsItemSelected.
        menu.findItem(R.id.action_store).isVisible = false
        menu.findItem(R.id.action_settings).isVisible = false

        // If offline, show the locally saved image
        if (!AppStatus.getInstance(this).isOnline) {
            try {
                if (googleSignInAccount != null) {
                    Log.d("myTag", "################ I'm Hear 1 Now Load Image")
                    // The saved image is keyed by the part of the email before the first '@'. If
                    // nothing is saved under that name, the icon stays as it is.
                    val imageName = googleSignInAccount.email.toString().split("@")[0]
                    val savedPhoto = SharedHelper.loadImage(imageName)
                    val LoginMenuItem = menu.findItem(R.id.action_login)
                    if (savedPhoto != null) {
                        LoginMenuItem.icon = BitmapDrawable(resources, SharedHelper.getRoundedShape(savedPhoto))
                    }

                } else {
                    Log.d("myTag", "email is null")
                }
            } catch (e: Exception) {
                // Any failure while loading the saved image falls back to the default account
                // icon.
                e.printStackTrace()
                bitmaphelper = BitmapFactory.decodeResource(resources, R.drawable.ic_account_circle_white_24dp)
                val LoginMenuItem = menu.findItem(R.id.action_login)
                LoginMenuItem.icon = BitmapDrawable(resources, bitmaphelper)
            }

        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        // Each handled item returns true to consume the click, and any other item is passed to
        // super.
        when (id) {
            R.id.action_login
            -> {
                startActivity(Intent(this, SignInActivity::class.java))
                return true
            }
            R.id.action_settings
            -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
            R.id.action_store
            -> {
                startActivity(Intent(this, StoreActivity::class.java))
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Every navigation selection is consumed without any action.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return true
    }

    /**
     * Cancels through the system NotificationManager by id. The id must equal the one the
     * notification was posted with, which the switch handler takes from the station SEQ.
     */
    fun cancelNotification(notifyId: Int) {
        val notifManager = applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Log.d("settings", "################ notifManager.cancel(CancelThis) SEQ$notifyId")
        notifManager.cancel(notifyId)
        Log.d("settings", "################ notifManager.cancel(CancelThis) SEQ$notifyId")
    }

    /**
     * Redrawing the menu makes the login icon reflect the current sign-in account, for example
     * after returning from the screen the login item opens.
     */
    override fun onResume() {
        super.onResume()
        // this forces the menu to redraw itself
        invalidateOptionsMenu()
    }

    // Add Ads - Reward For Video
    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewarded(reward: RewardItem) {

    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {}

    /**
     * The button is disabled once the video closes. loadRewardedVideoAd is called only from
     * onCreate, so the video can be watched once per activity instance.
     */
    override fun onRewardedVideoAdClosed() {
        val video_btn = findViewById<Button>(R.id.ViewRewardVideoAdButton)
        video_btn.isEnabled = false
    }

    override fun onRewardedVideoAdLeftApplication() {}
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {}
    /**
     * Completing the video is the unlock: the flag is set, the reward panel is swapped for the two
     * graph panels, and LongOperation starts to fill them.
     */
    override fun onRewardedVideoCompleted() {
        isRewardedVideoCompleted = true
        val RewardAdView = findViewById<LinearLayout>(R.id.LinearLayout_for_RewardVideoAd)
        RewardAdView.visibility = View.GONE

        val GraphView = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView)
        GraphView.visibility = View.VISIBLE

        val GraphView2 = findViewById<LinearLayout>(R.id.LinearLayout_for_GraphView_2)
        GraphView2.visibility = View.VISIBLE

        LongOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Uses the same test or live unit choice as the initialization in onCreate.
     */
    private fun loadRewardedVideoAd() {
        if (SharedHelper.isTestVersion() == true)
            mRewardedVideoAd.loadAd(this.resources.getString(R.string.adUnitIdTestRewardedVideo),
                    AdRequest.Builder().build())
        else
            mRewardedVideoAd.loadAd(resources.getString(R.string.adUnitId_RewardedVideo),
                    AdRequest.Builder().build())
    }

    // ############# Draw Graph View ####################################

    private inner class LongOperation : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {

        }

        /**
         * Builds two charts from two separate, identical queries for the displayed serial. Each
         * chart has its own try, so a failure in the first still lets the second run. The "Done"
         * result is not read by onPostExecute.
         */
        override fun doInBackground(vararg params: String): String? {

            Log.d("myTag", "################ Drow Chart - Start ")

            // Show Water Level Information
            try {
                val connection = mysqlconn.connection
                val tv_viewStationSerial = findViewById<TextView>(R.id.txtdeviceserial)
                // The returned rows are indexed by column position below: index 1 is checked for a
                // date, index 3 feeds this chart and index 6 feeds the second.
                val dataArrayList_count_fromMySQL = mysqlconn.homestationGetInfoLast(tv_viewStationSerial.text.toString(), "24Hours", connection, false, 24)
                val Count = dataArrayList_count_fromMySQL.size // to get total no. of records.
                Log.d("myTag", "################ count from MySQL " + Count.toString())
                Log.d("myTag", "################ dataArrayList_count_fromMySQL.toInt() Count: =" + Count)

                // A row with a null date, or a value that does not parse as a number, leaves its
                // slot null, and null slots are left out of the series.
                val series = arrayOfNulls<DataPoint>(Count)

                // x is the 1-based row position, not the date. With three rows where the second
                // has a null date, the points land at x=1 and x=3, leaving a gap at 2.
                for (i in 0 until Count) {
                    val row = dataArrayList_count_fromMySQL[i]
                    val logDatemysql = row.getValue(1)
                    val waterLevel = row.getValue(3)
                    if (logDatemysql != null) {
                        val xs = i.toDouble() + 1
                            try {
                                Log.d("myTag", "################ Date to View In Chart: x=" + xs.toString() + " y=" + waterLevel.toString().toDouble())
                                series[i] = DataPoint(xs, waterLevel.toString().toDouble())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                    } // end if get date from mysql

                }// end foe loop

                // Graph View Configration
                val gr = findViewById<View>(R.id.graph) as GraphView
                // filterNotNull drops the slots left empty by skipped or unparsable rows, so the
                // series holds only real points.
                val bargraph = BarGraphSeries<DataPoint>(series.filterNotNull().toTypedArray())
                bargraph.color = Color.rgb(100, 149, 237) //Cornflower blue
                bargraph.spacing = 10
                bargraph.isAnimated = true
                // Views are changed on the UI thread only.
                runOnUiThread {
                    gr.addSeries(bargraph)
                    gr.viewport.isScalable = true
                    gr.viewport.setScalableY(true)
                    // Fixing the Y axis to 0–100 keeps bar heights on the same scale on every
                    // load, instead of rescaling to the data.
                    gr.viewport.isYAxisBoundsManual = true
                    // set manual max Y value
                    gr.viewport.setMaxY(100.0)
                    // set manual min Y value
                    gr.viewport.setMinY(0.0)
                    gr.viewport.isXAxisBoundsManual = true
                    // set manual spacing between vertical labels
                    gr.gridLabelRenderer.numHorizontalLabels = 5
                    gr.title = this@StationsDetailsActivity.resources.getString(R.string.waterlevel)
                }
                Log.d("myTag", "################ Drow Chart - End ")
            }
            catch (e: Exception) {
            e.printStackTrace()
        }
            // END GRAPH


            // ############# Drow Graph - 2 ####################################

            try {
                val connection = mysqlconn.connection
                val tv_viewStationSerial = findViewById<TextView>(R.id.txtdeviceserial)
                val dataArrayList_count_fromMySQL = mysqlconn.homestationGetInfoLast(tv_viewStationSerial.text.toString(), "24Hours", connection, false, 24)
                val Count = dataArrayList_count_fromMySQL.size // to get total no. of records.
                Log.d("myTag", "################ count from MySQL " + Count.toString())
                Log.d("myTag", "################ dataArrayList_count_fromMySQL.toInt() Count: =" + Count)


                val series = arrayOfNulls<DataPoint>(Count)

                for (i in 0 until Count) {
                    val row = dataArrayList_count_fromMySQL[i]
                    val logDatemysql = row.getValue(1)
                    // The second chart uses the same row positions for x, but plots the value at
                    // index 6.
                    val waterDistance = row.getValue(6)
                    if (logDatemysql != null) {
                        val xs = i.toDouble() + 1
                            try {
                                Log.d("myTag", "################ Date to View In Chart: x=" + xs.toString() + " y=" + waterDistance.toString().toDouble())
                                series[i] = DataPoint(xs, waterDistance.toString().toDouble())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                    } // end if get date from mysql

                }// end foe loop

                // Graph View Configration
                val gr = findViewById<View>(R.id.graph_2) as GraphView
                val linegraph = LineGraphSeries<DataPoint>(series.filterNotNull().toTypedArray())
                linegraph.color = Color.rgb(100, 149, 237) //Cornflower blue
                linegraph.setAnimated(true)
                // Views are changed on the UI thread only.
                runOnUiThread {
                    gr.addSeries(linegraph)
                    gr.viewport.isScalable = true
                    gr.viewport.setScalableY(true)
                    // This axis is fixed to 0–150, a wider range than the first chart's 0–100.
                    gr.viewport.isYAxisBoundsManual = true
                    // set manual max Y value
                    gr.viewport.setMaxY(150.0)
                    // set manual min Y value
                    gr.viewport.setMinY(0.0)
                    gr.viewport.isXAxisBoundsManual = true
                    // set manual spacing between vertical labels
                    gr.gridLabelRenderer.numHorizontalLabels = 5
                    gr.title = this@StationsDetailsActivity.resources.getString(R.string.waterDistanceTitle)
                }
                Log.d("myTag", "################ Drow Chart 2 - End ")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // END GRAPH - 2

            return "Done"
        }

        /**
         * Runs on the UI thread after both charts are handled. Both spinners are hidden even when
         * a query failed, because doInBackground catches its own exceptions.
         */
        override fun onPostExecute(result: String) {
            val progressBar = findViewById<ProgressBar>(R.id.graphProgressBar)
            progressBar.visibility = View.GONE

            val progressBar_2 = findViewById<ProgressBar>(R.id.graphProgressBar_2)
            progressBar_2.visibility = View.GONE
        }

        override fun onProgressUpdate(vararg values: Void) {}
    }

}
