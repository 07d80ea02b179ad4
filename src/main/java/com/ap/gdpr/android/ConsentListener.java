/*
 * Receives the user's answer for one consent entry, passed as its RegionAware.
 */
package com.ap.gdpr.android;

import com.ap.gdpr.core.RegionAware;

public interface ConsentListener {

	void onAgree(RegionAware entry);

	void onDisagree(RegionAware entry);
}
