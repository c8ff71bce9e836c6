/*
 * Vibrates for a multiple of 100 ms, e.g. vibe(3) vibrates for 300 ms; init must run first to get
 * the system vibrator.
 */
package ch.seed.two.ndk;

import android.content.Context;
import android.os.Vibrator;

public final class NdkVibManager {
  
  private static final int VIBE_TIME = 100;
  
  private static Vibrator f_vib;

  public static void init(Context _context) {
    f_vib = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);
  }

  public static void vibe(int _time) {
    f_vib.vibrate(_time * VIBE_TIME);
  }

}
