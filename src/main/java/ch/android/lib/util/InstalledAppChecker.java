/*
 * Answers questions about installed packages through the PackageManager of the activity given to
 * init. init must run first, or every method fails on a null sActivity. Each method fetches the
 * full list with flag 0 and matches package names case-insensitively against a caller-supplied
 * array.
 */
package ch.android.lib.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import java.util.Iterator;
import java.util.List;

public class InstalledAppChecker {
	
	private static Activity sActivity;
	
	private InstalledAppChecker()
	{		
	}
	
	public static void init(Activity _activity)
	{
		sActivity = _activity;
	}
	
	/**
	 * Lists every installed package name, each followed by "\n".
	 */
	public static String toStringIntalledApps()
	{
		final List<ApplicationInfo> appList = sActivity.getPackageManager().getInstalledApplications(0);
		final Iterator<ApplicationInfo> iterator = appList.iterator();
		StringBuffer buffer = new StringBuffer();
		while( iterator.hasNext() ) {
			buffer.append(iterator.next().packageName);
			buffer.append("\n");			
		}
		return buffer.toString();
	}
	
	/**
	 * Stops at the first installed package found in the array. An empty array returns false.
	 */
	public static boolean isExistAtLeastOne(String[] appPackageNames)
	{
		boolean isExist = false;
		final List<ApplicationInfo> appList = sActivity.getPackageManager().getInstalledApplications(0);
		final Iterator<ApplicationInfo> iterator = appList.iterator();
		while( iterator.hasNext() ) {
			ApplicationInfo appInfo = iterator.next();
			if( isExist(appInfo, appPackageNames) ) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}
	
	/**
	 * Get the installed package names that appear in the given list. 
	 * 
	 * @param appPackageNames
	 * @return Names of each package names 
	 */
	public static String toStringExistedPackageNames(String[] appPackageNames)
	{
		// Unlike toStringIntalledApps, this uses the platform line separator. With no matches it
		// returns an empty string.
		final List<ApplicationInfo> appList = sActivity.getPackageManager().getInstalledApplications(0);
		final Iterator<ApplicationInfo> iterator = appList.iterator();
		StringBuffer sb = new StringBuffer();

		while (iterator.hasNext()) {
			ApplicationInfo appInfo = iterator.next();
			if( isExist(appInfo, appPackageNames) ) {
				sb.append(appInfo.packageName);
				sb.append( System.getProperty("line.separator") );
			}
		}
		
		return sb.toString();
	}

	private static boolean isExist(ApplicationInfo _appInfo, String[] _appPackageNames)
	{
		boolean found = false;
		String appName = _appInfo.packageName;
		for(String name : _appPackageNames ) {
			// The match ignores case, so "Com.Example" matches "com.example".
			if( appName.equalsIgnoreCase(name) ) {
				found = true;
				break;
			}
		}
		
		return found;
	}
}
