// Stand-in for AppMetrica, since every served SDK rejects the app's key: it logs under the tag
// "AppMetrica" what the app hands it, and sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";

    private YandexMetrica() {}

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate " + context.getPackageName() + " with key " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity auto tracking for " + application.getPackageName());
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }
}
