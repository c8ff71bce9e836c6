/*
 * Stand-in for the SponsorPay SDK's publisher side: the offer wall intent, and a currency server
 * that answers each request with the coins credited since the last answer (0 unless a test's own
 * call to creditCoins credited some).
 */
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayPublisher {

	public static final String OFFER_WALL_ACTIVITY = "com.sponsorpay.sdk.android.publisher.OfferWallActivity";
	public static final String EXTRA_USERID_KEY = "EXTRA_USERID_KEY";

	private static double sCredited = 0;
	private static int sTransactions = 0;

	public static Intent getIntentForOfferWallActivity(Context context, String userId) {
		final Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), OFFER_WALL_ACTIVITY);
		intent.putExtra(EXTRA_USERID_KEY, userId);
		return intent;
	}

	/** For tests: coins that the user earned on the offer wall. */
	public static synchronized void creditCoins(double coins) {
		sCredited += coins;
	}

	public static void requestNewCoins(Context context, String userId,
			final SPCurrencyServerListener listener, String transactionId, String securityToken,
			String appId) {
		final CurrencyServerDeltaOfCoinsResponse response;
		synchronized (SponsorPayPublisher.class) {
			response = new CurrencyServerDeltaOfCoinsResponse(sCredited, "tx" + (++sTransactions));
			sCredited = 0;
		}
		Log.i("SponsorPay", "requestNewCoins " + userId + " : " + response.getDeltaOfCoins());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSPCurrencyDeltaReceived(response);
			}
		});
	}
}
