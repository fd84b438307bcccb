// Stand-in for China Mobile MM's purchase SDK, which can't be had here: there is no billing
// service behind it, so every order answers unpaid.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	private static final String TAG = "Purchase";
	private static final int UNPAID = 401;
	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		return code == UNPAID ? "未付费：没有计费服务" : "错误码 " + code;
	}

	public void setAppInfo(String appId, String appKey, int authType) {
		Log.i(TAG, "setAppInfo " + appId + " " + appKey + " " + authType);
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.i(TAG, "init");
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		Log.i(TAG, "order " + paycode);
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(UNPAID, result);
	}
}
