// Stand-in for the analytics SDK: it reaches no analytics service and only logs what it is given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {
    private static String deviceId;

    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingDataGA", "init " + appId + " / " + channel);
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }
}
