// Stand-in for Unity's com.unity3d.player.UnityPlayer (not served); called members only.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * The Unity host activity, set by whoever hosts the game, and the message channel to Unity
 * objects, which reports every message it is sent under the tag "Unity".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
