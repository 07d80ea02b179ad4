/*
 * Stores each provider's consent state as an int in the private gdpr_cache preferences, one key
 * per provider and region.
 */
package com.ap.gdpr.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ap.gdpr.core.ConsentProvider;
import com.ap.gdpr.core.ConsentState;
import com.ap.gdpr.core.ConsentStorage;
import com.ap.gdpr.core.Region;
import com.ap.gdpr.core.SimpleConsentState;

public final class SharedPrefsConsentStorage implements ConsentStorage {

	@Override
	public final ConsentState loadConsent(ConsentProvider provider, Region region) {
		// A missing key reads as ConsentState.UNKNOWN.
		int storedState = prefs.getInt(keyFor(provider, region), ConsentState.UNKNOWN);
		return new SimpleConsentState(region, storedState);
	}

	@Override
	public final void saveConsent(ConsentProvider provider, ConsentState state) {
		prefs.edit().putInt(keyFor(provider, state.getRegion()), state.getState()).apply();
	}

	private final SharedPreferences prefs;

	public SharedPrefsConsentStorage(Context context) {
		prefs = context.getSharedPreferences("gdpr_cache", Context.MODE_PRIVATE);
	}

	/**
	 * Joins the provider id and region code with a hyphen, e.g. id ads and region eu give ads-eu;
	 * providers sharing an id share keys.
	 */
	private static String keyFor(ConsentProvider provider, Region region) {
		return provider.getProviderId() + '-' + region.getCode();
	}
}
