// Stand-in for the Unity engine: a solid colour stands for the game, and messages to the game are
// logged as the game would receive them.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(34, 139, 34));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " / " + method + " / " + message);
    }
}
