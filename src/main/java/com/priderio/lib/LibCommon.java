/*
 * Base class for the per-channel payment libraries. initParams stores the shared Context and
 * creates one instance of each known subclass by reflection, keeping each in its own static slot.
 * Callers get these instances from the getObj getters and call init, the lifecycle hooks and the
 * callBilling method of their channel, which do nothing here unless a subclass overrides them.
 * Results go to the ILibCommon listener set on the same instance. getMetaData and getFromAssets
 * read the manifest and assets through the shared Context, so initParams must run before any of
 * them.
 */
package com.priderio.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 支付共同库，游戏集成充值类库必须要继承当前类
 *
 */
public abstract class LibCommon {
	/**
	 * Prefixes that subclasses put in front of their raw channel number in getChannelId. For
	 * example, LibCU yields CU_ plus its asset text.
	 */
	public static final String CHANNEL_ID_PRE_MM = "MM_";
	public static final String CHANNEL_ID_PRE_MM_CU = "MU_";
	public static final String CHANNEL_ID_PRE_MM_CT = "MT_";
	public static final String CHANNEL_ID_PRE_CU = "CU_";
	public static final String CHANNEL_ID_PRE_CT = "CT_";
	public static final String CHANNEL_ID_PRE_CM = "CM_";
	
	public static final String CHANNEL_ID_BASE_MM = "0000000000";

	/**
	 * Class names loaded by initParams. Class.newInstance needs each class to have an accessible
	 * no-argument constructor.
	 */
	private static final String CLASS_NAME_FREE = "com.priderio.lib.LibFREE";
	private static final String CLASS_NAME_MM = "com.priderio.lib.LibMM";
	private static final String CLASS_NAME_CU = "com.priderio.lib.LibCU";
	private static final String CLASS_NAME_CT = "com.priderio.lib.LibCT";
	private static final String CLASS_NAME_CM = "com.priderio.lib.LibCM";
	private static final String CLASS_NAME_BW = "com.priderio.lib.LibBW";
	private static final String CLASS_NAME_SKY = "com.priderio.lib.LibSKY";
	
	/**
	 * Shared by all instances and set only by initParams. getMetaData, getFromAssets and the
	 * subclass billing calls read it, and the base init does not set it.
	 */
	protected static Context sContext = null;
	
	public static final String[] IMSI_CM_ARRAY = {"46000", "46002", "46007"};
	public static final String[] IMSI_CU_ARRAY = {"46001", "46006"};
	public static final String[] IMSI_CT_ARRAY = {"46003", "46005"};
	
	public static final String[] CHANNEL_ID_BASE_CU = {"00021495","00021496","00021494"};
	public static final String[] CHANNEL_ID_BASE_CT = {"","80030193"};
	
	
	/**
	 * One slot per channel, filled by initParams. A slot stays null when its class is absent,
	 * cannot be created or is not a LibCommon, so callers of the getters must check for null.
	 */
	private static LibCommon objFREE = null;
	private static LibCommon objMM = null;
	private static LibCommon objCU = null;
	private static LibCommon objCT = null;
	private static LibCommon objCM = null;
	private static LibCommon objBW = null;
	private static LibCommon objSKY = null;
	
	/**
	 * Cache used by the subclasses' getChannelId, where null means the id has not been computed
	 * yet.
	 */
	protected String channelId = null;
	
	/**
	 * Subclasses call this listener without a null check, so setPayResultListener must be called
	 * on the same instance before any payment result arrives.
	 */
	protected ILibCommon iLibCommonListener = null;	//充值响应的监听接口，在业务层实现，用于获取充值类回调的结果
	
	/**
	 * 支付方式
	 */
	protected enum PayWayEnum {
		NULL(-1),
		EDITOR(0),
		ANDROID_FREE(10),
		ANDROID_MM(11),		//Android MM基地
		ANDROID_CU(12),
		ANDROID_CT(13),
		ANDROID_CM(14),		//Android CM基地
		ANDROID_ZYF(15),	//Android 自由付
		ANDROID_BW(16),
		IOS_APPSTORE(50);	//iOS AppStore模式

		/**
		 * These index values are what getPayWay returns. For example, LibCT returns 13 and LibMM
		 * returns 11.
		 */
		private int index = -1;
		
		PayWayEnum(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	/**
	 * 获取类型，由各子类自己实现
	 */
	public abstract int getPayWay();
	
	/**
	 * 获取渠道号码
	 */
	public abstract String getChannelId();
	
	public String getFREEChannelId() {
		return null;
	}
	
	public String getMMChannelId() {
		return null;
	}
	
	public String getCUChannelId() {
		return null;
	}
	
	public String getCTChannelId() {
		return null;
	}
	
	public String getCMChannelId() {
		return null;
	}
	
	public String getSKYChannelId() {
		return null;
	}
	
	
	
	/**
	 * 免费支付库
	 */
	public void callBillingFREE() {}
	
	/**
	 * 调用MM支付库
	 */
	public void callBillingMM(String paycode) {}
	
	/**
	 * 调用射频支付库
	 */
	public void callBillingCU(String imsi, String paycode) {}
	
	/**
	 * 调用CT支付库
	 */
	public void callBillingCT(String paycode) {}

	/**
	 * 调用CM库
	 * @param isRepeated
	 * @param billingIndex
	 */
	public void callBillingCM(Boolean isRepeated, String billingIndex) {}

	/**
	 * 调用BW支付库
	 */
	public void callBillingBW(String billID, String para, int count) {}
	
	/**
	 * 调用SKY支付
	 * @param paycode
	 * @param price
	 */
	public void callBillingSKY(String paycode, int price) {}
	
	/**
	 * 初始化变量，初始化各Lib的支付类
	 * 
	 * @param context
	 */
	public static void initParams(Context context) {
		// The Context is set before any class is loaded. Each class is tried in its own try block,
		// so one missing library does not stop the rest from being created.
		sContext = context;
		try {
			Class clz = Class.forName(CLASS_NAME_FREE);
			objFREE = (LibCommon)clz.newInstance();
		} catch (Exception e) {
			Log.d("Pay", "class free not found");
		}
		
		try {
			Class clz = Class.forName(CLASS_NAME_MM);
			objMM = (LibCommon)clz.newInstance();
		} catch (Exception e) {
			Log.d("Pay", "class mm not found");
		}
		
		try {
			Class clz = Class.forName(CLASS_NAME_CU);
			objCU = (LibCommon)clz.newInstance();
		} catch (Exception e) {
			Log.d("Pay", "class cu not found");
		}
		
		try {
			Class clz = Class.forName(CLASS_NAME_CT);
			objCT = (LibCommon)clz.newInstance();
		} catch (Exception e) {
			Log.d("Pay", "class ct not found");
		}
		
		try {
			Class clz = Class.forName(CLASS_NAME_CM);
			objCM = (LibCommon)clz.newInstance();
		} catch (Exception e) {
			Log.d("Pay", "class cm not found");
		}
		
		try {
			Class clz = Class.forName(CLASS_NAME_BW);
			objBW = (LibCommon)clz.newInstance();
		} catch (Exception e) {
			Log.d("Pay", "class bw not found");
		}
		
		try {
			Class clz = Class.forName(CLASS_NAME_SKY);
			objSKY = (LibCommon)clz.newInstance();
		} catch (Exception e) {
			Log.d("Pay", "class sky not found");
		}
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param context
	 */
	public void init(Context context) {}
	
	/**
	 * 购买前初始化
	 * 
	 * @param context
	 */
	public void initAdditional(Context context) {}
	
	/**
	 * 更多游戏，通常只有CT支持
	 * 
	 * @param context
	 */
	public void showMoreGames(Context context) {}
	
	/**
	 * 退出，通常只有CT支持
	 * 
	 * @param context
	 */
	public void exit(Context context) {}
	
	/**
	 * 继续
	 * 
	 * @param context
	 */
	public void onResume(Context context) {}
	
	/**
	 * 暂停
	 * 
	 * @param context
	 */
	public void onPause(Context context) {}

	/**
	 * 获取应用程序中的meta-data信息
	 * @param name
	 * @return
	 */
	public static String getMetaData(String name) {
		String ret = null;
		try {
			// Any failure is swallowed and yields null, including an unset sContext or an
			// application with no metaData bundle.
			ApplicationInfo appInfo = sContext.getPackageManager()
					.getApplicationInfo(sContext.getPackageName(),
							PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get(name);
			if (obj != null) {
				// String.valueOf turns non-string meta-data values, such as numbers, into text.
				ret = String.valueOf(obj);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	
	
	/**
	 * 将文件中的内容获取到
	 * 
	 * @param name
	 * @return
	 */
	public String getFromAssets(String name) {
		String text = "";
		try (InputStream in = sContext.getResources().getAssets().open(name)) {
			// The buffer is sized from available() and filled by a single read. The stream is
			// closed by try-with-resources, and any failure leaves the result as an empty string.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			text = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * 设置充值接口的监听器对象，调用者通过实现该接口得到充值回调的结果
	 * 
	 * @param listener
	 */
	public void setPayResultListener(ILibCommon listener) {
		this.iLibCommonListener = listener;
	}
	
	/**
	 * These getters return the instances made by initParams. They return null before it runs, or
	 * for a channel whose class failed to load.
	 */
	public static LibCommon getObjFREE() {
		return objFREE;
	}

	public static LibCommon getObjMM() {
		return objMM;
	}

	public static LibCommon getObjCU() {
		return objCU;
	}

	public static LibCommon getObjCT() {
		return objCT;
	}

	public static LibCommon getObjCM() {
		return objCM;
	}

	public static LibCommon getObjBW() {
		return objBW;
	}
	
	public static LibCommon getObjSKY() {
		return objSKY;
	}
}
