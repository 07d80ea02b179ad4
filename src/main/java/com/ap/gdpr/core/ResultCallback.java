package com.ap.gdpr.core;

/*
 * A provider's answer to a consent request (or the result of the country check).
 */
public interface ResultCallback {

	/**
	 * state is a ConsentState value, or 101 to 103 when the country check reports.
	 */
	void onResult(int state);
}
