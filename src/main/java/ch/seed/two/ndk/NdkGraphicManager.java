package ch.seed.two.ndk;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class NdkGraphicManager {

  private static Context         s_context;
  private static DisplayMetrics  s_dm;

  private static int             sleepTime = 0;

  /**
   * Stores the display metrics once, so a later rotation or resolution change is not seen. The
   * sleep time defaults to 5.
   */
  public static void init(Activity _activity) {
    s_context = _activity.getApplicationContext();

    //Resolution Check
    s_dm = new DisplayMetrics();
    _activity.getWindowManager().getDefaultDisplay().getMetrics(s_dm);

    sleepTime = 5;
  }

  // callback methods
  /** 
   * @method: callNativeTimerCallback()
   * @desc: TimerCallback 이벤트
   * @Param: none
   * @todo: Native로 event 호출
   * @return: void
   */
  public static void callNativeTimerCallback() {
    // Native로 TimerCallback을 호출함
    timercallback();
  }

  public static void callNativeGLinit() {
    // Native GL 초기화 호출
    initNdkGL();
  }

  /**
   * The byte parameter limits the delay to -128..127. Native code reads it back through
   * getSleepTime.
   */
  public static void setSleepTime(byte _delay)
  {
    sleepTime = _delay;
  }

  public static int getSleepTime()
  {
    return sleepTime;
  }

  private static native void initNdkGL();
  private static native void timercallback();
}
