package com.landatro.gdpr.abs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.ma.advertisingactivity.AdvertisingActivity
import com.neovisionaries.i18n.CountryCode

class GDPRActivity : AdvertisingActivity() {

    /**
     * Set before the first redirect; redirect() compares hosts against it and didShowAdv() hands
     * it back as the result.
     */
    private var pageUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val link = getUrlFromIntent()

        if (link != null) {

            val iso3Country = resources.configuration.locale.isO3Country.toLowerCase()
            // The locale gives a three-letter country code; CountryCode maps it to the two-letter
            // code sent as the language parameter.
            val country = CountryCode.getByCodeIgnoreCase(iso3Country)?.alpha2?.toLowerCase() ?: ""
            pageUrl = link + "gdpr2?language=" + country
            super.redirect(pageUrl)
        } else
            Log.e("ERROR", "UAL = null")
    }

    override fun redirect(url: String) {
        val pageUri = Uri.parse(pageUrl)
        // A redirect to the GDPR page's own host finishes with that page's URL
        if (pageUri.host.equals(Uri.parse(url).host)) {
            didShowAdv()
        } else
            super.redirect(url)
    }

    override fun onBackPressed() {
        returnResult(null)
    }

    override fun acceptGDPR() {
        returnResult("")
    }

    override fun didShowAdv() {
        returnResult(pageUrl)
    }

    /**
     * Back press returns RESULT_CANCELED with no data; any non-null URL, including the empty string
     * from acceptGDPR, returns 58008 with it under "UAL_INTENT_KEY".
     */
    private fun returnResult(url: String?) = if (url == null) {
        setResult(RESULT_CANCELED)
        finish()
    } else {
        setResult(58008
                , Intent().apply { putExtra("UAL_INTENT_KEY", url) }
        )
        finish()
    }
}
