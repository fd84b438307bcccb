package com.priderio.lib;

/**
 * Implemented by the game to receive every pay result, whichever lib performed the billing.
 */
public interface ILibCommon {
	/**
	 * 
	 * @param status	成功:"success",失败:"failed"
	 * @param code	支付结果码
	 * @param result	支付结果的信息
	 */
	public void onPayResult(String status, int code, String result);
}
