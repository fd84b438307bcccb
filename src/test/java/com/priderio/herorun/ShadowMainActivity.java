package com.priderio.herorun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's C++ side of MainActivity's natives under Robolectric: keeps what reached it.
 */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
	public static final List<String> payResults = new ArrayList<String>();
	public static int exchanged = 0;

	@Implementation
	protected static void payResult(String status, int code, String text) {
		payResults.add(status + "," + code + "," + text);
	}

	@Implementation
	protected static void onExchanged() {
		exchanged++;
	}

	/** Starts the game as Android does, on a SIM with this IMSI (null: none), from a fresh process's state. */
	public static ActivityController<MainActivity> launch(String imsi) {
		payResults.clear();
		exchanged = 0;
		MainActivity.channelId = null;
		MainActivity.mainChannelId = null;
		ShadowLog.clear();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSubscriberId(imsi);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Buys the pay code through the billing method of the game's pay way, as the game does, and lets it finish. */
	public static void callBilling(MainActivity game, String paycode) {
		switch (game.getPayWay()) {
		case 11:
			game.callBillingMM(paycode);
			break;
		case 12:
			game.callBillingCU(paycode);
			break;
		case 13:
			game.callBillingCT(paycode);
			break;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the given tag has logged, in order. */
	public static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
