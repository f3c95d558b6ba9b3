/*
 * A WebView subclass that sets itself up for script-driven pages and turns its loading events into
 * calls on a Callback supplied by its host. The host is taken from the context on attach and
 * dropped on detach, so events that arrive while the view is detached are ignored. The
 * WebViewClient maps page start, page finish, main-frame errors and navigation onto the Callback,
 * and the WebChromeClient forwards file-chooser requests. The view also implements GdprCallback
 * and registers a JavascriptInterface wrapping itself, and its four GdprCallback methods only
 * forward to the Callback.
 */
package com.ma.webviewlib

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.ma.webviewlib.js.GdprCallback
import com.ma.webviewlib.js.JavascriptInterface

class WebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : android.webkit.WebView(context, attrs, defStyleAttr), GdprCallback {

    interface Callback {
        fun showContentState()
        fun showError(url: String?)
        fun redirect(url: String)
        fun showLoadingState()
        fun showErrorStatusCode(url: String?, code: String)
        fun uploadFiles(filePathCallback: ValueCallback<Array<Uri>>?)
        fun acceptGDPR()
        fun declineGDPR()
        fun didShowAdv()
        fun didShowGDPR()
    }

    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow; every call through it is
     * a safe call.
     */
    var callback: Callback? = null

    init {
        overScrollMode = View.OVER_SCROLL_ALWAYS
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        settings.javaScriptEnabled = true

        run {
            settings.domStorageEnabled = true
            // Every request from this view carries the default agent string followed by this fixed
            // marker.
            settings.userAgentString = settings.userAgentString + " MobileAppClient/Android/0.9"
            Log.i("TEST2","user agent = "+settings.userAgentString)
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
        }

        isFocusableInTouchMode = true
        // Page scripts can reach the wrapper as the global object named Android.
        addJavascriptInterface(JavascriptInterface(this), "Android")

        android.webkit.WebView.setWebContentsDebuggingEnabled(true)

        // Mixed-content and third-party-cookie settings are applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(this, true)
            cookieManager.setAcceptCookie(true)
        }

        webViewClient = getCustomWebViewClient()
        webChromeClient = getCustomChromeClient()

        Log.e("TEST", "init")

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Precondition: the view must sit in a context that implements Callback, as
        // AdvertisingActivity does; any other context makes this cast throw.
        callback = context as Callback
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }


    private fun getCustomWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Each page start, including one after an error, puts the host back into its loading
             * state, which in AdvertisingActivity also clears its error flag.
             */
            override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.e("TEST", "onPageStarted")
                callback?.showLoadingState()
            }

            override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.e("TEST", "onPageFinished")
                callback?.showContentState()
            }

            /**
             * The legacy overload only logs, so the host is not told about failures reported
             * through it.
             */
            override fun onReceivedError(view: android.webkit.WebView, errorCode: Int, description: String?, failingUrl: String?) {
                Log.e("TEST", "onReceivedError:Deprecated")
                Log.e(javaClass.name, "onReceivedError:Deprecated: $errorCode")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            @SuppressLint("ObsoleteSdkInt")
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: android.webkit.WebView, request: WebResourceRequest, error: WebResourceError) {
                Log.e("TEST", "onReceivedError")

                Log.e("onReceivedError", request.toString())
                Log.e("onReceivedError", error.toString())
                // Failures of sub-resources such as images or scripts are ignored; only a
                // main-frame failure shows the host's error panel, passing an empty string when
                // the view has no URL.
                if (request.isForMainFrame) {
                    callback?.showError(view.url ?: "")
                    Log.e("onReceivedError", "showError")
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: android.webkit.WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                // The status code goes over as text, so 503 becomes "503"; HTTP errors on
                // sub-resources are not reported.
                if (request.isForMainFrame) callback?.showErrorStatusCode(view.url, errorResponse.statusCode.toString())
                super.onReceivedHttpError(view, request, errorResponse)
            }

            /**
             * Each navigation is also passed to callback.redirect, and returning false lets the
             * WebView carry on with the load itself.
             */
            override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String): Boolean {
                Log.e("shouldOverrideUrl", url)
                Log.e("TEST", "uploadFiles:$url")
                callback?.redirect(url)
                return false
            }
        }
    }

    private fun getCustomChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            /**
             * Returning true tells the WebView the chooser is handled, so the host's uploadFiles
             * has to invoke filePathCallback eventually.
             */
            override fun onShowFileChooser(webView: android.webkit.WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                callback?.uploadFiles(filePathCallback)
                Log.e("TEST", "uploadFiles")
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Log.e("TEST", "onConsoleMessage:" + consoleMessage.message())
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    override fun acceptGDPR() {
        callback?.acceptGDPR()
    }

    override fun declineGDPR() {
        callback?.declineGDPR()
    }

    override fun didShowAdv() {
        callback?.didShowAdv()
    }

    override fun didShowGDPR() {
        callback?.didShowGDPR()
    }
}
