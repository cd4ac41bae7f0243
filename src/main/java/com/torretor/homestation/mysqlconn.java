package com.torretor.homestation;

import android.util.Log;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * The HomeStation MySQL server (schema: homestation-server.sql). Every query takes a connection,
 * opening one when it is null or closed, and closes it afterwards when close is true. Rows come
 * back as maps from the column number (1..n) to the value as a String; a server that can't be
 * reached gives an empty list, or false.
 */
public class mysqlconn {
    static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = mysqlconn.class.getResourceAsStream("/homestation-server.properties")) {
            SETTINGS.load(in);
        } catch (Exception e) {
            Log.d("DBConnection", "no server settings: " + e);
        }
    }

    public static Connection connection;

    /** Opens the connection to the server; null when the server can't be reached. */
    public static Connection getConnection() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
            String url = "jdbc:mysql://" + MyProperties.getInstance().myExternalIPIs + ":" + SETTINGS.getProperty("port")
                    + "/" + SETTINGS.getProperty("database")
                    + "?useSSL=false&useUnicode=true&characterEncoding=UTF-8&connectTimeout=5000&socketTimeout=20000";
            connection = DriverManager.getConnection(url, SETTINGS.getProperty("user"), SETTINGS.getProperty("password"));
        } catch (Exception e) {
            Log.d("DBConnection", "getConnection: " + e);
            connection = null;
        }
        return connection;
    }

    public static void closeConnection() {
        close(connection);
    }

    private static void close(Connection con) {
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.d("DBConnection", "close: " + e);
        }
    }

    private static Connection open(Connection con) throws SQLException {
        return con != null && !con.isClosed() ? con : getConnection();
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... args) throws SQLException {
        PreparedStatement statement = con.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) statement.setObject(i + 1, args[i]);
        return statement;
    }

    private static List<HashMap<Integer, String>> query(Connection con, Boolean close, String sql, Object... args) {
        List<HashMap<Integer, String>> rows = new ArrayList<>();
        try {
            con = open(con);
            if (con == null) return rows;
            try (PreparedStatement statement = prepare(con, sql, args)) {
                try (ResultSet resultSet = statement.executeQuery()) {
                    int columns = resultSet.getMetaData().getColumnCount();
                    while (resultSet.next()) {
                        HashMap<Integer, String> row = new HashMap<>();
                        for (int c = 1; c <= columns; c++) row.put(c, resultSet.getString(c));
                        rows.add(row);
                    }
                }
            }
        } catch (SQLException e) {
            Log.d("DBConnection", "query: " + e);
        } finally {
            if (Boolean.TRUE.equals(close)) close(con);
        }
        return rows;
    }

    private static boolean update(Connection con, Boolean close, String sql, Object... args) {
        try {
            con = open(con);
            if (con == null) return false;
            try (PreparedStatement statement = prepare(con, sql, args)) {
                statement.executeUpdate();
                return true;
            }
        } catch (SQLException e) {
            Log.d("DBConnection", "update: " + e);
            return false;
        } finally {
            if (Boolean.TRUE.equals(close)) close(con);
        }
    }

    private static final String DATE = "'%d/%m/%Y %H:%i:%s'";

    /** serial, level, update date, tank size, water distance, firmware version, owner, coordinates, message note */
    public static List<HashMap<Integer, String>> homestationGetInfo(String serial, Connection con, Boolean close) {
        return query(con, close, "SELECT serial, level, DATE_FORMAT(updated, " + DATE + "), tank_size, water_distance,"
                + " firmware, owner, coordinates, message_note FROM stations WHERE serial = ?", serial);
    }

    /**
     * The station's readings of the last 24 hours ("24Hours") or 30 days ("30Days"), newest first,
     * at most limit rows: serial, reading number, level, date, tank size, water distance, "0", "0",
     * reading number, firmware version, "HS".
     */
    public static List<HashMap<Integer, String>> homestationGetInfoLast(String serial, String period, Connection con, Boolean close, Integer limit) {
        int hours = "30Days".equals(period) ? 30 * 24 : 24;
        return query(con, close, "SELECT r.serial, r.id, r.level, DATE_FORMAT(r.read_at, " + DATE + "), s.tank_size,"
                + " r.water_distance, '0', '0', r.id, s.firmware, 'HS' FROM readings r LEFT JOIN stations s ON s.serial = r.serial"
                + " WHERE r.serial = ? AND r.read_at >= NOW() - INTERVAL ? HOUR ORDER BY r.read_at DESC, r.id DESC LIMIT ?",
                serial, hours, limit);
    }

    public static Boolean ShowAds(Connection con, Boolean close) {
        List<HashMap<Integer, String>> rows = query(con, close, "SELECT value FROM settings WHERE name = ?", "ShowAds");
        return !rows.isEmpty() && "1".equals(rows.get(0).get(1));
    }

    /** Adds the user, or renames the one with this email. */
    public static Boolean InsertUser(String email, String name, Connection con, Boolean close) {
        return update(con, close, "INSERT INTO users (email, name) VALUES (?, ?) ON DUPLICATE KEY UPDATE name = VALUES(name)", email, name);
    }

    public static Boolean DeleteUser(String email, Connection con, Boolean close) {
        return update(con, close, "DELETE FROM users WHERE email = ?", email);
    }

    /** items is a quoted list such as "'S1000','S500'"; rows: item id, quantity. */
    public static List<HashMap<Integer, String>> Store_StockInfo(String items, Connection con, Boolean close) {
        String[] ids = items.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim().replace("'", "");
            placeholders.append(i == 0 ? "?" : ", ?");
        }
        return query(con, close, "SELECT item_id, quantity FROM stock WHERE item_id IN (" + placeholders + ")", (Object[]) ids);
    }
}
