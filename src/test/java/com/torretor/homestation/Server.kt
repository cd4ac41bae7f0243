package com.torretor.homestation

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.sql.DriverManager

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
    fun localStation(serial: String, name: String, notification: String = "0", type: String = "HS", coordinates: String? = null, level: String = "0") =
            myDbAdapter(RuntimeEnvironment.getApplication()).insertData(serial, name, level, "Nothing", "600", "0", notification, "0",
                    null, "0", type, coordinates, null, null, null, null, null)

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
