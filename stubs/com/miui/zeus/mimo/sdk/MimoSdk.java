// Stand-in for the ad SDK's entry point: it reaches no ad service and only logs what it is given.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.Log;

public class MimoSdk {
    public static void init(Context context, String appId, String appKey, String appToken) {
        Log.i("MimoSdk", "init " + appId);
    }
}
