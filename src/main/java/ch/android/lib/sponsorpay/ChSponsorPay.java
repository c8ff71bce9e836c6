/*
 * Pulls reward coins from the SponsorPay currency server for the logged-in OpenFeint user and adds
 * them to the seed points stored through DBAdapter. init must run first, since it supplies the
 * activity, the database adapter and the number string that the later request reads from static
 * fields. requestSponsorPayPoints registers a listener. On a positive coin delta it saves the new
 * total, shows a toast, pushes the total to the native game when NdkEventManager reports the
 * SponsorPay state, and posts a SeedPoint record to a server on a new thread.
 */
package ch.android.lib.sponsorpay;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import ch.android.lib.network.ChHttp;
import ch.lib.gsonobjects.SeedPoint;
import ch.seed.two.db.DBAdapter;
import ch.seed.two.ndk.NdkEventManager;

import com.google.gson.Gson;
import com.openfeint.api.OpenFeint;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class ChSponsorPay {

	static Activity sActivity=null;
	static DBAdapter sDba=null;
	static String sNumber;
	private static String sUserId;

	   /**
     * The security token for this application.
     * This is used to ensure no one has tampered with your currency server
     * callback.
     */
    private static final String SECURITY_TOKEN = "YOUR_SECURITY_TOKEN";

    /**
     * The app id for this application.
     */
    private static final String APP_ID         = "YOUR_APP_ID";	
    
	public static void init(Activity _activity, DBAdapter _dba, String _number)
	{
		sActivity = _activity;
		sDba = _dba;
		sNumber = _number;
	}
	
	public static void requestSponsorPayPoints()
	{
		// With no OpenFeint login the id becomes null, and the check below then skips the request
		// entirely.
		if(OpenFeint.isUserLoggedIn())
			sUserId = OpenFeint.getCurrentUser().userID();
		else
			sUserId = null;

		// init sets sDba and sActivity together, so this null check also keeps sActivity from
		// being dereferenced before init has run.
		if( sDba != null && sUserId != null )
			SponsorPayPublisher.requestNewCoins(sActivity.getApplicationContext(), sUserId, new SPCurrencyServerListener() {
				
				// These are listener fields rather than locals so the Runnable started below can
				// read the values set by this callback.
				int coins;
				boolean isSaved;
				
	            @Override
	            public void onSPCurrencyServerError(final CurrencyServerAbstractResponse response) {
	                Log.e("SponsorPayResearch", response.getErrorCode() + "/" + response.getErrorMessage());
	            }
	
	            @Override
	            public void onSPCurrencyDeltaReceived(final CurrencyServerDeltaOfCoinsResponse response) {
	                Log.i("SponsorPayResearch", "transactionId : " + response.getLatestTransactionId());
	                Log.i("SponsorPayResearch", "coin : " + response.getDeltaOfCoins());

	                // The delta is cast to int, and a zero or negative delta skips saving, the
	                // toast and the server post.
	                coins = (int)response.getDeltaOfCoins();
	                
					if( coins > 0 ) {
						// Adds the delta to the stored value, so 100 stored points and a delta of
						// 25 saves 125. The toast appears only when the save reports success.
						isSaved = sDba.saveSeedPoint( sDba.getSeedPoint() + coins);
						if(isSaved)
							Toast.makeText(sActivity, "Get points from SponsorPay : "+coins, Toast.LENGTH_SHORT).show();
						
						if( NdkEventManager.isOnSponsorPay() )
							NdkEventManager.setSeedPointToGame( sDba.getSeedPoint() );
						
						// The HTTP post runs on its own thread so the callback does not block. The
						// payload's third field is the save result as text, such as
						// "true/Seed2And/SponsorPay".
						Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								Gson gson = new Gson();
								boolean result = ChHttp.post( "http://game-server.example/seedpointlog", gson.toJson( new SeedPoint(sNumber, Build.MODEL, isSaved + "/Seed2And/SponsorPay", coins ) ) );
								Log.i("IAB", sNumber + ", " + Build.MODEL + ", " + "O" + "/Seed2And/SponsorPay"+ ", " + coins);
								Log.d("IAB", "send purchase data to server : " + result);
							}
						});
						thread.start();
					}
	            }
			}, null, SECURITY_TOKEN, APP_ID);
	}
	

}
