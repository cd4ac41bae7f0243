/*
 * Handles a long press on MainActivity's station list with a yes/no dialog whose buttons are wired
 * before show. Nothing is removed until the positive button is tapped.
 */
package com.torretor.homestation

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.AdapterView

/**
 * Long click on a station row: after a confirmation the station is deleted from the local table,
 * its notification cancelled and the list redrawn.
 */
class ItemLongClickListener(val mainActivity: MainActivity) : AdapterView.OnItemLongClickListener {

    override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        // The cast throws unless the list's adapter holds Stations objects.
        val station = parent.getItemAtPosition(position) as Stations
        val alertDialog = AlertDialog.Builder(mainActivity).create()
        alertDialog.setTitle(station.station_Name)
        alertDialog.setMessage(mainActivity.getString(R.string.areyousuredelete))
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mainActivity.getString(R.string.yes),
                DialogInterface.OnClickListener { _, _ ->
                    myDbAdapter(mainActivity).delete(station.station_Serial)
                    mainActivity.cancelNotification(station.station_SEQ)
                    // The list is redrawn only after the delete, so the removed row no longer
                    // appears.
                    mainActivity.doRefresh_LV()
                })
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mainActivity.getString(R.string.no),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        alertDialog.show()
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true
    }
}
