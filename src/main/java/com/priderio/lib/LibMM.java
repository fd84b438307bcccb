/*
 * Connects the common payment base to the imported purchase SDK. init reads the app id and key
 * from manifest meta-data, then wires a handler and an IAPListener that points back to this
 * instance. It configures the shared Purchase singleton. callBillingMM orders a paycode through
 * that singleton, and the listener's result comes back through onPayResult to the ILibCommon
 * listener. The channel id is read from the first channel element of the mmiap.xml resource and
 * cached with an MM_ prefix.
 */
package com.priderio.lib;

import android.content.Context;

import com.chinaMobile.MobileAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.purchasesdk.Purchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LibMM extends LibCommon {
	private static final String META_DATA_MM_APPID = "MM_APPID";
	private static final String META_DATA_MM_APPKEY = "MM_APPKEY";
	
	/**
	 * These placeholders are kept when the manifest meta-data is missing or blank. Because they
	 * are static, values set by one instance stay for all of them.
	 */
	private static String APPID = "YOUR_MM_APPID";									//应用标识
	private static String APPKEY = "YOUR_MM_APPKEY";								//应用秘钥
	public static Purchase purchase;
	private IAPListener mListener;
	
	/**
	 * 初始化APPID和APPKEY
	 */
	private void initData() {
		String temp = getMetaData(META_DATA_MM_APPID);
		// Blankness is tested after removing spaces. A non-blank APPID then loses its first
		// character, so A300 becomes 300.
		if (temp != null && !"".equals(temp.replace(" ", ""))) {
			// 配置中的APPID多一位前缀，去掉第一位
			if (temp.length() >= 1) {
				temp = temp.substring(1);
			}
			
			APPID = temp;
		}
		temp = getMetaData(META_DATA_MM_APPKEY);
		if (temp != null && !"".equals(temp.replace(" ", ""))) {
			APPKEY = temp;
		}
	}

	@Override
	public void init(Context context) {
		// initData runs first so that setAppInfo receives the manifest values rather than the
		// placeholders.
		initData();
		super.init(context);
		IAPHandler iapHandler = new IAPHandler(sContext);
		mListener = new IAPListener(sContext, iapHandler);
		// Linking the listener back to this instance lets onBillingFinish deliver results through
		// onPayResult.
		mListener.setLibMM(this);
		purchase = Purchase.getInstance();
		// setAppInfo and init sit in separate try blocks, so a failure in the first still lets the
		// SDK init run.
		try {
			//初始化：参数
			purchase.setAppInfo(APPID, APPKEY,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			//初始化：购买管理类
			purchase.init(sContext, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume(Context context) {
		MobileAgent.onResume(context);
	}
	
	@Override
	public void onPause(Context context) {
		MobileAgent.onPause(context);
		
		// 暂停后短暂休眠
		try {
			// Blocks the calling thread for 450 ms after MobileAgent.onPause has been called.
			Thread.sleep(450);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initAdditional(Context context) {
		// 仅默认MM渠道时执行
		if (getMMChannelId().equals(CHANNEL_ID_BASE_MM)) {	
			super.initAdditional(context);
		}
	}
	
	/**
	 * MM支付结果回调
	 * 
	 * @param success
	 * @param code
	 * @param desc
	 */
	public void onPayResult(String success, int code, String desc) {
		// Called by IAPListener. It needs setPayResultListener to have been called on this
		// instance.
		iLibCommonListener.onPayResult(success, code, desc);
	}
	
	/**
	 * Relies on init having set the static purchase and the mListener field first.
	 */
	@Override
	public void callBillingMM(String paycode) {
		//Billing：购买内容
		purchase.order(sContext, paycode, mListener);
	}
	
	@Override
	public int getPayWay() {
		return PayWayEnum.ANDROID_MM.getIndex();
	}
	
	@Override
	public String getChannelId() {
		if (channelId == null) {
			// If getMMChannelId returns null, the concatenation gives MM_null, and that value is
			// cached.
			channelId = CHANNEL_ID_PRE_MM + getMMChannelId();
		}
		return channelId;
	}
	
	/**
	 * 获取MM特定的Channel号
	 * 
	 * @return
	 */
	@Override
	public String getMMChannelId() {
		// The resource is looked up through the class loader of the context's class, and a missing
		// resource returns null.
		InputStream in = sContext.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
		if (in != null) {
			StringBuilder data = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			try {
				// Lines are joined without separators, and reading stops as soon as the reader
				// reports that nothing is ready.
				while(br.ready()){
					data.append(br.readLine());
			    }
				br.close();
			} catch (Exception ex) {
				return null;
			}
			
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				
				xmlPullParser.setInput(new ByteArrayInputStream(data.toString().getBytes()), "utf-8");
				
				int eventType = xmlPullParser.getEventType();
				// Returns the text of the first channel start tag. Reaching the end of the
				// document, or any parse error, falls through to null.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch(eventType) {
						case XmlPullParser.START_TAG: {
							String nodeName = xmlPullParser.getName();
							if ("channel".equals(nodeName)) {
								return xmlPullParser.nextText();
							}
							break;
						}
					}
					eventType = xmlPullParser.next();
				}
			} catch (Exception e) {}
		}
		return null;
	}
}
