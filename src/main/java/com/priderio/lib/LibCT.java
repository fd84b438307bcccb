/*
 * Connects the common payment base to the imported egame pay SDK. init starts the SDK and creates
 * the listener that every payment shares. callBillingCT sends the paycode as toolsAlias. The
 * listener maps the SDK's success, failure and cancel callbacks onto the ILibCommon listener of
 * the instance that created it. The channel id comes from the EGAME_CHANNEL manifest meta-data and
 * is cached, while the more-games and exit screens are handed to CheckTool.
 */
package com.priderio.lib;

import android.app.Activity;
import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import java.util.HashMap;
import java.util.Map;

public class LibCT extends LibCommon {
	/**
	 * Inside this class the simple name CHANNEL_ID_BASE_CT refers to this String, which hides the
	 * inherited array of the same name.
	 */
	public static final String CHANNEL_ID_BASE_CT = "10400";
	private static final String CHANNEL_META = "EGAME_CHANNEL";
	
	/**
	 * This field is static and is replaced on each init, so calling callBillingCT before init
	 * passes a null listener to the SDK.
	 */
	private static CTPayResultListener ctPayResultListener;
	
	@Override
	public void init(Context context) {
		super.init(context);
		EgamePay.init(context);
		ctPayResultListener = new CTPayResultListener();	//初始化支付监听器
	}
	
	@Override
	public void onResume(Context context) {
		EgameAgent.onResume(context);
	}
	
	@Override
	public void onPause(Context context) {
		EgameAgent.onPause(context);
	}
	
	@Override
	public void callBillingCT(String paycode) {
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", paycode);
		//支付Toolid
		EgamePay.pay(sContext, payParams, ctPayResultListener);
	}
	
	/**
	 * CT支付监听器
	 */
	public class CTPayResultListener implements EgamePayListener {
		@Override
		public void paySuccess(final Map<String, String> params) {
			iLibCommonListener.onPayResult("success", 0, "");
		}

		@Override
		public void payFailed(final Map<String, String> params, final int errorInt) {
			iLibCommonListener.onPayResult("failed", errorInt, "");
		}

		@Override
		public void payCancel(final Map<String, String> params) {
			// A cancel is reported as failed with code 0, the same code paySuccess uses, so
			// callers must tell the two apart by the status string.
			iLibCommonListener.onPayResult("failed", 0, "");
		}
	}

	@Override
	public int getPayWay() {
		return PayWayEnum.ANDROID_CT.getIndex();
	}
	
	@Override
	public String getChannelId() {
		// The value is computed once and cached. If the meta-data is missing or empty, the result
		// is CT_10400.
		if (channelId == null) {
			String cId = getCTChannelId();
			if (cId == null || "".equals(cId)) {
				cId = CHANNEL_ID_BASE_CT;
			}
			channelId = CHANNEL_ID_PRE_CT + cId;
		}
		return channelId;
	}
	
	@Override
	public String getCTChannelId() {
		return getMetaData(CHANNEL_META);
	}
	
	@Override
	public void showMoreGames(Context context) {
		super.showMoreGames(context);
		CheckTool.more(context);
	}
	
	@Override
	public void exit(Context context) {
		super.exit(context);
		// The exit callback finishes the Activity and then exits the process in finally. The
		// process therefore ends even when the context is not an Activity and the cast throws.
		CheckTool.exit(context, new ExitCallBack() {
			@Override
			public void exit() {
				try {
					((Activity) context).finish();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					System.exit(0);
				}
			}
			
			@Override
			public void cancel() {}
		});
	}
}
