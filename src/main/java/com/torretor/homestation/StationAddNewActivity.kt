/*
 * Shows a form for adding one station of a type chosen by a two-letter code in the launching
 * Intent, and saves it as a row in the local database. onCreate reads that code, then sets the
 * title, the field hints and which buttons are shown. The scan button starts a barcode scan, and
 * onActivityResult writes its result into the serial field. The save button runs submitForm, which
 * checks both fields and hands them to insertIntoLocalDB, while the demo button sends a fixed set
 * of "HS" rows through the same method. insertIntoLocalDB skips serials the database already
 * holds, builds a column-index map, and finishes the activity once an insert succeeds.
 */
package com.torretor.homestation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.integration.android.IntentIntegrator
import java.util.Locale

class StationAddNewActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    var tvresult: TextView? = null
    private var mImagePreview: ImageView? = null
    private var mEditCode: EditText? = null
    private var mButtonCreate: Button? = null

    /**
     * Two-letter station type code. It starts as "HS" and is replaced in onCreate by the Intent
     * extra, then forced back to "HS" when the extra is not one of the twelve codes handled below.
     * It is also the default type that insertIntoLocalDB stores.
     */
    private var Selected_StationType: String = "HS"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stationaddnew)
        val fab = findViewById<Button>(R.id.btn_save)
        // Save only validates and inserts; the activity closes itself from insertIntoLocalDB when
        // a row is written.
        fab.setOnClickListener { view -> submitForm()
        }
        val fabAddDemo = findViewById<Button>(R.id.btn_addDemoDevices)
        fabAddDemo.setOnClickListener { view ->
            addDemoDevices()
            // Raises RefreshList on the shared MyProperties instance whatever the individual
            // inserts returned.
            MyProperties.getInstance().RefreshList = true
        }
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        // The launching Intent must supply the Selected_StationType extra, since the value is
        // assigned to a non-null String.
        Selected_StationType = intent.getStringExtra("Selected_StationType")

        // Maps each known code to its localized type name for the title. For example, "WA" picks
        // the waterbillaccount string, so the title becomes the addnew string, a space, then that
        // name. An unknown code falls to else, which both resets the field to "HS" and picks the
        // device name, so every later check treats it as a device.
        var VAR_StationType_title = when (Selected_StationType) {
            "HS" -> {
                resources.getString(R.string.device)
            }
            "FZ" -> {
                resources.getString(R.string.familyzone)
            }
            "OZ" -> {
                resources.getString(R.string.officezone)
            }
            "FG" -> {
                resources.getString(R.string.friendsgroup)
            }
            "CG" -> {
                resources.getString(R.string.campinggroup)
            }
            "CS" -> {
                resources.getString(R.string.customerservice)
            }
            "CR" -> {
                resources.getString(R.string.classroom)
            }
            "EA" -> {
                resources.getString(R.string.electricitybillaccount)
            }
            "WA" -> {
                resources.getString(R.string.waterbillaccount)
            }
            "TA" -> {
                resources.getString(R.string.telecombillaccount)
            }
            "AE" -> {
                resources.getString(R.string.automobileexpenses)
            }
            "TB" -> {
                resources.getString(R.string.tbsclient)
            }

            else -> {
                Selected_StationType = "HS"
                resources.getString(R.string.device)
            }

        }
        setTitle( resources.getString(R.string.addnew) + " " + VAR_StationType_title)
        // Demo devices are offered only for "HS", which includes an unknown code that was reset to
        // "HS" above.
        if (Selected_StationType != "HS") findViewById<Button>(R.id.btn_addDemoDevices).visibility = View.GONE

        // Only "HS", the three bill-account codes and "TB" relabel the fields; every other type
        // keeps the hints and scan label from the layout. "TB" hides the scan button, because its
        // second field holds a server IP rather than a scannable number.
        when (Selected_StationType) {

            "HS" -> {
                findViewById<TextView>(R.id.input_devicename).hint = resources.getString(R.string.deviceName)
                findViewById<TextView>(R.id.input_deviceserial).hint =resources.getString(R.string.deviceSerial)
                findViewById<Button>(R.id.btn_scanqre).setText(resources.getString(R.string.devicesserialqrScanner))
            }
            "WA", "EA", "TA" -> {
                findViewById<TextView>(R.id.input_devicename).hint =resources.getString(R.string.accountname)
                findViewById<TextView>(R.id.input_deviceserial).hint =resources.getString(R.string.accountnumber)
                findViewById<Button>(R.id.btn_scanqre).setText(resources.getString(R.string.scanaccountnumber))
            }
            "TB" -> {
                findViewById<TextView>(R.id.input_devicename).hint =resources.getString(R.string.accountname)
                findViewById<TextView>(R.id.input_deviceserial).hint =resources.getString(R.string.serverip)
                findViewById<Button>(R.id.btn_scanqre).visibility = View.GONE

            }

        }



        // Starts a ZXing scan through IntentIntegrator; the answer comes back through
        // onActivityResult.
        findViewById<Button>(R.id.btn_scanqre).setOnClickListener { view ->
            val integrator = IntentIntegrator(this)
            integrator.setPrompt(getString(R.string.hint_enter_text_to_scan_barcode)) //setting the prompt
            integrator.setOrientationLocked(true); //fixing the orientation
            integrator.setBeepEnabled(true); //enabling beep sound
            integrator.initiateScan()
        }


    }

    /**
     * parseActivityResult returns null for results that are not from the integrator, so those are
     * ignored. A scan with content fills the serial field, and a scan result with null content
     * closes this activity. Any exception is only printed.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        try {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)

            if (result != null) {
                val scanContent = result.getContents()
                if (scanContent != null) {
                    findViewById<TextView>(R.id.input_deviceserial).setText(scanContent)


                } else {
                    finish()
                }
            }

        } catch (ex: Exception) {

            ex.printStackTrace()

        }
    }


    /**
     * Hides the soft keyboard for whichever view has focus, and does nothing when no view has
     * focus.
     */
    fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Inserts four fixed "HS" devices, with names chosen by whether the default locale language is
     * "ar". Passing false for local_ShowMessage keeps these inserts silent, and only the first row
     * asks for notification. finish() only schedules the close, so the later calls still run after
     * the first successful insert.
     */
    private fun addDemoDevices() {

        val language:String = Locale.getDefault().getLanguage()
        if (language == "ar") {

            insertIntoLocalDB("WL2017011011", "منزل كريم", false, true, true,"HS")
            insertIntoLocalDB("WL2017021312", "منزل سمير", false, false, true,"HS")
            insertIntoLocalDB("20HS18072901", "منزل نبيل", false, false, true,"HS")
            insertIntoLocalDB("20HS18102901", "منزل طارق", false, false, true,"HS")

        } else {
            insertIntoLocalDB("WL2017011011", "Karim Home", false, true, true,"HS")
            insertIntoLocalDB("WL2017021312", "Samir Home", false, false, true,"HS")
            insertIntoLocalDB("20HS18072901", "Nabil Home", false, false, true,"HS")
            insertIntoLocalDB("20HS18102901", "Tariq Home", false, false, true,"HS")

        }
    }
    /**
     * Both fields must be non-empty; the first empty one gets an error and the method returns
     * before any write.
     */
    private fun submitForm() {
        val nameEditText = findViewById<EditText>(R.id.input_devicename)
        val serialEditText = findViewById<EditText>(R.id.input_deviceserial)

        if (nameEditText.text.toString().length == 0) {
            nameEditText.error = resources.getString(R.string.devicenameerror)
            return
        } else if (serialEditText.text.toString().length == 0) {
            serialEditText.error = resources.getString(R.string.devicenameerror)
            return
        }

        Log.d("myTag", "################ Data local Database - Start ")

        // One exact, case-sensitive name and serial pair inserts a fixed batch of eighteen "HS"
        // rows marked as demo instead of the typed station.
        if (nameEditText.text.toString() == "karim" && serialEditText.text.toString() == "patch1") {

            insertIntoLocalDB("WL2017011011", "P1 01-Karim Home", false, false, true,"HS")
            insertIntoLocalDB("WL2017021312", "P1 02-Samir Home", false, false, true,"HS")

            insertIntoLocalDB("20HS17031912", "P1 03-Samir - Annex", false, false, true,"HS")
            insertIntoLocalDB("20HS18042801", "P1 04-Fadi Home", false, false, true,"HS")

            insertIntoLocalDB("20HS18052801", "P1 05-Rami Brother", false, false, true,"HS")
            insertIntoLocalDB("20HS18062801", "P1 06-GAS Company", false, false, true,"HS")

            insertIntoLocalDB("20HS18072901", "P1 07-Nabil Home", false, false, true,"HS")
            insertIntoLocalDB("20HS18082901", "P1 08-Rami Home", false, false, true,"HS")

            insertIntoLocalDB("20HS18092901", "P1 09-Ziad - Jari Yusuf", false, false, true,"HS")
            insertIntoLocalDB("20HS18102901", "P1 10-Tariq Home", false, false, true,"HS")

            insertIntoLocalDB("20HS18113001", "P1 11", false, false, true,"HS")
            insertIntoLocalDB("20HS18123001", "P1 12", false, false, true,"HS")

            insertIntoLocalDB("20HS18133001", "P1 13-Fares Al Noor", false, false, true,"HS")
            insertIntoLocalDB("20HS18143001", "P1 14", false, false, true,"HS")


            insertIntoLocalDB("20HS18153001", "P1 15", false, false, true,"HS")
            insertIntoLocalDB("20HS18163101", "P1 16-Jari Yusuf", false, false, true,"HS")

            insertIntoLocalDB("20HS18173101", "P1 17-Brother-Jari Yusuf", false, false, true,"HS")
            insertIntoLocalDB("20HS18183101", "P1 18", false, false, true,"HS")


        } else {

            // Otherwise the typed serial and name are inserted with the message and notification
            // flags on, not marked as demo, and with the type defaulting to Selected_StationType.
            insertIntoLocalDB(serialEditText.text.toString(), nameEditText.text.toString(), true, true, false)
        }


        Log.d("myTag", "################ Data local Database - End ")

    }

    /**
     * Closes the drawer whatever item was chosen and reports the selection as handled; no item
     * triggers any other action.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.itemId

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true

    }

    /**
     * Returns false without writing when getDeviceSEQ gives a positive value for the serial;
     * otherwise it returns true whether or not the insert succeeded. local_Type defaults to the
     * current Selected_StationType, so callers that omit it store the screen's type.
     */
    private fun insertIntoLocalDB(local_DeviceSerial: String, local_DeviceName: String, local_ShowMessage: Boolean, local_AddNotification: Boolean, local_Demo: Boolean, local_Type: String=Selected_StationType): Boolean {


        val myDb = myDbAdapter(this@StationAddNewActivity)
        val existingSEQ = myDb.getDeviceSEQ(local_DeviceSerial).toInt()
        if (existingSEQ > 0) {
            return false
        }

        // column index -> value of the new station row
        val queryValues = HashMap<Int, String>()
        // Columns 3 to 6, 9 and 10 get fixed starting values. Column 7 is "1" or "0" from the
        // notification flag, column 8 is the same from the demo flag, and column 11 holds the type
        // code. For example, a typed entry from a "WA" screen gives 7="1", 8="0" and 11="WA".
        queryValues.put(1, local_DeviceSerial)
        queryValues.put(2, local_DeviceName)
        queryValues.put(3, "0")
        queryValues.put(4, "Nothing")
        queryValues.put(5, "600")
        queryValues.put(6, "0")
        if (local_AddNotification) queryValues.put(7, "1")  else queryValues.put(7, "0")
        if (local_Demo) queryValues.put(8, "1")  else queryValues.put(8, "0")
        queryValues.put(9, "0")
        queryValues.put(10, "0")
        queryValues.put(11, local_Type)

        val DB: myDbAdapter = myDbAdapter(this@StationAddNewActivity)
        Log.d("myDB", "################ Go for insert this Serial: " + queryValues.get(1) + "################ ")
        try {

            // A result of -1 counts as failure and, with messages on, shows the already-exists
            // text. Any other row id shows the success text and finishes the activity.
            val resultInsert: Long =  DB.insertData(queryValues)
            if (resultInsert.toInt() != -1) {

                Log.d("myDB", "################ DataInsert Messae ID: " + resultInsert)

                if (local_ShowMessage) {
                    Message.message(this@StationAddNewActivity, resources.getString(R.string.stationissuccessfullyinserted))
                }
                finish()
            } else {
                if (local_ShowMessage) Message.message(this@StationAddNewActivity, resources.getString(R.string.errorstationalreadyexists))

            }
        } catch (ex: Exception) {
            // Only IllegalAccessException and IndexOutOfBoundsException become an error message;
            // any other exception is rethrown to the caller.
            when (ex) {
                is IllegalAccessException, is IndexOutOfBoundsException -> {
                    if (local_ShowMessage) Message.message(this@StationAddNewActivity, resources.getString(R.string.errorstationcouldnotbeinserted))

                }
                else -> throw ex
            }
        }

        return true
    }


}
