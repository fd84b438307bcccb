/*
 * Checks the three carriers' billing, end to end and by its rules. The end-to-end tests start
 * MainActivity on an IMSI with ShadowMainActivity.launch, buy with callBilling, and compare the
 * joined payResults that reached the game. The Paid shadows make each SDK answer paid at once. The
 * rule tests call the listeners of IAPListener, LibCU and LibCT directly and collect their reports
 * into got through recorder, so they start no activity. setMetaData edits the manifest meta-data
 * that later launches read.
 */
package com.priderio.herorun;

import static com.priderio.herorun.ShadowMainActivity.launch;
import static com.priderio.herorun.ShadowMainActivity.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.priderio.lib.IAPHandler;
import com.priderio.lib.IAPListener;
import com.priderio.lib.ILibCommon;
import com.priderio.lib.LibCT;
import com.priderio.lib.LibCU;
import com.priderio.lib.LibCommon;
import com.priderio.lib.LibMM;
import com.unicom.dcLoader.Utils;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class BillingTest {
	/**
	 * IMSIs that startup routes to the MM, CU and CT libs (pay ways 11, 12 and 13), as the SIM
	 * table in MainActivityTest shows.
	 */
	static final String MM = "460001234567890", CU = "460011234567890", CT = "460031234567890";

	/**
	 * Filled in call order by recorder; JUnit builds a new test instance for each test method, so
	 * each test starts with it empty.
	 */
	private final List<String> got = new ArrayList<String>();
	/**
	 * Uses the same "status,code,result" format as ShadowMainActivity.payResult, so expected
	 * strings read alike in both kinds of test.
	 */
	private final ILibCommon recorder = (status, code, result) -> got.add(status + "," + code + "," + result);

	/** Starts the game on this SIM and buys as the game does; returns what reached the game. */
	static String buy(String imsi, String paycode) {
		// callBilling idles the main looper, so results posted through a handler have arrived
		// before they are read; launch cleared payResults, so only this purchase is in it.
		ShadowMainActivity.callBilling(launch(imsi).get(), paycode);
		return String.join(";", ShadowMainActivity.payResults);
	}

	static void setMetaData(String name, String value) {
		Application app = RuntimeEnvironment.getApplication();
		// Writes into the package info Robolectric keeps for this app, so a launch after the call
		// reads the changed value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString(name, value);
	}

	@Test
	public void eachCarrierAnswersUnpaidByDefault() {
		// Purchase.order answers 401, which comes out as "failed" with getReason's text and
		// without the Paycode entry that the paid case appends.
		assertEquals("failed,401,订购结果：" + Purchase.getReason(401), buy(MM, "001"));
		assertTrue(log("Purchase").contains("order 001"));
		// Utils.pay answers flag 2, which arrives as a failure with code 2; only the prefix is
		// checked.
		assertTrue(buy(CU, "003").startsWith("failed,2,"));
		assertTrue(log("Utils").contains("pay 003"));
		// EgamePay.pay answers payFailed with -1, which arrives with empty text; the pay code
		// travels as the toolsAlias entry of the params.
		assertEquals("failed,-1,", buy(CT, "004"));
		assertTrue(log("EgamePay").contains("pay {toolsAlias=004}"));
	}

	@Implements(Purchase.class)
	public static class PaidPurchase {
		@Implementation
		protected void order(Context context, String paycode, OnPurchaseListener listener) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("Paycode", paycode);
			// Only Paycode is in the map, so it is the only field appended to the success text.
			listener.onBillingFinish(102, result);
		}
	}

	@Implements(Utils.class)
	public static class PaidUnicom {
		@Implementation
		protected void pay(Context context, String paycode, Utils.UnipayPayResultListener listener) {
			// Flag 1 is the flag that unicomAndEgameResultRules shows reported as success.
			listener.PayResult(paycode, 1, 0, "");
		}
	}

	@Implements(EgamePay.class)
	public static class PaidEgame {
		@Implementation
		protected static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
			listener.paySuccess(params);
		}
	}

	@Test
	@Config(shadows = {PaidPurchase.class, PaidUnicom.class, PaidEgame.class})
	public void eachCarrierAnswersPaidWhenItsServiceDoes() {
		assertEquals("success,102,订购结果：订购成功,Paycode:001", buy(MM, "001"));
		assertEquals("success,1,", buy(CU, "002"));
		assertEquals("success,0,", buy(CT, "003"));
	}

	@Test
	public void mmAppInfoComesFromTheManifestAndABlankOneKeepsIt() {
		launch(MM);
		assertEquals("setAppInfo 300000000001 SAMPLEMMAPPKEY01 1", log("Purchase").get(0));
		setMetaData("MM_APPID", " ");
		setMetaData("MM_APPKEY", "");
		launch(MM);
		assertEquals("setAppInfo 300000000001 SAMPLEMMAPPKEY01 1", log("Purchase").get(0));
	}

	@Test
	public void mmBillingFinishRules() {
		Context context = RuntimeEnvironment.getApplication();
		LibMM mm = new LibMM();
		mm.setPayResultListener(recorder);
		IAPListener listener = new IAPListener(context, new IAPHandler(context));
		listener.setLibMM(mm);
		HashMap<String, String> all = new HashMap<String, String>();
		all.put("LeftDay", "3");
		all.put("OrderId", "O1");
		all.put("Paycode", "P1");
		all.put("TradeID", "T1");
		all.put("OrderType", "1");
		HashMap<String, String> blanks = new HashMap<String, String>();
		blanks.put("LeftDay", " ");
		blanks.put("OrderId", "O2");
		// All five fields are appended in a fixed order, each with its own label.
		listener.onBillingFinish(102, all);
		// A blank LeftDay is dropped and OrderId is kept, so 104 also counts as success.
		listener.onBillingFinish(104, blanks);
		// A null map still reports success, with the bare text.
		listener.onBillingFinish(1001, null);
		// 401 fails even with a full map, and no fields are appended.
		listener.onBillingFinish(401, all);
		assertEquals(List.of(
				"success,102,订购结果：订购成功,剩余时间 ： 3,OrderID ： O1,Paycode:P1,tradeID:T1,ORDERTYPE:1",
				"success,104,订购结果：订购成功,OrderID ： O2",
				"success,1001,订购结果：订购成功",
				"failed,401,订购结果：" + Purchase.getReason(401)), got);
	}

	@Test
	public void unicomAndEgameResultRules() {
		LibCU cu = new LibCU();
		cu.setPayResultListener(recorder);
		LibCU.PayResultListener unicom = cu.new PayResultListener();
		// Only flag 1 reports success, and only flag 2 carries the error text; flags 3 and 4 fail
		// with empty text.
		for (int flag = 1; flag <= 4; flag++) {
			unicom.PayResult("001", flag, 0, "error");
		}
		LibCT ct = new LibCT();
		ct.setPayResultListener(recorder);
		LibCT.CTPayResultListener egame = ct.new CTPayResultListener();
		// paySuccess reports 0 and payCancel reports failed 0; payFailed passes its code on. The
		// null params are accepted.
		egame.paySuccess(null);
		egame.payFailed(null, -5);
		egame.payCancel(null);
		assertEquals(List.of("success,1,", "failed,2,error", "failed,3,", "failed,4,",
				"success,0,", "failed,-5,", "failed,0,"), got);
	}

	@Test
	public void egameChannelFallsBackToTheBaseWhenAbsent() {
		// With the entry null, the CT lib's own channel id is CT_10400, while MainActivity's
		// channel is MT_0000000000 in the same case, as unionChannelIdRules shows.
		setMetaData("EGAME_CHANNEL", null);
		launch(CT);
		assertEquals("CT_10400", LibCommon.getObjCT().getChannelId());
	}
}
