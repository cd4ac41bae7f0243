/*
 * Starts a local TBS server process once for the class and logs in to it through the dialog that
 * opens when a "TB" station on the main list is tapped. It checks that the right password starts
 * the details screen with the station's extras, that a wrong one shows the access-denied toast,
 * and that an unanswering server neither blocks the click nor avoids the denial. Login results
 * arrive in the background, so each check waits through Server.waitFor.
 */
package com.torretor.homestation

import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class TbsClientTest {
    companion object {
        private var server: Process? = null
        /**
         * A free port is picked at class start and used as the station address in openLogin.
         */
        private var port = 0

        /** The TBS server stand-in from stubs/, with the user "tbs" and the password "secret". */
        @BeforeClass @JvmStatic
        fun startServer() {
            // Binding port 0 and closing the socket frees the number for the child process;
            // another process could take it in between.
            port = ServerSocket(0).use { it.localPort }
            val java = File(System.getProperty("java.home"), "bin/java").path
            // The java launcher runs a single .java source file directly; its arguments are the
            // port, the user and the password.
            server = ProcessBuilder(java, "stubs/tbsserver/TbsServer.java", port.toString(), "tbs", "secret").redirectErrorStream(true).start()
            // Blocks until the server prints its first line, used as the signal that it is
            // listening.
            server!!.inputStream.bufferedReader().readLine()
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server?.destroy()
        }
    }

    /**
     * Returns the button unclicked so that callers can time the click themselves; tapping row 0
     * opens the login dialog for the "TB" station.
     */
    private fun openLogin(password: String, address: String = "localhost:$port"): Pair<MainActivity, Button> {
        Server.localStation(address, "Office", type = "TB")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.listView)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.tbs_txtuser)!!.setText("tbs")
        dialog.findViewById<EditText>(R.id.tbs_txtpass)!!.setText(password)
        return Pair(activity, dialog.findViewById<Button>(R.id.tbs_btnlogin)!!)
    }

    private fun login(password: String) = openLogin(password).also { it.second.performClick() }.first

    private fun waitForDenied(activity: MainActivity) =
            Server.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.accessdenied) }

    @Test
    fun rightPasswordOpensDetails() {
        val activity = login("secret")
        // The details screen starts only after the background login succeeds.
        Server.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StationsDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("TB", started.getStringExtra("Selected_StationType"))
        assertEquals("localhost:$port", started.getStringExtra("Selected_StationSerial"))
        assertEquals("Office", started.getStringExtra("Selected_StationName"))
    }

    @Test
    fun wrongPasswordIsDenied() {
        val activity = login("guess")
        waitForDenied(activity)
        // Denial starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun slowServerDoesNotHoldTheScreen() {
        ServerSocket(0).use { silent ->
            Thread { runCatching { while (true) silent.accept().use { Thread.sleep(3000) } } }.start()
            val (activity, button) = openLogin("secret", "localhost:${silent.localPort}")
            val clicked = System.currentTimeMillis()
            button.performClick()
            // The click must return within 2 s, well under the 3 s the server holds the
            // connection, and the denial toast must still come after it.
            assertTrue(System.currentTimeMillis() - clicked < 2000)
            waitForDenied(activity)
        }
    }
}
