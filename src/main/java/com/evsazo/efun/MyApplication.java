/*
 * Initialises the ad SDK when the process starts, with the app id from resources, before any
 * activity creates ad workers.
 */
package com.evsazo.efun;

import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String id = getResources().getString(R.string.miui_appid);
        MimoSdk.init(this, id, "fake_app_key", "fake_app_token");
    }
}
