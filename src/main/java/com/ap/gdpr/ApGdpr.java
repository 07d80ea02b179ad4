package com.ap.gdpr;

import android.content.Context;
import android.util.Log;

import com.ap.gdpr.android.ConsentBoxRequest;
import com.ap.gdpr.android.CountryChecker;
import com.ap.gdpr.android.CountryDetectThread;
import com.ap.gdpr.android.GeoCodePrefs;
import com.ap.gdpr.android.SharedPrefsConsentStorage;
import com.ap.gdpr.core.ConsentManager;
import com.ap.gdpr.core.ConsentProvider;
import com.ap.gdpr.core.ConsentState;
import com.ap.gdpr.core.CountryCheckCallback;
import com.ap.gdpr.core.PageEntry;
import com.ap.gdpr.core.Region;
import com.ap.gdpr.core.RegionAware;
import com.ap.gdpr.core.SimpleConsentState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * GDPR entry point: the registered consent providers, their stored answers and the region check.
 */
public final class ApGdpr {

	/**
	 * Holds the application context only, so this static field does not keep an activity alive.
	 */
	private static Context context;
	private static ConsentManager manager;

	private ApGdpr() {
	}

	/**
	 * Sets up the consent storage ("gdpr_cache") and the detected-region prefs ("geo_cache").
	 */
	public static void init(Context context) {
		ApGdpr.context = context.getApplicationContext();
		// Every other method uses manager, so init must run before any of them.
		manager = new ConsentManager(new SharedPrefsConsentStorage(ApGdpr.context), new GeoCodePrefs(ApGdpr.context));
	}

	/**
	 * Adds one entry per region the provider names, with the answer stored for it.
	 */
	public static void registerAgreement(ConsentProvider provider) {
		for (Region region : provider.getRegions()) {
			// The stored answer is attached as loaded. It may be null, which
			// getListOfConsentsForShowing counts as unanswered.
			manager.consents.add(new PageEntry(provider, region, manager.storage.loadConsent(provider, region), (byte) 0));
		}
	}

	/**
	 * Asks every provider for the states of its regions and stores them. It blocks for up to five
	 * seconds, so it is called off the UI thread; a provider that fails or is late is only logged.
	 */
	public static void fetchRemoteStatuses() {
		try {
			// A copy is passed, so entries registered during the wait do not change the list being
			// awaited.
			manager.awaitConsents(new ArrayList(manager.consents), TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.w("ApGdpr", "Consent statuses not fetched", e);
		}
	}

	/**
	 * The entries with no answer yet: an answered region is not asked again.
	 */
	public static List getListOfConsentsForShowing() {
		List list = new ArrayList();
		// Iterates over a copy for the same reason: registration may add entries meanwhile.
		for (PageEntry entry : new ArrayList<PageEntry>(manager.consents)) {
			if (entry.state == null || entry.state.getState() == ConsentState.UNKNOWN) {
				list.add(entry);
			}
		}
		return list;
	}

	/**
	 * Shows the box when the device is in a country that needs consent. A stored "listed country"
	 * result is used at once; otherwise the country is detected in the background.
	 */
	public static void verifyConsentBoxRequired(ConsentBoxRequest request) {
		CountryCheckCallback callback = new CountryCheckCallback(manager, request);
		// 102 is the stored "listed country" result. Any other value, 101 included, starts a fresh
		// detection.
		if (manager.versionStore.getVersion() == 102) {
			callback.onResult(102);
		} else {
			new CountryDetectThread(new CountryChecker(), context, callback, manager.versionStore).start();
		}
	}

	/**
	 * Records the user's answer with the entry's provider and in the consent storage.
	 */
	public static void setUserConsent(RegionAware entry, long timeMillis, boolean agreed) {
		// The cast holds only for entries handed out by this class; any other RegionAware throws
		// ClassCastException.
		PageEntry page = (PageEntry) entry;
		// The provider is told first; then the entry and the consent storage get a new immutable
		// state.
		page.provider.setConsent(page.region, timeMillis, agreed);
		page.state = new SimpleConsentState(page.region, agreed ? ConsentState.AGREED : ConsentState.DISAGREED);
		manager.storage.saveConsent(page.provider, page.state);
	}
}
