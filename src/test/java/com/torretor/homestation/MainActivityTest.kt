/*
 * Runs MainActivity under Robolectric against stations prepared through Server.station and
 * Server.localStation. It checks sync, weather, list order, notifications, deletion, drawer
 * navigation, the admin menu and the ads flag. Each test starts the activity with setup(). Sync
 * and weather results arrive later, so tests poll with Server.waitFor instead of asserting at
 * once. notifications reads the shadow NotificationManager, where posted notifications can be
 * looked up by id.
 */
package com.torretor.homestation

import android.app.NotificationManager
import android.content.Context
import android.os.AsyncTask
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * It is a getter, so each use reads the shadow of the current application's manager.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Rows are made by calling adapter.getView directly, so the result doesn't depend on which
     * rows the ListView has laid out. A missing adapter counts as no rows.
     */
    private fun rows(activity: MainActivity): List<View> {
        val list = activity.findViewById<ListView>(R.id.listView)
        return (0 until (list.adapter?.count ?: 0)).map { list.adapter.getView(it, null, list) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun syncShowsServerLevelAndPostsNotification() {
        Server.station("T1SYNC", 10)
        // The value localStation returns is used as the station's SEQ, the id its level
        // notification is posted under.
        val seq = Server.localStation("T1SYNC", "Roof tank", notification = "1").toInt()
        val activity = start()
        // The row shows "10%" only once the sync has brought the server level 10 into the list.
        Server.waitFor { rows(activity).firstOrNull()?.text(R.id.stationlevel) == "10%" }
        val row = rows(activity)[0]
        assertEquals("Roof tank", row.text(R.id.Station_Name_TextView))
        assertEquals("T1SYNC", row.text(R.id.stationserial))
        val notification = notifications.getNotification(seq)
        // A station with notification "1" and level 10 must get a max-priority, ongoing
        // notification.
        assertEquals(NotificationCompat.PRIORITY_MAX, notification.priority)
        assertTrue(notification.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun refreshStillSyncsAfterWeatherTask() {
        Server.station("T1WX", 30, coordinates = "31.95,35.91")
        Server.localStation("T1WX", "Hill", coordinates = "31.95,35.91")
        val activity = start()
        val level = { rows(activity).firstOrNull()?.text(R.id.stationlevel) }
        Server.waitFor { level() == "30%" && rows(activity)[0].text(R.id.Temperature_Text) == "24.5°" }
        // A weather task run by hand must finish without stopping later syncs. After the server
        // level moves from 30 to 70, doRefresh must bring "70%" into the row.
        val weather = activity.LongOperation_Weather()
        weather.execute()
        Server.waitFor { weather.status == AsyncTask.Status.FINISHED }
        Server.station("T1WX", 70, coordinates = "31.95,35.91")
        activity.doRefresh()
        Server.waitFor { level() == "70%" }
    }

    @Test
    fun storedRowWithoutSerialIsSkipped() {
        // A local row with a null serial must produce no list row, and the row stored after it
        // must still show.
        Server.localStation(null, "Broken")
        Server.localStation("T1OK", "Good")
        assertEquals(listOf("T1OK"), rows(start()).map { it.text(R.id.stationserial) })
    }

    @Test
    fun destroyStopsTheSyncTimer() {
        // java.util.Timer names its unnamed threads "Timer-" plus a number. Exactly one new such
        // thread must appear during setup.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet() }
        val before = timers()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val timer = (timers() - before).single()
        controller.pause().stop().destroy()
        // A Timer thread ends only after its timer is cancelled, so the thread still being alive
        // after destroy and a 5 second wait means the timer was left running.
        timer.join(5000)
        assertFalse(timer.isAlive)
    }

    @Test
    fun accountPhotoLoadsWithoutHoldingTheScreen() = Server.checkMenuPhotoComesLater("t1.photo@mail.example") { start() }

    @Test
    fun emptyListShowsEmptyView() {
        val activity = start()
        // With no local stations the empty view shows and the loading view is hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.LinearLayout_Empty).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.LinearLayout_Loading).visibility)
    }

    @Test
    fun weatherOfStationCoordinatesShowsInRow() {
        Server.station("T3WEATHER", 50, coordinates = "31.95,35.91")
        Server.localStation("T3WEATHER", "Farm", coordinates = "31.95,35.91")
        val activity = start()
        // The weather lookup for the station's coordinates must give temperature 24.5, shown as
        // "24.5°", and the icon code "01d".
        Server.waitFor { rows(activity).firstOrNull()?.text(R.id.Temperature_Text) == "24.5°" }
        val row = rows(activity)[0]
        assertEquals("01d", row.text(R.id.stationWeather_Text))
        assertEquals(View.VISIBLE, row.findViewById<ImageView>(R.id.notifimage_low_level_alarm).visibility)
    }

    @Test
    fun listOrderFollowsSetting() {
        Server.localStation("T1B", "Beta", level = "90")
        Server.localStation("T1C", "Gamma", level = "5")
        Server.localStation("T1A", "Alpha", level = "40")
        val activity = start()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // commit writes the order synchronously, and doRefresh_LV(false) redraws the list so the
        // new setting is read before the rows are collected.
        val order = { value: String ->
            prefs.edit().putString("sync_orderby", value).commit()
            activity.doRefresh_LV(false)
            rows(activity).map { it.text(R.id.stationserial) }
        }
        // Stored as Beta 90, Gamma 5, Alpha 40. "-1" must keep that stored order, "1" sorts by
        // level (5, 40, 90) and "0" by name (Alpha, Beta, Gamma).
        assertEquals(listOf("T1B", "T1C", "T1A"), order("-1"))
        assertEquals(listOf("T1C", "T1A", "T1B"), order("1"))
        assertEquals(listOf("T1A", "T1B", "T1C"), order("0"))
    }

    @Test
    fun notificationPriorityFollowsLevelAndAge() {
        val activity = start()
        val now = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(java.util.Date())
        // A current date with level 20 must give max priority, while level 50 gives low. An old
        // reading stays low even at level 10, because isthisdateOld treats its date as old.
        activity.send_Notification_waterLevel(1, "A", "low", "HOMESTATION_WATERLEVEL", 20, now)
        activity.send_Notification_waterLevel(2, "B", "half", "HOMESTATION_WATERLEVEL", 50, now)
        activity.send_Notification_waterLevel(3, "C", "old", "HOMESTATION_WATERLEVEL", 10, "01/01/2020 10:00:00")
        assertEquals(NotificationCompat.PRIORITY_MAX, notifications.getNotification(1).priority)
        assertEquals(NotificationCompat.PRIORITY_LOW, notifications.getNotification(2).priority)
        assertEquals(NotificationCompat.PRIORITY_LOW, notifications.getNotification(3).priority)
        assertTrue(activity.isthisdateOld("01/01/2020 10:00:00"))
        assertFalse(activity.isthisdateOld(now))
    }

    @Test
    fun longClickDeletesStationAndItsNotification() {
        val seq = Server.localStation("T7DEL", "Old tank").toInt()
        val activity = start()
        activity.send_Notification_waterLevel(seq, "Old tank", "x", "HOMESTATION_WATERLEVEL", 50, "01/01/2020 10:00:00")
        val list = activity.findViewById<ListView>(R.id.listView)
        // The listener is called directly, and the positive button of the confirmation it opens is
        // then clicked.
        list.onItemLongClickListener.onItemLongClick(list, rows(activity)[0], 0, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work the click posted before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, rows(activity).size)
        // getDeviceSEQ must give 0 once no local row has this serial.
        assertEquals(0, myDbAdapter(activity).getDeviceSEQ("T7DEL"))
        assertNull(notifications.getNotification(seq))
    }

    @Test
    fun drawerOpensInfoScreens() {
        val activity = start()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val expected = mapOf(R.id.nav_about to AboutActivity::class.java, R.id.nav_contactus to ContactUsActivity::class.java,
                R.id.nav_installationguide to InstallationGuideActivity::class.java, R.id.nav_buy to StoreActivity::class.java)
        for ((item, screen) in expected) {
            menu.performIdentifierAction(item, 0)
            // getNextStartedActivity removes the intent it returns, so each drawer item is checked
            // against the activity it alone started.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        // The Contact us text must contain the store phone number string.
        assertTrue(contact.findViewById<TextView>(R.id.info_text).text.contains(contact.getString(R.string.store_phone_number)))
    }

    @Test
    fun adminPublishesServerAddress() {
        val activity = start()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // The server address item stays hidden while no admin account is signed in.
        assertFalse(menu.findItem(R.id.nav_updateIP).isVisible)
        GoogleSignIn.getSignedInAccountFromIntent(android.content.Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "admin.one@mail.example"))
        // Invalidating the menu and idling the looper let the activity rebuild its menus for the
        // signed-in account.
        activity.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.findItem(R.id.nav_updateIP).isVisible)
        val properties = MyProperties.getInstance()
        val address = properties.myExternalIPIs
        menu.performIdentifierAction(R.id.nav_updateIP, 0)
        // The first tap must toast the current host address from MyProperties.
        assertEquals("Reset MySQL Server IP:$address", ShadowToast.getTextOfLatestToast())
        val parts = intArrayOf(properties.myExternalIPIs_1, properties.myExternalIPIs_2, properties.myExternalIPIs_3, properties.myExternalIPIs_4)
        try {
            // The four numbers are set to 11 to 14 so the values written under host_ip_p1 to
            // host_ip_p4 can be told apart from the real address.
            properties.myExternalIPIs_1 = 11; properties.myExternalIPIs_2 = 12; properties.myExternalIPIs_3 = 13; properties.myExternalIPIs_4 = 14
            menu.performIdentifierAction(R.id.nav_updateIP, 0)
            val root = FirebaseDatabase.getInstance().reference
            assertEquals(listOf(11, 12, 13, 14), (1..4).map { root.child("host_ip_p$it").getValue() })
        } finally {
            // The shared MyProperties instance is restored and the account signed out, so later
            // code in the same run sees the original address and no admin.
            properties.myExternalIPIs_1 = parts[0]; properties.myExternalIPIs_2 = parts[1]; properties.myExternalIPIs_3 = parts[2]; properties.myExternalIPIs_4 = parts[3]
            GoogleSignIn.signOut()
        }
    }

    @Test
    fun backAsksThenCancelsNotificationsAndEnds() {
        val activity = start()
        activity.send_Notification_waterLevel(5, "A", "x", "HOMESTATION_WATERLEVEL", 50, "01/01/2020 10:00:00")
        // Back opens a confirmation. Confirming must cancel every notification, including the one
        // posted with id 5.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun serverShowAdsFlagIsRead() {
        // The shared server setting is turned off only for this test and set back to "1" in
        // finally, because other runs read the same row.
        Server.sql("UPDATE settings SET value = '0' WHERE name = 'ShowAds'")
        try {
            val activity = start()
            Server.waitFor { activity.isShowAds == false }
        } finally {
            Server.sql("UPDATE settings SET value = '1' WHERE name = 'ShowAds'")
        }
    }
}
