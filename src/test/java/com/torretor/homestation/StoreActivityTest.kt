/*
 * Sets stock quantities on the database server, opens the store screen, and checks the quantity
 * and availability texts and the order and contact buttons. openStore waits for the second
 * progress bar to go invisible before any text is read. The @After method resets the stock to 10
 * and 4, so every test starts from the same rows.
 */
package com.torretor.homestation

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {

    /**
     * Both quantities are written before the activity is built, because the screen loads stock
     * only while starting.
     */
    private fun openStore(s1000: Int, s500: Int): StoreActivity {
        Server.sql("UPDATE stock SET quantity = ? WHERE item_id = 'S1000'", s1000)
        Server.sql("UPDATE stock SET quantity = ? WHERE item_id = 'S500'", s500)
        val activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        Server.waitFor { activity.findViewById<View>(R.id.tpb_progressBar2).visibility == View.INVISIBLE }
        return activity
    }

    private fun text(activity: StoreActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @After
    fun restoreStock() {
        Server.sql("UPDATE stock SET quantity = 10 WHERE item_id = 'S1000'")
        Server.sql("UPDATE stock SET quantity = 4 WHERE item_id = 'S500'")
    }

    @Test
    fun showsStockAndOrdersByPhone() {
        // Distinct values 7 and 3 prove each item's quantity lands in its own field.
        val activity = openStore(7, 3)
        assertEquals("7", text(activity, R.id.s1000_stock_qty))
        assertEquals("3", text(activity, R.id.s500_stock_qty))
        assertEquals(activity.getString(R.string.available), text(activity, R.id.item_s1000_stock_avaliable))
        // Ordering dials the store number shown in resources instead of placing an online order.
        activity.findViewById<Button>(R.id.button_ordernow_s500).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + activity.getString(R.string.store_phone_number), dial.dataString)
        activity.findViewById<Button>(R.id.button_connecus_s1000a).performClick()
        assertEquals(ContactUsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Opening the store with 10 and 4 matches the values that restoreStock sets.
     */
    @Test
    fun accountPhotoLoadsWithoutHoldingTheScreen() = Server.checkMenuPhotoComesLater("t10.photo@mail.example") { openStore(10, 4) }

    @Test
    fun zeroStockIsMarked() {
        // With zero stock, the S1000 label reads "out of stock" and the S500 label reads "not
        // available", and the S500 order button changes its text to "out of stock".
        val activity = openStore(0, 0)
        assertEquals(activity.getString(R.string.outofstock), text(activity, R.id.item_s1000_stock_avaliable))
        assertEquals(activity.getString(R.string.notavailable), text(activity, R.id.item_s500_stock_avaliable))
        assertEquals(activity.getString(R.string.outofstock), activity.findViewById<Button>(R.id.button_ordernow_s500).text.toString())
    }
}
