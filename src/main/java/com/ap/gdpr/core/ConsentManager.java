/*
 * Asks each entry's provider for its consent state and blocks on a latch until every
 * ConsentUpdater has stored its result; it also answers whether a provider and region pair is in
 * the consents list.
 */
package com.ap.gdpr.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*
 * Класс менеджер согласий.
 */
public final class ConsentManager {

	public ConsentStorage storage;
	public VersionStorage versionStore;

	public List consents = new ArrayList();

	/**
	 * Leaves storage and versionStore null; storage must be set before awaitConsents, since
	 * ConsentUpdater saves through it.
	 */
	@Deprecated
	public ConsentManager() {
	}

	public ConsentManager(ConsentStorage storage, VersionStorage versionStore) {
		this.storage = storage;
		this.versionStore = versionStore;
	}

	/*
	 * Метод-запрос согласий, вызывает consentProvider.fetchConsent()
	 */
	public void awaitConsents(List entries, TimeUnit unit) throws TimeoutException {
		// One count per entry, so an empty list returns at once; the wait is five of the given
		// unit.
		final CountDownLatch latch = new CountDownLatch(entries.size());
		for (PageEntry entry : (List<PageEntry>) entries) {
			entry.provider.fetchConsent(entry.getRegion(), new ConsentUpdater(this, entry, latch));
		}
		try {
			if (!latch.await(5, unit)) {
				throw new TimeoutException();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean hasConsent(ConsentProvider provider, Region region) {
		for (PageEntry consent : (List<PageEntry>) consents) {
			if (!consent.provider.getProviderId().equals(provider.getProviderId())) {
				continue;
			}
			if (consent.region.getCode().equals(region.getCode())) {
				return true;
			}
		}
		return false;
	}
}
