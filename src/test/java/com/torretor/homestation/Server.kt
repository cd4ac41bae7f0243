package com.torretor.homestation

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import java.io.File
import java.net.InetSocketAddress
import java.sql.DriverManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Test helpers: rows on the local MariaDB server (the devices' side) and waiting for the app. */
object Server {
    private fun url() = "jdbc:mysql://" + MyProperties.getInstance().myExternalIPIs + ":" + mysqlconn.SETTINGS.getProperty("port") +
            "/" + mysqlconn.SETTINGS.getProperty("database") + "?useSSL=false&useUnicode=true&characterEncoding=UTF-8"

    fun sql(statement: String, vararg args: Any?): Int =
            DriverManager.getConnection(url(), mysqlconn.SETTINGS.getProperty("user"), mysqlconn.SETTINGS.getProperty("password")).use { con ->
                con.prepareStatement(statement).use { st ->
                    args.forEachIndexed { i, a -> st.setObject(i + 1, a) }
                    if (statement.trimStart().startsWith("SELECT", true)) {
                        st.executeQuery().use { rs -> if (rs.next()) rs.getInt(1) else 0 }
                    } else st.executeUpdate()
                }
            }

    /** A station's last report, [hoursAgo] hours ago. */
    fun station(serial: String, level: Int, hoursAgo: Int = 0, coordinates: String? = null, note: String? = null) {
        sql("DELETE FROM readings WHERE serial = ?", serial)
        sql("REPLACE INTO stations (serial, level, updated, tank_size, water_distance, firmware, owner, coordinates, message_note)" +
                " VALUES (?, ?, NOW() - INTERVAL ? HOUR, '1000', '35', '2.1', 'owner', ?, ?)", serial, level, hoursAgo, coordinates, note)
    }

    fun reading(serial: String, level: Int, distance: Int, hoursAgo: Int) {
        sql("INSERT INTO readings (serial, level, water_distance, read_at) VALUES (?, ?, ?, NOW() - INTERVAL ? HOUR)", serial, level, distance, hoursAgo)
    }

    /** A station in the app's local table, as the add screen stores it. */
    fun localStation(serial: String?, name: String, notification: String = "0", type: String = "HS", coordinates: String? = null, level: String = "0") =
            myDbAdapter(RuntimeEnvironment.getApplication()).insertData(serial, name, level, "Nothing", "600", "0", notification, "0",
                    null, "0", type, coordinates, null, null, null, null, null)

    /**
     * Signs in an account whose photo this machine serves only once [show] has returned: [show]
     * must come back at once, and [photoShown] must hold after the photo is sent.
     */
    fun checkPhotoComesLater(email: String, show: () -> Unit, photoShown: () -> Boolean) {
        val release = CountDownLatch(1)
        val photos = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        photos.createContext("/photo.png") { exchange ->
            release.await(15, TimeUnit.SECONDS)
            val png = File("src/main/res/drawable/wt50.png").readBytes()
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        photos.start()
        GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Photo User")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "http://127.0.0.1:" + photos.address.port + "/photo.png"))
        try {
            val began = System.currentTimeMillis()
            show()
            assertTrue(System.currentTimeMillis() - began < 5000)
            release.countDown()
            waitFor(photoShown)
        } finally {
            GoogleSignIn.signOut()
            photos.stop(0)
        }
    }

    /** [checkPhotoComesLater] for the login item of the options menu of the screen that [open] gives. */
    fun checkMenuPhotoComesLater(email: String, open: () -> Activity) {
        val activity = open()
        val menu = RoboMenu(activity)
        var before: Drawable? = null
        checkPhotoComesLater(email, {
            activity.onCreateOptionsMenu(menu)
            before = menu.findItem(R.id.action_login).icon
        }, { menu.findItem(R.id.action_login).icon !== before })
    }

    /** Runs the main looper until [done] holds, while the app's background tasks go on. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }
}
