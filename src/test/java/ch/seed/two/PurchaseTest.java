/*
 * Runs the billing and offer-wall flows through NdkEventManager. It checks the seed point balance,
 * the records the game server receives and the OpenFeint calls the activity makes.
 */
package ch.seed.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageButton;

import ch.android.lib.iab.BillingService;
import ch.android.lib.iab.Consts.PurchaseState;
import ch.seed.two.ndk.NdkEventManager;
import ch.seedtwo.market.R;

import com.openfeint.api.OpenFeint;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PurchaseTest extends AppTestCase {

	@Test
	public void unpaidPurchaseLeavesPointsAsTheyWere() {
		startGame();
		NdkEventManager.saveSeedPoint(50);

		// No answer is set and no server runs, so the purchase ends without payment and the
		// balance stays at 50.
		NdkEventManager.popUpInAppBilling(1000);
		assertTrue(NdkEventManager.isRunBilling());
		waitFor(() -> !NdkEventManager.isRunBilling());
		assertEquals(50, NdkEventManager.getSeedPoint());
	}

	@Test
	public void purchaseAddsPointsOnlyForAKnownProduct() throws Exception {
		final GameServer server = startServer();
		startGame();
		NdkEventManager.saveSeedPoint(50);

		BillingService.setAnswer(PurchaseState.PURCHASED);
		NdkEventManager.popUpInAppBilling(1000);
		waitFor(() -> !NdkEventManager.isRunBilling());
		// A paid request for 1000 adds to the 50: 50 + 1000 = 1050, and the log record carries the
		// result and the point.
		assertEquals(1050, NdkEventManager.getSeedPoint());
		final String record = server.takeRecord(5000);
		assertTrue(record, record.contains("\"result\":\"purchased\"") && record.contains("\"point\":1000"));

		BillingService.setAnswer(PurchaseState.PURCHASED);
		// 1234 is not a known product, so even a purchased answer leaves the balance at 1050.
		NdkEventManager.popUpInAppBilling(1234);
		waitFor(() -> !NdkEventManager.isRunBilling());
		assertEquals(1050, NdkEventManager.getSeedPoint());
	}

	@Test
	public void offerWallButtonAndCoinsCreditedOnReturn() throws Exception {
		final GameServer server = startServer();
		final Activity activity = startGame().get();
		final ShadowActivity shadow = shadowOf(activity);
		NdkEventManager.showSponsorPayButton();
		shadowOf(Looper.getMainLooper()).idle();
		final ImageButton button = ReflectionHelpers.getStaticField(NdkEventManager.class, "sSponsorPayBtn");

		// Without an OpenFeint login the button only shows a toast; after login it starts the wall
		// for a result with request code 255.
		button.performClick();
		assertEquals(activity.getString(R.string.login_openfeint), ShadowToast.getTextOfLatestToast());
		OpenFeint.login("of-user");
		button.performClick();
		final ShadowActivity.IntentForResult wall = shadow.getNextStartedActivityForResult();
		assertEquals(255, wall.requestCode);
		assertTrue(NdkEventManager.isOnSponsorPay());
		NdkEventManager.closeSponsorPayButton();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(button.getParent());

		NdkEventManager.saveSeedPoint(10);
		// 300 credited coins and a returned result add to the 10: 10 + 300 = 310, with a toast and
		// a server record.
		SponsorPayPublisher.creditCoins(300);
		shadow.receiveResult(wall.intent, Activity.RESULT_OK, null);
		waitFor(() -> NdkEventManager.getSeedPoint() == 310);
		assertEquals("Get points from SponsorPay : 300", ShadowToast.getTextOfLatestToast());
		assertTrue(server.takeRecord(5000).contains("\"point\":300"));
		assertFalse(NdkEventManager.isOnSponsorPay());

		// A second result with nothing new credited changes nothing and sends no record within 300
		// ms.
		shadow.receiveResult(wall.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(310, NdkEventManager.getSeedPoint());
		assertNull(server.takeRecord(300));
	}

	@Test
	public void scoreAndAchievementReachOpenFeint() {
		final SeedTwoActivity activity = startGame().get();
		activity.registerScore(4200);
		shadowOf(Looper.getMainLooper()).idle();
		// The display text is null and the leaderboard id is chosen by the activity.
		assertEquals("score 4200 (null) to leaderboard 1028607", lastLog("OpenFeint"));
		activity.registerAchievement(12);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("unlock achievement 12", lastLog("OpenFeint"));
	}
}
