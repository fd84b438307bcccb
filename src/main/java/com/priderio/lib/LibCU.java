/*
 * Connects the common payment base to the imported unicom pay SDK. init starts the SDK, and
 * callBillingCU starts a purchase by paycode with a new PayResultListener. That listener turns the
 * SDK's numeric flag into a success or failed status for the ILibCommon listener. The channel id
 * is CU_ followed by the text of an asset file and is cached after the first call.
 */
package com.priderio.lib;

import android.content.Context;

import com.unicom.dcLoader.Utils;

public class LibCU extends LibCommon {
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int CANCEL = 3;
	
	private static final String CHANNEL_FILE = "premessable.txt";
	
	@Override
	public void init(Context context) {
		super.init(context);
		// The listener passed at SDK start-up ignores results, so purchase outcomes arrive only
		// through the PayResultListener given to each pay call.
		Utils.getInstances().initSDK(context.getApplicationContext(),
				new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String paycode, int flag, int flag2, String error) {}
		});
	}
	
	@Override
	public void callBillingCU(String imsi, String paycode) {
		boolean flag = true;
		if (flag) {
			Utils.getInstances().pay(sContext, paycode, new PayResultListener());
		} else {
			iLibCommonListener.onPayResult("success", 0, "");
		}
	}
	
	@Override
	public void onResume(Context context) {
		Utils.getInstances().onResume(context);
	}
	
	@Override
	public void onPause(Context context) {
		Utils.getInstances().onPause(context);
	}
	
	/**
	 * CU射频支付监听器
	 */
	public class PayResultListener implements Utils.UnipayPayResultListener {
		@Override
		public void PayResult(String paycode, int flag, int flag2,
				String error) {
			// Only flag 1 (SUCCESS) counts as success. Flag 2 (FAILED) passes the SDK's error
			// text, while 3 (CANCEL) and any other value report failed with an empty message.
			if (flag == 1) {
				iLibCommonListener.onPayResult("success", flag, "");
			} else if (flag == 2) {
				iLibCommonListener.onPayResult("failed", flag, error);
			} else if (flag == 3) {
				iLibCommonListener.onPayResult("failed", flag, "");
			} else {
				iLibCommonListener.onPayResult("failed", flag, "");
			}
		}
	}

	@Override
	public int getPayWay() {
		return PayWayEnum.ANDROID_CU.getIndex();
	}
	
	@Override
	public String getChannelId() {
		// getFromAssets returns an empty string when the file cannot be read, which makes the
		// cached id just CU_.
		if (channelId == null) {
			channelId = CHANNEL_ID_PRE_CU + getCUChannelId();
		}
		return channelId;
	}
	
	@Override
	public String getCUChannelId() {
		return getFromAssets(CHANNEL_FILE);
	}
}
