/*
 * Stand-in for the SponsorPay SDK's currency server answer; an answer without an error has a null
 * code and message.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {

	private String mErrorCode;
	private String mErrorMessage;

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
