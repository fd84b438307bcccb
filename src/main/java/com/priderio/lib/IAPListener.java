/*
 * Turns billing callbacks from the imported purchase SDK into calls on LibMM. Only onBillingFinish
 * does any work; the other callbacks are left empty. It builds a result text that starts with a
 * fixed prefix. For a successful code it adds any order details that are present and passes the
 * text to LibMM.onPayResult with the status "success". For any other code it uses the SDK's reason
 * text instead and reports "failed".
 */
package com.priderio.lib;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private Context context;
	private IAPHandler iapHandler;
	/**
	 * Stays null until setLibMM is called, and onBillingFinish uses it without a null check, so
	 * the LibMM must be attached before any purchase completes.
	 */
	private LibMM libMM = null;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = context;
		this.iapHandler = iapHandler;
	}

	public void setLibMM(LibMM libMM) {
		this.libMM = libMM;
	}

	@Override
	public void onAfterApply() {}

	@Override
	public void onAfterDownload() {}

	@Override
	public void onBeforeApply() {}

	@Override
	public void onBeforeDownload() {}

	@Override
	public void onBillingFinish(int code, HashMap orderInfo) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：";
		iapHandler.obtainMessage(10001);
		
		// Codes 104, 102 and 1001 all take the success path, and every other code is reported as
		// failed.
		switch (code) {
		case 104:
		case 102:
		case 1001:
			result += "订购成功";
			
			// A field is added only when it is present and not blank. For example, if only OrderId
			// is set, the text is the prefix and success word, then a comma and the OrderID part.
			if (orderInfo != null) {
				String leftDay = (String)orderInfo.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0) {
					result += "," +  "剩余时间 ： " + leftDay;
				}
				String orderId = (String)orderInfo.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0) {
					result += "," +  "OrderID ： " + orderId;
				}
				String paycode = (String)orderInfo.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += "," +  "Paycode:" + paycode;
				}
				String tradeId = (String)orderInfo.get("TradeID");
				if (tradeId != null && tradeId.trim().length() != 0) {
					result += "," +  "tradeID:" + tradeId;
				}
				String orderType = (String)orderInfo.get("OrderType");
				if (orderType != null && orderType.trim().length() != 0) {
					result += "," +  "ORDERTYPE:" + orderType;
				}
			}
			
			libMM.onPayResult("success", code, result);
			
			break;
		default:
			// The failure text is rebuilt from the prefix plus the SDK's reason for the code, so
			// it carries no order details.
			result = "订购结果：" + Purchase.getReason(code);
			
			libMM.onPayResult("failed", code, result);
			
			break;
		}
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onQueryFinish(int code, HashMap result) {
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}
}
