package com.priderio.lib;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Receives purchase callbacks and forwards each billing outcome to the LibMM given through
 * setLibMM, so setLibMM must be called before any billing finishes.
 */
public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private Context context;
	private IAPHandler iapHandler;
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
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：";
		iapHandler.obtainMessage(10001);
		
		// Codes 104, 102 and 1001 all count as success; every other code is reported as "failed",
		// with text from Purchase.getReason.
		switch (code) {
		case 104:
		case 102:
		case 1001:
			result += "订购成功";
			
			// Each field is appended only when present and not blank, so a null map yields just
			// the prefix and the success text.
			if (arg1 != null) {
				String leftday = (String)arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result += "," +  "剩余时间 ： " + leftday;
				}
				String OrderId = (String)arg1.get("OrderId");
				if (OrderId != null && OrderId.trim().length() != 0) {
					result += "," +  "OrderID ： " + OrderId;
				}
				String Paycode = (String)arg1.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result += "," +  "Paycode:" + Paycode;
				}
				String TradeID = (String)arg1.get("TradeID");
				if (TradeID != null && TradeID.trim().length() != 0) {
					result += "," +  "tradeID:" + TradeID;
				}
				String OrderType = (String)arg1.get("OrderType");
				if (OrderType != null && OrderType.trim().length() != 0) {
					result += "," +  "ORDERTYPE:" + OrderType;
				}
			}
			
			libMM.onPayResult("success", code, result);
			
			break;
		default:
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
