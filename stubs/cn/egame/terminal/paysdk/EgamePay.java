// Stand-in for China Telecom's Egame billing SDK, which can't be had here: there is no billing
// service behind it, so every pay answers unpaid (payFailed).
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static final int UNPAID = -1;

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		listener.payFailed(params, UNPAID);
	}
}
