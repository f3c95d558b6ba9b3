/*
 * Decides on launch whether to open the app intent directly or send the user to a GDPR page tagged
 * with their country via redirect. Accepting stores a flag in the "local" preferences so later
 * launches skip the page; the show callbacks only pass text markers to GDPRBuilderAct.setMessage.
 */
package com.landatro.gdpr.act.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.ma.advertisingactivity.AdvertisingActivity
import com.landatro.gdpr.act.GDPRBuilderAct
import com.neovisionaries.i18n.CountryCode

class WebViewActivity : AdvertisingActivity() {

    var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val prefs = this.getSharedPreferences(
                "local", Context.MODE_PRIVATE)

        // Once acceptGDPR has stored true here, every later launch goes straight to the app.
        if (prefs.getBoolean("gdprWasOpened", false)) {
            startApp()
        } else {
            val link = getUrlFromIntent()

            // A null link leaves this activity open with nothing redirected.
            if (link != null) {
                // The locale's three-letter country is mapped to its two-letter code; with no
                // CountryCode match the language value is empty.
                val iso3Country = resources.configuration.locale.isO3Country.toLowerCase()
                val country = CountryCode.getByCodeIgnoreCase(iso3Country)?.alpha2?.toLowerCase() ?: ""
                // The link with the page path plus the two-letter country, e.g.
                // link + "gdpr2?language=de".
                url = link + "gdpr2?language=" + country
                Log.d("GDPR_LIB", url)
                redirect(url)
            }
        }


    }


    override fun acceptGDPR() {
        val prefs = this
                .getSharedPreferences("local", Context.MODE_PRIVATE)
        val editor = prefs.edit()

        // gdprWasOpened is the flag onCreate checks; apply writes asynchronously, so startApp runs
        // without waiting for the write.
        editor
                .putBoolean("first_launch", false)
                .putBoolean("gdprWasOpened", true)
                .apply()

        startApp()
    }

    override fun didShowAdv() {
        GDPRBuilderAct.setMessage("didShowAdv")
    }

    override fun didShowGDPR() {
        GDPRBuilderAct.setMessage("didShowGDPR")
    }

    /**
     * finish removes this activity, so backing out of the app does not return to the GDPR page.
     */
    private fun startApp() {
        startActivity(GDPRBuilderAct.getAppIntent())
        finish()
    }
}
