/*
 * Checks that the settings screen opens from the main menu, starts with its default values, and
 * passes changed values back to the main screen. The main activity is not recreated, so the
 * explicit getPreferences_Values call is the step that picks up the new choices.
 */
package com.torretor.homestation

import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun chosenValuesReachMainList() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        val fragment = settings.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment
        val orderBy = fragment.findPreference("sync_orderby") as ListPreference
        // "-1" and "5" are the values before any choice is made, so the later asserts of "0" and
        // "15" can only come from the changes below.
        assertEquals("-1", orderBy.value)
        assertEquals("5", (fragment.findPreference("sync_frequency") as ListPreference).value)
        orderBy.value = "0"
        (fragment.findPreference("sync_frequency") as ListPreference).value = "15"
        (fragment.findPreference("notifications_new_message") as SwitchPreference).isChecked = true

        // This rereads the stored preferences into the loc_ver_ fields, and the three asserts
        // below read those fields.
        main.getPreferences_Values()
        assertEquals("0", main.loc_ver_sync_orderby)
        assertEquals("15", main.loc_ver_sync_frequency)
        assertEquals(true, main.loc_ver_notifications_new_message)
    }
}
