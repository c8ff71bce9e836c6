/*
 * Delivers billing answers to a subclass. ResponseHandler calls the abstract callbacks directly,
 * except for purchase state changes. Those go through postPurchaseStateChange, which queues them
 * on the Handler given at construction, so onPurchaseStateChange runs on that handler's thread.
 */
package ch.android.lib.iab;

import android.app.Activity;
import android.os.Handler;

import ch.android.lib.iab.BillingService.RequestPurchase;
import ch.android.lib.iab.BillingService.RestoreTransactions;
import ch.android.lib.iab.Consts.PurchaseState;
import ch.android.lib.iab.Consts.ResponseCode;

/**
 * Receives the billing service's answers through ResponseHandler. A purchase state change is
 * delivered on the observer's Handler.
 */
public abstract class PurchaseObserver {

	/**
	 * Decides which thread onPurchaseStateChange runs on; the Activity argument is not kept.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request,
			ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode);

	/**
	 * Called from ResponseHandler.purchaseResponse and returns at once; the callback runs later,
	 * in the handler's queue order.
	 */
	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
						developerPayload);
			}
		});
	}
}
