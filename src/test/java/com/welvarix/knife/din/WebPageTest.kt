/*
 * Robolectric tests of how the consent screen's web and chrome clients react to load errors, HTTP
 * errors, links, back presses and file picks. JUnit builds a new instance for each test, so each
 * test gets its own screen and views from these fields.
 */
package com.welvarix.knife.din

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    private val screen = consentScreen()
    private val web = screen.web()
    private val client = shadowOf(web).webViewClient
    private val noInternet = screen.findViewById<View>(R.id.layout_no_internet)
    private val refresh = screen.findViewById<View>(R.id.btn_refresh)

    /**
     * A GET for LINK that varies only in whether it is for the main frame.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(LINK)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private val error = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    private fun message() = screen.findViewById<TextView>(R.id.tv_no_internet).text.toString()

    @Test
    fun loadErrorShowsNoInternetAndRefreshRetries() {
        // An error in a sub-frame is ignored, and the no-internet panel stays INVISIBLE.
        client.onReceivedError(web, request(false), error)
        assertEquals(View.INVISIBLE, noInternet.visibility)

        // A main-frame error followed by onPageFinished swaps the page for the panel, which shows
        // the no-internet text and a refresh button.
        client.onReceivedError(web, request(true), error)
        client.onPageFinished(web, LINK)
        assertEquals(View.VISIBLE, noInternet.visibility)
        assertEquals(View.INVISIBLE, web.visibility)
        assertEquals(screen.getString(R.string.no_internet_message), message())
        assertEquals(View.VISIBLE, refresh.visibility)

        // Refresh reloads once; after a clean onPageFinished and 9 seconds of looper time, the
        // page comes back and the panel hides.
        refresh.performClick()
        assertEquals(1, shadowOf(web).reloadInvocations)
        client.onPageFinished(web, LINK)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.INVISIBLE, noInternet.visibility)

        // Without a following onPageFinished, the panel is visible again after 9 seconds.
        refresh.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(View.VISIBLE, noInternet.visibility)
    }

    @Test
    fun httpErrorShowsServerErrorWithoutRefresh() {
        // An HTTP 500 on the main frame shows the panel with the server-error text and the alert
        // image, but no refresh button.
        client.onReceivedHttpError(web, request(true),
                WebResourceResponse("text/html", "utf-8", 500, "Server Error", emptyMap(), null))
        assertEquals(View.VISIBLE, noInternet.visibility)
        assertEquals(screen.getString(R.string.server_error_message), message())
        assertEquals(View.GONE, refresh.visibility)
        val image = screen.findViewById<android.widget.ImageView>(R.id.error_img).drawable
        assertEquals(R.drawable.ic_rect_alert, shadowOf(image).createdFromResId)
    }

    @Test
    fun linksLoadThroughRedirectAndBackWalksHistory() {
        client.onPageFinished(web, LINK)
        // Once a page has finished, a link is loaded by the screen itself, and the page is hidden
        // meanwhile.
        client.shouldOverrideUrlLoading(web, LINK + "terms")
        assertEquals(LINK + "terms", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, web.visibility)

        // Back walks WebView history while there is any, and finishes the screen once there is
        // none.
        shadowOf(web).setCanGoBack(true)
        screen.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(screen.isFinishing)
        shadowOf(web).setCanGoBack(false)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun fileChooserHandsBackChosenUriOrNull() {
        val chosen = mutableListOf<Array<Uri>?>()
        val file = Uri.parse("content://files/photo.jpg")
        // Two rounds run in this order: RESULT_OK with data gives a one-element array of that URI,
        // and RESULT_CANCELED with no data gives null.
        for ((code, data) in listOf(Activity.RESULT_OK to Intent().setData(file), Activity.RESULT_CANCELED to null)) {
            shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { chosen += it }, null)
            val chooser = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
            // receiveResult delivers the result to onActivityResult under the request code the
            // chooser was started with.
            shadowOf(screen).receiveResult(chooser.intent, code, data)
        }
        assertArrayEquals(arrayOf(file), chosen[0])
        assertNull(chosen[1])
    }
}
