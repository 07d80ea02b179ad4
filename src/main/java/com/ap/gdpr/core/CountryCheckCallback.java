/*
 * Passes the country detection result on: only 102, a listed country, calls onDetected, while 101
 * and 103 do nothing.
 */
package com.ap.gdpr.core;

import com.ap.gdpr.android.ResultListener;

public final class CountryCheckCallback implements ResultListener {

	final ConsentManager manager;
	final DetectionCallback callback;

	public CountryCheckCallback(ConsentManager manager, DetectionCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onResult(int resultCode) {
		if (resultCode != 102) {
			return;
		}
		callback.onDetected();
	}
}
