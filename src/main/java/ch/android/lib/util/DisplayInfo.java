/*
 * A single lazily created DisplayMetrics filled from the default display. getInstance with a
 * WindowManager creates and fills it on the first call and ignores the argument afterwards. The
 * no-argument getInstance logs an error and returns null if called before that.
 */
package ch.android.lib.util;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class DisplayInfo extends DisplayMetrics{

	private static DisplayInfo displayInfo;
    private static int screenStartX;

	private DisplayInfo() {
		
	}

	public static DisplayInfo getInstance(WindowManager wm_) {
		if(displayInfo == null) {
			displayInfo = new DisplayInfo();
			wm_.getDefaultDisplay().getMetrics(displayInfo);
		}
		return displayInfo;		
	}

	public static DisplayInfo getInstance() {
		if(displayInfo == null) {
			Log.e(Consts.LOG_TAG, "DisplayInfo.getInstance : displayInfo is null : ");
		}
		return displayInfo;		
	}	
	public void init(WindowManager wm_)
	{
		// This fills the shared static instance, which is the only instance the private
		// constructor allows, so it refreshes the metrics after creation.
		wm_.getDefaultDisplay().getMetrics(displayInfo);
	}
    public static int getScreenStartX() {
        return screenStartX;
    }
    
    @Override
    public String toString() {
        String txt = "Display Info \n" +
				"density : " + displayInfo.density + "\n" +                  
				"Width : " + displayInfo.widthPixels + ", Height : " + displayInfo.heightPixels;
    	return txt;
    }
	
}
