/*
 * Three info screens share one open activity that takes its title and text as string resource ids.
 * Each subclass only fixes that pair, because Android creates activities through a no-argument
 * constructor and can't pass these values itself.
 */
package com.torretor.homestation

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.TextView

/**
 * A screen that shows one text under its title: About, Contact us and Installation guide.
 */
open class InfoActivity(private val titleId: Int, private val textId: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        // The !! throws when the theme gives no action bar. The up arrow enabled here is handled
        // in onOptionsItemSelected as a back press.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(resources.getString(titleId))
        findViewById<TextView>(R.id.info_text).text = resources.getString(textId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

class AboutActivity : InfoActivity(R.string.about, R.string.about_text)

class ContactUsActivity : InfoActivity(R.string.contactus, R.string.contactus_text)

class InstallationGuideActivity : InfoActivity(R.string.installationguide, R.string.installationguide_text)
