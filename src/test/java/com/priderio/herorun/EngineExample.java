package com.priderio.herorun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the engine's part: starts the game on the SIM given by -Dimsi= (none: no SIM), buys the pay
 * code given by -Dpaycode= through the pay way the game picked, and prints what reached the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class EngineExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		MainActivity game = ShadowMainActivity.launch(System.getProperty("imsi")).get();
		System.out.println("payWay=" + game.getPayWay() + " pluginType=" + game.getPluginType()
				+ " channelId=" + game.getChannelId() + " mainChannelId=" + game.getMainChannelId());

		ShadowMainActivity.callBilling(game, System.getProperty("paycode", "001"));
		System.out.println("payResult reached the game: " + ShadowMainActivity.payResults);
	}
}
