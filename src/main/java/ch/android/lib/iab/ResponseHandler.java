/*
 * Holds at most one PurchaseObserver in a static field and forwards each billing answer to it.
 * Every method locks the class, so registering and dispatching never overlap. An answer that
 * arrives while no observer is registered is dropped.
 */
package ch.android.lib.iab;

import android.util.Log;

import ch.android.lib.iab.BillingService.RequestPurchase;
import ch.android.lib.iab.BillingService.RestoreTransactions;
import ch.android.lib.iab.Consts.PurchaseState;
import ch.android.lib.iab.Consts.ResponseCode;

/**
 * Hands the billing service's answers to the registered PurchaseObserver, if there is one.
 */
public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	/**
	 * Clears the field only when this same instance is registered, so an old observer
	 * unregistering late does not drop a newer one.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onBillingSupported(supported);
		}
	}

	/**
	 * Runs the observer's callback on the caller's thread while the class lock is held.
	 */
	public static synchronized void responseCodeReceived(RequestPurchase request,
			ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		}
	}

	public static synchronized void responseCodeReceived(RestoreTransactions request,
			ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
		}
	}

	public static synchronized void purchaseResponse(PurchaseState purchaseState,
			String productId, int quantity, long purchaseTime, String developerPayload) {
		Log.i("IAB", "purchaseResponse : " + purchaseState + ", " + productId);
		// Unlike the other answers, this one is posted rather than called, so the observer handles
		// it on its own handler's thread.
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity,
					purchaseTime, developerPayload);
		}
	}
}
