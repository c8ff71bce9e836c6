package ch.seed.two.ndk;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import ch.android.lib.util.TouchAnalyzer;

import java.util.concurrent.Semaphore;

// key / touch 값은 keySema로 동기화하여 기록한다.
public class NdkInputManager {

  private static Point     key;

  private static Semaphore keySema;
  private static Rect      touch;

  private static TouchAnalyzer ta      = null;
  private static boolean       isDown  = false;

  /**
   * Sentinel start position far off screen, so the first touch always passes the move threshold.
   */
  private static int  lastX = 999999 ;
  private static int  lastY = 999999 ;

  // Key값
  private static final int MV_POINTER_PRESS_EVENT         = 2003;
  private static final int MV_POINTER_RELEASE_EVENT       = 2004;

  public static void init(float _density, Rect _touch, Point _key, Semaphore _keySema) {
    ta = new TouchAnalyzer(_density);

    touch = _touch;
    key = _key;
    keySema = _keySema;
  }
  

  // Key값 이벤트
  public static void input(int _type, int _key) {
    try {
      keySema.acquire();
      // While key.y holds 1112, key events are dropped until the reader clears it. The return
      // still releases the semaphore through finally.
      if ( key.y == 1112 )   // 이 Key 값이 설정된 동안은 덮어쓰지 않음
        return;
      else {
        key.x = _type;
        key.y = _key;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      keySema.release();
    }
  }

  /**
   * Writes the action into key.x and the coordinates into touch. In touch, left/top hold the point
   * and right/bottom hold the screen size _w/_h.
   */
  public static void input(int _type, int _x, int _y, int _w, int _h) {
    try {
      keySema.acquire();
      key.x = _type;
      touch.left = _x;
      touch.top = _y;
      touch.right = _w;
      touch.bottom = _h;
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      keySema.release();
    }
  }
  // callback methods
  // MOVE 이벤트는 x, y 중 하나가 4 이상 변했을 때만 전달
  public static void input(MotionEvent _event, int _w, int _h) {
    final int index = ta.getIndex(_event);
    final int x = (int) _event.getX(index);
    final int y = (int) _event.getY(index);

    // Movement is measured against the previous event's position before it is overwritten below.
    final int dispX = (lastX - x);
    final int dispY = (lastY - y);

    lastX = x;
    lastY = y;

    int action = _event.getAction() & MotionEvent.ACTION_MASK;
    if (((action == MotionEvent.ACTION_MOVE)
        && ((dispX > -4) && (dispX < 4) && (dispY > -4) && (dispY < 4)))) {
      return;
    }
    // A move with no down seen first is reported as a down, so native code always gets a press
    // before a drag.
    if (!isDown && (action == MotionEvent.ACTION_MOVE)) { // slide
      isDown = true;
      action = MotionEvent.ACTION_DOWN;
    } else if (action == MotionEvent.ACTION_UP) {
      isDown = false;

      // Resets to a far value so the next touch after a release is never filtered as a small move.
      lastX = lastY = 99999999;
    } else if (action == MotionEvent.ACTION_DOWN) {
      isDown = true;
    }

    NdkInputManager.input(action, x, y, _w, _h);
  }

  public static native void callNativeHandleCletEvent(int input_action, int input_x, int input_y, int input_w, int input_h);
  public static native void callNativeHandleCletKeyEvent(int type, int key);
}
