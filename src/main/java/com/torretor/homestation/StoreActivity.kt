/*
 * Shows a store screen for two items, S1000 and S500, with live stock counts, order buttons that
 * open the phone dialer and contact buttons that open ContactUsActivity. onCreate sets up the
 * action bar and the buttons, then starts LongOperation. LongOperation shows spinners in
 * onPreExecute, queries the stock off the main thread, writes the counts back on the UI thread,
 * then hides the spinners and marks sold-out items in onPostExecute. The options menu shows the
 * signed-in Google account photo, fetched on its own thread. onResume invalidates the menu so it
 * is rebuilt each time the screen returns.
 */
package com.torretor.homestation

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.gms.auth.api.signin.GoogleSignIn

import java.io.IOException

/**
 * Acts as the navigation drawer's item listener, so drawer clicks arrive in
 * onNavigationItemSelected.
 */
class StoreActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        // The non-null assertions throw if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = resources.getString(R.string.Store)
        // The info panel is hidden only when AppStatus reports the device online; otherwise it
        // keeps the visibility the layout gives it.
        if (AppStatus.getInstance(this@StoreActivity).isOnline) {
            (findViewById<View>(R.id.info_SystemInfo) as LinearLayout).visibility = View.GONE

        }
        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor; no arguments are passed, so params in
        // doInBackground is empty.
        val task = LongOperation()
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        (findViewById<View>(R.id.button_ordernow_s1000) as Button).setOnClickListener(View.OnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + getString(R.string.store_phone_number))
            startActivity(intent)
        })
        (findViewById<View>(R.id.button_ordernow_s1000a) as Button).setOnClickListener(View.OnClickListener {
            // Same store number as the S1000 button; every order button dials it.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + getString(R.string.store_phone_number))
            startActivity(intent)
        })
        (findViewById<View>(R.id.button_ordernow_s500) as Button).setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + getString(R.string.store_phone_number))
            startActivity(intent)
        })

        (findViewById<View>(R.id.button_connecus_s1000) as Button).setOnClickListener(View.OnClickListener {
            // Each contact button opens ContactUsActivity with no extras, so that screen cannot
            // tell which item was chosen.
            val intent = Intent(this@StoreActivity, ContactUsActivity::class.java)
            startActivity(intent)
        })
        (findViewById<View>(R.id.button_connecus_s1000a) as Button).setOnClickListener(View.OnClickListener {
            val intent = Intent(this@StoreActivity, ContactUsActivity::class.java)
            startActivity(intent)
        })
        (findViewById<View>(R.id.button_connecus_s500) as Button).setOnClickListener(View.OnClickListener {
            val intent = Intent(this@StoreActivity, ContactUsActivity::class.java)
            startActivity(intent)
        })
    }

    /**
     * Runs its steps in order: onPreExecute, doInBackground, onPostExecute. doInBackground returns
     * "Done" even when the query fails, because the exception is caught inside it, so
     * onPostExecute always runs.
     */
    private inner class LongOperation : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String? {
            try {
                try {
                    // The item ids go in as one quoted, comma-separated string, with a connection
                    // from mysqlconn.getConnection(). The result is indexed by row and has a size.
                    val items_returnfromdb = mysqlconn.Store_StockInfo("'S1000','S500'", mysqlconn.getConnection(), false)
                    val count = items_returnfromdb.size
                    Log.d("myTag", "################ count from MySQL " + count)
                    // The views are set on the UI thread.
                    runOnUiThread {
                        var i = 0
                        // With an empty result the loop does not run, and both count fields keep
                        // whatever text they already had.
                        while (i <= count - 1) {
                            val sqlReturnValArr = items_returnfromdb[i]
                            // Column 1 holds the item id, column 2 the quantity in stock
                            val Sotck_Item_ID_fromMySQL = sqlReturnValArr.getValue(1)
                            val Stock_Stock_QTY_fromMySQL = sqlReturnValArr.getValue(2)
                            // Rows whose id is neither S1000 nor S500 are skipped. A second row
                            // with the same id overwrites the first one's count.
                            if (Sotck_Item_ID_fromMySQL == "S1000") {
                                Log.d("myTag", "################ Sotck_Item_ID_fromMySQL from MySQL $Sotck_Item_ID_fromMySQL")
                                Log.d("myTag", "################ Stock_Stock_QTY_fromMySQL from MySQL $Stock_Stock_QTY_fromMySQL")
                                (findViewById<View>(R.id.s1000_stock_qty) as TextView).text = Stock_Stock_QTY_fromMySQL.toString()
                            } else if (Sotck_Item_ID_fromMySQL == "S500") {
                                Log.d("myTag", "################ Sotck_Item_ID_fromMySQL from MySQL $Sotck_Item_ID_fromMySQL")
                                Log.d("myTag", "################ Stock_Stock_QTY_fromMySQL from MySQL $Stock_Stock_QTY_fromMySQL")
                                (findViewById<View>(R.id.s500_stock_qty) as TextView).text = Stock_Stock_QTY_fromMySQL.toString()
                            }
                            i++
                        }
                        // These spinners are set to GONE here, but onPostExecute runs afterwards
                        // and sets them to INVISIBLE, so INVISIBLE is the state they end in.
                        val spinner1: ProgressBar = findViewById<View>(R.id.tpb_progressBar1) as ProgressBar
                        spinner1.progress = 0
                        spinner1.max = 15
                        spinner1.visibility = View.GONE
                        val textview_s1000_availablestock = findViewById<View>(R.id.s1000_stock_qty) as TextView
                        textview_s1000_availablestock.visibility = View.VISIBLE
                        val spinner: ProgressBar = findViewById<View>(R.id.tpb_progressBar2) as ProgressBar
                        spinner.progress = 0
                        spinner.max = 15
                        spinner.visibility = View.GONE
                        val textview_s500_availablestock = findViewById<View>(R.id.s500_stock_qty) as TextView
                        textview_s500_availablestock.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    // If the query throws, only the stack trace is printed. The count fields are
                    // left untouched and the task still finishes normally.
                    e.printStackTrace()
                }
                return "Done"
            } finally {
            }
        }

        /**
         * Runs on the main thread after doInBackground. It hides the spinners, shows the counts
         * and then turns each count's text into a number to decide whether the item is sold out.
         */
        override fun onPostExecute(unused: String) {
            val spinner1: ProgressBar = findViewById<View>(R.id.tpb_progressBar1) as ProgressBar
            spinner1.progress = 0
            spinner1.max = 15
            spinner1.visibility = View.INVISIBLE
            val textview_s1000_availablestock = findViewById<View>(R.id.s1000_stock_qty) as TextView
            textview_s1000_availablestock.visibility = View.VISIBLE
            val spinner: ProgressBar = findViewById<View>(R.id.tpb_progressBar2) as ProgressBar
            spinner.progress = 0
            spinner.max = 15
            spinner.visibility = View.INVISIBLE
            val textview_s500_availablestock = findViewById<View>(R.id.s500_stock_qty) as TextView
            textview_s500_availablestock.visibility = View.VISIBLE
            // toInt throws NumberFormatException if the field does not hold a plain integer. For
            // example, "0" gives 0, so the S1000 label turns red with the out-of-stock text, while
            // "4" leaves the label alone.
            val stock_count_s1000 = textview_s1000_availablestock.text.toString().toInt()
            if (stock_count_s1000 == 0) {
                val textview_s1000_local = findViewById<View>(R.id.item_s1000_stock_avaliable) as TextView
                textview_s1000_local.text = resources.getString(R.string.outofstock)
                textview_s1000_local.setTextColor(Color.parseColor("#FF0000"))
                val button_s1000_avalable = findViewById<View>(R.id.button_ordernow_s1000) as Button
                // Only the button's text changes. Its click listener from onCreate stays, so
                // tapping it still opens the dialer.
                button_s1000_avalable.text = resources.getString(R.string.outofstock)
            }
            val stock_count_s500 = textview_s500_availablestock.text.toString().toInt()
            if (stock_count_s500 == 0) {
                val textview_s500_local = findViewById<View>(R.id.item_s500_stock_avaliable) as TextView
                // The S500 label uses the notavailable string, while its button below uses
                // outofstock.
                textview_s500_local.text = resources.getString(R.string.notavailable)
                textview_s500_local.setTextColor(Color.parseColor("#FF0000"))
                val button_s500_avalable = findViewById<View>(R.id.button_ordernow_s500) as Button
                button_s500_avalable.text = resources.getString(R.string.outofstock)
            }
        }

        /**
         * Runs on the main thread before the background work starts. The count fields are made
         * INVISIBLE, not GONE, so they keep their space in the layout while the spinners show.
         */
        override fun onPreExecute() {
            val spinner1: ProgressBar = findViewById<View>(R.id.tpb_progressBar1) as ProgressBar
            spinner1.progress = 0
            spinner1.max = 15
            spinner1.visibility = View.VISIBLE
            val textview_s1000_availablestock = findViewById<View>(R.id.s1000_stock_qty) as TextView
            textview_s1000_availablestock.visibility = View.INVISIBLE
            val spinner: ProgressBar = findViewById<View>(R.id.tpb_progressBar2) as ProgressBar
            spinner.progress = 0
            spinner.max = 15
            spinner.visibility = View.VISIBLE
            val textview_s500_availablestock = findViewById<View>(R.id.s500_stock_qty) as TextView
            textview_s500_availablestock.visibility = View.INVISIBLE
        }

        /**
         * Left empty; nothing in this task calls publishProgress.
         */
        override fun onProgressUpdate(vararg values: Void) {
        }
    } // end of LongOperationClass

    /**
     * Called when the menu is first built and again after each invalidateOptionsMenu from
     * onResume, so the account check below repeats on every resume.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        Log.d("myTag", "################ I'm Hear 1 Now ")
        menuInflater.inflate(R.menu.main, menu)
        // Returns null when no Google account is signed in. The login item then keeps the icon
        // from the menu resource.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)
        if (googleSignInAccount != null) {
            val item = menu.findItem(R.id.action_login)
            Log.d("myTag", "googleSignInAccount.photoUrl" + googleSignInAccount.photoUrl)
            // The photo is downloaded on a separate thread to keep network work off the main
            // thread. The captured menu item is updated only through runOnUiThread.
            Thread {
                try {

                    // Fetched off the UI thread; the icon is set back on it.
                    val bitmap = SharedHelper.getBitmapFromURL(googleSignInAccount.photoUrl.toString())
                    // A null bitmap leaves the icon unchanged. Only an IOException falls back to
                    // the default account icon; other exceptions are not caught here.
                    if (bitmap!= null) {
                        val icon = BitmapDrawable(resources, SharedHelper.getRoundedShape(bitmap))
                        runOnUiThread { item.icon = icon }

                    }
                } catch (e: IOException) {
                    val bitmap= BitmapFactory.decodeResource(resources, R.drawable.ic_account_circle_white_24dp)
                    runOnUiThread { item.icon = BitmapDrawable(resources,bitmap) }
                }
            }.start()
            Log.d("myTag", "googleSignInAccount.email" + googleSignInAccount.email)
        }

        // Store and settings are hidden on this screen, so their branches in onOptionsItemSelected
        // cannot be chosen from this menu while hidden.
        menu.findItem(R.id.action_store).isVisible = false
        menu.findItem(R.id.action_settings).isVisible = false
        return true
    }

    /**
     * Returns true for the three handled items; any other item, including the home-as-up button,
     * goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_login -> {
                startActivity(Intent(this@StoreActivity, SignInActivity::class.java))
                return true
            }
            R.id.action_store -> {
                startActivity(Intent(this@StoreActivity, StoreActivity::class.java))
                return true
            }
            R.id.action_settings -> {
                startActivity(Intent(this@StoreActivity, SettingsActivity::class.java))
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every drawer item just closes the drawer. Returning true marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Forces onCreateOptionsMenu to run again, so a sign-in made in SignInActivity shows its
        // photo when the user comes back.
        invalidateOptionsMenu()
    }
}
