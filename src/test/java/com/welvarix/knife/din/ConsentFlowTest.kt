/*
 * Robolectric tests that follow the app from MainActivity to the consent screen and beyond. Each
 * test rebuilds the screen from the intent MainActivity starts, then drives the page through its
 * "Android" interface or its web client. It then checks visibility, started activities, finishing
 * and log lines. Analytics calls show up only as log lines under the tag "AppMetrica".
 */
package com.welvarix.knife.din

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.landatro.gdpr.act.ui.WebViewActivity
import com.ma.loader.Loader
import com.ma.webviewlib.WebView
import com.ma.webviewlib.js.JavascriptInterface
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The link MainActivity passes on; the screen loads it with "gdpr2?language=" and a language code
 * appended.
 */
const val LINK = "https://consent.example/rd2/placeholder/"

/** What MainActivity starts. */
fun launch(): Intent = shadowOf(buildActivity(MainActivity::class.java).setup().get()).nextStartedActivity

/**
 * setup runs create, start and resume, so the page has already been requested when this returns.
 */
fun consentScreen(): WebViewActivity = buildActivity(WebViewActivity::class.java, launch()).setup().get()

fun Activity.web(): WebView = findViewById(R.id.web)

/** The page's "Android" interface. */
fun Activity.page() = shadowOf(web()).getJavascriptInterface("Android") as JavascriptInterface

@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {

    @Test
    fun launchActivatesAnalyticsAndOpensConsentScreen() {
        val next = launch()
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals(LINK, next.getStringExtra("UAL_INTENT_KEY"))
        assertEquals(Loader.Type.CARDS, next.getSerializableExtra("LOADER_TYPE_KEY"))
        // Activation happens while MainActivity starts, before any consent choice is made.
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").any { it.msg.startsWith("activate") })
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun consentPageShowsLoaderUntilFinished() {
        val screen = consentScreen()
        val loader = screen.findViewById<Loader>(R.id.progress_bar)
        // Under the de-rDE qualifier the loaded URL is LINK plus "gdpr2?language=de", and the
        // loader shows while the page stays hidden.
        assertEquals(LINK + "gdpr2?language=de", shadowOf(screen.web()).lastLoadedUrl)
        assertEquals(View.VISIBLE, loader.visibility)
        assertEquals(View.GONE, screen.web().visibility)

        // The shadow WebView fetches nothing, so the test calls onPageFinished itself.
        shadowOf(screen.web()).webViewClient.onPageFinished(screen.web(), LINK)
        assertEquals(View.GONE, loader.visibility)
        assertEquals(View.VISIBLE, screen.web().visibility)
    }

    @Test
    fun acceptOpensGameAndLaterLaunchesSkipThePage() {
        val screen = consentScreen()
        screen.page().acceptGDPR()
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)

        // Only create runs here, so a remembered accept must already redirect and finish in
        // onCreate, with no page loaded.
        val later = buildActivity(WebViewActivity::class.java, launch()).create().get()
        assertEquals(UnityPlayerActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        assertTrue(later.isFinishing)
        assertNull(shadowOf(later.web()).lastLoadedUrl)
    }

    @Test
    fun declineShowsSnackbarAndStays() {
        val screen = consentScreen()
        screen.page().declineGDPR()
        // The snackbar appears through posted work, so the main looper is idled first.
        shadowOf(Looper.getMainLooper()).idle()
        val text = screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(screen.getString(R.string.decline_gdpr), text.text.toString())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun pageEventsReachAppMetrica() {
        val screen = consentScreen()
        screen.page().didShowGDPR()
        screen.page().didShowAdv()
        val events = ShadowLog.getLogsForTag("AppMetrica").map { it.msg }
        // Page events are logged as "event " followed by the method name.
        assertTrue(events.containsAll(listOf("event didShowGDPR", "event didShowAdv")))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun gameOpensInItsTheme() {
        val game = buildActivity(UnityPlayerActivity::class.java).setup().get()
        val view = game.findViewById<View>(com.ak7.cars.R.id.unitySurfaceView)
        assertEquals(game.getString(R.string.game_view_content_description), view.contentDescription)
        // The theme is checked by its resource id in the com.ak7.cars package.
        assertEquals(com.ak7.cars.R.style.UnityThemeSelector, game.themeResId)
    }
}
