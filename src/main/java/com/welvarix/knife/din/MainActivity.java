/*
 * Starts AppMetrica and OneSignal, then builds a consent screen around an intent for the Unity
 * player activity. Each event name from that screen is reported to AppMetrica, so AppMetrica is
 * activated before the callback is set up.
 */
package com.welvarix.knife.din;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ma.loader.Loader;
import com.landatro.gdpr.act.GDPRBuilderAct;
import com.onesignal.OneSignal;
import com.unity3d.player.UnityPlayerActivity;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MainActivity extends AppCompatActivity {
    /**
     * API key passed to the AppMetrica config builder.
     */
    private static final String APP_METRICA_KEY="YOUR_APP_METRICA_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(APP_METRICA_KEY).build();
// Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
// Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(getApplication());


        // Verbose logcat output with no on-screen log alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

// OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        // Handed to the consent builder rather than started here.
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        GDPRBuilderAct.INSTANCE
                .init(intent, "https://consent.example/rd2/placeholder/")
                .setLoader(Loader.Type.CARDS)
                .sendEvent(new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        // Each event string becomes an AppMetrica event with no attributes.
                        YandexMetrica.reportEvent(s);
                        return null;
                    }
                })
                .build(this);
    }
}
