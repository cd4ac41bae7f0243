/*
 * Places a framework PreferenceFragment in the activity's content view and gives the screen an up
 * arrow that acts as back.
 */
package com.torretor.homestation

import android.os.Bundle
import android.preference.PreferenceFragment
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

/**
 * The app's settings (res/xml/preferences.xml), read by MainActivity.getPreferences_Values:
 * notifications_new_message, sync_frequency (minutes) and sync_orderby.
 */
class SettingsActivity : AppCompatActivity() {

    class SettingsFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The framework stores these preferences in the default shared preferences, where they
            // can be read back by key.
            addPreferencesFromResource(R.xml.preferences)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(resources.getString(R.string.action_settings))
        // On recreation, for example after rotation, the framework restores the fragment itself.
        // Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // The framework fragmentManager is used, not the support one, because
            // PreferenceFragment is a framework fragment.
            fragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
