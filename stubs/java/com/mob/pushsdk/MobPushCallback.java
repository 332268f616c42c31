package com.mob.pushsdk;

/**
 * Stand-in for the MobPush SDK's callback (stubs/: the push service can't be had here).
 */
public interface MobPushCallback<T> {
	void onCallback(T result);
}
