/*
 * Passes each of the four page calls straight to the GdprCallback; the annotation on each method
 * is what lets page script reach it.
 */
package com.ma.webviewlib.js

/** What the page calls as "Android". */
class JavascriptInterface(private val callback: GdprCallback) {

    @android.webkit.JavascriptInterface
    fun acceptGDPR() = callback.acceptGDPR()

    @android.webkit.JavascriptInterface
    fun declineGDPR() = callback.declineGDPR()

    @android.webkit.JavascriptInterface
    fun didShowAdv() = callback.didShowAdv()

    @android.webkit.JavascriptInterface
    fun didShowGDPR() = callback.didShowGDPR()
}
