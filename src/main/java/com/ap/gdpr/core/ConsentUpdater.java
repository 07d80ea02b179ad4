/*
 * Callback for one provider's fetchConsent: it stores the normalized state, sets it on the entry,
 * then counts down the awaitConsents latch.
 */
package com.ap.gdpr.core;

import java.util.concurrent.CountDownLatch;

final class ConsentUpdater implements ResultCallback {

	final ConsentManager manager;
	final PageEntry entry;
	final CountDownLatch latch;

	ConsentUpdater(ConsentManager manager, PageEntry entry, CountDownLatch latch) {
		this.manager = manager;
		this.entry = entry;
		this.latch = latch;
	}

	@Override
	public final void onResult(final int state) {
		// состояния, кроме 1 и 2, сохраняются как 0
		SimpleConsentState newState = new SimpleConsentState(
				entry.getRegion(),
				(state == ConsentState.AGREED || state == ConsentState.DISAGREED) ? state : ConsentState.UNKNOWN
		);
		manager.storage.saveConsent(entry.provider, newState);
		entry.state = newState;
		// Counting down last makes the saved state and entry.state visible to the thread released
		// from latch.await.
		latch.countDown();
	}
}
