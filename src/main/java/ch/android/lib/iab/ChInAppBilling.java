/*
 * Wraps an in-app billing service to buy fixed seed-point packs and restore past transactions,
 * reporting each outcome to one listener as an integer code. purchase and restore send a request,
 * then post a runnable on the supplied handler that shows a progress dialog and schedules a
 * timeout on a second handler. The nested observer receives the service's responses: a purchase
 * state change cancels the timeout, dismisses the dialog and passes on the granted points, while
 * rejected requests report failure. onStart and onStop register and unregister the observer, and
 * close unbinds the service.
 */
package ch.android.lib.iab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import ch.android.lib.iab.BillingService.RequestPurchase;
import ch.android.lib.iab.BillingService.RestoreTransactions;
import ch.android.lib.iab.Consts.PurchaseState;
import ch.android.lib.iab.Consts.ResponseCode;

public class ChInAppBilling {
	
	/**
	 * Product identifiers sent to the billing service; productIdForPoint maps each point amount to
	 * one of these.
	 */
	public static final String PRODUCT_ID_1000POINT = "1000_seed_points";
	public static final String PRODUCT_ID_2200POINT = "2200_seed_pointss";
	public static final String PRODUCT_ID_3600POINT = "3600_seed_points";
	public static final String PRODUCT_ID_6000POINT = "6000_seed_points";
	public static final String PRODUCT_ID_14000POINT = "14000_seed_points";
	
	private final Activity activity;
	private final Handler handler;
	private Handler purchaseHandler;
	private ChPurchaseObserver mPurchaseObserver;
	private BillingService mBillingService;
	/**
	 * Set only while null, so the first listener given to purchase or restore receives every later
	 * result; nothing here clears it.
	 */
	private ChOnPurchaseListener curPurchaseListener;
	
	/**
	 * Milliseconds passed to postDelayed, so the timeout fires 20 seconds after the dialog is
	 * shown.
	 */
	private final int REQUEST_PURCHASE_WAITING_TIME = 20000;
	
	private ProgressDialog m_progressDialog;
	
	public ChInAppBilling(Activity activity, Handler handler){
	
		this.activity = activity;
		this.handler = handler;
		
		purchaseHandler = new Handler();
		mPurchaseObserver = new ChPurchaseObserver(new Handler());
		mBillingService = new BillingService();
		mBillingService.setContext(activity);
		ResponseHandler.register(mPurchaseObserver);
		
		// An unsupported result is only logged; the object is still built and purchase or restore
		// can still be called.
		if(mBillingService.checkBillingSupported() == false)
			Log.d("IAB", "ChInAppBilling. inAppBilling not available.");
	}
	
	/**
	 * Point amount of the pending purchase, set by purchase and reset to zero after each state
	 * change or a failed send.
	 */
	private int purchasedSeedPoint = 0;
	
	private class ChPurchaseObserver extends PurchaseObserver {
		
		public ChPurchaseObserver(Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			Log.i("IAB", "supported: " + supported);
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			// The state change answers the pending request, so the timeout is cancelled and also
			// flagged as met in case it has already run its course.
			purchaseHandler.removeCallbacks(purchaseTimeOutRunnable);
			isTimeIn = true;
			Log.d("IAB", "onPurchaseStateChange : "+itemId);
			checkProgressDialog();
			
			if(curPurchaseListener != null){
				int result;
				
				// 0 = purchased, 2 = refunded, anything else = 1
				switch(purchaseState){
				case PURCHASED       : result = 0; break;
				case REFUNDED        : result = 2; break;
				default              : result = 1; break;
				}
				// Points are granted only if the reported item matches the pending amount: after
				// purchase(2200, l), an itemId equal to PRODUCT_ID_2200POINT gives 2200, and any
				// other item gives 0.
				int grantedSeedPoint = (itemId != null && itemId.equals(productIdForPoint(purchasedSeedPoint)))
						? purchasedSeedPoint : 0;
				curPurchaseListener.onPurchased(result, itemId, grantedSeedPoint);
			}
			purchasedSeedPoint = 0;
		
		}
		
		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {
			Log.d("IAB", request.mProductId + " : " + responseCode);
			
			if (responseCode == ResponseCode.RESULT_OK) {
				Log.i("IAB", "purchase was successfully sent to server");
				
			} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				Log.i("IAB", "user canceled purchase");
				// Code 1 covers both a user cancel and any other rejected request, with an empty
				// item id and no points.
				curPurchaseListener.onPurchased(1, "", 0);

			} else {
				Log.i("IAB", "purchase failed");
				curPurchaseListener.onPurchased(1, "", 0);
			}
		}

		@Override
		public void onRestoreTransactionsResponse(
				RestoreTransactions request, ResponseCode responseCode) {
			if (responseCode == ResponseCode.RESULT_OK) {
				Log.d("IAB", "completed RestoreTransactions request");
				
			} else {
				// Code 4 marks a restore the server rejected, the same code used when a request
				// could not be sent at all.
				curPurchaseListener.onPurchased(4, "", 0);
				
				Log.d("IAB", "RestoreTransactions error: " + responseCode);
				Toast.makeText(activity, "RestoreTransactions error: "+responseCode, Toast.LENGTH_LONG).show();
				
				if(m_progressDialog != null)
					m_progressDialog.dismiss();
			}
		}
	}

	/**
	 * False from the moment the dialog is shown until a purchase state change arrives; the timeout
	 * reports only while it is still false.
	 */
	private boolean isTimeIn;
	
	private Runnable showProgressDialogRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i("IAB", "showProgressDialogRunnable");
			m_progressDialog = ProgressDialog.show(activity, "", "Waiting response...", true);
			// The timeout is scheduled only once the dialog exists, because the timeout runnable
			// dismisses it.
			purchaseHandler.postDelayed(purchaseTimeOutRunnable, REQUEST_PURCHASE_WAITING_TIME);
			isTimeIn = false;
		}
	};
	
	// Reports a timeout if no purchase state change arrived in time
	private Runnable purchaseTimeOutRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(isTimeIn == false){
				// Code 3 means no state change arrived within the waiting time.
				curPurchaseListener.onPurchased(3, null, 0);
				m_progressDialog.dismiss();
			}
		}
	};

	public void checkProgressDialog(){
		// Dismissal is posted to the same handler that shows the dialog, so it runs after any show
		// already queued there.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Log.d("IAB", "checkProgressDialog...");
				if(m_progressDialog != null){
					Log.d("IAB", "m_progressDialog.dismiss...");
					m_progressDialog.dismiss();
				}
			}
		});
	}
	
	public boolean checkBillingSupported(){
		return mBillingService.checkBillingSupported();
	}
	
	public synchronized boolean restore(ChOnPurchaseListener opl){
		boolean isSend = false;
		
		if(curPurchaseListener == null){
			curPurchaseListener = opl;
		}
		
		if(curPurchaseListener != null){
			
			// On success the dialog and timeout start; on failure the listener gets code 4 at once
			// and false is returned.
			if(mBillingService.restoreTransactions()){
				handler.post(showProgressDialogRunnable);
				Log.d("IAB", "send restore.");
				isSend = true;
			}else{
				Log.d("IAB", "restore failed.");
				isSend = false;
				curPurchaseListener.onPurchased(4, null, 0);
			}
		}
		return isSend;
	}
	
	public synchronized boolean purchase(int point, ChOnPurchaseListener opl){
		boolean isSend = false;
		
		if(curPurchaseListener == null){
			curPurchaseListener = opl;
		}
		
		if(curPurchaseListener != null){
			String productId = productIdForPoint(point);
			
			// Recorded before sending so a later state change can be matched against it; cleared
			// again if sending fails.
			purchasedSeedPoint = point;
			if(mBillingService.requestPurchase(productId, null)){
				handler.post(showProgressDialogRunnable);
				Log.d("IAB", "send purchase.");
				isSend = true;
			}else{
				Log.d("IAB", "purchase is failed.");
				isSend = false;
				curPurchaseListener.onPurchased(4, null, 0);
				purchasedSeedPoint = 0;
			}
		}
		return isSend;
	}
	
	private static String productIdForPoint(int point){
		switch (point) {
		case 1000:return PRODUCT_ID_1000POINT;
		case 2200:return PRODUCT_ID_2200POINT;
		case 3600:return PRODUCT_ID_3600POINT;
		case 6000:return PRODUCT_ID_6000POINT;
		case 14000:return PRODUCT_ID_14000POINT;
		// Any other amount has no product and yields null.
		default:return null;
		}
	}
	
	public void onStart(){
		ResponseHandler.register(mPurchaseObserver);
	}
	
	public void onStop(){
		ResponseHandler.unregister(mPurchaseObserver);
	}
	
	public void close(){
		// Only unbinds the service; the observer stays registered unless onStop was called.
		mBillingService.unbind();
	}
}
