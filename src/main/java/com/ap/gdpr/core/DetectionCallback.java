package com.ap.gdpr.core;

/*
 * Called when a country that needs consent is detected.
 */
public interface DetectionCallback {

	void onDetected();
}
