/*
 * Stand-in for the SponsorPay SDK's answer with the coins earned since the last transaction.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {

	private final double mDeltaOfCoins;
	private final String mLatestTransactionId;

	public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins, String latestTransactionId) {
		mDeltaOfCoins = deltaOfCoins;
		mLatestTransactionId = latestTransactionId;
	}

	public double getDeltaOfCoins() {
		return mDeltaOfCoins;
	}

	public String getLatestTransactionId() {
		return mLatestTransactionId;
	}
}
