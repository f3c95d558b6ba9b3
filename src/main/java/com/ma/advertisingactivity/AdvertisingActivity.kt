/*
 * Hosts an advertising and consent page in the library WebView and, once consent is given, hands
 * off to a game activity. The WebView reports page events through the Callback methods, and each
 * one switches the screen between a loader, the page, or an error panel. An ERROR flag shared by
 * these methods keeps a late page-finished event from hiding an error. Consent is stored in shared
 * preferences, so on later launches onCreate forwards straight to the game.
 */
package com.ma.advertisingactivity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.ma.loader.Loader
import com.ma.webviewlib.WebView
import com.landatro.webviewactivity.WebViewActivity

private const val TAG = "TEST_LIB"

open class AdvertisingActivity: WebViewActivity(), WebView.Callback {

    /**
     * Set by both error methods and cleared by loadingState and the refresh button; while true,
     * showContentState does nothing, so an onPageFinished after a failed load leaves the error
     * panel up.
     */
    private var ERROR = false

    /**
     * Only the refresh timeout is ever queued here; showContentState and both error methods cancel
     * it with removeCallbacksAndMessages(null).
     */
    private val handler : Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Precondition: the launching intent carries a Loader.Type under LOADER_TYPE_KEY.
        setLoaderType(intent.extras?.get("LOADER_TYPE_KEY") as Loader.Type)
        loadingState()
        findViewById<MaterialButton>(R.id.btn_refresh).setOnClickListener {
            ERROR = false
            findViewById<WebView>(R.id.web).reload()
            // If neither content nor an error is reported within 8 seconds of a retry, the error
            // panel is shown for the current URL.
            handler.postDelayed({
                showError(findViewById<WebView>(R.id.web).url)
                Log.d(TAG, "Show ERROR 8 sec.")
            }, 8_000)
        }
        if(gdprWasChecked()){
            startGame()
        }
    }

    override fun onResume() {
        super.onResume()
        getUrlFromIntent()?.let { url -> redirect(url) }
    }

    /**
     * Removing the extra after reading it means onResume redirects once per delivered URL instead
     * of reloading it on every resume.
     */
    fun getUrlFromIntent() : String?{
        val url = intent.getStringExtra("UAL_INTENT_KEY")
        intent.removeExtra("UAL_INTENT_KEY")
        return url
    }

    override fun onBackPressed() {
        if(findViewById<WebView>(R.id.web).canGoBack()) findViewById<WebView>(R.id.web).goBack()
        else super.onBackPressed()
    }

    override fun redirect(url: String) {
        findViewById<WebView>(R.id.web).loadUrl(url)
        loadingState()
        Log.d(TAG, "Redirect: ${url}")
    }

    override fun showContentState() {
        if(!ERROR) {
            Log.d(TAG, "ShowContent")
            handler.removeCallbacksAndMessages(null)
            findViewById<Loader>(R.id.progress_bar).visibility = View.GONE
            findViewById<WebView>(R.id.web).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.INVISIBLE
            Log.e("TEST", "contentState")
        }
    }

    /**
     * Unlike showError, this panel hides the refresh button, so an HTTP error on the main frame
     * offers no retry.
     */
    override fun showErrorStatusCode(url: String?, code: String) {
        Log.d(TAG, "showErrorStatusCode")
        ERROR = true
        handler.removeCallbacksAndMessages(null)
        findViewById<Loader>(R.id.progress_bar).visibility = View.GONE
        findViewById<WebView>(R.id.web).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.error_img).setImageResource(R.drawable.ic_rect_alert)
        findViewById<TextView>(R.id.tv_no_internet).setText(R.string.server_error_message)
        findViewById<MaterialButton>(R.id.btn_refresh).visibility = View.GONE
    }

    override fun showError(url: String?) {
        Log.d(TAG, "ShowError")
        ERROR = true
        handler.removeCallbacksAndMessages(null)
        findViewById<Loader>(R.id.progress_bar).visibility = View.GONE
        findViewById<WebView>(R.id.web).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.error_img).setImageResource(R.drawable.img_no_internet_connection)
        findViewById<TextView>(R.id.tv_no_internet).setText(R.string.no_internet_message)
        findViewById<MaterialButton>(R.id.btn_refresh).visibility = View.VISIBLE
    }

    override fun showLoadingState() {
        Log.d(TAG, "LoadingState")
        loadingState()
    }

    override fun uploadFiles(filePathCallback : ValueCallback<Array<Uri>>?) {
        uploadFilesAct(filePathCallback)
    }

    private fun loadingState() {
        ERROR = false
        findViewById<Loader>(R.id.progress_bar).visibility = View.VISIBLE
        findViewById<WebView>(R.id.web).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_no_internet).visibility = View.INVISIBLE
    }

    fun setLoaderType(type: Loader.Type) {
        findViewById<Loader>(R.id.progress_bar).setLoaderType(type)
    }

    override fun acceptGDPR() {
        startGame()
    }

    /**
     * Reached from onCreate when consent was stored earlier and from acceptGDPR; consent is saved
     * before the game intent from the extras is started and this activity finishes.
     */
    private fun startGame(){
        saveGDPRStatus()
        getGameIntent()?.let { intent ->
            startActivity(intent)
            finish()
        }
    }

    /**
     * The same name serves as preferences file and boolean key; gdprWasChecked reads it back,
     * defaulting to false.
     */
    private fun saveGDPRStatus(){
        getSharedPreferences("ADV_SP_NAME", Context.MODE_PRIVATE).run {
            edit().run {
                putBoolean("ADV_SP_NAME", true)
                apply()
            }
        }
    }

    private fun getGameIntent() : Intent? = intent.extras?.get("GAME_INTENT_KEY") as Intent

    /**
     * Declining stores nothing, so the next launch shows the consent page again.
     */
    override fun declineGDPR() {
        Snackbar.make(findViewById<WebView>(R.id.web), R.string.decline_gdpr, Snackbar.LENGTH_LONG).show()
    }

    private fun gdprWasChecked() = getSharedPreferences("ADV_SP_NAME", Context.MODE_PRIVATE).getBoolean("ADV_SP_NAME", false)

    override fun didShowAdv() {
    }

    override fun didShowGDPR() {
    }
}
