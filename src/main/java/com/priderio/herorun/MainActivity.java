/*
 * Hosts the game's activity. At startup it picks one payment object from LibCommon in a fixed
 * priority order and records a plugin type and two feature flags for it. In the combined case it
 * instead chooses the payment object and channel id from the SIM's IMSI prefix. onCreate must run
 * init before initPay, setPayResultListener and initAdditional, because all three use objPay.
 * Billing requests are posted to sHandler, and pay results return to native code through the GL
 * view's event queue. It also forwards lifecycle and level events to UMGameAgent and checks
 * redemption codes locally.
 */
package com.priderio.herorun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.priderio.lib.ILibCommon;
import com.priderio.lib.LibCommon;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements ILibCommon {
	/**
	 * Set in onCreate and read by the static helpers such as getAppName and onEvent, so those
	 * depend on onCreate having run first.
	 */
	private static Context sContext = null;
	public static Activity instance = null;
	
	/**
	 * Replaced in init only when the manifest meta-data value is present and not made of spaces
	 * alone.
	 */
	protected static String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
	
	private static final String META_DATA_UMENG_APPKEY = "UMENG_APPKEY";
	/**
	 * Filled either by init4UNION from the IMSI or lazily by getChannelId from objPay.
	 */
	protected static String channelId = null;
    protected static String mainChannelId = null;
    protected static String imsi = null;
    /**
     * Starts at NULL's -1, which stays in place only when no branch in init matched; onCreate
     * skips initPay in that case.
     */
    protected static int pluginType = PluginTypeEnum.NULL.getIndex();

    /**
     * Created with the activity, so posted runnables run on the looper of the thread that built
     * it, not on the caller's thread.
     */
    protected Handler sHandler = new Handler();
    
    protected boolean needShowMoreGames = false;
    protected boolean needExitExtra = false;
    /**
     * Chosen in init and then used by the pay setup, lifecycle forwarding, getPayWay and
     * getChannelId.
     */
    protected LibCommon objPay = null;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//初始化主环境变量
    	sContext = this;
    	instance = this;
        super.onCreate(savedInstanceState);
        
        // Must come before the pay setup below, since it chooses objPay and pluginType.
        init();
        
        //初始化支付相关
        if (pluginType >= 0) {
        	initPay();
        }
        //设置支付结果回调
		objPay.setPayResultListener(this);
        		
		//初始化附加功能
		initAdditional();
        
        // 友盟 GameAgent初始化接口
        UMGameAgent.init(sContext);
	}
    
	public static Object getInstance() {
		return instance;
	}

	@Override
	protected void onPause() {
		super.onPause();
    	//停止统计
    	UMGameAgent.onPause(this);
    	objPay.onPause(sContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
    	//开始统计
    	UMGameAgent.onResume(sContext, UMENG_APPKEY, getChannelId());
    	objPay.onResume(sContext);
	}
	
    @Override
    public void init() {
    	super.init();
    	
    	//取SIM识别码
    	imsi = getIMSI();
    	
    	//初始化参数
    	LibCommon.initParams(sContext);
    	
        String umengAppkey = LibCommon.getMetaData(META_DATA_UMENG_APPKEY);
        // Removing spaces first means a value such as "  " counts as absent and keeps the default
        // key.
        if (umengAppkey != null && !"".equals(umengAppkey.replace(" ", ""))) {
        	UMENG_APPKEY = umengAppkey;
        }
        
    	// The first non-null object wins, so FREE outranks every other object. Having MM, CU and
    	// CT all present leads to the combined branch before the MM-only branch is tried.
    	if (LibCommon.getObjFREE() != null) {//免费功能版
        	objPay = LibCommon.getObjFREE();
    		pluginType = PluginTypeEnum.ANDROID_FREE.getIndex();
    		needShowMoreGames = false;
    		needExitExtra = false;    		
    	} else if (LibCommon.getObjCM() != null) {//CM计费功能版
        	objPay = LibCommon.getObjCM();
    		pluginType = PluginTypeEnum.ANDROID_CM.getIndex();
    		needShowMoreGames = true;
    		needExitExtra = true;    		
    	} else if (LibCommon.getObjBW() != null) {//BW计费功能版
        	objPay = LibCommon.getObjBW();
    		pluginType = PluginTypeEnum.ANDROID_BW.getIndex();
    		needShowMoreGames = false;
    		needExitExtra = false;    		
    	} else if (LibCommon.getObjMM() != null && LibCommon.getObjCU() != null && LibCommon.getObjCT() != null) {//联合计费版
    		// Unlike the other branches, the payment object is set inside this helper rather than
    		// here.
    		init4UNION();
    		pluginType = PluginTypeEnum.ANDROID_UNION.getIndex();
    		needShowMoreGames = false;
    		needExitExtra = false;    		
        } else if (LibCommon.getObjMM() != null) {//MM计费版
        	objPay = LibCommon.getObjMM();
        	pluginType = PluginTypeEnum.ANDROID_MM.getIndex();
    		needShowMoreGames = false;
    		needExitExtra = false;    		
        } else if (LibCommon.getObjCU() != null) {//CU计费版
        	objPay = LibCommon.getObjCU();
        	pluginType = PluginTypeEnum.ANDROID_CU.getIndex();
    		needShowMoreGames = false;
    		needExitExtra = false;    		
        } else if (LibCommon.getObjCT() != null) {//CT计费版
        	objPay = LibCommon.getObjCT();
        	pluginType = PluginTypeEnum.ANDROID_CT.getIndex();
    		needShowMoreGames = true;
    		needExitExtra = true;    		
        } else if (LibCommon.getObjSKY() != null) {//Sky计费版
        	objPay = LibCommon.getObjSKY();
    		pluginType = PluginTypeEnum.ANDROID_SKY.getIndex();
    		needShowMoreGames = false;
    		needExitExtra = false;
    	}
    }
    
    private void init4UNION() {
    	String mmChannelId = LibCommon.getObjMM().getMMChannelId();
    	String cuChannelId = LibCommon.getObjCU().getCUChannelId();
    	String ctChannelId = LibCommon.getObjCT().getCTChannelId();

		// The main channel always uses the MM prefix, whatever card is detected below.
		mainChannelId = LibCommon.CHANNEL_ID_PRE_MM + mmChannelId;
    	// The three prefix loops run one after another, and each breaks at its first match. If the
    	// IMSI matches prefixes in more than one array, the last matching loop's object and
    	// channel win.
    	if (imsi != null) {
    		for (String header : LibCommon.IMSI_CM_ARRAY) {
    			if (imsi.startsWith(header)) {
    				//移动卡
    				objPay = LibCommon.getObjMM();
    				channelId = LibCommon.CHANNEL_ID_PRE_MM + mmChannelId;
    				break;
    			}
    		}
    		
    		for (String header : LibCommon.IMSI_CU_ARRAY) {
    			if (imsi.startsWith(header)) {
    				//联通卡
    				objPay = LibCommon.getObjCU();
    				//如果需要用自己的cu渠道号
    				channelId = LibCommon.CHANNEL_ID_PRE_CU + cuChannelId;
    				// A CU channel id found in CHANNEL_ID_BASE_CU is replaced by the MM channel id
    				// under the MM_CU prefix.
    				for (String cb : LibCommon.CHANNEL_ID_BASE_CU) {
    					if (cuChannelId.equals(cb)) {
    	    				channelId = LibCommon.CHANNEL_ID_PRE_MM_CU + mmChannelId;
    	    				break;
    	    			}
    	    		}
    				break;
    			}
    		}
    		
    		for (String header : LibCommon.IMSI_CT_ARRAY) {
    			if (imsi.startsWith(header)) {
    				//电信卡
    				objPay = LibCommon.getObjCT();
    				//如果ctChannelId==null,需要用自己的mm渠道号
    				if (ctChannelId == null) {
    					// With no CT channel id, the MM id is used under the MM_CT prefix, and the
    					// break skips the base-list check below.
    					channelId = LibCommon.CHANNEL_ID_PRE_MM_CT + mmChannelId;
    					break;
    				}
    				
    				//如果需要用自己的ct渠道号
    				channelId = LibCommon.CHANNEL_ID_PRE_CT + ctChannelId;
    				// As in the CU case, a CT id found in the base list falls back to the MM id
    				// under the MM_CT prefix.
    				for (String ct : LibCommon.CHANNEL_ID_BASE_CT) {
    					if (ctChannelId.equals(ct)) {
    						channelId = LibCommon.CHANNEL_ID_PRE_MM_CT + mmChannelId;
    						break;
    					}
    				}
    				break;
    			}
    		}
    	}
    	//如果imsi无法识别，default为MM
        if (channelId == null) {
        	// Reached when the IMSI is null or matched no prefix, so MM becomes the default
        	// payment object and channel.
        	objPay = LibCommon.getObjMM();
        	channelId = LibCommon.CHANNEL_ID_PRE_MM + mmChannelId;
        }
    }
   
    protected void initPay() {
    	objPay.init(sContext);
    }
    
    protected void initAdditional() {
        objPay.initAdditional(sContext);
    }

    public void callBillingFREE() {
    	// Each billing call fetches its object from LibCommon directly instead of using objPay,
    	// and runs it on sHandler's thread.
    	sHandler.post(new Runnable() {
			@Override
			public void run() {
		    	LibCommon.getObjFREE().callBillingFREE();
			}
    	});

    }

    public void callBillingMM(final String paycode) {
    	sHandler.post(new Runnable() {
			@Override
			public void run() {
		    	LibCommon.getObjMM().callBillingMM(paycode);
			}
    	});
    }

    public void callBillingCU(final String payType) {
    	sHandler.post(new Runnable() {
			@Override
			public void run() {
		    	// Passes the IMSI captured in init along with the pay type.
		    	LibCommon.getObjCU().callBillingCU(imsi, payType);
			}
    	});
    }

    public void callBillingCT(final String payCode) {
    	sHandler.post(new Runnable() {
			@Override
			public void run() {
		    	LibCommon.getObjCT().callBillingCT(payCode);
			}
    	});
    }

    public void callBillingCM(final boolean buyLooped, final String payCode) {
    	sHandler.post(new Runnable() {
			@Override
			public void run() {
		    	LibCommon.getObjCM().callBillingCM(buyLooped, payCode);
			}
    	});
    }
    
    /**
     * BW支付
     * 
     * @param payCode 支付项目
     * @param count 数量
     */
    public void callBillingBW(final String payCode, final int count) {
    	sHandler.post(new Runnable() {
			@Override
			public void run() {
		    	// The second argument is always passed as null here.
		    	LibCommon.getObjBW().callBillingBW(payCode, null, count);
			}
    	});
    }
    
    /**
     * Sky支付
     * @param payCode 支付项
     */
    public void callBillingSKY(final String payCode, final int price) {
    	sHandler.post(new Runnable() {
			@Override
			public void run() {
		    	LibCommon.getObjSKY().callBillingSKY(payCode, price);
			}
    	});
    }
    
	public String getIMSI() {
		// 读取SIM卡IMSI
		TelephonyManager telephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId returns null when no subscriber id is available; init4UNION handles a
		// null result by falling back to MM.
		return telephonyManager.getSubscriberId();
	}
    
	protected String getModel() {
		return Build.MODEL;
	}

	protected int getPluginType() {
		return pluginType;
	}

	public int getPayWay() {
		return objPay.getPayWay();
	}

	protected String getChannelId() {
        // Lazily taken from objPay when init4UNION did not already set it.
        if (channelId == null) {
            channelId = objPay.getChannelId();
        }
		return channelId;
	}
	
	public String getMainChannelId() {
		// Falls back to the current channel id when the combined branch did not set a main one.
		if (mainChannelId == null) {
			mainChannelId = getChannelId();
		}
		return mainChannelId;
	}

	/** 取应用名称 */
	public static String getAppName() {
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = sContext.getPackageManager();
			ai = pm.getApplicationInfo(sContext.getPackageName(), 0);
		} catch (Exception e) {
		}
		return (String) pm.getApplicationLabel(ai);
	}

	/** 取应用版本 */
	public static String getVersionName() {
		String verName;
		
		PackageManager pm;
		PackageInfo pi;
		try {
			pm = sContext.getPackageManager();
			pi = pm.getPackageInfo(sContext.getPackageName(), 0);
			verName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Used as the version string whenever the package lookup throws.
			verName = "1.0.00";
		}

		return verName;
	}
	
	public static void UMengGamePay(double cash, String itemId, int source) {
		// The two middle arguments are always passed as 0 and 0.0.
		UMGameAgent.pay(cash, itemId, 0, 0.0, source);
	}
	
	public static void UMengGameLevel(int op, String level) {
		// The op codes are 1 for start, 2 for fail and 3 for finish; any other value is ignored.
		if (op == 1) {
			UMGameAgent.startLevel(level);
		} else if (op == 2) {
			UMGameAgent.failLevel(level);
		} else if (op == 3) {
			UMGameAgent.finishLevel(level);
		}
	}
	
	public static void onEvent(String eventId, String label) {
		UMGameAgent.onEvent(sContext, eventId, label);
	}
	
	public boolean needShowMoreGames() {
		return needShowMoreGames;
	}
	
	public void showMoreGames() {
		// Only the CT payment object offers this; with no CT object the runnable does nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LibCommon.getObjCT() != null) {
					LibCommon.getObjCT().showMoreGames(sContext);
				}
			}
		});
	}
	
	/**
	 * Returns needExitExtra at once, before the posted runnable runs. The value is true only for
	 * the CM and CT builds.
	 */
	public boolean exit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LibCommon.getObjCT() != null) {
					LibCommon.getObjCT().exit(sContext);
				}
			}
		});
		return needExitExtra;
	}
	
	//当收到支付结果时调用此方法回调tos
    @Override
    public void onPayResult(final String feeCode, final int payWay, final String payResult) {
    	// 通过cocos的多线程队列，实现将Java线程通知到cocos的主线程
    	// 以下方法可以从Java线程当中回调Cocos引擎中的方法
    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		@Override
    		public void run() {
    	    	// Runs on the GL thread because of queueEvent, so the native side receives the
    	    	// result on the engine's own thread.
    	    	payResult(feeCode, payWay, payResult);
    		}
    	});
    	
    }
    
    //当收到支付结果时回调tos
    public static native void payResult(final String feeCode, final int payWay, final String payResult);
	
	/**
	 * The index values are what pluginType stores; NULL's -1 marks that no payment object was
	 * found.
	 */
	protected enum PluginTypeEnum {
		NULL(-1),
		EDITOR(0),
		ANDROID_FREE(10),//免费功能测试版
		ANDROID_MM(11),//MM计费功能测试版
		ANDROID_CU(12),//CU计费功能测试版
		ANDROID_CT(13),//CT计费功能测试版
		ANDROID_CM(14),//CM计费功能测试版
		ANDROID_UNION(15),//联合计费版
		ANDROID_BW(16),//BW计费版

		IOS_APPSTORE(50),
		
		ANDROID_SKY(100);//SKY计费版
		
		private int index = 0;
		
		private PluginTypeEnum(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	/**
	 * Native callback, invoked from the dialog after a code passes isExchanged.
	 */
	public static native void onExchanged();

	//弹出输入兑换码的Dialog
	public void inputDialog(final int maxLength) {//字符串长度约束
		Log.e("INPUT", maxLength + "");
		
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder;
                final EditText codeInput;   
               
				codeInput = new EditText(MainActivity.this);   
                codeInput.setFocusable(true);
                // The length filter caps what can be typed at maxLength characters.
                codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
				builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("输入兑换码").setView(codeInput).setNegativeButton(
						"取消", null);
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String code = codeInput.getText()
										.toString();
								Log.e("INPUT", code);
								// Runs on the UI thread inside the click listener, so the toast
								// can be shown directly.
								if (isExchanged(code)) {
									onExchanged();
								} else {
									Toast.makeText(sContext, "兑换错误", Toast.LENGTH_SHORT).show();
								}
							}
						});
				builder.show();
			}
		});
	}
	
	/**
	 * Each code is two letters followed by the zero-padded number. For i = 1, (100 - 0) % 26 = 22
	 * gives 'w' and 1 % 26 = 1 gives 'b', so the code is "wb0001".
	 */
	private void generateCode() {//生成6000个码
		String s = "";
		for (int i = 1; i <= 6000; i++) {
			char p1 = (char) ((100 - i / 100) % 26 + 'a');
			char p2 = (char) (((i % 100) % 26) + 'a');
			s += String.format("%c%c%04d\n", p1, p2, i);
		}
	}
	
	private boolean isExchanged(String code) {
		boolean exchanged = false;
		// Shape check: exactly six characters, two lowercase letters followed by four digits.
		// Anything else, including an empty string, is rejected.
		if (code.length() == 6 && code.charAt(0) >= 'a'
				&& code.charAt(0) <= 'z' && code.charAt(1) >= 'a'
				&& code.charAt(1) <= 'z' && code.charAt(2) >= '0'
				&& code.charAt(2) <= '9' && code.charAt(3) >= '0'
				&& code.charAt(3) <= '9' && code.charAt(4) >= '0'
				&& code.charAt(4) <= '9' && code.charAt(5) >= '0'
				&& code.charAt(5) <= '9') {
			int value = (code.charAt(2) - '0') * 1000
					+ (code.charAt(3) - '0') * 100
					+ (code.charAt(4) - '0') * 10 + (code.charAt(5) - '0');
			// The number must be between 1 and 3000, and both letters must match the formula. For
			// "ki1234", (100 - 12) % 26 = 10 gives 'k' and 34 % 26 = 8 gives 'i', so the code is
			// accepted.
			if (value > 0 && value <= 3000
					&& (100 - value / 100) % 26 == code.charAt(0) - 'a'
					&& (value % 100) % 26 == code.charAt(1) - 'a') {
				exchanged = true;
			}
		}
		return exchanged;
	}

}
