/*
 * A single callback with no arguments that tells its listener to close.
 */
package com.ap.gdpr.android;

public interface CloseListener {

	void close();
}
