/*
 * Binds each station row. ArrayAdapter inflates or reuses the row from its own objects list, and
 * the fields are then filled from the stations list at the same position. So both lists must hold
 * the same stations in the same order. MainActivity then sets the weather icon and the message
 * note, and hides the section that belongs to the HS type for other types. When animationYN is
 * true, every row fades in each time it is drawn, including while scrolling.
 */
package com.torretor.homestation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The rows of MainActivity's station list. Each row holds the values that the row click hands on
 * to the details screen, the weather icon and temperature, and the message note.
 */
class StationsListAdapter(val mainActivity: MainActivity, val stations: List<Stations>, val animationYN: Boolean,
                          activity: Activity, resource: Int, textViewResourceId: Int, objects: MutableList<Stations>)
    : ArrayAdapter<Stations>(activity, resource, textViewResourceId, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Besides inflating or reusing the row, super.getView writes the item's toString, the
        // station name, into the view given as textViewResourceId.
        val view = super.getView(position, convertView, parent)
        val station = stations[position]

        view.findViewById<TextView>(R.id.stationType).text = station.station_Type
        view.findViewById<TextView>(R.id.stationSEQ).text = station.station_SEQ.toString()
        view.findViewById<TextView>(R.id.stationname).text = station.station_Name
        view.findViewById<TextView>(R.id.stationserial).text = station.station_Serial
        view.findViewById<TextView>(R.id.stationlevel).text = station.station_Level.toString() + "%"
        view.findViewById<TextView>(R.id.stationtanksize).text = station.station_TankSize
        view.findViewById<TextView>(R.id.noticonnotification_YN).text = station.station_Notification
        view.findViewById<TextView>(R.id.stationWaterDistance).text = station.station_WaterDistance

        // DoChangeWeatherIcon hides the temperature when the weather is unknown
        val temperature = view.findViewById<TextView>(R.id.Temperature_Text)
        // A null or empty temperature gives an empty text with no degree sign. For example, "24.5"
        // shows as "24.5°".
        temperature.text = if (station.station_Temperature.isNullOrEmpty()) "" else station.station_Temperature + "°"
        // Rows are recycled, so visibility is reset on every bind. Otherwise a row could stay
        // hidden from the station it showed before.
        temperature.visibility = View.VISIBLE
        mainActivity.DoChangeWeatherIcon(view, station.station_Weather ?: "")
        mainActivity.GetMessageNote(view, station.station_MessageNote ?: "")

        // The section is shown first and hidden again for any type other than "HS", so a recycled
        // row never keeps an earlier row's state.
        view.findViewById<LinearLayout>(R.id.LinearLayout_HomeStation).visibility = View.VISIBLE
        if (station.station_Type != "HS") mainActivity.hideallStationsType(view)

        if (animationYN) view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in))
        return view
    }
}
