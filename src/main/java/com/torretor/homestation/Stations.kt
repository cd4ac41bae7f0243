package com.torretor.homestation

/**
 * One station as the lists show it: a row of the local Stations table (MainActivity) or one
 * reading of the water level log (Tab_WaterLevelLogActivity).
 */
class Stations(
        var station_Serial: String = "",
        var station_Name: String = "",
        var station_Level: Int = 0,
        var station_updatedate: String = "",
        var station_TankSize: String = "",
        var station_WaterDistance: String = "",
        var station_Notification: String = "",
        var station_Demo: String = "",
        var station_SEQ: Int = 0,
        var station_VER: String = "",
        var isFirstTime: Boolean? = false,
        var checkInternet: Boolean? = false,
        var isEnabled: Boolean? = false,
        var position: Int = 0,
        var station_Type: String = "HS",
        var station_Reserved: String? = null,
        var station_Owner: String? = null,
        var station_Coordinates: String? = null,
        var station_Weather: String? = null,
        var station_Temperature: String? = null,
        var station_WindSpeed: String? = null,
        var station_MessageNote: String? = null) {

    override fun toString(): String = station_Name
}
