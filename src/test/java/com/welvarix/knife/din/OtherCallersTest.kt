/*
 * Robolectric tests for two more screens that get the same extras as the consent screen plus a
 * game intent. GDPRActivity hands back the page URL as an activity result. AdvertisingActivity
 * loads the link unchanged and, like the consent screen, goes straight to the game after an
 * accept.
 */
package com.welvarix.knife.din

import android.content.Intent
import com.landatro.gdpr.abs.GDPRActivity
import com.ma.advertisingactivity.AdvertisingActivity
import com.ma.loader.Loader
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OtherCallersTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A null link is still put under "UAL_INTENT_KEY", which is how the missing-link case is
     * built.
     */
    private fun start(screen: Class<*>, link: String?) = Intent(context, screen)
            .putExtra("UAL_INTENT_KEY", link)
            .putExtra("LOADER_TYPE_KEY", Loader.Type.CARDS)
            .putExtra("GAME_INTENT_KEY", Intent(context, UnityPlayerActivity::class.java))

    @Test
    fun gdprActivityReturnsPageUrlOrZeroOnBack() {
        val screen = buildActivity(GDPRActivity::class.java, start(GDPRActivity::class.java, LINK)).setup().get()
        assertEquals(LINK + "gdpr2?language=us", shadowOf(screen.web()).lastLoadedUrl)
        assertFalse(screen.isFinishing)
        // Any navigation the client is asked about ends the screen with result 58008 and the URL
        // it loaded, not the URL it was asked for.
        shadowOf(screen.web()).webViewClient.shouldOverrideUrlLoading(screen.web(), LINK + "next")
        assertEquals(58008, shadowOf(screen).resultCode)
        assertEquals(LINK + "gdpr2?language=us", shadowOf(screen).resultIntent.getStringExtra("UAL_INTENT_KEY"))
        assertTrue(screen.isFinishing)

        val noLink = buildActivity(GDPRActivity::class.java, start(GDPRActivity::class.java, null)).setup().get()
        // A missing link only logs "UAL = null" under the tag "ERROR", and the screen stays open.
        assertTrue(ShadowLog.getLogsForTag("ERROR").any { it.msg == "UAL = null" })
        assertFalse(noLink.isFinishing)
        noLink.onBackPressed()
        // Back with nothing returned gives 0, which is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(noLink).resultCode)
        assertTrue(noLink.isFinishing)
    }

    @Test
    fun advertisingActivityLoadsLinkAndRemembersAcceptance() {
        val screen = buildActivity(AdvertisingActivity::class.java, start(AdvertisingActivity::class.java, LINK)).setup().get()
        assertEquals(LINK, shadowOf(screen.web()).lastLoadedUrl)
        screen.page().acceptGDPR()
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)

        // create alone is enough for a remembered accept to redirect.
        val later = buildActivity(AdvertisingActivity::class.java, start(AdvertisingActivity::class.java, LINK)).create().get()
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        assertTrue(later.isFinishing)
    }
}
