/*
 * Static app-level values and helpers: platform strings, flavor checks, the app name and analytics
 * id from FlavorContants, Basic-auth encoding, version shortening and cookie clearing for WebView.
 */
package com.jaldevel.android.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;

public class AppUtils {

	public static String getUserAgent() {
		return "Android/" + Build.VERSION.RELEASE;
	}
	
	// the build flavor of this app is "prod"
	public static boolean isSmartNutri() {
		// Compares two fixed literals, so this always returns false; isUolDieta below does the
		// same.
		return "prod".equals("smartNutri");		
	}
	
	public static boolean isUolDieta() {
		return "prod".equals("uolDieta");
	}
	public static String getAppName() {
		return FlavorContants.APP_NAME;
	}

	public static String getAppGA() {
		return FlavorContants.GA_PROD;
	}

	public static String base64Authentication(final String username,
			final String password) {

		// For example, "a" and "b" become "a:b", which encodes to "YTpi"; NO_WRAP keeps the result
		// on a single line, so it can be used in a header.
		final String name_pass = username + ":" + password;
		try {
			return Base64.encodeToString(name_pass.getBytes("UTF-8"),
					Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if UTF-8 encoding fails, so callers receive an empty string instead of
		// null.
		return "";
	}

	public static String extractShortVersion(String version) {
		String shortVersion = "dev";
		if (version.toLowerCase().equals("dev")) {
			shortVersion = "dev";
		} else if (version.toLowerCase().equals("dev")) {
			shortVersion= "dev";
		} else {
			// "5.39.11" becomes "5_39"; a version with no dot throws
			// ArrayIndexOutOfBoundsException, and a null version throws NullPointerException on
			// the first check.
			String[] spl = version.split("[.]");
			shortVersion = spl[0]+"_"+spl[1];
		}
		return shortVersion;
	}

	public static String getPlatform() {
		return "Android " + Build.VERSION.RELEASE;
	}

	
	public static void clearCookies(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			// On API 22 and later, removal is asynchronous with no callback, and flush persists
			// the cleared store to disk.
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			// Older versions need CookieSyncManager created and synced around removal so the
			// change is written out.
			CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager=CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	public static String getAppVersion() {
		return "5.39.11";
	}

	public static String getSecret() {
		return "YOUR_SECRET_HERE";
	}
}
