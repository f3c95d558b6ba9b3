package com.welvarix.knife.din

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start: Robolectric is the host here. Like Android, it creates the launcher activity, then the
 * activity that it started, and the app's log is printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Sends Log output to the console, so the app's log is printed.
        ShadowLog.stream = System.out
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        println("MainActivity started ${next.component?.className} with " +
                next.extras!!.keySet().associateWith { next.extras!!.get(it) })
        // Starts whichever class MainActivity chose, with its intent, so the extras reach it as on
        // a device.
        Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup()
    }
}
