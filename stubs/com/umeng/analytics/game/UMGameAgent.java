// Stand-in for Umeng's game analytics, which can't be had here (Maven Central's 6.x lacks
// onResume(Context, String, String)): it logs each call and its arguments.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void onResume(Context context, String appkey, String channel) {
		Log.i(TAG, "onResume " + appkey + " " + channel);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void pay(double cash, String item, int amount, double price, int source) {
		Log.i(TAG, "pay " + cash + " " + item + " " + amount + " " + price + " " + source);
	}

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}
}
