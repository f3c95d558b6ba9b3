/*
 * Events a consent page reports, forwarded here by JavascriptInterface.
 */
package com.ma.webviewlib.js

interface GdprCallback {
    fun acceptGDPR()
    fun declineGDPR()
    fun didShowAdv()
    fun didShowGDPR()
}
