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
		ConsentManager manager = this.manager;
		PageEntry entry = this.entry;
		// состояния, кроме 1 и 2, сохраняются как 0
		SimpleConsentState dst = new SimpleConsentState(
				entry.getRegion(),
				(state == 1 || state == 2) ? state : 0
		);
		manager.storage.saveConsent(entry.provider, dst);
		entry.state = dst;
		latch.countDown();
	}
}
