/*
 * Keeps at most one live activity per class-name key in a static map, finishing the earlier
 * activity when a new one registers under the same key, and can finish every registered activity
 * at once.
 */
package com.daltalin.client.android.nfc.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityStack {
	
	private static Map<String,Activity> mapActivity = new HashMap<String,Activity>();
	
	public static void addActivity(Activity activity, String className){
		
		if(mapActivity.containsKey(className)){
			Activity act = mapActivity.get(className);
			if(act != null){
				act.finish();
			}
			mapActivity.remove(className);
		}
		mapActivity.put(className, activity);
	}
	
	public static void finishAll(){
		Set<String> classNameSet = mapActivity.keySet();
		for(String className : classNameSet){
			Activity act = mapActivity.get(className);
			if(act != null){
				act.finish();
			}
		}
	}
}
