/*
 * A process-wide singleton that maps string keys to weakly held objects, so the garbage collector
 * can reclaim a stored value once nothing else references it.
 */
package com.torvilix.pms.contact.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StaffListDataHolder {

	final Map<String, WeakReference<java.lang.Object>> mMap = new HashMap<String, WeakReference<java.lang.Object>>();

	private static StaffListDataHolder instance;

	public static synchronized StaffListDataHolder getInstance() {
		if (instance == null) {
			instance = new StaffListDataHolder();
		}
		return instance;
	}

	public void put(String key, java.lang.Object value) {
		mMap.put(key, new WeakReference<>(value));
	}

	public java.lang.Object get(String key) {
		// An unknown key throws NullPointerException, and a value that has already been collected
		// returns null.
		return mMap.get(key).get();
	}

	public void remove(String key) {
		WeakReference<java.lang.Object> weakValue = mMap.get(key);
		mMap.remove(key);
		weakValue.clear();
	}

}
