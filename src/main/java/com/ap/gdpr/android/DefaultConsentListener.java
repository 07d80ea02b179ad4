/*
 * Records each decision through ApGdpr.setUserConsent, stamped with the current wall-clock time in
 * milliseconds: true for agree, false for disagree.
 */
package com.ap.gdpr.android;

import com.ap.gdpr.ApGdpr;
import com.ap.gdpr.core.RegionAware;

final class DefaultConsentListener implements ConsentListener {

	DefaultConsentListener() {
	}

	@Override
	public final void onAgree(RegionAware entry) {
		ApGdpr.setUserConsent(entry, System.currentTimeMillis(), true);
	}

	@Override
	public final void onDisagree(RegionAware entry) {
		ApGdpr.setUserConsent(entry, System.currentTimeMillis(), false);
	}
}
