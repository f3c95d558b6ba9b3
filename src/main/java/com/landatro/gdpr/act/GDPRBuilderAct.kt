/*
 * Holds a consent page URL, loader type, app intent and event callback for the whole process, all
 * set through chained calls. build starts WebViewActivity with the URL and loader type as extras,
 * while the intent and callback are read back only through getAppIntent and setMessage.
 */
package com.landatro.gdpr.act

import android.app.Activity
import android.content.Intent
import com.landatro.gdpr.act.ui.WebViewActivity
import com.ma.loader.Loader

object GDPRBuilderAct {

    /**
     * getAppIntent throws until init has run.
     */
    private lateinit var appIntent: Intent
    private var url = ""
    private var loaderType = Loader.Type.CARDS
    private var event: (String) -> Unit = {}

    fun init(appIntent: Intent, url: String): GDPRBuilderAct {
        this.appIntent = appIntent
        this.url = url
        return this
    }

    fun setLoader(type: Loader.Type): GDPRBuilderAct {
        loaderType = type
        return this
    }

    fun sendEvent(event: (String) -> Unit): GDPRBuilderAct {
        this.event = event
        return this
    }

    fun build(activity: Activity) {
        activity.startActivity(Intent(activity, WebViewActivity::class.java)
                .putExtra("UAL_INTENT_KEY", url)
                .putExtra("LOADER_TYPE_KEY", loaderType))
    }

    fun getAppIntent() = appIntent

    fun setMessage(message: String) {
        event(message)
    }
}
