/*
 * Logs the native heap's total, allocated and free sizes, in that order, only when Consts.DEBUG is
 * true.
 */
package ch.android.lib.util;

import android.os.Debug;
import android.util.Log;

public class NativeHeapChecker {

	public static void log()
	{
		if (Consts.DEBUG) {
			final long size = Debug.getNativeHeapSize();
			final long freeSize = Debug.getNativeHeapFreeSize();
			final long allocSize = Debug.getNativeHeapAllocatedSize();
			Log.d(Consts.LOG_TAG, "HEAP:" + size + "/" + allocSize + "/" + freeSize);
				
			
		}
	}
}
