/*
 * Reads the default locale's language once during init, stores whether it is "ko" (ignoring case),
 * and passes that flag to native code; isKorean returns the stored flag.
 */
package ch.seed.two.ndk;

import android.util.Log;

import ch.android.lib.util.Consts;

import java.util.Locale;

public class NdkLocale {

  private static boolean isKorean;

  public static void init() {
    final Locale locale = Locale.getDefault();
    final String language = locale.getLanguage();

    if (Consts.DEBUG) Log.i("KD", "Locale : " + locale.getLanguage());

    if (language.equalsIgnoreCase("ko")) {
      isKorean = true;
    } else {
      isKorean = false;
    }

    setLocaleToNdk(isKorean);
  }

  public static boolean isKorean() {
    return isKorean;
  }

  public static native void setLocaleToNdk(boolean _isKorean);
}
