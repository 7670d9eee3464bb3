/*
 * Shows short Snackbar messages for connection, network, registration and input-validation errors
 * on an activity. Each method does nothing when the activity is null, and the two duration
 * constants give the display time in milliseconds.
 */
package com.jaldevel.android.util;

import android.app.Activity;

import com.jaldevel.android.R;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;

public class AlertUtils {
      
    /**
     * Connection and network errors stay on screen for 5 seconds, input validation errors for 3.
     */
    public static final int DURATION_LONG = 5000;
    public static final int DURATION_SHORT = 3000;
    
    public static void connectionErrorAlert(Activity activity) {
    	if (activity != null)
    		Snackbar.with(activity)
					.text(activity.getString(R.string.no_connection))
					.duration(DURATION_LONG)
					.animation(true)
					.show(activity);
    }

    
    public static void networkErrorAlert(Activity activity) {
    	if (activity != null)
    		Snackbar.with(activity)
					.text(activity.getString(R.string.networking_error))
					.duration(DURATION_LONG)
					.animation(true)
					.show(activity);
    }

	
	public static void registrationError(Activity activity, String error) {
    	// Unlike the other alerts, the message comes from the caller, so a null message also
    	// suppresses the alert; MULTI_LINE lets long server messages wrap.
    	if (error != null && activity!=null) {
			Snackbar.with(activity)
					.text(error)
					.duration(DURATION_LONG)
					.animation(true)
					.type(SnackbarType.MULTI_LINE)
					.show(activity);
		}
	}
	
	public static void measureError(Activity activity) {
		if (activity != null)
			Snackbar.with(activity)
					.text(activity.getString(R.string.measure_select_error))
					.duration(DURATION_SHORT)
					.animation(true)
					.show(activity);
    }
	

	
	public static void emptyFoodCreationItemName(Activity activity) {
		if (activity != null)
			Snackbar.with(activity)
					.text(activity.getString(R.string.empty_name_error))
					.duration(DURATION_SHORT)
					.animation(true)
					.show(activity);
	}
}
