package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which is not rebuilt here: it logs each message sent to a game
 * object under the tag "Unity".
 */
public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
	}
}
