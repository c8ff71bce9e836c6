package ch.android.lib.iab;

/**
 * Told the result of a purchase. Result codes: 0 purchased, 1 failed or cancelled, 2 refunded,
 * 3 timed out, 4 request not sent.
 */
public interface ChOnPurchaseListener {
	/**
	 * Any code other than 0 means no purchase was completed.
	 */
	void onPurchased(int responseCode, String result, int point);
}
