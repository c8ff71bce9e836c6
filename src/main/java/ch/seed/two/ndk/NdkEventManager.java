/*
 * Connects native game code to Android features through static state that init must set before any
 * other method is called: the activity, the UI handler, the database adapter, the billing helper
 * and a phone number. Seed point reads and writes go to the database adapter while holding its
 * monitor. A purchase runs on the UI handler. On success the purchased points are added to the
 * stored total, the total is sent to native code and saved, and a log record is posted on a
 * background thread. An overlay button opens an offer wall for a logged-in user, and a flag
 * records that the wall was opened until native code clears it.
 */
package ch.seed.two.ndk;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ch.android.lib.iab.ChInAppBilling;
import ch.android.lib.iab.ChOnPurchaseListener;
import ch.android.lib.network.ChHttp;
import ch.lib.gsonobjects.SeedPoint;
import ch.seed.two.SeedTwoActivity;
import ch.seed.two.db.DBAdapter;
import ch.seedtwo.market.R;

import com.google.gson.Gson;
import com.openfeint.api.OpenFeint;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

public class NdkEventManager {

  static SeedTwoActivity            sActivity   = null;
  static Handler                    sUiHandler  = null;
  static DBAdapter                  sDba        = null;
  static ChInAppBilling             sIab        = null;
  static String                     sPhoneNumber;

  static ImageButton                sSponsorPayBtn;
  static RelativeLayout             sRelativeLayout;

  /**
   * Set to true only when the offer wall is actually started for a logged-in user, and cleared
   * only by setSponsorPayOff.
   */
  static boolean                    isSponsorPayOn = false;

  //  in-app billing 처리가 진행 중일 때 true 나머지 경우는 전부 false (시작 ~ 결과 처리까지 )
  static boolean                    isRunBilling = false;

  /**
   * Every other method dereferences these fields, so calling one before init throws a
   * NullPointerException; synchronized(sDba) also throws on null.
   */
  public static void init(SeedTwoActivity _activity, String _phoneNumber, Handler _uiHandler, DBAdapter _dba, ChInAppBilling _iab) {
    sActivity = _activity;
    sPhoneNumber = _phoneNumber;
    sUiHandler = _uiHandler;

    sDba = _dba;
    sIab = _iab;
  }

  public static void saveSeedPoint(int _seed){
    // Locks on the adapter object itself, the same monitor the purchase callback holds while
    // saving, so these calls and that save do not interleave.
    synchronized (sDba) {
      sDba.saveSeedPoint(_seed);
    }
  }

  public static int getSeedPoint(){
    synchronized (sDba) {
      return sDba.getSeedPoint();
    }
  }

  public static boolean isRunBilling() {
    return isRunBilling;
  }

  /**
   * If billing is unsupported nothing happens and isRunBilling stays false; otherwise the flag is
   * set here, before the post, so it reads true from now until the purchase listener finishes.
   */
  public static void popUpInAppBilling(final int _points) {
    if (sIab.checkBillingSupported()) {
      isRunBilling = true;
      sUiHandler.post(new Runnable() {
        @Override
        public void run(){
          sIab.purchase(_points, new ChOnPurchaseListener() {
            @Override
            public void onPurchased(int _responseCode, String _result, final int _point) {
              // Each response code maps to a label, e.g. 2 gives "refunded" and 5 gives
              // "refund_end"; any unlisted code such as 4 gives "unknown".
              String resultStr;
              switch (_responseCode) {
              case 1: // not purchased
                Log.d("IAB", "ChOnPurchaseListener.RESULT_NOT_PURCHASED");
                resultStr = "not_purchased";
                break;
              case 0: // purchased
                Log.d("IAB", "ChOnPurchaseListener.RESULT_PURCHASED");

                // 인앱 성공 시
                // 1. C++ Native에 POINT 반영
                // 2. 로컬 SQL에 POINT 저장
                // 3. 로그서버에 통계(phoneNumber, model, resultStr, point) 저장 
                final int seedPoint = sDba.getSeedPoint() + _point;
                // The new total is the stored total plus the purchased amount, e.g. stored 300 and
                // _point 100 give 400; native code gets 400 before the save, so a failed save
                // still leaves the game showing 400 and reports "purchased_not_saved".
                setSeedPointToGame(seedPoint);

                synchronized(sDba) {
                  if (sDba.saveSeedPoint(seedPoint)) {
                    resultStr = "purchased";
                  } else {
                    resultStr = "purchased_not_saved";
                  }
                }
                break;
              case 2: // refunded
                Log.d("IAB", "ChOnPurchaseListener.RESULT_REFUNDED");
                resultStr = "refunded";
                break;
              case 3: // timeout
                Log.d("IAB", "ChOnPurchaseListener.RESULT_TIMEOUT");
                resultStr = "time_out";
                break;
              case 5: // refund end
                Log.d("IAB", "ChOnPurchaseListener.RESULT_REFUNDED");
                resultStr = "refund_end";
                break;
              default:
                Log.d("IAB", "unknown error");
                resultStr = "unknown";
                break;
              }

              // 결제 관련 정보를 서버에 전송
              if (_responseCode == 0) {
                // Only reached for code 0, so the label is "purchased" or "purchased_not_saved";
                // it is copied to a final local so the anonymous Runnable can capture it.
                final String data = resultStr;

                // The HTTP post runs on its own thread, off the UI thread; its boolean result is
                // only logged, and nothing retries a failed send.
                Thread thread = new Thread (new Runnable() {
                  @Override
                  public void run(){
                    final Gson gson = new Gson();
                    final boolean result = ChHttp.post("http://games-log.example/seedpointlog", gson.toJson(new SeedPoint(sPhoneNumber, Build.MODEL, data, _point)));

                    Log.i("IAB", sPhoneNumber + ", " + Build.MODEL + ", " + data + ", " + _point);
                    Log.d("IAB", "send purchase data to server : " + result);
                  }
                });

                thread.start();
              }

              // For every response code, the progress dialog check runs on the UI handler 3000 ms
              // after the result arrives.
              sUiHandler.postDelayed(new Runnable() {
                @Override
                public void run(){
                  Log.d("IAB", "sUiHandler.postDelayed");
                  sIab.checkProgressDialog();
                }
              }, 3000);

              // Cleared at the end of the listener whatever the response code, which ends the
              // billing window opened in popUpInAppBilling.
              isRunBilling = false;
            }
          });
        }
      });
    }
  }

  public static boolean isOnSponsorPay() {
    return isSponsorPayOn;
  }

  public static void setSponsorPayOff() {
    isSponsorPayOn = false;
  }

  // SponsorPay Button 생성
  // 이 버튼은 게임화면위에 올린다.
  public static void showSponsorPayButton() {
    // Views are built on the UI thread through the handler; each call creates a new button and
    // layout and replaces the static references, so closeSponsorPayButton afterwards removes only
    // the latest pair.
    sUiHandler.post(new Runnable() {
      @Override
      public void run(){
        sSponsorPayBtn = new ImageButton(sActivity.getApplicationContext());
        sSponsorPayBtn.setImageResource(R.drawable.earnpoints);
        sSponsorPayBtn.getBackground().setAlpha(0); // 투명하게 만듬
        sSponsorPayBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // A user who is not logged in gets a toast, and isSponsorPayOn is left unchanged.
              if (OpenFeint.isUserLoggedIn() == true) {
                  SeedTwoActivity.userId = OpenFeint.getCurrentUser().userID();
                  Intent sponsorPayIntent = SponsorPayPublisher.getIntentForOfferWallActivity(sActivity.getApplicationContext(), SeedTwoActivity.userId);
                  sActivity.startActivityForResult(sponsorPayIntent, 255);
                  isSponsorPayOn = true;
              }
              else
                  Toast.makeText(sActivity, R.string.login_openfeint, Toast.LENGTH_SHORT).show();
          }
        });

        // A full-screen layout holds the button at the bottom-left corner and is added over the
        // existing content view, so the game stays visible around the button.
        sRelativeLayout = new RelativeLayout(sActivity.getApplicationContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        sRelativeLayout.addView(sSponsorPayBtn, rlp);
        sActivity.addContentView(sRelativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      }
    });
  }

  // SponsorPay Button 제거
  public static void closeSponsorPayButton() {
    sUiHandler.post(new Runnable() {
      @Override
      public void run(){
        // Removal happens only when a button exists and its layout is still attached to a parent;
        // otherwise both references are kept.
        if (sSponsorPayBtn != null) {
          ViewGroup vg = (ViewGroup) sRelativeLayout.getParent();
          if (vg != null) {
            vg.removeView(sRelativeLayout);
            sRelativeLayout.removeView(sSponsorPayBtn);
            // Clearing the drawable's callback detaches it from the removed button before both
            // references are dropped.
            sSponsorPayBtn.getDrawable().setCallback(null);    
            sRelativeLayout = null;
            sSponsorPayBtn = null;
          } 
        }
      }
    });
  }
  
  public static native void updateFrameRate(int fps);
  public static native void updateVolume(int vol);

  public static native void setSeedPointToGame(int _seed);
}
