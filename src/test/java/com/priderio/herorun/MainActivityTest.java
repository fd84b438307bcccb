/*
 * Drives MainActivity under Robolectric through ShadowMainActivity.launch, which resets the static
 * channel ids, the logs and the results, and sets the IMSI before each start. The tests check how
 * the SIM picks the pay way, the lib and the channel, that lifecycle and analytics calls reach the
 * SDK log tags in order, and the exit, more-games and redeem dialogs. Dialog clicks and
 * inputDialog post their work to the main looper, so idle() must run before any effect is
 * asserted. ChannelFile and WithoutCT each change one lib answer, and only in the tests that name
 * them.
 */
package com.priderio.herorun;

import static com.priderio.herorun.BillingTest.CT;
import static com.priderio.herorun.BillingTest.CU;
import static com.priderio.herorun.BillingTest.MM;
import static com.priderio.herorun.BillingTest.setMetaData;
import static com.priderio.herorun.ShadowMainActivity.launch;
import static com.priderio.herorun.ShadowMainActivity.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.priderio.lib.LibCU;
import com.priderio.lib.LibCommon;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityTest {
	/**
	 * Runs everything queued on the main looper, including the work posted by dialog clicks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startPicksTheLibAndChannelBySim() {
		// Each row gives an IMSI, the expected "payWay channelId" and the SDK log tag that must
		// show init. An IMSI outside the carrier rows, and no SIM at all, fall back to MM.
		String[][] cases = {
				{"460001234567890", "11 MM_0000000000", "Purchase"},
				{"460021234567890", "11 MM_0000000000", "Purchase"},
				{"460071234567890", "11 MM_0000000000", "Purchase"},
				{"460011234567890", "12 CU_00022001", "Utils"},
				{"460061234567890", "12 CU_00022001", "Utils"},
				{"460031234567890", "13 CT_10000001", "EgamePay"},
				{"460051234567890", "13 CT_10000001", "EgamePay"},
				{"310260000000000", "11 MM_0000000000", "Purchase"},
				{null, "11 MM_0000000000", "Purchase"}};
		for (String[] c : cases) {
			MainActivity game = launch(c[0]).get();
			// The IMSI is the assertion message, so a failure names its row.
			assertEquals(c[0], c[1], game.getPayWay() + " " + game.getChannelId());
			// Unlike channelId, the plugin type and the main channel are the same for every SIM.
			assertEquals(15, game.getPluginType());
			assertEquals("MM_0000000000", game.getMainChannelId());
			assertTrue(c[0], log(c[2]).toString().contains("init"));
			// UMGameAgent's init must be its first logged call.
			assertEquals("init", log("UMGameAgent").get(0));
		}
	}

	@Implements(LibCU.class)
	public static class ChannelFile {
		/**
		 * Static, so it holds across the several launches in one test.
		 */
		static String text;

		@Implementation
		protected String getCUChannelId() {
			return text;
		}
	}

	@Test
	@Config(shadows = ChannelFile.class)
	public void unionChannelIdRules() {
		// One channel read from LibCU gives MU_0000000000; any other is used with a CU_ prefix, as
		// in CU_00029999.
		ChannelFile.text = "00021495";
		assertEquals("MU_0000000000", launch(CU).get().getChannelId());
		ChannelFile.text = "00029999";
		assertEquals("CU_00029999", launch(CU).get().getChannelId());
		// Null, empty and one listed value give MT_0000000000; any other EGAME_CHANNEL gets a CT_
		// prefix.
		String[][] egameChannels = {{null, "MT_0000000000"}, {"", "MT_0000000000"},
				{"80030193", "MT_0000000000"}, {"10000002", "CT_10000002"}};
		for (String[] c : egameChannels) {
			setMetaData("EGAME_CHANNEL", c[0]);
			assertEquals(c[0], c[1], launch(CT).get().getChannelId());
		}
	}

	@Test
	public void pauseAndResumeReachAnalyticsAndTheChosenSdk() {
		// Each row gives an IMSI, the carrier tag expected to see lifecycle calls, and the channel
		// passed to UMGameAgent.onResume.
		String[][] cases = {{MM, "MobileAgent", "MM_0000000000"}, {CU, "Utils", "CU_00022001"},
				{CT, "EgameAgent", "CT_10000001"}};
		for (String[] c : cases) {
			// setup already resumed once, so the log shows resume, pause, resume.
			launch(c[0]).pause().resume();
			String resume = "onResume sample_umeng_appkey " + c[2];
			assertEquals(List.of("init", resume, "onPause", resume), log("UMGameAgent"));
			// endsWith allows earlier lines in a tag, such as initSDK under Utils.
			assertTrue(log(c[1]).toString().endsWith("onResume, onPause, onResume]"));
		}
	}

	@Test
	public void factsForTheGame() {
		MainActivity game = launch(CU).get();
		assertSame(game, MainActivity.getInstance());
		assertEquals(CU, game.getIMSI());
		assertFalse(game.needShowMoreGames());
		assertEquals(Build.MODEL, game.getModel());
		assertEquals("Sample Game", MainActivity.getAppName());
		assertEquals("1.0.1", MainActivity.getVersionName());
	}

	@Test
	public void analyticsCallsReachUMGameAgent() {
		launch(MM);
		// Clears the launch's log so that only the calls below remain.
		ShadowLog.clear();
		// Logged as "pay 6.0 gem 0 0.0 2": cash, item and source pass through, while amount and
		// price go out as 0 and 0.0.
		MainActivity.UMengGamePay(6.0, "gem", 2);
		// Ops 1 to 3 map to startLevel, failLevel and finishLevel; op 4 logs nothing.
		for (int op = 1; op <= 4; op++) {
			MainActivity.UMengGameLevel(op, "level" + op);
		}
		MainActivity.onEvent("buy", "shop");
		assertEquals(List.of("pay 6.0 gem 0 0.0 2", "startLevel level1", "failLevel level2",
				"finishLevel level3", "onEvent buy shop"), log("UMGameAgent"));
	}

	@Test
	public void moreGamesShowsItsPage() {
		launch(CT).get().showMoreGames();
		assertEquals("更多游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void exitAsksThenCancelKeepsTheGameAndConfirmEndsIt() {
		MainActivity game = launch(CT).get();
		// exit returns false while the prompt is shown, and cancel leaves the activity running.
		assertFalse(game.exit());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());

		game.exit();
		// Confirming calls System.exit(0). This manager turns that call into an exception so the
		// test JVM keeps running, and checkPermission allows every other check, including putting
		// the old manager back.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The exit runs in posted work, so it surfaces from idle(), after the activity has
			// started finishing.
			assertEquals("exit 0", assertThrows(SecurityException.class, MainActivityTest::idle).getMessage());
		} finally {
			// Restored in finally so that later tests run without the throwing manager.
			System.setSecurityManager(before);
		}
		assertTrue(game.isFinishing());
	}

	/**
	 * getObjCT returns null, as in a build without the CT lib.
	 */
	@Implements(LibCommon.class)
	public static class WithoutCT {
		@Implementation
		protected static LibCommon getObjCT() {
			return null;
		}
	}

	@Test
	@Config(shadows = WithoutCT.class)
	public void exitAndMoreGamesInABuildWithoutCTLeaveItToTheGame() {
		// Without CT the plugin type drops from 15 to 11, exit returns false without finishing,
		// and more games leaves the activity open.
		MainActivity game = launch(MM).get();
		assertEquals(11, game.getPluginType());
		assertFalse(game.exit());
		game.showMoreGames();
		idle();
		assertFalse(game.isFinishing());
	}

	/** Types the code into the redeem dialog of this length and confirms; true when the game got onExchanged. */
	private static boolean redeem(MainActivity game, int maxLength, String typed) {
		// Reset so that a success from an earlier call cannot count.
		ShadowMainActivity.exchanged = 0;
		game.inputDialog(maxLength);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return ShadowMainActivity.exchanged == 1;
	}

	@Test
	public void validCodeReachesTheGameAndAnotherShowsTheToast() {
		MainActivity game = launch(MM).get();
		assertTrue(redeem(game, 6, "wb0001"));
		// Another code of the same shape is rejected and the game shows "兑换错误" instead.
		assertFalse(redeem(game, 6, "wb0002"));
		assertEquals("兑换错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redeemCodeRules() {
		MainActivity game = launch(MM).get();
		assertTrue(redeem(game, 6, "sa3000"));
		assertTrue(redeem(game, 6, "wb00012"));
		assertFalse(redeem(game, 5, "wb0001"));
		// A changed letter, a change of case, a changed digit, a short length or empty text each
		// fail.
		String[] wrong = {"wa0000", "sb3001", "xb0001", "wc0001", "Wb0001", "wb001", "wb00a1", ""};
		for (String code : wrong) {
			assertFalse(code, redeem(game, 10, code));
		}
		// One toast for each wrong code, plus one for "wb0001" cut to "wb000".
		assertEquals(wrong.length + 1, ShadowToast.shownToastCount());
	}
}
