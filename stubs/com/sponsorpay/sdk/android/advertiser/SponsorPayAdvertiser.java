/*
 * Stand-in for the SponsorPay SDK's advertiser side: there is no SponsorPay server, so the
 * install registration is only logged.
 */
package com.sponsorpay.sdk.android.advertiser;

import android.content.Context;
import android.util.Log;

public class SponsorPayAdvertiser {

	public static void register(Context context) {
		Log.i("SponsorPay", "register " + context.getPackageName());
	}
}
