/*
 * Stand-in for the Market's in-app billing service, which is not here. It answers through
 * ResponseHandler on the main thread, a moment after the request, as the Market would: billing is
 * supported, a purchase is not paid (the user cancelled) unless a test's own call to setAnswer
 * says otherwise for the next purchase, and a restore finds nothing to restore.
 */
package ch.android.lib.iab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.android.lib.iab.Consts.PurchaseState;
import ch.android.lib.iab.Consts.ResponseCode;

public class BillingService {

	private static final long ANSWER_DELAY = 500;

	private static PurchaseState sAnswer = PurchaseState.CANCELED;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	public class RestoreTransactions {
	}

	/** For tests: how the next purchase is answered. */
	public static synchronized void setAnswer(PurchaseState answer) {
		sAnswer = answer;
	}

	private static synchronized PurchaseState takeAnswer() {
		final PurchaseState answer = sAnswer;
		sAnswer = PurchaseState.CANCELED;
		return answer;
	}

	public void setContext(Context context) {
		// the Market is not here, so there is no service to bind to
	}

	public boolean checkBillingSupported() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ResponseHandler.checkBillingSupportedResponse(true);
			}
		});
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		Log.i("IAB", "BillingService.requestPurchase : " + productId);
		final RequestPurchase request = new RequestPurchase(productId, developerPayload);
		final PurchaseState answer = takeAnswer();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (answer == PurchaseState.CANCELED) {
					ResponseHandler.responseCodeReceived(request, ResponseCode.RESULT_USER_CANCELED);
					return;
				}
				ResponseHandler.responseCodeReceived(request, ResponseCode.RESULT_OK);
				ResponseHandler.purchaseResponse(answer, request.mProductId, 1,
						System.currentTimeMillis(), request.mDeveloperPayload);
			}
		}, ANSWER_DELAY);
		return true;
	}

	public boolean restoreTransactions() {
		Log.i("IAB", "BillingService.restoreTransactions");
		final RestoreTransactions request = new RestoreTransactions();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ResponseHandler.responseCodeReceived(request, ResponseCode.RESULT_OK);
			}
		}, ANSWER_DELAY);
		return true;
	}

	public void unbind() {
		Log.i("IAB", "BillingService.unbind");
	}
}
