package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Adobe AIR runtime's extension context. The host hands in its Activity with
 * setHostActivity; status events are printed as "code level" and kept in statusEvents.
 */
public abstract class FREContext {

	private static Activity hostActivity;

	public final List<String> statusEvents = Collections.synchronizedList(new ArrayList<String>());

	public static void setHostActivity(Activity activity) {
		hostActivity = activity;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return hostActivity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		String event = code + " " + level;
		System.out.println(event);
		statusEvents.add(event);
	}
}
